package unnamed;

import java.io.File;

public final class SourceFrameItem implements FrameItem {

    private String text;

    private boolean isRaw;
    private String rawText;

    private String sourcePath;
    private String className;
    private int lineNumber;
    private int index;
    private String qualifier;
    private String methodName;
    private String displayName;

    private JdiDebugContext ctx;

    public SourceFrameItem(Location loc, String className, int index, ScopeOwner methodContext) {
        this.className = className;
        this.index = index;
        final SourceInfo info = loc.getSourceInfo();
        if (info == null) {
            return;
        }
        sourcePath = info.getAttribute(strings[7]);
        if (sourcePath != null) {
            sourcePath = ScopeOwner.normalize(sourcePath);
            displayName = sourcePath;
        }

        String sourceFile = info.getAttribute(strings[10]);
        if (sourceFile != null) {
            sourceFile = new File(sourceFile).getName();
            if (displayName == null) {
                // Fall back to the bare file name.
                displayName = sourceFile;
            }
        }
        if (displayName == null) {
            displayName = strings[4];
        }
        String lineDesc = info.getAttribute(strings[6]);
        if (lineDesc != null) {
            displayName = displayName+"";
            displayName = displayName+lineDesc;
            try {
                this.lineNumber = Integer.valueOf(lineDesc);
            } catch (NumberFormatException ignored) {

            }
        }
        qualifier = info.getAttribute(strings[2]);
        if (qualifier != null) {
            displayName = displayName+"";
            displayName = displayName+qualifier;
        }
        methodName = info.getAttribute(strings[3]);

        StringBuilder sb = new StringBuilder();
        if (methodName != null) {
            sb.append(methodName);
            sb.append(strings[9]);
        } else {
            String methodSig = info.getAttribute(strings[8]);
            if (methodSig == null) {
                methodSig = strings[5];
            }
            sb.append(methodSig);
        }
        if (sourceFile != null || lineDesc != null) {
            sb.append(strings[11]);
            sb.append(sourceFile == null ? "" : sourceFile)
                    .append(strings[0]);
            sb.append(lineDesc == null ? "" : lineDesc);
            sb.append("");
        }
        if (qualifier != null) {
            sb.append(strings[1]);
            sb.append(qualifier);
        }
        text = sb.toString();
    }

    public SourceFrameItem(String text) {
        this.isRaw = true;
        this.rawText = text;
        this.text = text;
    }


    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SourceFrameItem)) {
            return false;
        }
        SourceFrameItem other = (SourceFrameItem) obj;
        if (displayName == null != (other.displayName == null)) {
            return false;
        } else if (className == null != (other.className == null)) {
            return false;
        } else if (displayName != null && !displayName.equals(other.displayName)) {
            return false;
        } else if (className != null && !className.equals(other.className)) {
            return false;
        }
        return true;
    }

    public String getRawText() {
        return rawText;
    }

    public int getIndex() {
        return index;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getClassName() {
        return className;
    }

    @Override
    public int hashCode() {
        return (displayName == null ? 0 : displayName.hashCode())
                + (className == null ? 0 : className.hashCode());
    }

    public boolean isRaw() {
        return isRaw;
    }

    public String getMethodName() {
        return methodName;
    }

    @Override
    public String toString() {
        return text;
    }

    public JdiDebugContext getHandle() {
        return ctx;
    }

    public void setHandle(JdiDebugContext handle) {
        this.ctx = handle;
    }

    public void release() {
        if (ctx != null) {
            ctx.close();
        }
    }

    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] decoded=new String[12];
        int index=0;
        char[] work;
        int seed;
        int length;
        int charIndex;
        int delta=37;
        int $=-1;
        String line="";
        int step="".length();
        char limit='\u0003';
        $++;
        String input=line.substring($,$+limit);
        int phase=-1;
        decoding:
        while(true)
        {
            switch (phase)
            {
                case  0:
                {
                    work=toXorChars(input);
                    seed=delta;
                    length=work.length;
                    charIndex=0;
                    do
                    {
                        if(length>charIndex)
                        {
                        }
                        else
                        {
                            decoded[index++]=new String(work).intern();
                            break;
                        }
                        work[charIndex]^=seed^key(charIndex++);
                    }
                    while(true);
                    $+=limit;
                    if($<step)
                    {
                        limit=line.charAt($);
                        delta=123;
                        $++;
                        input=line.substring($,$+limit);
                        phase=0;
                    }
                    else
                    {
                        strings=decoded;
                        break decoding;
                    }
                    break;
                }
                default:
                {
                    work=toXorChars(input);
                    seed=delta;
                    length=work.length;
                    charIndex=0;
                    do
                    {
                        if(length>charIndex)
                        {
                        }
                        else
                        {
                            decoded[index++]=new String(work).intern();
                            break;
                        }
                        work[charIndex]^=seed^key(charIndex++);
                    }
                    while(true);
                    $+=limit;
                    if($<step)
                    {
                        limit=line.charAt($);
                        $++;
                        input=line.substring($,$+limit);
                    }
                    else
                    {
                        line="";
                        step="".length();
                        limit='\u0004';
                        $=-1;
                        delta=123;
                        $++;
                        input=line.substring($,$+limit);
                        phase=0;
                    }
                    break;
                }
            }
        }
    }

    private static char[] toXorChars(final String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5d;
        }
        return chars;
    }

    private static int key(final int i) {
        switch (i % 7) {
            case 0:
                return 0x57;
            case 1:
                return 0x4e;
            case 2:
                return 0x6b;
            case 3:
                return 0x65;
            case 4:
                return 0x6c;
            case 5:
                return 0x57;
            default:
                return 0x5d;
        }
    }
}
