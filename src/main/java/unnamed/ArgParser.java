package unnamed;

import java.awt.Rectangle;

public class ArgParser {

    private static boolean modeOne, modeTwo, parsed, modeThree;
    private static String itemName, inputPath, logPath;
    private static String outputPath, configPath;
    private static Rectangle bounds;

    private static final String USAGE_MESSAGE;
    private static final String[] STRINGS;

    // Static block to initialize fields: decodes the string table
    static {
        String[] arrstring = new String[28];
        int n = 0;
        String s = "";
        int n2 = s.length();
        char c = '\u0013';
        int n3 = -1;
        outer:
        while (true) {
            int n4 = 120;
            String s2 = s.substring(++n3, n3 + c);
            int n5 = -1;
            while (true) {
                char[] arrc = ArgParser.prepareChars(s2);
                String string4 = ArgParser.decrypt(n4, arrc);
                switch (n5) {
                    case 0: {
                        arrstring[n++] = string4;
                        if ((n3 += c) < n2) {
                            c = s.charAt(n3);
                            break;
                        }
                        STRINGS = arrstring;
                        USAGE_MESSAGE = arrstring[6];
                        break outer;
                    }
                    default: {
                        arrstring[n++] = string4;
                        if ((n3 += c) < n2) {
                            c = s.charAt(n3);
                            continue outer;
                        }
                        s = "";
                        n2 = s.length();
                        c = '\u0002';
                        n3 = -1;
                        break;
                    }
                }
                n4 = 19;
                s2 = s.substring(++n3, n3 + c);
                n5 = 0;
            }
        }
    }

    public static String getOutputPath() {
        return outputPath;
    }

    public static Rectangle getBounds() {
        return bounds;
    }

    public static String getConfigPath() {
        return configPath;
    }

    public static String getItemName() {
        return itemName;
    }

    public static String getInputPath() {
        return inputPath;
    }

    public static String getLogPath() {
        return logPath;
    }

    public static boolean isModeOne() {
        return modeOne;
    }

    public static boolean isModeTwo() {
        return modeTwo;
    }

    public static boolean isParsed() {
        return parsed;
    }

    public static boolean parse(String[] clArgs) {
        String shownText;
        if (clArgs.length == 1) {
            if (clArgs[0].equals(STRINGS[7]) || clArgs[0].equals(STRINGS[23])) {
                shownText = VersionUtil.getProductName();
                ErrorLogger.log(STRINGS[11] + shownText);
                return false;
            }
            if (clArgs[0].equals(STRINGS[4]) || clArgs[0].equals(STRINGS[16])) {
                ErrorLogger.log(STRINGS[3]);
                return false;
            }
        }
        int argIndex = 0;
        while (argIndex < clArgs.length) {
            int option = -1;
            String arg = clArgs[argIndex];
            switch (arg.hashCode()) {
                case 1495: {
                    if (arg.equals(STRINGS[1])) option = 3;
                    break;
                }
                case 1496: {
                    if (arg.equals(STRINGS[18])) option = 8;
                    break;
                }
                case 1500: {
                    if (arg.equals(STRINGS[21])) option = 0;
                    break;
                }
                case 1501: {
                    if (arg.equals(STRINGS[2])) option = 7;
                    break;
                }
                case 1507: {
                    if (arg.equals(STRINGS[17])) option = 9;
                    break;
                }
                case 1510: {
                    if (arg.equals(STRINGS[8])) option = 5;
                    break;
                }
                case 46823: {
                    if (arg.equals(STRINGS[14])) option = 2;
                    break;
                }
                case 375270105: {
                    if (arg.equals(STRINGS[25])) option = 6;
                    break;
                }
                case -937107307: {
                    if (arg.equals(STRINGS[22])) option = 1;
                    break;
                }
                case 1832298133: {
                    if (arg.equals(STRINGS[27])) option = 11;
                    break;
                }
                case -1100975042: {
                    if (arg.equals(STRINGS[0])) option = 4;
                    break;
                }
                case -1460542647: {
                    if (arg.equals(STRINGS[9])) option = 10;
                    break;
                }
                default: {
                    break;
                }
            }
            switch (option) {
                case 0: 
                case 1: {
                    modeTwo = true;
                    break;
                }
                case 3: 
                case 4: {
                    if (argIndex < clArgs.length - 1) {
                        inputPath = clArgs[++argIndex];
                        break;
                    }
                    shownText = clArgs[argIndex];
                    ErrorLogger.log(STRINGS[26] + shownText + STRINGS[19]);
                    return false;
                }
                case 11: {
                    modeThree = true;
                    break;
                }
                case 7: {
                    if (argIndex < clArgs.length - 1) {
                        configPath = clArgs[++argIndex];
                        break;
                    }
                    shownText = clArgs[argIndex];
                    ErrorLogger.log(STRINGS[13] + shownText + STRINGS[24]);
                    return false;
                }
                case 2: {
                    parsed = true;
                    break;
                }
                case 5: {
                    if (argIndex < clArgs.length - 1) {
                        logPath = clArgs[++argIndex];
                        break;
                    }
                    shownText = clArgs[argIndex];
                    ErrorLogger.log(STRINGS[13] + shownText + STRINGS[24]);
                    return false;
                }
                case 9: {
                    if (argIndex < clArgs.length - 1) {
                        itemName = clArgs[++argIndex];
                        break;
                    }
                    shownText = clArgs[argIndex];
                    ErrorLogger.log(STRINGS[13] + shownText + STRINGS[24]);
                    return false;
                }
                case 6: {
                    if (argIndex < clArgs.length - 1) {
                        String[] parts = clArgs[++argIndex].split("");
                        if (parts.length != 4) {
                            shownText = clArgs[argIndex];
                            ErrorLogger.log(STRINGS[13] + shownText + STRINGS[5]);
                            return false;
                        }
                        int[] values = new int[parts.length];
                        int part = 0;
                        while (part < parts.length) {
                            try {
                                values[part] = Integer.parseInt(parts[part]);
                                ++part;
                            }
                            catch (NumberFormatException e) {
                                shownText = clArgs[argIndex];
                                ErrorLogger.log(STRINGS[13] + shownText + STRINGS[20]);
                                return false;
                            }
                        }
                        bounds = new Rectangle(values[0], values[1], values[2], values[3]);
                        break;
                    }
                    shownText = clArgs[argIndex];
                    ErrorLogger.log(STRINGS[13] + shownText + STRINGS[12]);
                    return false;
                }
                case 8: {
                    if (argIndex < clArgs.length - 1) {
                        outputPath = clArgs[++argIndex];
                        break;
                    }
                    shownText = clArgs[argIndex];
                    ErrorLogger.log(STRINGS[13] + shownText + STRINGS[24]);
                    return false;
                }
                case 10: {
                    modeOne = true;
                    break;
                }
                default: {
                    shownText = clArgs[argIndex];
                    ErrorLogger.log(STRINGS[15] + shownText + STRINGS[10]);
                    ErrorLogger.log(USAGE_MESSAGE);
                    return false;
                }
            }
            ++argIndex;
        }
        return true;
    }

    public static void setInputPath(String s) {
        inputPath = s;
    }

    public static boolean isModeThree() {
        return modeThree;
    }

    private static NumberFormatException unwrap(NumberFormatException numberFormatException) {
        return numberFormatException;
    }

    private static char[] prepareChars(String string) {
        char[] arrc = string.toCharArray();
        if (arrc.length < 2) {
            arrc[0] = (char)(arrc[0] ^ 0x59);
        }
        return arrc;
    }

    private static String decrypt(int n, char[] arrc) {
        int n2 = arrc.length;
        int n3 = n;
        char[] arrc2 = arrc;
        int n4 = 0;
        while (n2 > n4) {
            int n5;
            char[] arrc3 = arrc2;
            int n6 = n3;
            int n7 = n4;
            char c = arrc3[n7];
            switch (n4 % 7) {
                case 0: {
                    n5 = 64;
                    break;
                }
                case 1: {
                    n5 = 16;
                    break;
                }
                case 2: {
                    n5 = 63;
                    break;
                }
                case 3: {
                    n5 = 64;
                    break;
                }
                case 4: {
                    n5 = 78;
                    break;
                }
                case 5: {
                    n5 = 35;
                    break;
                }
                default: {
                    n5 = 89;
                }
            }
            int n8 = n6 ^ n5;
            int n9 = c;
            arrc3[n7] = (char)(n9 ^ n8);
            ++n4;
        }
        return new String(arrc2).intern();
    }
}
