/*
 * Tests running Java programs in child processes. BuildUtils.javaCommand builds the java command
 * for a source file, or for its compiled class when one exists. ExecUtils.watch streams the merged
 * output into a MessageSource and completes a future with PostExecData when the process ends. The
 * shared ExecUtils instance tracks whether a run is active, and clearing that flag aborts the run.
 * Further cases cover JDI attachment on a debug port, ProcessUtil timeouts and argument splitting.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.jdi.VirtualMachine;

import solsavo.tool.PostExecData;

class RunProcessTest {
    @TempDir
    Path dir;

    /**
     * Writes body to name.java under the package folder, adding a package line unless pkg is
     * empty; for example, "p.q" lands in dir/p/q.
     */
    private File source(String pkg, String name, String body) throws IOException {
        Path folder = pkg.isEmpty() ? dir : dir.resolve(pkg.replace('.', '/'));
        Files.createDirectories(folder);
        Path file = folder.resolve(name + ".java");
        Files.writeString(file, (pkg.isEmpty() ? "" : "package " + pkg + ";\n") + body);
        return file.toFile();
    }

    /** Output collected from a watched process, and the data of its end. */
    private static final class Collector implements MessageSource {
        final StringBuilder text = new StringBuilder();
        /**
         * watch completes this future through end::complete, so tests block on it to get the run's
         * PostExecData.
         */
        final CompletableFuture<PostExecData> end = new CompletableFuture<>();
        /**
         * Kept so the debug test can hand the process to BuildUtils.attach.
         */
        Process process;

        @Override
        public void print(String s) {
            // print runs on the watcher's reading thread while the test thread reads the text, so
            // both sides lock on text.
            synchronized (text) {
                text.append(s);
            }
        }

        @Override
        public void printStyled(String s, Attributes attributes) {
            print(s);
        }
    }

    private Collector watch(List<String> command) throws Exception {
        // Standard error is merged into standard output, so the collector sees both streams in a
        // single order.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).directory(dir.toFile()).start();
        Collector out = new Collector();
        out.process = process;
        ExecUtils.getInstance().watch(process, StandardCharsets.UTF_8, out, null, out.end::complete);
        return out;
    }

    @Test
    void runsMainClassFromSourceInChildJvm() throws Exception {
        File src = source("", "Hello", "public class Hello { public static void main(String[] a) {"
                + " System.out.println(\"hi \" + String.join(\"|\", a)); System.exit(3); } }");
        // The argument string is split with the quoted part kept whole, so main gets x and y z and
        // prints "hi x|y z".
        List<String> command = BuildUtils.javaCommand(src, "Hello", dir.toFile(), StandardCharsets.UTF_8, null,
                "x \"y z\"");
        Collector out = watch(command);
        PostExecData data = out.end.get(60, TimeUnit.SECONDS);
        // The exit value 3 from System.exit counts as errors in PostExecData but not as an abort.
        assertEquals(3, data.getExitValue());
        assertTrue(data.hasErrors());
        assertFalse(data.wasAborted());
        // The pause gives the output reader time to append the last line, since the end future may
        // complete first.
        Thread.sleep(200);
        synchronized (out.text) {
            assertTrue(out.text.toString().contains("hi x|y z"), out.text.toString());
        }
    }

    @Test
    void javaCommandUsesCompiledClassWhenPresent() throws Exception {
        File src = source("p.q", "Main", "class Main {}");
        Files.createDirectories(dir.resolve("p/q"));
        // An empty Main.class is enough; once it exists, the command ends in -cp, the root and the
        // class name instead of the source file.
        Files.createFile(dir.resolve("p/q/Main.class"));
        List<String> command = BuildUtils.javaCommand(src, "p.q.Main", dir.toFile(), StandardCharsets.UTF_8, null, "");
        assertEquals(List.of("-cp", dir.toString(), "p.q.Main"), command.subList(command.size() - 3, command.size()));
        // sourceRoot removes one folder per package part: dir/p/q/Main.java with p.q.Main gives
        // dir.
        assertEquals(dir.toFile().getAbsoluteFile(), BuildUtils.sourceRoot(src, "p.q.Main"));
    }

    @Test
    void stoppingMarksTheRunAborted() throws Exception {
        File src = source("", "Sleeper", "class Sleeper { public static void main(String[] a) throws Exception {"
                + " System.out.println(\"up\"); Thread.sleep(60000); } }");
        Collector out = watch(BuildUtils.javaCommand(src, "Sleeper", dir.toFile(), StandardCharsets.UTF_8, null, ""));
        // Polls at most 300 times at 20 ms each, about six seconds, for the watcher to mark the
        // run active.
        for (int i = 0; i < 300 && !ExecUtils.getInstance().isActive(); i++) {
            Thread.sleep(20);
        }
        assertTrue(ExecUtils.getInstance().isActive());
        // Clearing the active flag is the stop request, and the run must then end marked aborted
        // with the flag still false.
        ExecUtils.getInstance().setActive(false);
        PostExecData data = out.end.get(60, TimeUnit.SECONDS);
        assertTrue(data.wasAborted());
        assertFalse(ExecUtils.getInstance().isActive());
    }

    @Test
    void debugLaunchIsConnectedThroughJdi() throws Exception {
        File src = source("", "Dbg", "class Dbg { public static void main(String[] a) { System.out.println(\"ran\"); } }");
        int port;
        // Port 0 lets the system pick a free port, and the probe socket is closed before the child
        // JVM binds it.
        try (java.net.ServerSocket probe = new java.net.ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        // suspend=y holds the child before main until the debugger calls vm.resume, so the exit
        // value only arrives after that.
        String agent = "-agentlib:jdwp=transport=dt_socket,server=y,suspend=y,address=127.0.0.1:" + port;
        Collector out = watch(BuildUtils.javaCommand(src, "Dbg", dir.toFile(), StandardCharsets.UTF_8, agent, ""));
        VirtualMachine vm = BuildUtils.attach(port, out.process);
        assertNotNull(vm);
        vm.resume();
        vm.dispose();
        assertEquals(0, out.end.get(60, TimeUnit.SECONDS).getExitValue());
    }

    @Test
    void processUtilKeepsOutputAndLeavesSlowProgramsRunning() throws Exception {
        String java = new File(System.getProperty("java.home"), "bin/java").getPath();
        String[] out = new String[1];
        // The fourth argument caps the kept output: with 5, out[0] holds just five characters of
        // the java -version text.
        assertEquals(0, ProcessUtil.runWithTimeout(new String[] {java, "-version"}, 60000, 5, out));
        assertEquals(5, out[0].length());
        File src = source("", "Slow", "class Slow { public static void main(String[] a) throws Exception { Thread.sleep(5000); } }");
        // Slow sleeps 5000 ms against a 100 ms timeout, so runWithTimeout returns -1 instead of an
        // exit value.
        assertEquals(-1, ProcessUtil.runWithTimeout(new String[] {java, src.getPath()}, 100, 0, null));
    }

    @Test
    void argumentsSplitAtBlanksAndQuotesGroup() {
        // Blanks split the string and quotes group words and are dropped; an empty quoted pair
        // still yields an empty argument, while leading and trailing blanks yield nothing.
        assertEquals(List.of("a", "b c", "", "d"), BuildUtils.splitArguments(" a \"b c\" \"\" d "));
    }
}
