package unnamed;

import java.util.StringTokenizer;

public class Version {

    private final ReleaseType releaseType;

    private final int major, minor, patch, build, preNumber, preSubNumber;

    private final String source;

    private static final String[] messages;

    static {
        String[] decoded = new String[16];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char chunkLength = '\u0003';
        int pos = -1;
        outer:
        while (true) {
            int key = 37;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        messages = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        length = "".length();
                        chunkLength = '\u000b';
                        pos = -1;
                        break;
                }
                key = 91;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    public Version(String str) throws VersionFormatException {
        this.source = str;
        StringTokenizer tokenizer = new StringTokenizer(source, messages[0]);
        int tc = tokenizer.countTokens();
        try {
            if (tc < 3) {
                throw new VersionFormatException(messages[13] + tc + "");
            }
            try {
                major = Integer.parseInt(tokenizer.nextToken());
            } catch (NumberFormatException ex) {
                throw new VersionFormatException(messages[1]);
            }
            try {
                minor = Integer.parseInt(tokenizer.nextToken());
            } catch (NumberFormatException ex) {
                throw new VersionFormatException(messages[8]);
            }
            try {
                patch = Integer.parseInt(tokenizer.nextToken());
            } catch (NumberFormatException ex) {
                throw new VersionFormatException(messages[9]);
            }
            if (tokenizer.hasMoreTokens()) {
                String temp = tokenizer.nextToken();
                int tempBuild;
                try {
                    tempBuild = Integer.parseInt(temp);
                    try {
                        temp = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : messages[7];
                    } catch (NumberFormatException ex) {
                        throw ex;
                    }
                } catch (NumberFormatException ex) {
                    tempBuild = 0;
                }
                build = tempBuild;
                // match the release type by hash first, then by exact text
                int kind = -1;
                try {
                    switch (temp.hashCode()) {
                        case 2609:
                            if (temp.equals(messages[12])) {
                                kind = 2;
                            }
                            break;
                        case 2066960:
                            if (temp.equals(messages[4])) {
                                kind = 1;
                            }
                            break;
                        case 63357246:
                            if (temp.equals(messages[11])) {
                                kind = 0;
                            }
                            break;
                        case 67883350:
                            if (temp.equals(messages[10])) {
                                kind = 3;
                            }
                            break;
                        default:
                            break;
                    }
                } catch (NumberFormatException ex) {
                    throw ex;
                }
                switch (kind) {
                    case 0:
                        releaseType = ReleaseType.ALPHA;
                        break;
                    case 1:
                        releaseType = ReleaseType.BETA;
                        break;
                    case 2:
                        releaseType = ReleaseType.RC;
                        break;
                    case 3:
                        releaseType = ReleaseType.FINAL;
                        break;
                    default: {
                        throw new VersionFormatException(messages[15] + temp + messages[3]);
                    }
                }
                if (!(releaseType == ReleaseType.FINAL) && tokenizer.hasMoreTokens()) {
                    try {
                        preNumber = Integer.parseInt(tokenizer.nextToken());
                    } catch (NumberFormatException ex) {
                        throw new VersionFormatException(messages[5]);
                    }
                    if (tokenizer.hasMoreTokens()) {
                        try {
                            preSubNumber = Integer.parseInt(tokenizer.nextToken());
                        } catch (NumberFormatException ex) {
                            throw new VersionFormatException(messages[2]);
                        }
                    } else {
                        preSubNumber = 0;
                    }
                } else {
                    preNumber = 0;
                    preSubNumber = 0;
                }
                try {
                    if (tokenizer.hasMoreTokens()) {
                        throw new VersionFormatException(messages[14] + tokenizer.nextToken() + messages[6]);
                    }
                } catch (NumberFormatException ex) {
                    throw ex;
                }
            } else {
                releaseType = ReleaseType.FINAL;
                preNumber = 0;
                preSubNumber = 0;
                build = 0;
            }
        } catch (NumberFormatException ex) {
            throw ex;
        }
    }

    public boolean isOlderThan(Version other) {
        try {
            int compare = HashUtil.comparePairs(new int[]{major, other.major, minor, other.minor, patch, other.patch, build, other.build});
            try {
                if (compare != 0) {
                    return compare < 0;
                }
            } catch (NumberFormatException ex) {
                throw ex;
            }
            compare = releaseType.compareTo(other.releaseType);
            try {
                if (compare != 0) {
                    return compare < 0;
                }
            } catch (NumberFormatException ex) {
                throw ex;
            }
            return HashUtil.comparePairs(new int[]{preNumber, other.preNumber, preSubNumber, other.preSubNumber}) < 0;
        } catch (NumberFormatException ex) {
            throw ex;
        }
    }
    
    public ReleaseType getReleaseType() {
        return releaseType;
    }

    @Override
    public String toString() {
        return source;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x17;
        }
        return chars;
    }

    // XOR-decodes the characters with the key and a repeating seven-value mask
    private static String decode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 86;
                    break;
                case 3:
                    mask = 127;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 28;
                    break;
                default:
                    mask = 23;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
