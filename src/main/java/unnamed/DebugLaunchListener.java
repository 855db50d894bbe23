package unnamed;

import java.util.EnumSet;

import com.sun.jdi.VirtualMachine;

/**
 * The debugger's side of {@link BuildUtils#startDebug}: it takes over a program that was started under the
 * debugger and is suspended before its main class runs.
 */
public interface DebugLaunchListener {
    /**
     * @param vm the program's virtual machine, connected and suspended
     * @param process the program's process, whose output goes to the program output already
     */
    void launched(VirtualMachine vm, Process process, String className, EnumSet<RunOption> options);
}
