/*
 * Gives the debugger tests a live program to stop in: main builds a string, an int array, a Sub
 * and a Names list and passes them to stop, where a breakpoint leaves them to inspect as arguments
 * and locals.
 */
package unnamed;

import java.util.AbstractList;

/** Program run under the debugger by the debugger tests; it stops in {@link #stop}. */
public class DebugTarget {
    static class Base {
        private int hidden;
        protected int shared;
    }

    static class Sub extends Base implements Runnable {
        @Override
        public void run() {
        }
    }

    /**
     * Elements are made from their index and the size is fixed, so this list always holds "name0"
     * and "name1".
     */
    static class Names extends AbstractList<String> {
        @Override
        public String get(int index) {
            return "name" + index;
        }

        @Override
        public int size() {
            return 2;
        }
    }

    public static void main(String[] args) {
        String greeting = "hello";
        int[] numbers = {1, 2, 3};
        stop(greeting, numbers, new Sub(), new Names());
    }

    static void stop(String text, int[] values, Sub sub, Names names) {
        int first = values[0];
        int marker = values.length; // the debugger stops here
        System.out.println(text + first + marker + sub + names);
    }
}
