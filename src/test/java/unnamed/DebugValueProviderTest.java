/*
 * Launches DebugTarget in a second VM through JDI, stops it at a breakpoint in stop, and uses that
 * suspended thread to make arrays with the value dialog's provider. The maker proposes a free
 * name, creates the array in the target VM and stores it in the shared variables map. A new
 * EvalContext built on the same map then finds the array by name, which shows that made arrays
 * outlive the dialog.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.Bootstrap;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.LaunchingConnector;
import com.sun.jdi.event.BreakpointEvent;
import com.sun.jdi.event.ClassPrepareEvent;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.request.ClassPrepareRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The value and index dialog's provider makes a named array in a real VM stopped in {@link DebugTarget#stop}. */
class DebugValueProviderTest {
    @Test
    void makesANamedArrayThatLaterExpressionsUse() throws Exception {
        LaunchingConnector connector = Bootstrap.virtualMachineManager().defaultConnector();
        Map<String, Connector.Argument> arguments = connector.defaultArguments();
        arguments.get("main").setValue(DebugTarget.class.getName());
        // The child VM gets this test run's class path in quotes, so it can load DebugTarget even
        // if the path holds spaces.
        arguments.get("options").setValue("-cp \"" + System.getProperty("java.class.path") + "\"");
        VirtualMachine vm = connector.launch(arguments);
        try {
            // A breakpoint needs a loaded class, so the test first asks to hear when DebugTarget
            // is prepared.
            ClassPrepareRequest prepare = vm.eventRequestManager().createClassPrepareRequest();
            prepare.addClassFilter(DebugTarget.class.getName());
            prepare.enable();
            ThreadReference thread = null;
            while (thread == null) {
                // Waits at most 20 seconds for each event set; null means a timeout and fails the
                // test.
                EventSet events = vm.eventQueue().remove(20000);
                assertNotNull(events, "the target did not stop");
                for (com.sun.jdi.event.Event event : events) {
                    if (event instanceof ClassPrepareEvent) {
                        // The breakpoint goes on the second line location of stop, after values[0]
                        // is read.
                        vm.eventRequestManager().createBreakpointRequest(((ClassPrepareEvent) event).referenceType()
                                .methodsByName("stop").get(0).allLineLocations().get(1)).enable();
                    } else if (event instanceof BreakpointEvent) {
                        thread = ((BreakpointEvent) event).thread();
                    }
                }
                // Sets without the breakpoint are resumed so the target runs on; the breakpoint's
                // set is left suspended, which keeps the thread stopped for the maker.
                if (thread == null) {
                    events.resume();
                }
            }
            // An effectively final copy is needed for the lambda that supplies the thread.
            ThreadReference stopped = thread;
            Map<String, VariableInfo> variables = new HashMap<>();
            JdiArrayMaker maker = new JdiArrayMaker(null, variables, () -> stopped);
            // With no name given, the maker proposes the element type plus "Array" and the first
            // free number, here "longArray1".
            String name = maker.valueFor("long", null);
            assertEquals("longArray1", name);

            List<String> messages = new ArrayList<>();
            // The size is 3 with no initial values; the single null message means the array was
            // made without a complaint.
            maker.setValue("long", 3, name, null, messages::add, null);
            assertEquals(Collections.singletonList(null), messages, "made without complaint");
            ArrayReference array = (ArrayReference) variables.get(name).value;
            assertEquals("long[]", array.type().name());
            // With no initial values, the three long elements keep their default 0.
            assertEquals("[0, 0, 0]", array.getValues().toString());
            // Once "longArray1" is in the map the next proposal moves on to "longArray2", while a
            // name given by the caller comes back unchanged.
            assertEquals("longArray2", maker.valueFor("long", name), "the name is taken now");
            assertEquals("mine", maker.valueFor("long", "mine"));
            assertTrue(maker.loadChoices("long[]", 0).contains(name));
            // For String the only choice listed is "text", the name of stop's String parameter, so
            // choices include what the stopped frame can see.
            assertEquals(List.of("text"), maker.loadChoices("java.lang.String", 0));
            // The later context shares the same variables map, which is how it finds the made
            // array.
            EvalContext later = new EvalContext(vm, null, new ComponentHolder(stopped, 0), null, null, null, variables,
                    null, "main", new Cancellation(10000));
            assertEquals(array, later.variables.lookup(name).evaluate().mirror(), "later evaluations see the array");

            // Two empty initial texts still give a String array whose two elements read back as
            // null, with one null message per element.
            maker.setValue("java.lang.String", 2, "words", new String[] {"", ""}, messages::add, null);
            assertEquals(Arrays.asList(null, null), messages);
            assertEquals("[null, null]", ((ArrayReference) variables.get("words").value).getValues().toString());
        } finally {
            // The child VM is ended even when an assertion fails, so no stray process is left
            // running.
            vm.exit(0);
        }
    }
}
