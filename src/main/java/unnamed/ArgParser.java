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
        String productName;
        if (clArgs.length == 1) {
            if (clArgs[0].equals(STRINGS[7]) || clArgs[0].equals(STRINGS[23])) {
                productName = VersionUtil.getProductName();
                ErrorLogger.log(STRINGS[11] + productName);
                return false;
            }
            if (clArgs[0].equals(STRINGS[4]) || clArgs[0].equals(STRINGS[16])) {
                ErrorLogger.log(STRINGS[3]);
                return false;
            }
        }
        int n = 0;
        while (n < clArgs.length) {
            int n3 = -1;
            String string = clArgs[n];
            int n4 = string.hashCode();
            switch (n4) {
                case 1495: {
                    if (string.equals(STRINGS[1])) n3 = 3;
                    break;
                }
                case 1496: {
                    if (string.equals(STRINGS[18])) n3 = 8;
                    break;
                }
                case 1500: {
                    if (string.equals(STRINGS[21])) n3 = 0;
                    break;
                }
                case 1501: {
                    if (string.equals(STRINGS[2])) n3 = 7;
                    break;
                }
                case 1507: {
                    if (string.equals(STRINGS[17])) n3 = 9;
                    break;
                }
                case 1510: {
                    if (string.equals(STRINGS[8])) n3 = 5;
                    break;
                }
                case 46823: {
                    if (string.equals(STRINGS[14])) n3 = 2;
                    break;
                }
                case 375270105: {
                    if (string.equals(STRINGS[25])) n3 = 6;
                    break;
                }
                case -937107307: {
                    if (string.equals(STRINGS[22])) n3 = 1;
                    break;
                }
                case 1832298133: {
                    if (string.equals(STRINGS[27])) n3 = 11;
                    break;
                }
                case -1100975042: {
                    if (string.equals(STRINGS[0])) n3 = 4;
                    break;
                }
                case -1460542647: {
                    if (string.equals(STRINGS[9])) n3 = 10;
                    break;
                }
                default: {
                    break;
                }
            }
            switch (n3) {
                case 0: 
                case 1: {
                    modeTwo = true;
                    break;
                }
                case 3: 
                case 4: {
                    if (n < clArgs.length - 1) {
                        inputPath = clArgs[++n];
                        break;
                    }
                    productName = clArgs[n];
                    ErrorLogger.log(STRINGS[26] + productName + STRINGS[19]);
                    return false;
                }
                case 11: {
                    modeThree = true;
                    break;
                }
                case 7: {
                    if (n < clArgs.length - 1) {
                        configPath = clArgs[++n];
                        break;
                    }
                    productName = clArgs[n];
                    ErrorLogger.log(STRINGS[13] + productName + STRINGS[24]);
                    return false;
                }
                case 2: {
                    parsed = true;
                    break;
                }
                case 5: {
                    if (n < clArgs.length - 1) {
                        logPath = clArgs[++n];
                        break;
                    }
                    productName = clArgs[n];
                    ErrorLogger.log(STRINGS[13] + productName + STRINGS[24]);
                    return false;
                }
                case 9: {
                    if (n < clArgs.length - 1) {
                        itemName = clArgs[++n];
                        break;
                    }
                    productName = clArgs[n];
                    ErrorLogger.log(STRINGS[13] + productName + STRINGS[24]);
                    return false;
                }
                case 6: {
                    if (n < clArgs.length - 1) {
                        String[] stringArray = clArgs[++n].split("");
                        if (stringArray.length != 4) {
                            productName = clArgs[n];
                            ErrorLogger.log(STRINGS[13] + productName + STRINGS[5]);
                            return false;
                        }
                        int[] nArray = new int[stringArray.length];
                        int n2 = 0;
                        while (n2 < stringArray.length) {
                            try {
                                nArray[n2] = Integer.parseInt(stringArray[n2]);
                                ++n2;
                            }
                            catch (NumberFormatException e) {
                                productName = clArgs[n];
                                ErrorLogger.log(STRINGS[13] + productName + STRINGS[20]);
                                return false;
                            }
                        }
                        bounds = new Rectangle(nArray[0], nArray[1], nArray[2], nArray[3]);
                        break;
                    }
                    productName = clArgs[n];
                    ErrorLogger.log(STRINGS[13] + productName + STRINGS[12]);
                    return false;
                }
                case 8: {
                    if (n < clArgs.length - 1) {
                        outputPath = clArgs[++n];
                        break;
                    }
                    productName = clArgs[n];
                    ErrorLogger.log(STRINGS[13] + productName + STRINGS[24]);
                    return false;
                }
                case 10: {
                    modeOne = true;
                    break;
                }
                default: {
                    productName = clArgs[n];
                    ErrorLogger.log(STRINGS[15] + productName + STRINGS[10]);
                    ErrorLogger.log(USAGE_MESSAGE);
                    return false;
                }
            }
            ++n;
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
