/*
 * Runs the debugger core against a real VM launched through JDI. launchAndStop starts DebugTarget,
 * sets a breakpoint in its stop method once the class is prepared, and keeps the thread that stops
 * there. The VM and that suspended thread are static and shared by all the tests, which need the
 * setup to have run first. The tests cover type relations, access rules, method signatures, type
 * lookup, evaluation of expressions and variables, and member colouring. end shuts the VM down
 * after all tests.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.jdi.Bootstrap;
import com.sun.jdi.ClassType;
import com.sun.jdi.IntegerType;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.LaunchingConnector;
import com.sun.jdi.event.BreakpointEvent;
import com.sun.jdi.event.ClassPrepareEvent;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.ClassPrepareRequest;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The debugger core against a real VM: {@link DebugTarget} launched with JDI and stopped in its stop method. */
class DebugJdiTest {
    private static VirtualMachine vm;
    private static ThreadReference thread;

    @BeforeAll
    static void launchAndStop() throws Exception {
        LaunchingConnector connector = Bootstrap.virtualMachineManager().defaultConnector();
        Map<String, Connector.Argument> arguments = connector.defaultArguments();
        arguments.get("main").setValue(DebugTarget.class.getName());
        // The target gets the test's own class path, quoted in case it holds spaces, so
        // DebugTarget and its nested classes can load there.
        arguments.get("options").setValue("-cp \"" + System.getProperty("java.class.path") + "\"");
        vm = connector.launch(arguments);
        // The breakpoint can only be set once the class is loaded, so the loop waits for its
        // ClassPrepareEvent first.
        ClassPrepareRequest prepare = vm.eventRequestManager().createClassPrepareRequest();
        prepare.addClassFilter(DebugTarget.class.getName());
        prepare.enable();
        while (thread == null) {
            // Waits at most 20 seconds for each event set; null means nothing arrived and the test
            // setup fails.
            EventSet events = vm.eventQueue().remove(20000);
            assertNotNull(events, "the target did not stop");
            for (com.sun.jdi.event.Event event : events) {
                if (event instanceof ClassPrepareEvent) {
                    Method stop = ((ClassPrepareEvent) event).referenceType().methodsByName("stop").get(0);
                    // The breakpoint is placed on the second line location of the first method
                    // named stop.
                    Location marker = stop.allLineLocations().get(1);
                    BreakpointRequest request = vm.eventRequestManager().createBreakpointRequest(marker);
                    request.enable();
                } else if (event instanceof BreakpointEvent) {
                    thread = ((BreakpointEvent) event).thread();
                }
            }
            // Every event set is resumed until the breakpoint is hit; the breakpoint's set is left
            // suspended, so the thread keeps its frames for the tests.
            if (thread == null) {
                events.resume();
            }
        }
    }

    @AfterAll
    static void end() {
        // exit ends the target process as well as the JDI connection.
        vm.exit(0);
    }

    private static ClassType type(String name) {
        // get(0) assumes the class has been loaded in the target.
        return (ClassType) vm.classesByName(name).get(0);
    }

    private static EvalContext context(Map<String, VariableInfo> variables) {
        // The variables map comes from the caller, so two contexts built on one map share their
        // declared variables.
        return new EvalContext(vm, null, new ComponentHolder(thread, 0), null, null, null, variables, null, "main",
                new Cancellation(10000));
    }

    @Test
    void relationsOfTypes() {
        ClassType base = type(DebugTarget.class.getName() + "$Base");
        ClassType sub = type(DebugTarget.class.getName() + "$Sub");
        ReferenceType runnable = vm.classesByName("java.lang.Runnable").get(0);
        // accessKind gives the relation of its first type to its second: Base is the super type of
        // Sub, and Sub the sub type of Base.
        assertEquals(AccessKind.SUPER, ArrayLengthHelper.accessKind(base, sub));
        assertEquals(AccessKind.SUB, ArrayLengthHelper.accessKind(sub, base));
        assertEquals(AccessKind.CLASS, ArrayLengthHelper.accessKind(sub, sub));
        assertEquals(AccessKind.INTERFACE, ArrayLengthHelper.accessKind(runnable, sub));
        assertEquals(AccessKind.IMPLEMENTATION, ArrayLengthHelper.accessKind(sub, runnable));
        assertEquals(AccessKind.NONE, ArrayLengthHelper.accessKind(type("java.lang.String"), sub));
        // A primitive type on either side gives NOT_APPLICABLE.
        assertEquals(AccessKind.NOT_APPLICABLE, ArrayLengthHelper.accessKind(sub, vm.mirrorOf(1).type()));
        // compareTypes puts a supertype before its subtype.
        assertTrue(ArrayLengthHelper.compareTypes(base, sub) < 0);
        assertTrue(ArrayLengthHelper.compareTypes(sub, base) > 0);
    }

    @Test
    void membersInheritedFromAnotherPackage() {
        ClassType list = type("java.util.AbstractList");
        ClassType names = type(DebugTarget.class.getName() + "$Names");
        ClassType arrayList = type("java.util.ArrayList");
        // The context is the subclass when it lies in another package than the declaring class;
        // ArrayList shares java.util, so it gets null.
        assertSame(names, ArrayLengthHelper.accessContext(list, names));
        assertNull(ArrayLengthHelper.accessContext(list, arrayList));

        Method packagePrivate = list.methodsByName("subListRangeCheck").get(0);
        Method isProtected = list.methodsByName("removeRange").get(0);
        Method isPublic = list.methodsByName("size").get(0);
        // A package-private member of AbstractList cannot be reached from Names in another
        // package, but can from ArrayList in java.util; protected and public members can be
        // reached from both.
        assertFalse(ArrayLengthHelper.isAccessible(names, list, names, packagePrivate, ModifierKind.CLASS));
        assertTrue(ArrayLengthHelper.isAccessible(arrayList, list, arrayList, packagePrivate, ModifierKind.CLASS));
        assertTrue(ArrayLengthHelper.isAccessible(names, list, names, isProtected, ModifierKind.CLASS));
        assertTrue(ArrayLengthHelper.isAccessible(names, list, names, isPublic, ModifierKind.CLASS));

        ClassType base = type(DebugTarget.class.getName() + "$Base");
        ClassType sub = type(DebugTarget.class.getName() + "$Sub");
        // The field hidden can be reached from Base itself but not from Sub.
        assertFalse(ArrayLengthHelper.isAccessible(sub, base, sub, base.fieldByName("hidden"), ModifierKind.CLASS));
        assertTrue(ArrayLengthHelper.isAccessible(base, base, base, base.fieldByName("hidden"), ModifierKind.CLASS));
    }

    @Test
    void constructorsAreFoundBySignature() {
        // int maps to I, String[] to [Ljava/lang/String;, and void to V; a null argument array
        // gives ().
        assertEquals("(I[Ljava/lang/String;)V", ValueArgs.signature("void", new String[] {"int", "java.lang.String[]"}));
        assertEquals("()La/B$C;", ValueArgs.signature("a.B$C", null));
        // Constructors are looked up under the JVM name <init> with a void return type.
        Method constructor = ArrayLengthHelper.concreteMethod(type("java.util.ArrayList"), "<init>",
                ValueArgs.signature("void", new String[] {"int"}));
        assertNotNull(constructor);
        assertTrue(constructor.isConstructor());
    }

    @Test
    void typesByName() {
        EvalContext context = context(new HashMap<>());
        // Primitive names and the simple name String resolve; an unknown name gives null.
        assertTrue(context.lookupType("int") instanceof IntegerType);
        assertEquals("java.lang.String", context.lookupType("String").name());
        assertNull(context.lookupType("no.such.Type"));
    }

    @Test
    void stringsAreJoinedInTheDebuggedVm() throws Exception {
        EvalContext context = context(new HashMap<>());
        StringLiteral left = new StringLiteral(context, vm.mirrorOf("de"));
        StringLiteral right = new StringLiteral(context, vm.mirrorOf("bug"));
        TypedBinaryOperation plus = new TypedBinaryOperation(context, left, right, "+", null, false);
        Expression joined = plus.evaluate();
        // The joined string is a StringReference made in the debugged VM and read back from it.
        assertEquals("debug", ((StringReference) joined.mirror()).value());
        assertEquals("java.lang.String", plus.getType().name());
        assertSame(joined, plus.evaluate(), "constant operands: the result is kept");
        // setSimple is kept: operations ask for parentheses, values do not
        assertFalse(plus.isSimple());
        assertTrue(left.isSimple());
    }

    @Test
    void declaredVariablesOutliveTheEvaluation() throws Exception {
        Map<String, VariableInfo> variables = new HashMap<>();
        EvalContext first = context(variables);
        // Declares word as a String holding "one" through the first context.
        first.variables.declare(first.lookupType("String"), vm.mirrorOf("one"), "word", false);
        VariableHandle word = first.variables.lookup("word");
        assertEquals("one", word.evaluate().text());
        // The assignment expression is built and then evaluated, which stores "two" in word.
        word.assign(new StringLiteral(first, vm.mirrorOf("two")), null).evaluate();
        assertEquals("two", word.evaluate().text(), "a variable is read again each time");

        EvalContext second = context(variables);
        // A new context on the same map still sees the value assigned through the first context.
        assertEquals("two", second.variables.lookup("word").evaluate().text());
        assertNull(second.variables.lookup("other"));
    }

    @Test
    void invokeListColoursMembersByTheirClassRelation() {
        // This name equals DebugTarget.class.getName() + "$Sub", since DebugTarget is in package
        // unnamed.
        ClassType sub = type("unnamed.DebugTarget$Sub");
        java.awt.Color own = null;
        java.awt.Color inherited = null;
        // The member list holds inherited methods such as hashCode as well as those Sub declares.
        for (JdiMember member : JdiMember.membersOf(sub, MemberKind.METHOD)) {
            if (member.getMethod().name().equals("run")) {
                own = RelationColors.colorFor(member.getRelation());
            } else if (member.getMethod().name().equals("hashCode")) {
                inherited = RelationColors.colorFor(member.getRelation());
            }
        }
        // run, declared by Sub, gets the colour of CLASS, and the inherited hashCode gets the
        // colour of SUPER.
        assertEquals(RelationColors.colorFor(AccessKind.CLASS), own);
        assertEquals(RelationColors.colorFor(AccessKind.SUPER), inherited);
        assertNotEquals(own, inherited);
    }
}
