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
    private final String declaringClass;
    
    /** {@code true} if failed to get the {@link #declaringClass} string. */
    private final boolean failed;
    
    /** Creates a failed instance (with an error message instead of the declaring class string). */
    public StackFrameInfo(String error) {
        failed = true;
        declaringClass = errorMessage = error;
        
        frameIndex = 0;
        declaringTypeName = null;
        
        sourceName = null;
        lineNumber = -1;
        
        location = null;
        thread = null;
    }
    
    /** Creates a new instance for the given stack frame and of the given index. */
    public StackFrameInfo(StackFrame sf, int frameIndex) {
        this.frameIndex = frameIndex;
        String decType = null;
        int lineNum = -1;
        String srcName = null;
        Location loc = null;
        ThreadReference thr = null;
        String mainMsg;
        boolean isFail;
        try {
            thr = sf.thread();
            loc = sf.location();
            final Method meth = loc.method();
            decType = meth.location().declaringType().name();
            boolean nativeMeth = meth.isNative();
            if (!nativeMeth) {
                lineNum = loc.lineNumber();
                if (lineNum != -1) {
                    try {
                        srcName = loc.sourceName();
                    } catch (AbsentInformationException ex) {
                        // No source name.
                    }
                }
            }
            String methName = meth.name();
            StringBuilder mainMsgBuilder = new StringBuilder(decType + ""
                    + methName + strings[5]);
            if (nativeMeth) {
                mainMsgBuilder.append(strings[4]);
            } else {
                mainMsgBuilder.append(srcName == null ? strings[3] : srcName);
                mainMsgBuilder.append(strings[0]);
                mainMsgBuilder.append(lineNum);
            }
            mainMsgBuilder.append("");
            long codeIndex = loc.codeIndex();
            if (codeIndex >= 0) {
                mainMsgBuilder.append(strings[1]);
                mainMsgBuilder.append(codeIndex);
            }
            mainMsg = mainMsgBuilder.toString();
            isFail = false;
        } catch (RuntimeException ex) {
            String errMsg = ExceptionMessages.messageOf(ex);
            mainMsg = strings[2] + errMsg + "";
            isFail = true;
        }
        this.thread = thr;
        this.location = loc;
        declaringClass = mainMsg;
        failed = isFail;
        errorMessage = isFail ? mainMsg : null;
        this.declaringTypeName = decType;
        this.sourceName = srcName;
        this.lineNumber = lineNum;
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
    
    /** @return {@code true} if failed to get the {@link #declaringClass} string. */
    public boolean isFailed() {
        return failed;
    }
    
    @Override
    public String toString() {
        return declaringClass;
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
