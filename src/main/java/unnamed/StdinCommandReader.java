/*
 * Polls standard input on whichever thread calls run and turns each line into a call on a
 * ConsoleListener. Three prefixes trigger show, hide or close. Two others carry a message, in the
 * second case with a category character and a numeric weight, and that message is percent-decoded
 * before showMessage. Lines are read only while enabled, and only when ready() reports input, with
 * RetryDelay.sleep(100) between polls. stop sets a flag and interrupts the reading thread. The
 * command prefixes and log texts come from a decoded table.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class StdinCommandReader implements Runnable {
    /**
     * Read at the start of run and on every poll. Nothing resets it, so once stop has been called,
     * any later run returns at once.
     */
    private boolean stopRequested;
    private final ConsoleListener handler;
    private Thread readerThread;
    private boolean enabled;
    private static final String[] commandNames;

    public StdinCommandReader(ConsoleListener handler) {
        this.handler = handler;
    }

    /**
     * If run has started, the reading thread is interrupted and RetryDelay.sleep(50) runs before
     * the reference is cleared. Calling stop before run makes run exit without reading anything.
     */
    public void stop() {
        stopRequested = true;
        if (readerThread != null) {
            readerThread.interrupt();
            RetryDelay.sleep(50);
        }
        readerThread = null;
    }

    @Override
    public void run() {
        if (stopRequested) {
            return;
        }
        // Recorded so stop can interrupt this thread.
        readerThread = Thread.currentThread();
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(System.in, CharsetRegistry.getConsoleCharset()));
        // While disabled, the loop keeps sleeping and leaves input unread. An IOException is
        // swallowed and polling continues.
        while (!stopRequested) {
            if (enabled) {
                try {
                    if (reader.ready()) {
                        String line = reader.readLine();
                        if (line != null) {
                            handleCommand(line);
                        }
                    }
                } catch (IOException ignored) {
                }
            }
            RetryDelay.sleep(100);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // Each '%' is followed by three characters carrying 6 bits each (offset by 32).
    private static String decodePercent(String input) {
        // Input with no '%' is returned unchanged.
        if (input.indexOf('%') < 0) {
            return input;
        }
        int len = input.length();
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            if (c != '%') {
                sb.append(c);
                continue;
            }
            // For "%!!A": hi = (33 - 32) << 12 = 4096, mid = (33 - 32) << 6 = 64, and lo = 65 - 32
            // = 33, giving character 4193. A '%' with fewer than three characters after it is
            // dropped, and those remaining characters are copied as ordinary text.
            if (i + 3 < len) {
                int hi = (input.charAt(i + 1) - 32) << 12;
                int mid = (input.charAt(i + 2) - 32) << 6;
                int lo = input.charAt(i + 3) - 32;
                sb.append((char) (hi + mid + lo));
                i += 3;
            }
        }
        return sb.toString();
    }

    /**
     * The prefixes are tested in the order 0, 5, 1 and the first match wins. If one prefix begins
     * another, this order decides which command runs.
     */
    private void handleCommand(String line) {
        if (line.startsWith(commandNames[0])) {
            handler.show();
            return;
        }
        if (line.startsWith(commandNames[5])) {
            handler.hide();
            return;
        }
        if (line.startsWith(commandNames[1])) {
            handler.close();
            return;
        }

        // These defaults, category 32 (a space) and weight -1, are what the plain message form
        // sends.
        int category = 32;
        int weight = -1;
        String message = null;

        // The plain form takes everything from index 5 on. The length test guarantees at least one
        // character.
        if (line.startsWith(commandNames[2]) && line.length() > 5) {
            message = line.substring(5);
        } else if (line.startsWith(commandNames[4]) && line.length() > 9) {
            category = line.charAt(6);
            int secondColon = line.indexOf(':', 7);
            if (secondColon > 0 && secondColon + 1 < line.length()) {
                String weightStr = line.substring(7, secondColon);
                try {
                    weight = Integer.parseInt(weightStr);
                    message = line.substring(secondColon + 1);
                } catch (NumberFormatException ignored) {
                }
            }
        }

        // An unmatched or malformed line is logged, wrapped between table entries 6 and 3, and
        // then dropped.
        if (message == null) {
            ErrorLogger.log(commandNames[6] + line + commandNames[3]);
            return;
        }
        message = decodePercent(message);
        handler.showMessage(
                message,
                weight,
                (char) category);
    }

    // Decodes two length-prefixed string tables, each with its own key.
    static {
        // Seven slots are filled by the two loops. handleCommand uses entries 0, 1, 2, 4 and 5 as
        // prefixes, and entries 6 and 3 for the log text.
        String[] strings = new String[7];
        int index = 0;
        String s = "";
        int length = s.length();
        char key = 4;
        int i = -1;
        do {
            i++;
            String chunk = s.substring(i, i + key);
            strings[index++] = decodeString(55, toChars(chunk));

            i += key;
            if (i >= length) {
                break;
            }
            key = s.charAt(i);
        } while (true);

        s = "";
        length = s.length();
        // The second table also starts with chunk length 4 but decodes with key 30 instead of 55.
        key = 4;
        i = -1;
        do {
            i++;
            String chunk = s.substring(i, i + key);
            strings[index++] = decodeString(30, toChars(chunk));

            i += key;
            if (i >= length) {
                break;
            }
            key = s.charAt(i);
        } while (true);
        commandNames = strings;
    }

    /**
     * Only a one-character chunk is XORed, with 0x2D. An empty chunk throws at chars[0].
     */
    private static char[] toChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2D;
        }
        return chars;
    }

    /**
     * Same position-mod-7 XOR scheme as the other tables, with this class's constants. For
     * example, position 7 wraps to case 0.
     */
    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        int i = 0;
        while (true) {
            if (length <= i) {
                return new String(chars).intern();
            }
            char c = chars[i];

            switch (i % 7) {
                case 0:
                    c ^= key ^ 62;
                    break;
                case 1:
                    c ^= key ^ 91;
                    break;
                case 2:
                    c ^= key ^ 39;
                    break;
                case 3:
                    c ^= key ^ 1;
                    break;
                case 4:
                    c ^= key ^ 55;
                    break;
                case 5:
                    c ^= key ^ 33;
                    break;
                default:
                    c ^= key ^ 45;
                    break;
            }
            chars[i] = c;
            ++i;
        }
    }
}
