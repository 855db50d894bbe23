package unnamed;

import com.sun.jdi.ObjectReference;
import com.sun.jdi.ThreadReference;

import java.util.List;

/**
 * Тупо item для треда
 */
public final class ThreadFrameItem implements TreeItem {

    private final ThreadReference thread;

    private ThreadGroupItem owner;
    private boolean running;
    private String text;
    private String threadName;

    private final long uniqueId;

    public ThreadFrameItem(ThreadReference thread) {
        this.thread = thread;
        this.uniqueId = ArrayLengthHelper.getUniqueId(this.thread);
    }

    private static String describeStatus(ThreadReference ref) {
        final int status = ArrayLengthHelper.getStatus(ref);
        if (status == 0){
            return strings[3];
        }
        if (status == 1){
            return strings[1];
        }
        if (status == 2){
            return strings[11];
        }
        if (status == 3){
            return strings[2];
        }
        if (status == 4){
            return strings[15];
        }
        if (status == 5){
            return strings[5];
        }
        return strings[10];
    }

    private static String describeMonitors(ThreadReference threadRef) {
        List<ObjectReference> ownedMonitors = ArrayLengthHelper.getOwnedMonitors(threadRef);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ownedMonitors.size(); i++) {
            ObjectReference monitor = ownedMonitors.get(i);
            if (i > 0) {
                sb.append(" ");
            }
            long id = ArrayLengthHelper.getUniqueId(monitor);
            sb.append(id);
        }
        ObjectReference contendedMonitor = ArrayLengthHelper.getContendedMonitor(threadRef);
        if (contendedMonitor != null) {
            sb.append(strings[6]);
            long id = ArrayLengthHelper.getUniqueId(contendedMonitor);
            sb.append(id);
            sb.append("");
        }
        if (sb.length() > 0) {
            return strings[0] + sb;
        }
        return "";
    }

    public ThreadReference getThread() {
        return thread;
    }

    @Override
    public ItemParent getParent() {
        return owner;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public String toString() {
        return text;
    }

    public boolean update(ThreadGroupItem parent, ThreadSuspend suspension, SuspendReason suspendReason,
                          boolean suspendedByGroup, boolean suspendedByVm) {
        this.running = suspension == null || suspension.getSuspendCount() <= 0;
        this.owner = parent;
        threadName = ArrayLengthHelper.getThreadName(thread);
        StringBuilder sb = new StringBuilder(threadName);
        sb.append(strings[4]);
        sb.append(uniqueId);
        sb.append(')');

        sb.append(strings[9]);
        sb.append(describeStatus(thread));
        sb.append("");

        if (!running) {
            if (suspendReason != null && suspendReason != SuspendReason.NOT_SUSPENDED_BY_EVENT) {
                sb.append(strings[13]);
                sb.append(suspendReason);
                sb.append("");
            } else {
                boolean atBreakpoint = ArrayLengthHelper.isAtBreakpoint(thread);
                if (atBreakpoint) {
                    sb.append(strings[7]);
                } else {
                    sb.append(strings[14]);
                }
            }
        } else if (suspendedByGroup) {
            sb.append(strings[8]);
        } else if (suspendedByVm) {
            sb.append(strings[12]);
        }
        String monitorDetails = describeMonitors(thread);
        if (!monitorDetails.isEmpty()) {
            sb.append(" ");
            sb.append(monitorDetails);
        }
        String newText = sb.toString();
        boolean hasChanged = !newText.equals(text);
        this.text = newText;
        return hasChanged;
    }

    @Override
    public String getLabel() {
        return threadName;
    }

    @Override
    public long getId() {
        return uniqueId;
    }

    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] decoded=new String[16];
        int index=0;
        char[] work;
        int seed;
        int length;
        int charIndex;
        int delta=55;
        int $=-1;
        String line="";
        int step="".length();
        char limit='\u000e';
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
                        delta=6;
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
                        limit='\u000c';
                        $=-1;
                        delta=6;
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
            chars[0] ^= 0x73;
        }
        return chars;
    }

    private static int key(final int i) {
        switch (i % 7) {
            case 0:
                return 0x44;
            case 1:
                return 0x37;
            case 2:
                return 0x62;
            case 3:
                return 0x35;
            case 4:
                return 0x16;
            case 5:
                return 0x77;
            default:
                return 0x73;
        }
    }
}
