package unnamed;

import com.sun.jdi.Type;

/**
 * An augmented Java member signature.
 */
class MemberDescriptor implements Displayable
{
    final String owner;
    final String name;

    private String displayName;
    private String typedName;

    MemberDescriptor(String owner, String type, String name, String genericSignature,
            Type t, boolean shorten)
    {
        this.owner = owner;
        this.name = name;
        String shortName = this.owner;
        if (shorten)
        {
            if (this.owner.endsWith(suffixes[2]))
            {
                shortName = this.owner.substring(0, this.owner.length() - 2) + suffixes[0];
            }
        }
        displayName = shortName;
        String encoded = ExceptionMapper.formatMember(this.owner, this.name, true);
        displayName += (genericSignature != null? " " + genericSignature + encoded : encoded);

        shortName = type;
        if (shorten)
        {
            if (type.endsWith(suffixes[1]))
            {
                shortName = type.substring(0, type.length() - 2) + suffixes[3];
            }
        }
        typedName = shortName;
        if (genericSignature != null)
        {
            typedName += " " + genericSignature;
        }
    }

    @Override
    public String getDisplayName()
    {
        return displayName;
    }

    public String getTypedName()
    {
        return typedName;
    }

    @Override
    public String toString()
    {
        return displayName;
    }

    private static final String[] suffixes;

    static {
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0003';
        int offset = -1;
        outer:
        while (true) {
            int key = 106;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int phase = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (phase) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < length) {
                            chunkLength = encoded.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < length) {
                            chunkLength = encoded.charAt(offset);
                            continue outer;
                        }
                        // Switch to the second encoded block.
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u0002';
                        offset = -1;
                        break;
                }
                key = 22;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                phase = 0;
            }
        }
        suffixes = decoded;
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x7b;
        }
        return chars;
    }

    // XOR each character with the key combined with a position-dependent mask.
    private static String decode(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 69;
                    break;
                case 3:
                    mask = 74;
                    break;
                case 4:
                    mask = 84;
                    break;
                case 5:
                    mask = 12;
                    break;
                default:
                    mask = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
