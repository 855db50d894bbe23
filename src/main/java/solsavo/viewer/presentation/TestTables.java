/*
 * Builds static tables pairing labels with integer indexes once, at class load, along with weight
 * and threshold arrays. The static block decodes 39 strings from two packed blocks with decipher,
 * then places them by position into the default title and each TestAndIndex table, so the decoding
 * order decides which label each entry gets. The equality, order, nested and list tables all
 * include strings[27] and strings[18] under index 28.
 */
package solsavo.viewer.presentation;

class TestTables
{
    public static String defaultTitle;
    public static TestAndIndex basicTests[];
    public static TestAndIndex stringTests[];
    public static TestAndIndex numberTests[];
    public static TestAndIndex boolTests[];
    public static TestAndIndex equalityTests[];
    public static TestAndIndex orderTests[];
    public static TestAndIndex rangeTests[];
    public static TestAndIndex nestedTests[];
    public static TestAndIndex listTests[];
    public static double weights[];
    public static double thresholds[];

    /**
     * With fewer than two chars, the first is XORed with a fixed value before decipher runs;
     * longer inputs are returned as their raw chars.
     */
    private static char[] decodeChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x1d;
        return chars;
    }

    /**
     * Each char is XORed in place with seed ^ mask, where the mask repeats every seven positions,
     * and the result is interned; e.g. with seed 71, index 2 is XORed with 71 ^ 90 = 29.
     */
    private static String decipher(int p_seed, char[] chars)
    {
    	int length = chars.length;
    	char[] working = chars;
    	int seed = p_seed;
    	int  i = 0;

    	while (i < length) {
    		char[] work = working;
    		int s = seed;
    		int offset = i;
    		char    val = work[offset];

    		int mask = 0;
    		switch (i % 7) {
    			case 0: mask = 14; break;
    			case 1: mask = 28; break;
    			case 2: mask = 90; break;
    			case 3: mask = 45; break;
    			case 4: mask = 120;break;
    			case 5: mask = 78; break;
    			case 6: mask = 29; break;
    		}

    		work[offset] = (char) (val ^ (s ^ mask));
    		i++;
    	} 

    	return (new String(working)).intern();
    }

    static 
    {
        String strings[] = new String[39];
        int count = 0;

        // First packed block: chunks prefixed by their length, key 71.
        String sTmp = "";
        int sTmp_length = sTmp.length();
        // The first chunk's length is set here, not read from the block. After each chunk, the
        // next char holds the following chunk's length, and the loop stops once start reaches the
        // end. E.g. with length 8, chars 0–7 are decoded, char 8 gives the next length, and
        // decoding resumes at char 9.
        int ch = '\b';
        int start = -1;
        while (true) {
        	start++;
        	// count keeps rising across both blocks, so the second block's strings follow the
        	// first block's in the 39-slot array.
        	strings[count++] = decipher(71, decodeChars(sTmp.substring(start, start + ch)));
        	start += ch;
        	if (start >= sTmp_length)
        		break;
        	ch = sTmp.charAt(start);
        }

        // Second packed block, key 35.
        sTmp = "";
        sTmp_length = sTmp.length();
        // The second block starts with a chunk of 4 chars.
        ch = '\004';
        start = -1;
        while (true) {
        	start++;
        	strings[count++] = decipher(35, decodeChars(sTmp.substring(start, start + ch)));
        	start += ch;
        	if (start >= sTmp_length)
        		break;
        	ch = sTmp.charAt(start);
        }

        // Every strings index below is a position in decoding order, so reordering either packed
        // block changes the labels it assigns.
        defaultTitle = strings[1];
        // The first basic entry has a null label and index 0.
        basicTests = new TestAndIndex[] {
        		new TestAndIndex(null, 0), new TestAndIndex(strings[37], 1), new TestAndIndex(strings[7], 2), new TestAndIndex(strings[23], 3), new TestAndIndex(strings[32], 4)
        };
        stringTests = new TestAndIndex[] {
        		new TestAndIndex(strings[6], 5), new TestAndIndex(strings[19], 6), new TestAndIndex(strings[33], 7), new TestAndIndex(strings[15], 8), new TestAndIndex(strings[21], 9), new TestAndIndex(strings[22], 10), 
        		new TestAndIndex(strings[5], 28), new TestAndIndex(strings[10], 28), new TestAndIndex(strings[0], 28), new TestAndIndex(strings[3], 28), new TestAndIndex(strings[35], 28), new TestAndIndex(strings[20], 28)
        };
        numberTests = new TestAndIndex[] {
        		new TestAndIndex(strings[11], 11), new TestAndIndex(strings[38], 12), new TestAndIndex(strings[2], 13)
        };
        boolTests = new TestAndIndex[] {
        		new TestAndIndex(strings[34], 14)
        };
        equalityTests = new TestAndIndex[] {
        		new TestAndIndex(strings[8], 15), new TestAndIndex("", TestType.EQ, 16), new TestAndIndex(strings[27], 28), new TestAndIndex(strings[18], 28)
        };
        // The order table differs from the equality table only in its first label and in indexes
        // 17 and 18 instead of 15 and 16.
        orderTests = new TestAndIndex[] {
        		new TestAndIndex(strings[29], 17), new TestAndIndex("", TestType.EQ, 18), new TestAndIndex(strings[27], 28), new TestAndIndex(strings[18], 28)
        };
        rangeTests = new TestAndIndex[] {
        		new TestAndIndex(strings[12], Integer.MAX_VALUE)
        };
        nestedTests = new TestAndIndex[] {
        		new TestAndIndex(strings[24], 19), new TestAndIndex(strings[31], 20), new TestAndIndex(strings[13], 21), new TestAndIndex(strings[16], 22), new TestAndIndex(strings[36], 23), new TestAndIndex(strings[27], 28), 
        		new TestAndIndex(strings[14], 28), new TestAndIndex(strings[26], 28), new TestAndIndex(strings[30], 28), new TestAndIndex(strings[25], 28), new TestAndIndex(strings[18], 28)
        };
        listTests = new TestAndIndex[] {
        		new TestAndIndex(strings[4], 24), new TestAndIndex(strings[28], 25), new TestAndIndex(strings[9], 26), new TestAndIndex(strings[17], 27), new TestAndIndex(strings[27], 28), new TestAndIndex(strings[18], 28)
        };
        // Each array has 100 slots; only weights 0–5 and thresholds 0–28 are set here, and the
        // rest stay 0.0.
        weights = new double[100];
        // Slot 0 weighs 0.1, and slots 1–5 weigh 0.5 each.
        weights[0] = 0.1;
        weights[1] = 0.5;
        weights[2] = 0.5;
        weights[3] = 0.5;
        weights[4] = 0.5;
        weights[5] = 0.5;
        thresholds = new double[100];
        // Thresholds are 0.25 for slots 0–2, 0.2 for 3–4 and 0.5 for 5–27.
        thresholds[0] = 0.25;
        thresholds[1] = 0.25;
        thresholds[2] = 0.25;
        thresholds[3] = 0.2;
        thresholds[4] = 0.2;
        thresholds[5] = 0.5;
        thresholds[6] = 0.5;
        thresholds[7] = 0.5;
        thresholds[8] = 0.5;
        thresholds[9] = 0.5;
        thresholds[10] = 0.5;
        thresholds[11] = 0.5;
        thresholds[12] = 0.5;
        thresholds[13] = 0.5;
        thresholds[14] = 0.5;
        thresholds[15] = 0.5;
        thresholds[16] = 0.5;
        thresholds[17] = 0.5;
        thresholds[18] = 0.5;
        thresholds[19] = 0.5;
        thresholds[20] = 0.5;
        thresholds[21] = 0.5;
        thresholds[22] = 0.5;
        thresholds[23] = 0.5;
        thresholds[24] = 0.5;
        thresholds[25] = 0.5;
        thresholds[26] = 0.5;
        thresholds[27] = 0.5;
        // Slot 28, the number many table entries above use as their index, is set to -1000.0, far
        // below every other threshold set here.
        thresholds[28] = -1000.0;
    }
}
