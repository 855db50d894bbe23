package unnamed;

import java.util.Objects;

public final class VariableItem implements TreeItem {

    private final String name;
    private String signature;
    private long id;
    private String declaringType;
    private SyntheticItem parent;
    private boolean running;
    private SuspendReason status;
    private String extra;

    private String text;

    public VariableItem(String name) {
        this.name = name;
        this.id = IdSource.next();
    }

    public String getName() {
        return name;
    }

    @Override
    public ItemParent getParent() {
        return parent;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public String toString() {
        return text;
    }

    public boolean update(String signature, String declaringType, SyntheticItem syntheticItem, boolean running,
                          SuspendReason status, String extra, boolean colorsChanged, boolean valButtonVisible) {
        this.signature = signature;
        this.declaringType = declaringType;
        this.running = running;
        this.parent = syntheticItem;
        this.status = status;
        this.extra = extra;

        String newText = buildText();
        boolean hasChanged = !newText.equals(text);
        this.text = newText;
        return hasChanged;
    }

    public String buildText() {
        StringBuilder sb = new StringBuilder();
        if (signature != null) {
            sb.append(signature).append(" ");
        }
        sb.append(strings[1]);
        sb.append(id);
        sb.append(')');
        if (declaringType != null) {
            sb.append(strings[5]);
            sb.append(declaringType);
            sb.append(strings[3]);
        }

        sb.append("");

        sb.append(running ? strings[0] : strings[4]);
        sb.append("");
        if (!running) {
            if (status != null && status != SuspendReason.NOT_SUSPENDED_BY_EVENT) {
                sb.append(strings[6]);
                sb.append(status);
                sb.append("");
            } else {
                sb.append(strings[2]);
            }
        }
        if (extra != null) {
            sb.append(" ");
            sb.append(extra);
        }
        return sb.toString();
    }

    public boolean updateState(boolean running, SuspendReason status, String extra) {
        if (this.running == running && this.status == status && Objects.equals(this.extra, extra)) {
            return false;
        }
        this.running = running;
        this.status = status;
        this.extra = extra;
        this.text = buildText();
        return true;
    }

    @Override
    public String getLabel() {
        return signature;
    }

    @Override
    public long getId() {
        return id;
    }

    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] decoded=new String[7];
        int index=0;
        char[] work;
        int seed;
        int length;
        int charIndex;
        int delta=42;
        int $=-1;
        String line="";
        int step="".length();
        char limit='\u0007';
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
                        delta=82;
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
                        limit='\r';
                        $=-1;
                        delta=82;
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
            chars[0] ^= 0x3a;
        }
        return chars;
    }

    private static int key(final int i) {
        switch (i % 7) {
            case 0:
                return 0x06;
            case 1:
                return 0x3d;
            case 2:
                return 0x02;
            case 3:
                return 0x4a;
            case 4:
                return 0x39;
            case 5:
                return 0x2a;
            default:
                return 0x3a;
        }
    }
}
