package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RunTextTest {
    @TempDir
    Path dir;

    private static EditorComponent area() {
        return new EditorComponent((ViewTarget) null, false, false, false, true, "t");
    }

    @Test
    void linesAreCountedAndOldOnesTrimmed() {
        EditorComponent area = area();
        area.writeText("one", 0, null);
        area.writeText("two", 0, null);
        area.append("three");
        assertEquals(3, area.lineCount());
        assertEquals("three", area.getLine(2));
        assertEquals(2, area.getStartIndex());
        area.setVisibleRanges(List.of(1, 2));
        area.selectRange(0);
        assertEquals(2, area.lineCount());
        assertEquals("two", area.getLine(0));
        assertTrue(area.isMatchAt(0), "marks move with the lines");
        assertFalse(area.isMatchAt(2));
        area.appendChars("\nfour\nfive".toCharArray(), 10, 2);
        assertEquals(2, area.lineCount());
        assertEquals("four", area.getLine(0));
    }

    @Test
    void fileThatCannotBeReadIsNotOverwrittenBySave() throws Exception {
        byte[] bytes = {(byte) 0xC3, 0x28};
        Path file = Files.write(dir.resolve("bad.txt"), bytes);
        EditorComponent area = area();
        area.open(file.toFile(), "UTF-8", null, dir.toFile());
        SwingUtilities.invokeLater(area::save);
        Window chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(50);
            chooser = Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing())
                    .findFirst().orElse(null);
        }
        assertNotNull(chooser, "save asks for a file");
        SwingUtilities.invokeAndWait(chooser::dispose);
        SwingUtilities.invokeAndWait(() -> { });
        assertArrayEquals(bytes, Files.readAllBytes(file));
    }

    @Test
    void haltedAreaHoldsTextBackUntilActivated() {
        EditorComponent area = area();
        area.halt();
        area.writeText("held", 1, null);
        assertTrue(area.isBusy());
        assertEquals(0, area.lineCount());
        area.activate();
        assertEquals("held", area.getLine(0));
    }

    @Test
    void lineNamingAFileLeadsToIt() throws Exception {
        Files.createDirectories(dir.resolve("src"));
        Files.writeString(dir.resolve("src/A.java"), "class A {}\n");
        EditorComponent area = area();
        area.open(null, null, null, dir.toFile());
        area.writeText("src/A.java:1: error: something", 0, null);
        area.writeText("Missing.java:3: error", 0, null);
        FileRecord record = area.getFileRecordAt(0);
        assertInstanceOf(LocationRecord.class, record);
        assertEquals(dir.resolve("src/A.java").toFile(), ((LocationRecord) record).file);
        assertEquals(1, ((LocationRecord) record).line);
        assertEquals("class A {}\n", new String(record.getPosition().text));
        assertNull(area.getFileRecordAt(1));
    }

    @Test
    void contentListenerReplacesWhatItMatches() {
        EditorComponent area = area();
        area.attachListener(new ContentListener() {
            @Override
            public Pattern getPattern() {
                return Pattern.compile("secret=(\\w+)");
            }

            @Override
            public String onPatternMatch(MatchResult result) {
                return "secret=***";
            }
        });
        area.append("x secret=abc y\n");
        area.highlightMatches("x secret=abc y");
        assertEquals("x secret=*** y", area.getLine(0));
    }

    @Test
    void commentsIndentAndFindWorkOnSelectedLines() {
        EditorComponent area = area();
        area.append("a\n  b\n c");
        area.toggleComment();
        assertEquals(" //c", area.getLine(2), "the caret stands on the last line");
        area.toggleComment();
        assertEquals(" c", area.getLine(2));
        area.indent();
        assertEquals("     c", area.getLine(2));
        area.unindent();
        assertEquals(" c", area.getLine(2));
        area.setVisibleRanges(List.of(1, 1));
        Pattern letter = Pattern.compile("[bc]");
        assertTrue(area.find(letter, FoldAction.SKIP, false));
        area.replaceSelection("C");
        assertEquals(" C", area.getLine(2), "the marked line with b is passed over");
        assertFalse(area.find(Pattern.compile("zz"), FoldAction.STOP, false));
    }

    @Test
    void conversionStripsIndentAndControlCharacters() {
        EditorComponent area = area();
        area.append("  x\u0001y\n\tz");
        area.setFormatOptions(EnumSet.of(ConversionOption.STRIP_INDENT, ConversionOption.CSD_TO_SPACE));
        assertEquals("x y", area.getLine(0));
        assertEquals("z", area.getLine(1));
    }

    @Test
    void decodeSkipsBomAndReportsMalformedInput() throws Exception {
        byte[] bytes = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'h', (byte) 0xC3, 'i'};
        DecodeResult r = CharsetRegistry.decode(bytes, 0, bytes.length, StandardCharsets.UTF_8);
        assertTrue(r.hasBom());
        assertTrue(r.malformed());
        assertEquals("h\uFFFDi", r.chars().toString());
        DecodeResult plain = CharsetRegistry.decode("ok".getBytes(StandardCharsets.UTF_8), 0, 2, StandardCharsets.UTF_8);
        assertFalse(plain.hasBom() || plain.malformed());
        assertEquals("ok", new String(plain.chars().array(), 0, plain.chars().length()));
    }

    @Test
    void encodeNamesTheCharacterThatCannotBeWritten() throws Exception {
        EncodingException e = assertThrows(EncodingException.class,
                () -> CharsetRegistry.encode("ab\u20acc".toCharArray(), 0, 4, StandardCharsets.ISO_8859_1));
        assertEquals(2, e.errorOffset());
        assertArrayEquals("b".getBytes(), toArray(CharsetRegistry.encode("ab".toCharArray(), 1, 1, Charset.forName("US-ASCII"))));
    }

    private static byte[] toArray(java.nio.ByteBuffer b) {
        byte[] a = new byte[b.remaining()];
        b.get(a);
        return a;
    }

    @Test
    void patternBoxKeepsLatestTextFirstWithoutDuplicates() {
        PatternBox box = new PatternBox(true, "find");
        for (String s : new String[] {"a", "b", "a"}) {
            box.getEditor().setItem(s);
            box.storeHistory();
        }
        assertEquals("a", box.getCurrentText());
        box.getEditor().setItem("");
        box.storeHistory();
        assertEquals(2, box.getItemCount());
        assertEquals("a", box.getItemAt(0));
        assertEquals("b", box.getItemAt(1));
        box.clear();
        assertEquals("", box.getCurrentText());

        PatternBox withFixed = new PatternBox(5, 8, true, new String[] {"*"}, "find");
        withFixed.getEditor().setItem("*");
        withFixed.storeHistory();
        assertArrayEquals(new String[] {"*"}, withFixed.getItems());
        assertEquals("*", withFixed.getItemAt(1), "the fixed item stays");
    }

    @Test
    void fileFieldShowsPathsRelativeToItsBase() {
        FileChooserField field = new FileChooserField("out", FileChooserField.EXISTING_FILE, true);
        field.setBaseDirectory(dir.toFile());
        field.setFilePath(dir.resolve("bin/app").toString());
        assertEquals("bin" + File.separator + "app", field.getFieldText());
        assertEquals(dir.resolve("bin/app").toFile(), field.getPathValue());
        field.setFieldText(" ");
        assertNull(field.getPathValue());
    }
}
