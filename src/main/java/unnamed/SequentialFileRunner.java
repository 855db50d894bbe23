/*
 * Runs a command on each file of a list, one after the other, by serving as its own completion
 * callback. run stores the options and calls postExec with a made-up result (not aborted, no
 * errors, exit 0), which starts the first file. Each finished command calls postExec again, which
 * starts the next file. The chain ends and the list is dropped when the files run out or a run was
 * aborted. When requireSuccess is set, a run with errors or a non-zero exit also ends it.
 */
package unnamed;

import java.io.File;
import java.util.List;

import solsavo.tool.PostExecData;

class SequentialFileRunner implements ExecCallback {
    final MultiFileChooser owner;
    private final boolean requireSuccess;
    /**
     * Cleared when the sequence ends, so a runner drives one pass over its files.
     */
    private List<? extends File> files;

    SequentialFileRunner(MultiFileChooser multiFileChooser, boolean requireSuccess, List files) {
        this.owner = multiFileChooser;
        this.requireSuccess = requireSuccess;
        this.files = files;
    }
    /**
     * Index of the next file to start; it is advanced as each command is launched.
     */
    private int nextIndex;
    private CompileOptions options;

    /** Runs the command on the files one after the other, with the options. */
    void run(CompileOptions options) {
        this.options = options;
        // This made-up result passes every check, so the first file starts right away.
        postExec(new PostExecData(false, false, 0));
    }

    // Runs the next file once the previous run has finished, stopping on abort or, if required, on failure.
    @Override
    public void postExec(PostExecData data) {
        // Example: with requireSuccess false, an exit value of 1 still starts the next file; with
        // it true, the same result ends the chain.
        if (this.nextIndex < this.files.size() && !data.wasAborted() && (
            !data.hasErrors() && data.getExitValue() == 0 || !this.requireSuccess
        )) {
            // Passing this as the callback brings completion back to postExec, which keeps the
            // files running one at a time.
            BuildUtils.runCommand(
                this.files.get(this.nextIndex++).getAbsolutePath(), commandArgument, 10, this.owner, this, null, null, this.options, true
            );
        } else {
            this.files = null;
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // One-character strings are XORed with 14 first.
            chars[0] ^= 14;
        }
        return chars;
    }

    /**
     * Mask is key ^ table[i % 7]; with key 101 at index 0 it is 101 ^ 73 = 44.
     */
    private static String xorDecode(int key, char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            char ch = chars[i];
            int mod = i % 7;
            int k;
            switch (mod) {
                case 0:
                    k = 73;
                    break;
                case 1:
                    k = 60;
                    break;
                case 2:
                    k = 10;
                    break;
                case 3:
                    k = 76;
                    break;
                case 4:
                    k = 33;
                    break;
                case 5:
                    k = 125;
                    break;
                default:
                    k = 14;
                    break;
            }
            chars[i] = (char) (ch ^ (key ^ k));
        }
        return new String(chars).intern();
    }

    /**
     * Decoded once at class load and passed with every command in the sequence.
     */
    private static final String commandArgument = xorDecode(101, toXorChars(""));
}
