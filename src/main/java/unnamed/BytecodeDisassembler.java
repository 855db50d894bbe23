/*
 * Turns a method's JVM bytecode into a text listing, or into offset lists, by walking the byte
 * array one instruction at a time. A 256-entry table indexed by the unsigned opcode value gives
 * each instruction a text fragment, an operand kind and a marker bit. The kind decides how many
 * operand bytes to read and how to print them. The public entry points all call the same private
 * scan, choosing outputs with flag bits: text, start offsets of instructions whose constant-pool
 * operand matches a target index, or offsets of marked instructions. The static initializer must
 * fill the string table first, because the array-type names and opcode entries are built from it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BytecodeDisassembler {
    /**
     * Output-selection bits for scan; they are distinct powers of two, so callers could OR them
     * together to collect several results in one pass.
     */
    private static final int FLAG_TEXT = 1;
    private static final int FLAG_SET  = 2;
    private static final int FLAG_LIST = 4;
    /**
     * Operand kinds stored per opcode entry and dispatched on in scan's switch; kind 0 and the
     * four SLOT kinds have no case, so they read no operand bytes.
     */
    private static final int OPERAND_BYTE           = 1;
    private static final int OPERAND_SHORT          = 2;
    private static final int OPERAND_CONSTANT_BYTE  = 3;
    private static final int OPERAND_CONSTANT_SHORT = 4;
    private static final int OPERAND_LOCAL          = 5;
    private static final int OPERAND_SLOT_0         = 6;
    private static final int OPERAND_SLOT_1         = 7;
    private static final int OPERAND_SLOT_2         = 8;
    private static final int OPERAND_SLOT_3         = 9;
    private static final int OPERAND_BYTE_PAIR      = 10;
    private static final int OPERAND_BRANCH_SHORT   = 11;
    private static final int OPERAND_BRANCH_WIDE    = 12;
    private static final int OPERAND_INTERFACE_CALL = 13;
    private static final int OPERAND_MULTI_ARRAY    = 14;
    private static final int OPERAND_TABLE_SWITCH   = 15;
    private static final int OPERAND_LOOKUP_SWITCH  = 16;
    private static final int OPERAND_ARRAY_TYPE     = 17;
    private static final int OPERAND_WIDE           = 18;
    private static final int OPERAND_DYNAMIC_CALL   = 19;
    /**
     * Marker bit carried by opcode entries; scan adds an instruction's offset to the list output
     * only when its entry has this bit.
     */
    private static final int RETURN_MARKER          = 1;
    /**
     * Indexed by the newarray type byte, after scan clamps out-of-range codes to 0.
     */
    private static final String[] ARRAY_TYPE_NAMES;
    /**
     * Exactly 256 slots, one per unsigned opcode byte value; a null slot makes scan stop.
     */
    private static final OpcodeInfo[] OPCODE_TABLE;
    /**
     * Decoded text fragments that every other table and the formatting helpers index into; filled
     * once, before anything reads it.
     */
    private static final String[] STRING_TABLE;

    static {
        String[] stringTable;
        OpcodeInfo[] opcodeTable;
        String[] arrayTypes;
        // Holds the output of both decode loops in order; indexes 0 through 222 are referenced
        // later, so the two blocks together must produce 223 chunks.
        String[] root = new String[223];
        // Shared by both loops, so the second block's chunks land directly after the first
        // block's.
        int idx = 0;

        {
            // Two encoded blocks of length-prefixed chunks, each decoded with its own seed
            String encoded = "";
            // Each chunk after the first is preceded by one character whose value is its length;
            // the first chunk's length is fixed by the initial key.
            int len = encoded.length();
            char key = 4;
            int i = -1;
            while (true) {
                // Trace: i starts at -1, so the first chunk is [0, 4); i then becomes 4, the char
                // at 4 gives the next length, and the next chunk starts at 5.
                i++;
                String chunk = encoded.substring(i, i + key);
                char[] decoded = toXorChars(chunk);
                root[idx++] = decryptString(107, decoded);
                // Stops once the end of a chunk reaches or passes the block length, so no length
                // character is read beyond the last chunk.
                if ((i += key) >= len) {
                    break;
                }
                key = encoded.charAt(i);
            }

            encoded = "";
            len = encoded.length();
            // The second block uses a different first-chunk length and a different seed for
            // decryptString.
            key = 3;
            i = -1;
            while (true) {
                i++;
                String chunk = encoded.substring(i, i + key);
                char[] decoded = toXorChars(chunk);
                root[idx++] = decryptString(12, decoded);
                if ((i += key) >= len) {
                    break;
                }
                key = encoded.charAt(i);
            }

            stringTable = root;
        }

        STRING_TABLE = stringTable;
        // Twelve names so any type byte 0 through 11 has an entry; the JVM's newarray codes are 4
        // through 11, and 0 is the fallback scan uses for other values.
        arrayTypes = new String[12];
        arrayTypes[0] = stringTable[122];
        arrayTypes[1] = stringTable[197];
        arrayTypes[2] = stringTable[197];
        arrayTypes[3] = stringTable[197];
        arrayTypes[4] = stringTable[156];
        arrayTypes[5] = stringTable[99];
        arrayTypes[6] = stringTable[143];
        arrayTypes[7] = stringTable[208];
        arrayTypes[8] = stringTable[58];
        arrayTypes[9] = stringTable[123];
        arrayTypes[10] = stringTable[153];
        arrayTypes[11] = stringTable[130];
        ARRAY_TYPE_NAMES = arrayTypes;
        // An entry's position in this array is its opcode value, so entries must not be reordered;
        // the nulls cover the unassigned values 0xCB to 0xFD, and two entries for 0xFE and 0xFF
        // close the table at 256.
        opcodeTable = new OpcodeInfo[]{
                new OpcodeInfo(stringTable[188], 0, 0),
                new OpcodeInfo(stringTable[139], 0, 0),
                new OpcodeInfo(stringTable[115], 0, 0),
                new OpcodeInfo(stringTable[205], 0, 0),
                new OpcodeInfo(stringTable[212], 0, 0),
                new OpcodeInfo(stringTable[8], 0, 0),
                new OpcodeInfo(stringTable[70], 0, 0),
                new OpcodeInfo(stringTable[15], 0, 0),
                new OpcodeInfo(stringTable[196], 0, 0),
                new OpcodeInfo(stringTable[95], 0, 0),
                new OpcodeInfo(stringTable[28], 0, 0),
                new OpcodeInfo(stringTable[20], 0, 0),
                new OpcodeInfo(stringTable[136], 0, 0),
                new OpcodeInfo(stringTable[45], 0, 0),
                new OpcodeInfo(stringTable[75], 0, 0),
                new OpcodeInfo(stringTable[51], 0, 0),
                new OpcodeInfo(stringTable[218], OPERAND_BYTE, 0),
                new OpcodeInfo(stringTable[87], OPERAND_SHORT, 0),
                new OpcodeInfo(stringTable[42], OPERAND_CONSTANT_BYTE, 0),
                new OpcodeInfo(stringTable[3], OPERAND_CONSTANT_SHORT, 0),
                new OpcodeInfo(stringTable[124], OPERAND_CONSTANT_SHORT, 0),
                new OpcodeInfo(stringTable[163], OPERAND_LOCAL, 0),
                new OpcodeInfo(stringTable[59], OPERAND_LOCAL, 0),
                new OpcodeInfo(stringTable[2], OPERAND_LOCAL, 0),
                new OpcodeInfo(stringTable[199], OPERAND_LOCAL, 0),
                new OpcodeInfo(stringTable[187], OPERAND_LOCAL, 0),
                new OpcodeInfo(stringTable[93], OPERAND_SLOT_0, 0),
                new OpcodeInfo(stringTable[55], OPERAND_SLOT_1, 0),
                new OpcodeInfo(stringTable[41], OPERAND_SLOT_2, 0),
                new OpcodeInfo(stringTable[27], OPERAND_SLOT_3, 0),
                new OpcodeInfo(stringTable[49], OPERAND_SLOT_0, 0),
                new OpcodeInfo(stringTable[52], OPERAND_SLOT_1, 0),
                new OpcodeInfo(stringTable[66], OPERAND_SLOT_2, 0),
                new OpcodeInfo(stringTable[145], OPERAND_SLOT_3, 0),
                new OpcodeInfo(stringTable[10], OPERAND_SLOT_0, 0),
                new OpcodeInfo(stringTable[81], OPERAND_SLOT_1, 0),
                new OpcodeInfo(stringTable[125], OPERAND_SLOT_2, 0),
                new OpcodeInfo(stringTable[62], OPERAND_SLOT_3, 0),
                new OpcodeInfo(stringTable[4], OPERAND_SLOT_0, 0),
                new OpcodeInfo(stringTable[97], OPERAND_SLOT_1, 0),
                new OpcodeInfo(stringTable[181], OPERAND_SLOT_2, 0),
                new OpcodeInfo(stringTable[16], OPERAND_SLOT_3, 0),
                new OpcodeInfo(stringTable[186], OPERAND_SLOT_0, 0),
                new OpcodeInfo(stringTable[72], OPERAND_SLOT_1, 0),
                new OpcodeInfo(stringTable[50], OPERAND_SLOT_2, 0),
                new OpcodeInfo(stringTable[114], OPERAND_SLOT_3, 0),
                new OpcodeInfo(stringTable[9], 0, 0),
                new OpcodeInfo(stringTable[30], 0, 0),
                new OpcodeInfo(stringTable[220], 0, 0),
                new OpcodeInfo(stringTable[91], 0, 0),
                new OpcodeInfo(stringTable[43], 0, 0),
                new OpcodeInfo(stringTable[11], 0, 0),
                new OpcodeInfo(stringTable[80], 0, 0),
                new OpcodeInfo(stringTable[79], 0, 0),
                new OpcodeInfo(stringTable[133], OPERAND_LOCAL, 0),
                new OpcodeInfo(stringTable[77], OPERAND_LOCAL, 0),
                new OpcodeInfo(stringTable[19], OPERAND_LOCAL, 0),
                new OpcodeInfo(stringTable[78], OPERAND_LOCAL, 0),
                new OpcodeInfo(stringTable[134], OPERAND_LOCAL, 0),
                new OpcodeInfo(stringTable[57], OPERAND_SLOT_0, 0),
                new OpcodeInfo(stringTable[200], OPERAND_SLOT_1, 0),
                new OpcodeInfo(stringTable[110], OPERAND_SLOT_2, 0),
                new OpcodeInfo(stringTable[74], OPERAND_SLOT_3, 0),
                new OpcodeInfo(stringTable[82], OPERAND_SLOT_0, 0),
                new OpcodeInfo(stringTable[132], OPERAND_SLOT_1, 0),
                new OpcodeInfo(stringTable[32], OPERAND_SLOT_2, 0),
                new OpcodeInfo(stringTable[177], OPERAND_SLOT_3, 0),
                new OpcodeInfo(stringTable[35], OPERAND_SLOT_0, 0),
                new OpcodeInfo(stringTable[152], OPERAND_SLOT_1, 0),
                new OpcodeInfo(stringTable[106], OPERAND_SLOT_2, 0),
                new OpcodeInfo(stringTable[144], OPERAND_SLOT_3, 0),
                new OpcodeInfo(stringTable[21], OPERAND_SLOT_0, 0),
                new OpcodeInfo(stringTable[6], OPERAND_SLOT_1, 0),
                new OpcodeInfo(stringTable[210], OPERAND_SLOT_2, 0),
                new OpcodeInfo(stringTable[68], OPERAND_SLOT_3, 0),
                new OpcodeInfo(stringTable[22], OPERAND_SLOT_0, 0),
                new OpcodeInfo(stringTable[173], OPERAND_SLOT_1, 0),
                new OpcodeInfo(stringTable[7], OPERAND_SLOT_2, 0),
                new OpcodeInfo(stringTable[162], OPERAND_SLOT_3, 0),
                new OpcodeInfo(stringTable[185], 0, 0),
                new OpcodeInfo(stringTable[154], 0, 0),
                new OpcodeInfo(stringTable[148], 0, 0),
                new OpcodeInfo(stringTable[128], 0, 0),
                new OpcodeInfo(stringTable[5], 0, 0),
                new OpcodeInfo(stringTable[121], 0, 0),
                new OpcodeInfo(stringTable[85], 0, 0),
                new OpcodeInfo(stringTable[48], 0, 0),
                new OpcodeInfo(stringTable[164], 0, 0),
                new OpcodeInfo(stringTable[213], 0, 0),
                new OpcodeInfo(stringTable[207], 0, 0),
                new OpcodeInfo(stringTable[129], 0, 0),
                new OpcodeInfo(stringTable[44], 0, 0),
                new OpcodeInfo(stringTable[193], 0, 0),
                new OpcodeInfo(stringTable[102], 0, 0),
                new OpcodeInfo(stringTable[192], 0, 0),
                new OpcodeInfo(stringTable[141], 0, 0),
                new OpcodeInfo(stringTable[105], 0, 0),
                new OpcodeInfo(stringTable[216], 0, 0),
                new OpcodeInfo(stringTable[37], 0, 0),
                new OpcodeInfo(stringTable[92], 0, 0),
                new OpcodeInfo(stringTable[215], 0, 0),
                new OpcodeInfo(stringTable[33], 0, 0),
                new OpcodeInfo(stringTable[198], 0, 0),
                new OpcodeInfo(stringTable[155], 0, 0),
                new OpcodeInfo(stringTable[176], 0, 0),
                new OpcodeInfo(stringTable[109], 0, 0),
                new OpcodeInfo(stringTable[157], 0, 0),
                new OpcodeInfo(stringTable[96], 0, 0),
                new OpcodeInfo(stringTable[0], 0, 0),
                new OpcodeInfo(stringTable[108], 0, 0),
                new OpcodeInfo(stringTable[131], 0, 0),
                new OpcodeInfo(stringTable[209], 0, 0),
                new OpcodeInfo(stringTable[189], 0, 0),
                new OpcodeInfo(stringTable[161], 0, 0),
                new OpcodeInfo(stringTable[117], 0, 0),
                new OpcodeInfo(stringTable[194], 0, 0),
                new OpcodeInfo(stringTable[103], 0, 0),
                new OpcodeInfo(stringTable[214], 0, 0),
                new OpcodeInfo(stringTable[135], 0, 0),
                new OpcodeInfo(stringTable[71], 0, 0),
                new OpcodeInfo(stringTable[89], 0, 0),
                new OpcodeInfo(stringTable[140], 0, 0),
                new OpcodeInfo(stringTable[158], 0, 0),
                new OpcodeInfo(stringTable[46], 0, 0),
                new OpcodeInfo(stringTable[159], 0, 0),
                new OpcodeInfo(stringTable[60], 0, 0),
                new OpcodeInfo(stringTable[98], 0, 0),
                new OpcodeInfo(stringTable[171], 0, 0),
                new OpcodeInfo(stringTable[112], 0, 0),
                new OpcodeInfo(stringTable[67], 0, 0),
                new OpcodeInfo(stringTable[13], 0, 0),
                new OpcodeInfo(stringTable[40], 0, 0),
                new OpcodeInfo(stringTable[183], OPERAND_BYTE_PAIR, 0),
                new OpcodeInfo(stringTable[221], 0, 0),
                new OpcodeInfo(stringTable[168], 0, 0),
                new OpcodeInfo(stringTable[169], 0, 0),
                new OpcodeInfo(stringTable[126], 0, 0),
                new OpcodeInfo(stringTable[201], 0, 0),
                new OpcodeInfo(stringTable[217], 0, 0),
                new OpcodeInfo(stringTable[47], 0, 0),
                new OpcodeInfo(stringTable[90], 0, 0),
                new OpcodeInfo(stringTable[29], 0, 0),
                new OpcodeInfo(stringTable[31], 0, 0),
                new OpcodeInfo(stringTable[69], 0, 0),
                new OpcodeInfo(stringTable[76], 0, 0),
                new OpcodeInfo(stringTable[84], 0, 0),
                new OpcodeInfo(stringTable[150], 0, 0),
                new OpcodeInfo(stringTable[137], 0, 0),
                new OpcodeInfo(stringTable[203], 0, 0),
                new OpcodeInfo(stringTable[101], 0, 0),
                new OpcodeInfo(stringTable[120], 0, 0),
                new OpcodeInfo(stringTable[1], 0, 0),
                new OpcodeInfo(stringTable[195], 0, 0),
                new OpcodeInfo(stringTable[53], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(stringTable[12], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(stringTable[24], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(stringTable[165], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(stringTable[118], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(stringTable[23], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(stringTable[94], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(stringTable[184], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(stringTable[178], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(stringTable[190], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(stringTable[39], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(stringTable[111], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(stringTable[160], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(stringTable[179], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(stringTable[174], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(stringTable[222], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(stringTable[14], OPERAND_LOCAL, 0),
                new OpcodeInfo(stringTable[104], OPERAND_TABLE_SWITCH, 0),
                new OpcodeInfo(stringTable[147], OPERAND_LOOKUP_SWITCH, 0),
                new OpcodeInfo(stringTable[151], 0, RETURN_MARKER),
                new OpcodeInfo(stringTable[54], 0, RETURN_MARKER),
                new OpcodeInfo(stringTable[34], 0, RETURN_MARKER),
                new OpcodeInfo(stringTable[83], 0, RETURN_MARKER),
                new OpcodeInfo(stringTable[127], 0, RETURN_MARKER),
                new OpcodeInfo(stringTable[25], 0, RETURN_MARKER),
                new OpcodeInfo(stringTable[202], OPERAND_CONSTANT_SHORT, 0),
                new OpcodeInfo(stringTable[206], OPERAND_CONSTANT_SHORT, 0),
                new OpcodeInfo(stringTable[172], OPERAND_CONSTANT_SHORT, 0),
                new OpcodeInfo(stringTable[100], OPERAND_CONSTANT_SHORT, 0),
                new OpcodeInfo(stringTable[17], OPERAND_CONSTANT_SHORT, 0),
                new OpcodeInfo(stringTable[142], OPERAND_CONSTANT_SHORT, 0),
                new OpcodeInfo(stringTable[175], OPERAND_CONSTANT_SHORT, 0),
                new OpcodeInfo(stringTable[182], OPERAND_INTERFACE_CALL, 0),
                new OpcodeInfo(stringTable[191], OPERAND_DYNAMIC_CALL, 0),
                new OpcodeInfo(stringTable[219], OPERAND_CONSTANT_SHORT, 0),
                new OpcodeInfo(stringTable[38], OPERAND_ARRAY_TYPE, 0),
                new OpcodeInfo(stringTable[180], OPERAND_CONSTANT_SHORT, 0),
                new OpcodeInfo(stringTable[119], 0, 0),
                new OpcodeInfo(stringTable[63], 0, 0),
                new OpcodeInfo(stringTable[146], OPERAND_CONSTANT_SHORT, 0),
                new OpcodeInfo(stringTable[166], OPERAND_CONSTANT_SHORT, 0),
                new OpcodeInfo(stringTable[64], 0, 0),
                new OpcodeInfo(stringTable[26], 0, 0),
                new OpcodeInfo(stringTable[167], OPERAND_WIDE, 0),
                new OpcodeInfo(stringTable[73], OPERAND_MULTI_ARRAY, 0),
                new OpcodeInfo(stringTable[65], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(stringTable[107], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(stringTable[204], OPERAND_BRANCH_WIDE, 0),
                new OpcodeInfo(stringTable[113], OPERAND_BRANCH_WIDE, 0),
                new OpcodeInfo(stringTable[18], 0, 0),
                null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null,
                null,
                new OpcodeInfo(stringTable[116], 0, 0),
                new OpcodeInfo(stringTable[88], 0, 0)
        };
        // Assigned last, so every fragment it points to already exists.
        OPCODE_TABLE = opcodeTable;
    }

    /**
     * Prefix from the string table followed by the decimal index; scan uses this for every
     * constant-pool operand.
     */
    public static String formatConstantRef(int index) {
        return STRING_TABLE[138] + index + "";
    }

    /**
     * Scanning stops when position reaches len, but the operands of the last instruction started
     * before len are read even if they lie past it, as long as the array holds them.
     */
    public static String disassemble(byte[] code, int len) {
        return scan(code, len, -1, FLAG_TEXT).text;
    }

    /** Lists the code of a method of the debugged program, as JDI hands out its bytes. */
    public static String disassemble(com.sun.jdi.Method method) {
        // JDI returns the method's bytecode array, and the whole array is listed.
        byte[] code = method.bytecodes();
        return disassemble(code, code.length);
    }

    /**
     * The set holds each matching instruction's own start offset, not the operand's offset; it is
     * copied out and sorted ascending because HashSet order is arbitrary. A negative target
     * matches nothing, since indexes are read unsigned.
     */
    public static int[] findOffsets(byte[] code, int len, int target) {
        Set<Integer> set = scan(code, len, target, FLAG_SET).targets;
        int[] out = new int[set.size()];
        int i = 0;
        for (Integer offset : set) {
            out[i++] = offset;
        }
        Arrays.sort(out);
        return out;
    }

    /**
     * Despite the name, the list holds only offsets of instructions whose entry has RETURN_MARKER.
     * In JVM numbering these are the entries at 0xAC to 0xB1, the return instructions. Offsets
     * appear in code order.
     */
    public static List<Integer> instructionOffsets(byte[] code, int len) {
        return scan(code, len, -1, FLAG_LIST).offsets;
    }

    /**
     * Prefix from the string table followed by the local-variable slot number.
     */
    public static String formatVariableRef(int index) {
        return STRING_TABLE[56] + index + "";
    }

    /**
     * Lets scan emit text calls unconditionally: in set or list mode the builder is null and every
     * call is a no-op.
     */
    private static void appendText(StringBuilder sb, String s) {
        if (sb == null) return;
        sb.append(s);
    }

    /**
     * Outputs whose flag is absent stay null, both in the local variables and in the returned
     * result. target is consulted only when the set is being collected.
     */
    private static DisassemblyResult scan(byte[] code, int len, int target, int flags) {
        StringBuilder sb = null;
        Set<Integer> targetSet = null;
        List<Integer> offsets = null;
        if ((flags & FLAG_TEXT) != 0) sb = new StringBuilder();
        if ((flags & FLAG_SET) != 0) targetSet = new HashSet<>();
        if ((flags & FLAG_LIST) != 0) offsets = new ArrayList<>();
        // Set by a wide prefix and consumed by the next instruction, so local indexes and iinc
        // operands switch to two bytes for that one instruction.
        boolean wide = false;
        // Offsets are relative to index 0 of code, which the switch padding arithmetic below
        // relies on.
        int position = 0;

        while (position < len) {
            int start = position;
            byte opcode = code[position];
            // Each instruction's text starts with its offset and a separator; after a wide prefix
            // this is skipped, so the widened instruction continues the prefix's text.
            if (!wide) appendText(sb, position + STRING_TABLE[211]);
            // Masking turns the signed byte into 0 to 255, so opcodes such as 0xB6 index the table
            // instead of going negative.
            OpcodeInfo info = OPCODE_TABLE[opcode & 0xFF];
            // An opcode with no entry ends the whole scan, not just this instruction; output
            // gathered so far is still returned.
            if (info == null) {
                appendText(sb, STRING_TABLE[149]);
                break;
            }
            // Recorded before position advances, so the list holds the opcode's offset.
            if (offsets != null && (info.flags & RETURN_MARKER) != 0) {
                offsets.add(position);
            }
            position++;
            appendText(sb, info.format);
            // Each case advances position past exactly its operand bytes; position then points at
            // the next opcode.
            switch (info.kind) {
                case OPERAND_BYTE: {
                    // Printed as a signed byte, so 0xFF shows as -1.
                    appendText(sb, "" + code[position++]);
                    break;
                }
                case OPERAND_SHORT: {
                    // The high byte is not masked, so the value is sign-extended: 0xFF 0x38 gives
                    // -256 + 56 = -200.
                    int val = (code[position++] << 8) + (code[position++] & 0xFF);
                    appendText(sb, "" + val);
                    break;
                }
                case OPERAND_CONSTANT_BYTE: {
                    // Unsigned one-byte constant-pool index, range 0 to 255.
                    int idx = code[position++] & 0xFF;
                    if (targetSet != null && idx == target) targetSet.add(start);
                    appendText(sb, "" + formatConstantRef(idx));
                    break;
                }
                case OPERAND_CONSTANT_SHORT: {
                    // Unsigned two-byte index: 0x01 0x02 gives 256 + 2 = 258.
                    int idx = ((code[position++] & 0xFF) << 8) + (code[position++] & 0xFF);
                    if (targetSet != null && idx == target) targetSet.add(start);
                    appendText(sb, "" + formatConstantRef(idx));
                    break;
                }
                case OPERAND_LOCAL: {
                    int idx = code[position++] & 0xFF;
                    // Under wide the first byte becomes the high byte of an unsigned 16-bit slot:
                    // 0x01 0x00 gives 256.
                    if (wide) idx = (idx << 8) + (code[position++] & 0xFF);
                    appendText(sb, "" + formatVariableRef(idx));
                    break;
                }
                case OPERAND_BYTE_PAIR: {
                    int idx = code[position++] & 0xFF;
                    if (wide) idx = (idx << 8) + (code[position++] & 0xFF);
                    // The increment is signed; under wide its first byte is the signed high byte
                    // of a 16-bit value, while the low byte is masked.
                    int delta = code[position++];
                    if (wide) delta = (delta << 8) + (code[position++] & 0xFF);
                    appendText(sb, "" + formatVariableRef(idx) + STRING_TABLE[170] + delta);
                    break;
                }
                case OPERAND_BRANCH_SHORT: {
                    // Signed 16-bit offset relative to the branch opcode itself, not to the
                    // following instruction.
                    int off = (code[position++] << 8);
                    off += code[position++] & 0xFF;
                    // Example: a branch at 10 with bytes 0xFF 0xF6 gives -256 + 246 = -10, so the
                    // printed target is 0.
                    int dest = start + off;
                    appendText(sb, "" + dest);
                    break;
                }
                case OPERAND_BRANCH_WIDE: {
                    // Signed 32-bit offset built big-endian; like the short form it is added to
                    // the opcode's own offset.
                    int off = (code[position++] << 24) + ((code[position++] & 0xFF) << 16) + ((code[position++] & 0xFF) << 8) + (code[position++] & 0xFF);
                    int dest = start + off;
                    appendText(sb, "" + dest);
                    break;
                }
                case OPERAND_INTERFACE_CALL: {
                    int idx = ((code[position++] & 0xFF) << 8) + (code[position++] & 0xFF);
                    // The count byte is read signed, and the byte after it is skipped without
                    // checking; the instruction uses five bytes including the opcode.
                    int count = code[position++];
                    position++;
                    if (targetSet != null && idx == target) targetSet.add(start);
                    appendText(sb, "" + formatConstantRef(idx) + STRING_TABLE[86] + count);
                    break;
                }
                case OPERAND_MULTI_ARRAY: {
                    int idx = ((code[position++] & 0xFF) << 8) + (code[position++] & 0xFF);
                    // The dimension count follows the two-byte class index; no trailing byte is
                    // skipped here.
                    int count = code[position++];
                    if (targetSet != null && idx == target) targetSet.add(start);
                    appendText(sb, "" + formatConstantRef(idx) + STRING_TABLE[86] + count);
                    break;
                }
                case OPERAND_TABLE_SWITCH: {
                    // Rounds up to the next multiple of four from the start of the code array,
                    // skipping the padding: a switch at 5 leaves position at 6, which becomes 8,
                    // so two pad bytes are skipped.
                    position = (position + 3) / 4 * 4;
                    // tableswitch: default, low, high, then high - low + 1 jump offsets
                    int def = (code[position++] << 24) + ((code[position++] & 0xFF) << 16) + ((code[position++] & 0xFF) << 8) + (code[position++] & 0xFF);
                    int low = (code[position++] << 24) + ((code[position++] & 0xFF) << 16) + ((code[position++] & 0xFF) << 8) + (code[position++] & 0xFF);
                    int high = (code[position++] << 24) + ((code[position++] & 0xFF) << 16) + ((code[position++] & 0xFF) << 8) + (code[position++] & 0xFF);

                    // A long counter lets the loop end even when high is Integer.MAX_VALUE, where
                    // an int would wrap and never exceed high. When low exceeds high no entries
                    // are read.
                    for (long j = low; j <= high; j++) {
                        int jump = (code[position++] << 24) + ((code[position++] & 0xFF) << 16) + ((code[position++] & 0xFF) << 8) + (code[position++] & 0xFF);
                        // Each target is printed as the switch's own offset plus the stored
                        // offset, matching the branch cases.
                        appendText(sb, STRING_TABLE[36] + (start + jump));
                    }
                    break;
                }
                case OPERAND_LOOKUP_SWITCH: {
                    position = (position + 3) / 4 * 4;
                    // lookupswitch: default, npairs, then npairs (match, offset) pairs
                    int def = (code[position++] << 24) + ((code[position++] & 0xFF) << 16) + ((code[position++] & 0xFF) << 8) + (code[position++] & 0xFF);
                    int npairs = (code[position++] << 24) + ((code[position++] & 0xFF) << 16) + ((code[position++] & 0xFF) << 8) + (code[position++] & 0xFF);

                    // A zero or negative pair count reads no pairs and leaves position just past
                    // the count field.
                    for (int m = 0; m < npairs; m++) {
                        int val = (code[position++] << 24) + ((code[position++] & 0xFF) << 16) + ((code[position++] & 0xFF) << 8) + (code[position++] & 0xFF);
                        int jump = (code[position++] << 24) + ((code[position++] & 0xFF) << 16) + ((code[position++] & 0xFF) << 8) + (code[position++] & 0xFF);
                        // Each pair prints its match value and then its absolute target.
                        appendText(sb, STRING_TABLE[61] + val + STRING_TABLE[86] + (start + jump));
                    }
                    break;
                }
                case OPERAND_ARRAY_TYPE: {
                    int type = code[position++];
                    // Codes outside the table's range fall back to entry 0 instead of throwing.
                    if (type < 0 || type > 11) type = 0;
                    appendText(sb, "" + ARRAY_TYPE_NAMES[type]);
                    break;
                }
                case OPERAND_DYNAMIC_CALL: {
                    // invokedynamic: u2 constant-pool index, then two zero bytes
                    int idx = ((code[position++] & 0xFF) << 8) + (code[position++] & 0xFF);
                    // Skips the two bytes after the index without checking them.
                    position += 2;
                    if (targetSet != null && idx == target) targetSet.add(start);
                    appendText(sb, "" + formatConstantRef(idx));
                    break;
                }
                case OPERAND_WIDE: {
                    // The prefix has no operand of its own; continue skips the reset below so the
                    // flag survives into the next iteration.
                    wide = true;
                    appendText(sb, "");
                    continue;
                }
            }
            // Clearing here limits a wide prefix to exactly one following instruction.
            wide = false;
            appendText(sb, "");
        }

        // Fields for unselected outputs stay null, so each public caller reads only the field its
        // flag filled.
        DisassemblyResult result = new DisassemblyResult();
        if (sb != null) result.text = sb.toString();
        result.targets = targetSet;
        result.offsets = offsets;
        return result;
    }

    /**
     * Works in place on the given array, so callers must pass an array they no longer need. Each
     * char is XORed with the seed combined with a key that cycles every seven positions: with seed
     * 107, index 9 uses 9 % 7 = 2, key 32, mask 107 ^ 32 = 75. The result is interned, so equal
     * fragments share one String instance.
     */
    private static String decryptString(int seed, char[] value) {
        int index = 0;
        while (index < value.length) {
            char ch = value[index];
            int keyOffset;
            switch (index % 7) {
                case 0:  keyOffset = 14; break;
                case 1:  keyOffset = 7;  break;
                case 2:  keyOffset = 32; break;
                case 3:  keyOffset = 75; break;
                case 4:  keyOffset = 98; break;
                case 5:  keyOffset = 86; break;
                default: keyOffset = 89; break;
            }
            value[index] = (char) (ch ^ (seed ^ keyOffset));
            index++;
        }

        return new String(value).intern();
    }

    /**
     * One-character chunks get an extra XOR with 89 before decryptString; longer chunks come back
     * as a plain char copy.
     */
    private static char[] toXorChars(String s) {
        char[] data = s.toCharArray();
        if (data.length < 2) {
            data[0] = (char) (data[0] ^ 89);
        }
        return data;
    }
}
