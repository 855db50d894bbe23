/*
 * Holds one disassembler opcode table row: mnemonic format text, operand kind and flag bits.
 */
package unnamed;

/**
 * One row of the disassembler's opcode table: the text written for the
 * mnemonic, the kind of operands that follow the opcode, and flag bits.
 */
final class OpcodeInfo {
    final String format;
    final int kind;
    final int flags;

    OpcodeInfo(String format, int kind, int flags) {
        this.format = format;
        this.kind = kind;
        this.flags = flags;
    }
}
