package unnamed;

import java.util.Arrays;

/** Positions a scanner records in CPG mode: line starts, comment spans and token spans with their ids. */
final class LineTracker {
    static int[] lineStarts = new int[64];
    static int lineCount;
    static int[] commentSpans = new int[64];
    static int commentCount;
    static int[] tokenSpans = new int[96];
    static short[] tokenIds = new short[32];
    static int tokenCount;

    private LineTracker() {
    }

    static void addLine(int position) {
        if (lineCount == lineStarts.length) {
            lineStarts = Arrays.copyOf(lineStarts, lineCount * 2);
        }
        lineStarts[lineCount++] = position;
    }

    static void recordComment(int start, int end) {
        if (commentCount * 2 == commentSpans.length) {
            commentSpans = Arrays.copyOf(commentSpans, commentSpans.length * 2);
        }
        commentSpans[commentCount * 2] = start;
        commentSpans[commentCount * 2 + 1] = end;
        commentCount++;
    }

    static void recordToken(int start, int end, short token) {
        if (tokenCount == tokenIds.length) {
            tokenIds = Arrays.copyOf(tokenIds, tokenCount * 2);
            tokenSpans = Arrays.copyOf(tokenSpans, tokenCount * 4);
        }
        tokenSpans[tokenCount * 2] = start;
        tokenSpans[tokenCount * 2 + 1] = end;
        tokenIds[tokenCount++] = token;
    }
}
