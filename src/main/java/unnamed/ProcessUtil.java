/*
 * Starts external processes with their error output merged into standard output, and waits for
 * them. One way waits within a time limit and can capture the first characters of output. The
 * other waits without limit while draining all output. In runWithTimeout a daemon thread reads the
 * output during the wait, and only that thread fills output[0].
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

/** Runs short external programs and waits for them. */
final class ProcessUtil {
    private ProcessUtil() {
    }

    /**
     * Starts a program and waits for it at most timeoutMillis; a program still running then is left running.
     *
     * @param maxOutputChars how many characters of its output to keep in output[0]; 0 to keep none
     * @param output receives the output, or null
     * @return the exit value, or -1 if the program had not ended in time
     */
    static int runWithTimeout(String[] command, long timeoutMillis, int maxOutputChars, String[] output)
            throws IOException, InterruptedException {
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        // Unwanted output is discarded, so a full pipe cannot stall the program.
        if (output == null || maxOutputChars <= 0) {
            builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
        }
        Process process = builder.start();
        // The program's input is closed at once, so a program reading input sees end of stream
        // instead of waiting.
        process.getOutputStream().close();
        Thread reader = null;
        if (output != null && maxOutputChars > 0) {
            reader = new Thread(() -> output[0] = readAtMost(process.getInputStream(), maxOutputChars),
                    "process output");
            // It is a daemon thread, so a reader still attached to a program left running never
            // keeps the JVM from exiting.
            reader.setDaemon(true);
            reader.start();
        }
        // On timeout, -1 is returned with the process and the reader still running, and output[0]
        // may still be unset.
        if (!process.waitFor(timeoutMillis, TimeUnit.MILLISECONDS)) {
            return -1;
        }
        if (reader != null) {
            // The wait for the reader is bounded because output can still be arriving after the
            // exit. If the reader is not done, output[0] may still be null.
            reader.join(timeoutMillis);
        }
        return process.exitValue();
    }

    /** Waits until the process has ended, reading away its output so that it cannot block; returns its exit value. */
    static int waitForProcess(Process process) {
        try (InputStream in = process.getInputStream()) {
            in.transferTo(OutputStream.nullOutputStream());
        } catch (IOException e) {
            // the stream ends with the process; its exit value is what counts
        }
        while (true) {
            try {
                // On interruption the interrupt flag is set again and the process destroyed, then
                // the loop waits again until the process has ended.
                return process.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                process.destroy();
            }
        }
    }

    private static String readAtMost(InputStream in, int maxChars) {
        StringBuilder text = new StringBuilder();
        try (Reader reader = new InputStreamReader(in, Charset.defaultCharset())) {
            char[] buffer = new char[1024];
            int read;
            while ((read = reader.read(buffer)) >= 0) {
                // Reading goes on past the limit so the program is never blocked, but nothing more
                // is kept. With maxChars 1500, reads of 1024 characters keep 1024, then 476, then
                // 0.
                text.append(buffer, 0, Math.min(read, maxChars - text.length()));
            }
        } catch (IOException e) {
            // keep what was read before the stream failed
        }
        return text.toString();
    }
}
