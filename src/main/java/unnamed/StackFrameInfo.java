package unnamed;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;

import java.util.Objects;

public final class StackFrameInfo implements FrameItem {
    /**
     * Full name of the declaring type of the method.
     */
    private final String declaringTypeName;
    
    private final String sourceName;
    
    private final int lineNumber;
    
    /**
     * Text returned by {@link #toString()}: built from the method and its location,
     * or the error message if that failed.
     */
    private final String description;
    
    /** {@code true} if failed to get the {@link #description} string. */
    private final boolean failed;
    
    /** Creates a failed instance (with an error message instead of the declaring class string). */
    public StackFrameInfo(String error) {
        failed = true;
        description = errorMessage = error;
        
        frameIndex = 0;
        declaringTypeName = null;
        
        sourceName = null;
        lineNumber = -1;
        
        location = null;
        thread = null;
    }
    
    /** Creates a new instance for the given stack frame and of the given index. */
    public StackFrameInfo(StackFrame frame, int frameIndex) {
        this.frameIndex = frameIndex;
        String typeName = null;
        int line = -1;
        String fileName = null;
        Location location = null;
        ThreadReference thread = null;
        String text;
        boolean readFailed;
        try {
            thread = frame.thread();
            location = frame.location();
            final Method method = location.method();
            typeName = method.location().declaringType().name();
            boolean isNative = method.isNative();
            if (!isNative) {
                line = location.lineNumber();
                if (line != -1) {
                    try {
                        fileName = location.sourceName();
                    } catch (AbsentInformationException ex) {
                        // No source name.
                    }
                }
            }
            String methodName = method.name();
            StringBuilder textBuilder = new StringBuilder(typeName + ""
                    + methodName + strings[5]);
            if (isNative) {
                textBuilder.append(strings[4]);
            } else {
                textBuilder.append(fileName == null ? strings[3] : fileName);
                textBuilder.append(strings[0]);
                textBuilder.append(line);
            }
            textBuilder.append("");
            long codeIndex = location.codeIndex();
            if (codeIndex >= 0) {
                textBuilder.append(strings[1]);
                textBuilder.append(codeIndex);
            }
            text = textBuilder.toString();
            readFailed = false;
        } catch (RuntimeException ex) {
            text = strings[2] + ExceptionMessages.messageOf(ex) + "";
            readFailed = true;
        }
        this.thread = thread;
        this.location = location;
        description = text;
        failed = readFailed;
        errorMessage = readFailed ? text : null;
        this.declaringTypeName = typeName;
        this.sourceName = fileName;
        this.lineNumber = line;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof StackFrameInfo)) {
            return false;
        }
        StackFrameInfo other = (StackFrameInfo) obj;
        return HashUtil.areEqual(new Object[]{this.location, other.location, this.thread, other.thread});
    }
    
    public String getDeclaringClass() {
        return declaringTypeName;
    }
    
    public String getErrorMessage() {
        return errorMessage;
    }
    
    public int getFrameIndex() {
        return frameIndex;
    }
    
    public int getLineNumber() {
        return lineNumber;
    }
    
    public Location getLocation() {
        return location;
    }
    
    public String getSourceName() {
        return sourceName;
    }
    
    public ThreadReference getThread() {
        return thread;
    }
    
    @Override
    public int hashCode() {
        return Objects.hash(location, thread);
    }
    
    /** @return {@code true} if failed to get the {@link #description} string. */
    public boolean isFailed() {
        return failed;
    }
    
    @Override
    public String toString() {
        return description;
    }
    
    /**
     * The error message if the stack frame information could not be read,
     * otherwise {@code null}.
     */
    private final String errorMessage;
    
    private final int frameIndex;
    
    private final Location location;
    
    private final ThreadReference thread;
    
    
    private static final String[] strings;
    
    private static String decodeString(int decode_key, char[] cs) {
        for (int i = 0, n = cs.length; i < n; i = i + 1) {
            char c = cs[i];
            switch (i % 7) {
            case 0:
                c = (char) (c ^ ((char) 123 ^ decode_key));
                break;
            case 1:
                c = (char) (c ^ ((char) 12 ^ decode_key));
                break;
            case 2:
                c = (char) (c ^ ((char) 46 ^ decode_key));
                break;
            case 3:
                c = (char) (c ^ ((char) 24 ^ decode_key));
                break;
            case 4:
                c = (char) (c ^ ((char) 97 ^ decode_key));
                break;
            case 5:
                c = (char) (c ^ ((char) 15 ^ decode_key));
                break;
            default:
                c = (char) (c ^ ((char) 61 ^ decode_key));
                break;
            }
            cs[i] = c;
        }
        return new String(cs).intern();
    }
    
    private static char[] unmaskChars(String input) {
        char[] cs = input.toCharArray();
        if (cs.length < 2) {
            cs[0] = (char) (cs[0] ^ (char) 61);
        }
        return cs;
    }
    static {
        String[] s = new String[6];
        int idx = 0;
        String input = "";
        int inputLen = input.length();
        char type = '\u0003';
        int i = -1;
        outer: while (true) {
            int key1 = 52;
            String cur = input.substring(++i, i + type);
            int state = -1;
            for (;;) {
                switch (state) {
                    case 0:
                        s[idx++] = decodeString(key1, unmaskChars(cur));
                        if ((i += type) < inputLen) {
                            type = input.charAt(i);
                            break;
                        }
                        break outer;
                    default:
                        s[idx++] = decodeString(key1, unmaskChars(cur));
                        if ((i += type) < inputLen) {
                            type = input.charAt(i);
                            continue outer;
                        }
                        input = "";
                        inputLen = input.length();
                        type = '\u000f';
                        i = -1;
                        break;
                }
                key1 = 51;
                cur = input.substring(++i, i + type);
                state = 0;
            }
        }
        strings = s;
    }
}
