package unnamed;

import java.util.Arrays;

public class CodeFormatter {
		public static final byte MODE_PLAIN = 1, MODE_SPACED = 2;

		public static final int KIND_NONE = 0;
		public static final int KIND_INDENT = 1;
		public static final int KIND_BLOCK = 2;
		public static final int KIND_LABEL = 3;
		public static final int KIND_CASE = 4;
		public static final int KIND_DEFAULT = 5;

		public static final int FLAG_SPECIAL = 0x80, FLAG_WRAP = 0x40;
		public static final int FLAG_NEWLINE = 0x01, FLAG_SPACE = 0x02, FLAG_TAB = 0x04;
		public static final int FLAG_BRACE = 0x08, FLAG_PAREN = 0x10, FLAG_BRACKET = 0x20;
		public static final int FLAG_STATEMENT = 0x80, FLAG_MEMBER = 0x40, FLAG_SIGN = 0x80000000;

		private static final int INITIAL_CAPACITY = 500;
		private static final int PART_SIMPLE = 1, PART_DOUBLE = 2, PART_QUAD = 4, PART_OCTET = 8;
		private static final int PART_TRIPLE = PART_SIMPLE | PART_DOUBLE;
		private static final String[] OPEN_TOKENS;
		private static final String[] CLOSE_TOKENS;
		private static final int TOKEN_CASE_LABEL = 10, TOKEN_DEFAULT_LABEL = 11;
		private static final int TOKEN_STATEMENT = 7, TOKEN_EXPRESSION = 22;
		private static final String[] INDENT_TOKENS;
		private static final String[] END_TOKENS;
		private static final String[] MARKER_TOKENS;

		private static final int BIT_8 = 0x100, BIT_9 = 0x200, BIT_10 = 0x400;
		private static final int BIT_11 = 0x800, BIT_12 = 0x1000;
		private static final TokenRule[] RULES;
		private static final int RULE_FLAG_1 = 1;
		private static final int RULE_FLAG_2 = 2;
		private static final int RULE_FLAG_4 = 4;
		private static final TokenRule[] EXTRA_RULES;

		private boolean allowSpace;
		private boolean wrapEnabled;
		private boolean compactMode;
		private boolean trailingEnabled;
		private boolean breakOnColumn;
		private boolean keepIndent;
		private char[] source;
		private int sourceLength;
		private int[] markers;
		private int depth;
		private int atLineStart;
		private int pendingBreak;
		private int lastNewlinePos;
		private boolean lineStarted;
		private int outLength;
		private int newlineCount;
		private int lineStart;
		private boolean active;
		private int outPos;
		private int inputPos;
		private final int[] openPositions = new int[3*500];
		private final int[] stackFlags = new int[3*500];
		private final int[] stackInfo = new int[3*500];
		private final int[] depthCounts = new int[3*500];
		private char[] outChars;
		private char[] outKinds;
		private char[] outText;
		private char[] outAttr;
		private int stackTop;
		private final int[] stackIndexes = new int[3*500];
		private boolean inSwitch;
		private final char[] scratch;
		private int keepIndentDepth;
		private int reindentDepth;
		private int unmeasuredDepth;
		private int[] histogram1;
		private int[] histogram2;
		private static final String[] NAME_TOKENS;

		static {
				final String[] names = new String[87];
				int nameIdx = 0;
				String encoded = "";
				int encodedLength = "".length();
				char segLen = '\u000b';
				int segPos = -1;
			OUTER:
				while(true) {
						int key = 0x7A;
						segPos++;
						String segment = encoded.substring(segPos, segPos + segLen);
						int stage = -1;
						while(true) {
								final String decoded = decodeName(key, toKeyChars(segment));
								switch(stage) {
										case 0:
												names[nameIdx++] = decoded;
												if((segPos += segLen) < encodedLength) { segLen = encoded.charAt(segPos); break; }
												break OUTER;
										default:
												names[nameIdx++] = decoded;
												if((segPos += segLen) < encodedLength) { segLen = encoded.charAt(segPos); continue OUTER; }
												encoded = ""; encodedLength = "".length(); segLen = '\u0003'; segPos = -1;
												break;
								}
								key = 0x6E;
								segPos++;
								segment = encoded.substring(segPos, segPos + segLen);
								stage = 0;
						}
				}
				NAME_TOKENS = names;
				final String[] openTokens = new String[19]; {
						openTokens[0] = NAME_TOKENS[22]; openTokens[1] = NAME_TOKENS[72];
						openTokens[2] = NAME_TOKENS[52]; openTokens[3] = NAME_TOKENS[77];
						openTokens[4] = NAME_TOKENS[76]; openTokens[5] = NAME_TOKENS[68];
						openTokens[6] = NAME_TOKENS[36]; openTokens[7] = NAME_TOKENS[10];
						openTokens[8] = NAME_TOKENS[31]; openTokens[9] = NAME_TOKENS[46];
						openTokens[10] = NAME_TOKENS[48]; openTokens[11] = NAME_TOKENS[73];
						openTokens[12] = NAME_TOKENS[44]; openTokens[13] = NAME_TOKENS[32];
						openTokens[14] = NAME_TOKENS[70]; openTokens[15] = NAME_TOKENS[26];
						openTokens[16] = NAME_TOKENS[80]; openTokens[17] = NAME_TOKENS[33];
						openTokens[18] = NAME_TOKENS[56];
				}
				OPEN_TOKENS = openTokens;
				CLOSE_TOKENS = new String[OPEN_TOKENS.length];
				{ final char[] one = new char[1], pair = new char[2];
						for(int t = 0; t < OPEN_TOKENS.length; t++) { one[0] = OPEN_TOKENS[t].charAt(0); CharMapper.toPair(one, pair);
									final char[] triple = new char[3];
									triple[0] = pair[0]; triple[1] = pair[1]; triple[2] = OPEN_TOKENS[t].charAt(1);
									CLOSE_TOKENS[t] = new String(triple); }
				}
				final String[] indentTokens = new String[7];
				{ int k = 0;
						indentTokens[k++] = NAME_TOKENS[8]; indentTokens[k++] = NAME_TOKENS[30]; indentTokens[k++] = NAME_TOKENS[55]; indentTokens[k++] = NAME_TOKENS[21];
						indentTokens[k++] = NAME_TOKENS[60]; indentTokens[k++] = NAME_TOKENS[14]; indentTokens[k] = null; }
				INDENT_TOKENS = indentTokens;

				END_TOKENS = new String[] { NAME_TOKENS[39], NAME_TOKENS[66], NAME_TOKENS[2], NAME_TOKENS[5], NAME_TOKENS[17], NAME_TOKENS[28], null };

				MARKER_TOKENS = new String[] { NAME_TOKENS[0], NAME_TOKENS[81], NAME_TOKENS[59], NAME_TOKENS[23], NAME_TOKENS[35], NAME_TOKENS[47], null };

				// A rule's low flag byte may hold the index of an alternative rule in this table.
				RULES = new TokenRule[] { new TokenRule(NAME_TOKENS[9], BIT_10), new TokenRule(NAME_TOKENS[20]), new TokenRule(NAME_TOKENS[4], 4), new TokenRule(NAME_TOKENS[6], 4), new TokenRule(NAME_TOKENS[74]), new TokenRule(NAME_TOKENS[53]), new TokenRule(NAME_TOKENS[24]), new TokenRule(NAME_TOKENS[85]), new TokenRule(NAME_TOKENS[38]), new TokenRule(NAME_TOKENS[71]), new TokenRule(NAME_TOKENS[62]), new TokenRule(NAME_TOKENS[49]), new TokenRule(NAME_TOKENS[45]), new TokenRule(NAME_TOKENS[29]), new TokenRule(NAME_TOKENS[15]), new TokenRule(NAME_TOKENS[19]), new TokenRule(NAME_TOKENS[82]), new TokenRule(NAME_TOKENS[64]), new TokenRule(NAME_TOKENS[34]), new TokenRule(NAME_TOKENS[84]), new TokenRule(""), new TokenRule(NAME_TOKENS[61], 1), new TokenRule(NAME_TOKENS[1]), new TokenRule(NAME_TOKENS[57]), new TokenRule(NAME_TOKENS[12]), new TokenRule(NAME_TOKENS[43], BIT_8), new TokenRule("", BIT_9), new TokenRule(NAME_TOKENS[11]), new TokenRule(NAME_TOKENS[50], BIT_11), new TokenRule(NAME_TOKENS[86]), new TokenRule(NAME_TOKENS[25]) };

				EXTRA_RULES = new TokenRule[] { new TokenRule(NAME_TOKENS[40], 4096), new TokenRule(NAME_TOKENS[13], 4097), new TokenRule(NAME_TOKENS[83], 4097), new TokenRule(NAME_TOKENS[3], 4096), new TokenRule(NAME_TOKENS[16], 4096), new TokenRule(NAME_TOKENS[54], 4096), new TokenRule(NAME_TOKENS[75], 4096), new TokenRule(NAME_TOKENS[58], 4096), new TokenRule("", 3), new TokenRule(NAME_TOKENS[83], 4099), new TokenRule("", 0), new TokenRule(NAME_TOKENS[83], 4096), new TokenRule("", 7) };
		}
		/**
		 * Creates a formatter and prepares internal buffers.
		 */
		public CodeFormatter() {
				stackIndexes[0] = -1;
				scratch = new char[50];
		}

		public static FormatResult format(final FormModel formModel, final char[] input, final int inputLength, final int[] markers) {
				return new CodeFormatter().formatInternal(formModel, input, inputLength, markers, 0, 0);
		}

		public static boolean matchesIgnoringWhitespace(final char[] plainText, final int plainLength, final char[] markedText, final char[] markFlags, final int markedLength, final boolean backslashNl) {
				int plainPos = 0, markedPos = 0;

				while(plainPos < plainLength && markedPos < markedLength) {
						for(; markedPos < markedLength && ((markFlags[markedPos] & BIT_9) != 0 || markedText[markedPos] <= ' '); markedPos++) { }
						for(; plainPos < plainLength && plainText[plainPos] <= ' '; plainPos++) { }

						while(markedText[markedPos] > ' ' && (markFlags[markedPos] & BIT_9) == 0) { if(markedText[markedPos++] != plainText[plainPos++]) { return false; } }

						if(backslashNl && markedText[markedPos] == '\n' && plainText[plainPos] == '\n' && markedPos > 0 && plainPos > 0 && markedText[markedPos - 1] == '\\' && plainText[plainPos - 1] == '\\') {
								plainPos += 1; markedPos += 1;

								while(markedPos < markedLength && plainPos < plainLength && markedText[markedPos] <= ' ' && markedText[markedPos] != '\n' && (markFlags[markedPos] & BIT_9) == 0) { if(markedText[markedPos++] != plainText[plainPos++]) { return false; } }
						} else if(markedText[markedPos] == '\n' && plainText[plainPos] == '\n') { plainPos++; markedPos++; }
				}
				for(; plainPos < plainLength && plainText[plainPos] <= ' '; plainPos++) { }
				for(; markedPos < markedLength && ((markFlags[markedPos] & BIT_9) != 0 || markedText[markedPos] <= ' '); markedPos++) { }

				return plainPos >= plainLength && markedPos >= markedLength;
		}

		private void appendText(final String s, final int count) {
				ensureCharCapacity(count);
				s.getChars(0, count, scratch, 0);

				for(int k = 0; k < count; k++) { outChars[outLength] = scratch[k]; outKinds[outLength++] = BIT_9; }

				outChars[outLength] = '\0';
		}

		private void consumeIndent(final int count) {
				if(!active) {
						return;
				}
				if(outPos < count) { return; }
				outPos -= count;
		}

		private void appendTextBackward(final String s, final int count) {
				if(!active) { return; }
				if(outPos < count) { return; }

				s.getChars(0, count, scratch, 0);
				if(count >= 0) { System.arraycopy(scratch, 0, outText, outPos - count, count); }
		}

		private void insertText(final String s, final int count) {
				if(outLength < count) { return; }

				s.getChars(0, count, scratch, 0);
				if(count >= 0) { System.arraycopy(scratch, 0, outChars, outLength - count, count); }
		}

		private void ensureTextCapacity(final int needed) {
				final int size = needed * 3/PART_DOUBLE + 10;
				if(size <= outText.length) { return; }

				final char[] newText = new char[size]; final char[] newAttr = new char[size];
				System.arraycopy(outText, 0, newText, 0, outText.length); System.arraycopy(outAttr, 0, newAttr, 0, outAttr.length);
				outText = newText; outAttr = newAttr;
		}

		private void ensureCharCapacity(final int needed) {
				if(outLength + needed < outChars.length) { return; }

				final char[] newChars = new char[outChars.length*PART_DOUBLE]; System.arraycopy(outChars, 0, newChars, 0, outChars.length);
				final char[] newKinds = new char[outChars.length*PART_DOUBLE]; System.arraycopy(outKinds, 0, newKinds, 0, outChars.length);
				outChars = newChars; outKinds = newKinds;
		}

		private void flushPending() { flushLine(false, false); }

		private boolean flushLine(final boolean force, final boolean countHistogram) {
				int i = 0, indentWidth;

				if(force && depth >= 1 && openPositions[depth] > openPositions[depth - 1] + 2) {
						for(i = 0; i < 3 && outChars[outLength - i - 1] == '\u00cf' && outKinds[outLength - i - 1] == BIT_9; i++) { }
						if(i == 3) { outLength -= i; openPositions[depth] -= i; }
				}

				if(!active) { return i > 0; }

				if(atLineStart != 0) {
						outPos -= i;
						if(histogram1 != null && outPos == lineStart + 1 && countHistogram && depthCounts[depth] == 0 && unmeasuredDepth == 0) { histogram2[0]++; }
						return i > 0;
				}

				if(lastNewlinePos >= 0) {
						indentWidth = outPos - lineStart - lastNewlinePos;

						if(histogram1 != null && indentWidth >= 0 && countHistogram && depthCounts[depth] > 0 && unmeasuredDepth == 0) {
								if(lineStarted) {
										final int levels = depthCounts[depth];
										int stepWidth = indentWidth/levels;
										if(stepWidth*levels == indentWidth) { if(stepWidth >= histogram1.length) { stepWidth = histogram1.length - 1; } histogram1[stepWidth]++; } else { histogram1[histogram1.length - 1]++; }

										stepWidth = indentWidth/(levels+1);
										if(stepWidth*(levels+1) == indentWidth) { if(stepWidth >= histogram2.length) { stepWidth = histogram2.length - 1; } histogram2[stepWidth]++; } else { histogram2[histogram2.length - 1]++; }
								} else { histogram1[histogram1.length - 1]++; histogram2[histogram2.length - 1]++; }
						}

						outPos = lineStart + lastNewlinePos;
						outPos -= i;
						atLineStart = 1;
						pendingBreak = 1;

						return i > 0;
				} else if(pendingBreak != 0) { return i > 0; }

				if(outPos != 0 && outText[outPos - 1] != '\n') {
						lineStart = outPos;
						appendChar('\n');
				}

				appendChars(outChars, outKinds, outLength);

				atLineStart = 1;
				pendingBreak = 1;
				lastNewlinePos = outLength + 1;
				lineStarted = true;

				return i > 0;
		}

		// Applies one encoded layout rule to the output buffers.
		private void applyRule(final int rule, final int markerPos) {
				final int kind = rule & 0x7F000000;
				int tokenIndex = (rule >> 16) & 0xFF;

				final int ruleIndex = (rule >> 8) & 0xFF;
				int extraFlags = rule & 0xFF;

				switch(kind) {
						case 16777216:
						case 536870912: {
								int padding = -3;
								if(kind == 536870912 && lastNewlinePos >= 0) {
										int k;
										for(k = outPos - 1; k > 0 && outText[k] != '\n'; k--) { }
										if(k >= 0 && outText[k] == '\n') { k++; }
										int column = 0;
										while(k < outPos) {
												if(outText[k++] == '\t') { column = (column/3+1)*3; continue; }
												column++;
										}
										padding = column - outLength;
								}

								final boolean flushed = flushLine(true, kind != 536870912);

								if(flushed) { padding += 3; }

								final int indentKind = tokenIndex;

								stackIndexes[++stackTop] = indentKind;
								final boolean hasIndent = keepIndent && INDENT_TOKENS[indentKind] != null;
								if(padding > 0) {
										ensureCharCapacity(padding);
										for(int col = 0; col < padding; col++) { appendToken("", BIT_9); outChars[outLength + col] = '\u00cf'; outKinds[outLength + col] = BIT_9; }
										outLength += padding;
								}
								inSwitch = wrapEnabled && ruleIndex != 255;
								final boolean spaced = !(ruleIndex != 255 && OPEN_TOKENS[ruleIndex].charAt(0) != '\u0011' || !active);

								final int startLength = outLength;
								if(hasIndent) {
										appendToken(INDENT_TOKENS[indentKind], 513);
										appendToken("\n", 0);
										if(active) { outAttr[lineStart + outLength + 3] |= 4; }
										lineStart = outPos - 1;
										appendChars(outChars, outKinds, outLength);
										atLineStart = 1; pendingBreak = 1;
										lastNewlinePos = outLength + 1;
										lineStarted = true;
								}
								if(spaced && outPos > 0 && (outAttr[outPos - 1] & BIT_9) != 0) {
										outText[outPos - 1] = CharMapper.toOpenForm(outText[outPos - 1]);
										if((stackInfo[depth] & 1) != 0 && outPos > 0) {
												if(active) {
														outText[outPos - 1] = CharMapper.toClosedForm(outText[outPos - 1]);
												}
												insertText("", 1);
										}
								}
								if(inSwitch && !hasIndent) { appendToken(spaced ? "" : "", BIT_9); }
								appendToken(spaced ? (hasIndent ? NAME_TOKENS[51] : NAME_TOKENS[42]) : NAME_TOKENS[83], BIT_9);

								if(hasIndent) {
										if(indentKind != 1 && indentKind != 4) {
												if(indentKind != 2 && indentKind != 5) { appendText(NAME_TOKENS[7], 3); }
												else { appendText(NAME_TOKENS[69], 3); }
										} else { appendText(NAME_TOKENS[65], 3); }
								} else { appendText(inSwitch && CharMapper.isWide(OPEN_TOKENS[ruleIndex].charAt(0)) ? NAME_TOKENS[37] : NAME_TOKENS[63], 3); }

								if(inSwitch) {
										if(!hasIndent) { outPos -= 3 - OPEN_TOKENS[ruleIndex].length(); appendTextBackward(OPEN_TOKENS[ruleIndex], OPEN_TOKENS[ruleIndex].length()); }
										else { appendTextBackward(CLOSE_TOKENS[ruleIndex], CLOSE_TOKENS[ruleIndex].length()); }
								} else if(!hasIndent) {
										if(!spaced) { appendTextBackward("", 1); }
								} else if(indentKind != 2 && indentKind != 5) {
										if(indentKind != 1 && indentKind != 4) { appendTextBackward(spaced ? NAME_TOKENS[27] : NAME_TOKENS[18], 2); }
										else { appendTextBackward(NAME_TOKENS[41], 2); }
								} else { appendTextBackward(spaced ? NAME_TOKENS[79] : NAME_TOKENS[67], 2); }

								if(active) { outAttr[lineStart + startLength + 3] |= 4; outKinds[outLength - 1] |= 4; }

								openPositions[++depth] = outLength;
								stackFlags[depth] = extraFlags | 0x80;
								stackInfo[depth] = flushed ? 4 : 0;
								depthCounts[depth] = depthCounts[depth - 1];
								break;
						}
						case 33554432: {
								if(stackTop <= 0) { break; }
								final int indentKind = stackIndexes[stackTop--];
								if(indentKind == -1) { break; }
								final boolean reopened = (stackInfo[depth] & 4) != 0;

								if(keepIndent && INDENT_TOKENS[indentKind] != null) {
										trimPendingSpaces(); flushPending();
										consumeIndent(3);
										appendToken(MARKER_TOKENS[indentKind], 514);
										outLength = openPositions[--depth];
										outChars[outLength] = '\0';
										if(reopened) {
												appendText(NAME_TOKENS[83], 3);
												openPositions[depth] = outLength;
										}
										if(active && inputPos + 1 < sourceLength && source[inputPos + 1] != '\n') { flushPending(); }
										break;
								}
								if(!inSwitch) {
										if(lineStart + outLength >= 0 && active && (outAttr[lineStart + outLength] & BIT_9) != 0) {
												outText[lineStart + outLength] = CharMapper.toClosedForm(outText[lineStart + outLength]);
										}
								} else if(lineStart + outLength >= 0 && active) {
										if((outAttr[lineStart + outLength] & BIT_9) != 0) { outText[lineStart + outLength] = CharMapper.toClosedForm(outText[lineStart + outLength]); }
										if(lineStart + outLength - 1 >= 0 && (outAttr[lineStart + outLength - 1] & BIT_9) != 0 && outLength > openPositions[depth - 1] + 1) { outText[lineStart + outLength - 1] = CharMapper.toClosedForm(outText[lineStart + outLength - 1]); }
								}
								outLength = openPositions[--depth];
								outChars[outLength] = '\0';
								if(reopened) { appendText(NAME_TOKENS[63], 3); }
								break;
						}
						case 50331648: {
								final int indentKind = stackIndexes[stackTop--];
								if(indentKind == -1) { break; }
								if(keepIndent && INDENT_TOKENS[indentKind] != null) {
										trimPendingSpaces(); flushPending();
										consumeIndent(3);
										final int markPos = outPos;
										appendToken(END_TOKENS[indentKind], 514);
										if(active) { outAttr[markPos + 2] |= 0x24; }
										insertText(NAME_TOKENS[78], 2);
										if(outLength > 0) { outKinds[outLength - 1] |= 0x20; outKinds[outLength - 1] &= 0xfffb; }
										if(source[inputPos + 1] != '\n' && active) { flushPending(); }
								} else {
										if(inSwitch && outLength > 1 && outChars[outLength - 2] == '\u0012') { outChars[outLength - 2] = '\u00cf'; outChars[outLength - 1] = '\u00a7'; }
										if(active && lineStart + outLength >= 0) { outAttr[lineStart + outLength] |= 0x24; }
										if(outLength > 0) { outKinds[outLength - 1] |= 0x20; outKinds[outLength - 1] &= 0xfffb; }
								}
								openPositions[depth] = outLength;
								depthCounts[depth]++;
								break;
						}
						case 67108864:
								if(lineStart + outLength >= 0 && active && (outAttr[lineStart + outLength] & BIT_9) != 0) {
										outText[lineStart + outLength] = CharMapper.toClosedForm(outText[lineStart + outLength]);
								}
								if(active && (stackFlags[depth] & 0x20) != 0 && lineStart + outLength > 1 && outText[lineStart + outLength - 1] == '6') {
										outText[lineStart + outLength] = CharMapper.toJoinedForm(outText[lineStart + outLength]);
										outText[lineStart + outLength - 1] = 'F';
								}
								insertText("", 1);
								break;
						case 83886080:
								if((stackFlags[depth] & 0x80) == 0) { stackInfo[depth] |= 1; }
								break;
						case 100663296:
						case 117440512:
						case 251658240: {
								if(depth < 1 || kind == 251658240 && !allowSpace) { break; }
								if((lineStart + outLength - 1 >= 0 || outLength >= 1) && active && openPositions[depth - 1] < outLength && lineStart + outLength < outPos) {
										if((outAttr[lineStart + outLength] & BIT_9) != 0) {
												outText[lineStart + outLength] = CharMapper.toClosedForm(outText[lineStart + outLength]);

												if(kind == 117440512) {
														if(outText[lineStart + outLength] == '\u00b0') { outText[lineStart + outLength] = '\u00f2'; }
														else if(outText[lineStart + outLength] == '$') { outText[lineStart + outLength] = '%'; }
														else if(outText[lineStart + outLength] == '"') { outText[lineStart + outLength] = '&'; }
												}
										}
										if(lineStart + outLength - 1 >= 0 && (outAttr[lineStart + outLength - 1] & BIT_9) != 0 && outLength > openPositions[depth - 1] + 1) { outText[lineStart + outLength - 1] = CharMapper.toClosedForm(outText[lineStart + outLength - 1]); }
								}
								final boolean reopened = (stackInfo[depth] & 4) != 0;
								for(int k = lineStart + openPositions[depth - 1] + 1; k < lineStart + outLength + 1 && k < outPos; k++) {
										if((outAttr[k] & 0x24) != 0) { outAttr[k] |= 8; }
								}
								outLength = openPositions[--depth];
								outChars[outLength] = '\0';
								if(reopened) {
										appendText(NAME_TOKENS[83], 3);
										openPositions[depth] = outLength;
								}
								break;
						}
						case 134217728: {
								final boolean hasPrefix = RULES[tokenIndex].length > 0;
								if(hasPrefix) { flushPending(); }
								final int extraLength = EXTRA_RULES[ruleIndex].length;
								final String extraText = EXTRA_RULES[ruleIndex].text;
								boolean differs = true;
								if((RULES[tokenIndex].flags & BIT_8) != 0) {
										differs = false;
										for(int k = 0; k < extraLength; k++) {
												if(outChars[outLength - extraLength + k] != extraText.charAt(k)) { differs = true; break; }
										}
								}
								if(differs && hasPrefix) { appendTextBackward(RULES[tokenIndex].text, 3); }
								if(active && hasPrefix && (RULES[tokenIndex].flags & BIT_10) == 0) { outAttr[outPos - 1] |= 0x10; }
								if(differs) { insertText(extraText, extraLength); }
								stackInfo[depth] &= 0xfe;
								break;
						}
						case 150994944: {
								final boolean breakBefore = breakOnColumn && (RULES[tokenIndex].flags & BIT_9) == 0 || (EXTRA_RULES[ruleIndex].flags & 1) == 0
												|| lastNewlinePos >= 0 && (RULES[tokenIndex].flags & BIT_9) == 0;
								final boolean markEnd = (EXTRA_RULES[ruleIndex].flags & 2) == 0;
								if(breakBefore) { flushLine(false, true); }
								if((stackFlags[depth] & 0x40) != 0) {
										stackFlags[depth] -= 64;
										if(EXTRA_RULES[ruleIndex].length != 0 || (EXTRA_RULES[ruleIndex].flags & 1) == 0) {
												if(tokenIndex == TOKEN_DEFAULT_LABEL) { tokenIndex = TOKEN_EXPRESSION; }
												else if(tokenIndex == TOKEN_CASE_LABEL) { tokenIndex = TOKEN_STATEMENT; }
												else {
														if(breakBefore) { appendToken(RULES[5].text, BIT_9); }
														appendText(EXTRA_RULES[3].text, EXTRA_RULES[3].length);
														stackInfo[depth] |= 2;
														openPositions[depth] = outLength;
												}
										}
								}
								if(RULES[tokenIndex].length > 0 && (RULES[tokenIndex].text.charAt(0) == '\u00b9' || RULES[tokenIndex].text.charAt(0) == '\u00ea') && active && outPos > 0) {
										if(lineStart + outLength > 0 && (outAttr[lineStart + outLength] & BIT_9) != 0) {
												outText[lineStart + outLength] = CharMapper.toOpenForm(outText[lineStart + outLength]);
										}
										if((stackInfo[depth] & 1) != 0 && outPos > 0) {
												if((outAttr[lineStart + outLength] & BIT_9) != 0) {
														outText[lineStart + outLength] = CharMapper.toClosedForm(outText[lineStart + outLength]);
												}
												insertText("", 1);
										}
								}
								int prefixLength = 0;
								boolean keepLineState = false;
								if(breakBefore) {
										final int aliasIndex = RULES[tokenIndex].flags & 0xff;
										if(!compactMode && aliasIndex != 0) {
												appendToken(RULES[aliasIndex].text, BIT_9);
												prefixLength = RULES[aliasIndex].length;
										} else {
												final int savedNewlinePos = lastNewlinePos;
												final int savedLineStart = atLineStart;
												final boolean savedLineStarted = lineStarted;
												keepLineState = (RULES[tokenIndex].flags & BIT_11) != 0;
												appendToken(RULES[tokenIndex].text, BIT_9);
												prefixLength = RULES[tokenIndex].length;
												if(savedNewlinePos > 0 && keepLineState) {
														lastNewlinePos = savedNewlinePos + prefixLength;
														atLineStart = savedLineStart;
														lineStarted = savedLineStarted;
												}
										}
										if(markEnd) { outAttr[outPos - 1] |= 0x24; }
								}
								final int startLength = outLength;
								appendText(EXTRA_RULES[ruleIndex].text, EXTRA_RULES[ruleIndex].length);
								if(markEnd && prefixLength != 0 && startLength + prefixLength - 1 < outLength) { outKinds[startLength + prefixLength - 1] |= 0x20; }
								openPositions[++depth] = outLength;
								if(EXTRA_RULES[ruleIndex].length == 0) { extraFlags |= stackFlags[depth - 1] & 0xc0; }
								stackFlags[depth] = extraFlags;
								stackInfo[depth] = 0;
								if((EXTRA_RULES[ruleIndex].flags & 4) != 0) { stackInfo[depth] = 8; }
								depthCounts[depth] = depthCounts[depth - 1] + (!keepLineState && (EXTRA_RULES[ruleIndex].flags & 0x1000) != 0 ? 1 : 0);
								break;
						}
						case 167772160:
						case 184549376:
						case 201326592:
						case 218103808:
						case 419430400:
								if(active) {
										if(extraFlags == 0) { flushPending(); }

										int level = 0;
										int target;
										if(ruleIndex == 128) { target = lineStart + (kind == 167772160 ? 0 : 3); }
										else if(ruleIndex == 64) { target = lineStart + outLength; }
										else {
												int remaining = tokenIndex + 1;
												for(level = depth; level > 0 && ((stackFlags[level] & ruleIndex) == 0 || --remaining != 0); level--) { }
												if(level <= 0 || (stackInfo[level] & 8) != 0 && --level <= 0) { break; }
												for(; openPositions[level] == openPositions[level - 1] && level < depth; level++) { }
												target = lineStart + openPositions[level];
												if(kind == 167772160 || kind == 419430400) { target -= 3; }
												if(kind == 167772160 && (stackInfo[level] & 2) != 0) { target -= 3; }
										}

										if(kind == 167772160 || kind == 184549376) {
												for(level = depth; lineStart + openPositions[level] > target; level--) {
														if((stackFlags[level] & 0x20) != 0) {
																final int pos = lineStart + openPositions[level];
																if(outChars[openPositions[level] - 2] == '6') {
																		outText[pos] = CharMapper.toJoinedForm(outText[pos]);
																		outText[pos - 1] = 'F';
																} else if(outChars[openPositions[level] - 1] == '=') {
																		outText[pos] = '@';
																} else {
																		outText[pos] = 'A';
																		outChars[openPositions[level] - 1] = '=';
																}
																outText[pos + 1] = CharMapper.toJoinedForm(outText[pos + 1]);
														}
												}
										}

										if(kind == 167772160 || kind == 419430400) {
												if(target + 3 > lineStart + outLength) { break; }
												if(outText[target + 1] == '\u00cf' || outText[target + 1] == '\u00b9') { outText[target + 1] = '\u00c2'; }
												outText[target + 2] = CharMapper.toJoinedForm(outText[target + 2]);
												outText[target + 3] = CharMapper.toJoinedForm(outText[target + 3]);
										} else if(kind == 184549376) {
												if(target > lineStart + outLength || target <= lineStart) { break; }
												if(outText[target] == '5' || outText[target] == '7' || outText[target] == '\u00c7') { outText[target] = '\u00d4'; }
												else if(outText[target] == '\u00b0' || outText[target] == '\u00d0' || outText[target] == '\u00d2') { outText[target] = '\u00e1'; }
												if(target + 1 < outPos) { outText[target + 1] = CharMapper.toJoinedForm(outText[target + 1]); }
										}

										if(kind == 201326592 || kind == 419430400) {
												if(kind == 419430400) { target = lineStart + outLength; }
												boolean reopened = false;
												if((stackFlags[depth] & 0x40) != 0) {
														stackFlags[depth] -= 64;
														if(active) { appendToken(RULES[12].text, BIT_9); }
														appendText(EXTRA_RULES[3].text, EXTRA_RULES[3].length);
														stackInfo[depth] |= 2;
														openPositions[depth] = outLength;
														reopened = true;
														target += 3;
												}
												if(target - 2 <= lineStart) { break; }
												if(reopened) { outText[target] = '8'; }
												else if(outText[target] == '5') { outText[target] = '!'; }
												else if(outText[target] == '\u00ab') { outText[target] = '8'; }
												else if(outText[target] == '\u00a7' || outText[target] == '4' || outText[target] == '\u00c0' || outText[target] == '\u00c4') { outText[target] = '\u00c3'; }

												outText[target - 1] = CharMapper.toJoinedForm(outText[target - 1]);
												outText[target - 2] = CharMapper.toJoinedForm(outText[target - 2]);
												if(tokenIndex != 0 && target - 3 > lineStart) { outText[target - 3] = '\u00b3'; }
										} else if(kind == 218103808) {
												if((stackInfo[level] & 2) != 0) { target -= 3; }
												boolean reopened = false;
												if((stackFlags[depth] & 0x40) != 0) {
														stackFlags[depth] -= 64;
														if(active) { appendToken(RULES[12].text, BIT_9); }
														appendText(EXTRA_RULES[3].text, EXTRA_RULES[3].length);
														reopened = true;
														stackInfo[depth] |= 2;
														openPositions[depth] = outLength;
														depthCounts[depth]++;
												}
												if(target + 1 < outPos && target > lineStart) {
														outText[target] = '\u00f7';
														outText[target + 1] = CharMapper.toJoinedForm(outText[target + 1]);
														if(target == lineStart + outLength - 3) { outAttr[target] |= 0x10; }
														final int charPos = target - lineStart;
														if(charPos < outLength) { outChars[charPos - 1] = '6'; }
														if(reopened) { break; }
														final int endPos = lineStart + outLength;
														if(endPos - 2 <= lineStart) { break; }
														if(outText[endPos] == '5') { outText[endPos] = '!'; }
														else if(outText[endPos] == '\u00ab') { outText[endPos] = '8'; }
														else { outText[endPos] = '\u00c3'; }
														outText[endPos - 1] = CharMapper.toJoinedForm(outText[endPos - 1]);
														outText[endPos - 2] = CharMapper.toJoinedForm(outText[endPos - 2]);
												}
										}
								}
								break;
						case 234881024:
								if(allowSpace) {
										int padding;
										if(active) {
												if(lastNewlinePos >= 0) {
														int i;
														for(i = outPos - 1; i > 0 && (outText[i] == ' ' || outText[i] == '\t'); i--) { }
														outPos = i + 1;
														padding = tokenIndex;
														for(int k = 0; k < padding; k++) { appendToken("", BIT_9); }
												} else {
														int i;
														for(i = outPos - 1; i > 0 && outText[i] != '\n'; i--) { }
														if(i > 0 && outText[i] == '\n') { i++; }
														int column = 0;
														while(i < outPos) {
																if(outText[i++] == '\t') { column = (column/3+1)*3; continue; }
																column++;
														}
														padding = column - outLength;
												}
										} else { padding = 3; }

										if(padding < 0) { padding = 0; }
										if(padding < tokenIndex) { padding = tokenIndex; }
										if(padding > 18) { padding = 18; }
										if(padding > 0) { ensureCharCapacity(padding); for(int k = 0; k < padding; k++) { outChars[outLength + k] = '\u00cf'; outKinds[outLength + k] = BIT_9; } outLength += padding; outChars[outLength] = '\0'; }

										openPositions[++depth] = outLength;
										stackFlags[depth] = 0;
										stackInfo[depth] = 0;
										depthCounts[depth] = depthCounts[depth - 1];
								}
								break;
						case 268435456:
						case 402653184:
								if(!active) { break; }
								if(lastNewlinePos < 0) {
										if(trailingEnabled && kind == 268435456 && outPos - lineStart - 1 == outLength && (outAttr[outPos - 1] & BIT_9) != 0) {
												appendToken(NAME_TOKENS[83], BIT_9);
										} break;
								}
								outPos = lineStart + lastNewlinePos;
								atLineStart = 1; pendingBreak = 1;
								if(trailingEnabled && kind == 268435456) { appendToken(NAME_TOKENS[83], BIT_9); }
								break;
						case 301989888: flushPending(); break;
						case 318767104: {
								int first = markerPos + 2;
								final int end = first + markers[first];
								first++;

								final boolean wasActive = active;
								for(int i = first; i < end; i++) {
										for(int entry = markers[i]; entry != 0; entry = markers[entry + 1]) { applyRule(markers[entry], entry); }
										if(i == first) { active = false; }
								}

								active = wasActive;

								break;
						}
						case 335544320:
								if(breakOnColumn) { flushPending(); break; }
								if(lastNewlinePos >= 0) { outPos = lineStart + lastNewlinePos; atLineStart = 1; pendingBreak = 1; }
								break;
						case 352321536:
						case 369098752: {
								if(kind == 369098752 && (stackInfo[depth] & 2) == 0 || outLength < openPositions[depth]) { break; }
								if((outAttr[lineStart + outLength] & BIT_9) != 0) { outText[lineStart + outLength] = CharMapper.toClosedForm(outText[lineStart + outLength]); }
								outLength -= 3; outChars[outLength] = '\0';
								depthCounts[depth]--;
								if(kind != 369098752) { break; }
								stackFlags[depth] |= 0x40;
								if(outLength < 2) { break; }
								final int n = lineStart + outLength;
								if((outText[n] & 0xFF) == 0xBD && (outText[n - 1] & 0xFF) == 0xB9 && (outText[n - 2] & 0xFF) == 0xC2) {
										outText[n] = '6'; outText[n - 1] = outText[n - 2] = '\u00cf';
								}
								break;
						}
						case 385875968: stackFlags[depth] |= tokenIndex; stackFlags[depth] &= -1 - ruleIndex; break;
						case 436207616: keepIndentDepth++; break;
						case 452984832: keepIndentDepth--; break;
						case 469762048: reindentDepth++; break;
						case 486539264: reindentDepth--; break;
						case 503316480: unmeasuredDepth++; break;
						case 520093696: unmeasuredDepth--; break;
						case 553648128:
								if(!active || (stackInfo[depth] & 2) == 0 || (stackFlags[depth] & 0x40) == 0) { break; }
								if(lastNewlinePos < 0) {
										if(outPos - lineStart - 1 == outLength && (outAttr[outPos - 1] & BIT_9) != 0) { appendToken(NAME_TOKENS[83], BIT_9); if(trailingEnabled) { appendToken(NAME_TOKENS[83], BIT_9); } } break; }
								outPos = lineStart + lastNewlinePos;
								atLineStart = 1; pendingBreak = 1;
								appendToken(NAME_TOKENS[83], BIT_9);
								if(trailingEnabled) { appendToken(NAME_TOKENS[83], BIT_9); }
								break;
						case 570425344: if(active) { outAttr[lineStart + outLength] |= 0x10; } break;
						default:
								break;
				}
		}

		private FormatResult formatInternal(final FormModel formModel, final char[] _source, final int _sourceLength, final int[] markersArg, final int minIndentSize, final int minIndentDepth) {
				if(minIndentSize == 0 && minIndentDepth == 0) { histogram1 = new int[11]; histogram2 = new int[11]; } else { histogram1 = null; histogram2 = null; }

				final int tabWidth = 3 + minIndentSize;

				allowSpace = formModel.isOptionEnabled(3);
				final boolean continuationAllowed = FilterRegistry.allowsLineContinuation(formModel.getFilter());
				final int minIndent = FilterRegistry.getMinimumIndent(formModel.getFilter());

				wrapEnabled = formModel.isOptionEnabled(0);
				compactMode = formModel.isOptionEnabled(1);
				trailingEnabled = formModel.isOptionEnabled(5);
				breakOnColumn = formModel.isOptionEnabled(4) && FilterRegistry.allowsColumnBreak(formModel.getFilter());
				keepIndent = formModel.isOptionEnabled(2);
				source = _source;
				sourceLength = _sourceLength;
				markers = markersArg;

				outChars = new char[500];
				outKinds = new char[500];

				depth = 0;
				stackTop = 0;
				openPositions[0] = 0; stackFlags[0] = 0; stackInfo[0] = 0;
				atLineStart = 1; pendingBreak = 0; lastNewlinePos = 1; lineStarted = true;
				outChars[0] = '\0';
				outLength = 0;

				int flagsPos = 0, lineIndex = 0, lineOffset = 0;
				newlineCount = 0;
				int lineCount = 1;
				for(int n = 0; n < _sourceLength; n++) { if(source[n] == '\n') lineCount++; }
				final int[] lineOffsets = new int[lineCount];
				byte[] flags = new byte[lineCount*3/2];
				active = true; lineStart = -1;

				int continuation = 0;
				outPos = 0;
				outText = new char[(_sourceLength + 10)*3/2];
				outAttr = new char[outText.length];
				int lineKeepIndentDepth = 0, lineReindentDepth = 0;

				inputPos = 0;
				// Pass A: format line by line and build per-line offsets.
				while(inputPos < _sourceLength) {
						int entry;
						if((entry = markers[inputPos]) != 0) {
								int ruleValue;
								for(; entry != 0 && ((ruleValue = markers[entry]) & 0x80000000) != 0; entry = markers[entry + 1]) {
										if((ruleValue & 0x7F000000) == 503316480) { applyRule(ruleValue, entry); }
								}
						}

						int k;
						if((k = markers[inputPos]) != 0) {
								int ruleValue;
								for(; k != 0 && ((ruleValue = markers[k]) & 0x80000000) != 0; k = markers[k + 1]) {
										if((ruleValue & 0x7F000000) != 503316480) { applyRule(ruleValue, k); }
								}
						}

						if(outPos >= outText.length) ensureTextCapacity(outPos + 1);

						outAttr[outPos] = 0; outText[outPos++] = source[inputPos];
						atLineStart = 0; pendingBreak = 0;
						final boolean wasLineStarted = lineStarted;
						if(source[inputPos] != ' ') lineStarted = false;
						if(lastNewlinePos >= 0 && source[inputPos] != ' ' && source[inputPos] != '\t') {
								if(flagsPos >= flags.length) { final byte[] grownFlags = new byte[flagsPos*3/2]; System.arraycopy(flags, 0, grownFlags, 0, flags.length); flags = grownFlags; }

								if(continuation == 0 && (lineKeepIndentDepth <= 0 || lineReindentDepth > 0)) {
										outPos--; final int savedOut = outPos;
										while(outPos != 0 && (outText[outPos - 1] == ' ' || outText[outPos - 1] == '\t')) {
												outPos--; }
										int column = 1; int indentEnd = outPos;
										if(minIndentDepth > 0) { if(outText[indentEnd] == '\t')
												indentEnd++;
												else {
														final int extra = savedOut - outPos;

														if(!wasLineStarted || extra >= minIndentDepth) { for(int step = 0; step < minIndentDepth; step++) { if(outText[indentEnd] == ' ') indentEnd++; } } } }

										int pad = lastNewlinePos - minIndent - 1;
										if(minIndentSize != 0 && wasLineStarted && savedOut - outPos > 0) { pad += depthCounts[depth] * minIndentSize; if(pad > savedOut - outPos) { pad = savedOut - outPos; } }
										if(pad < 0 && outPos - pad >= outText.length) ensureTextCapacity(outPos - pad);
										int extraPad = minIndent - (lastNewlinePos - 1);
										while(pad < 0 && extraPad > 0) {
												outAttr[outPos] = BIT_9; outText[outPos++] = '\u00cf'; pad++; extraPad--;
										}
										while(pad < 0) {
												outAttr[outPos] = 0; outText[outPos++] = ' ';
												pad++;
										}

										int srcPos = inputPos - (savedOut - indentEnd);
										if(srcPos < inputPos && source[srcPos] == '\t') { column = 3; }
										// map tabs to their visual width for alignment
										for(int step = 0; step < pad && srcPos < inputPos; step++) { if(step + 1 >= column) { srcPos++; if(srcPos < inputPos && source[srcPos] == '\t') column = (column/tabWidth + 1)*tabWidth; else column++; } }

										if(outPos + Math.max(inputPos - srcPos, 0) >= outText.length) ensureTextCapacity(outPos + Math.max(inputPos - srcPos, 0) + 1);
										while(srcPos < inputPos) { outAttr[outPos] = 0; outText[outPos++] = source[srcPos++]; }
										outAttr[outPos] = 0; outText[outPos++] = source[inputPos];

										if(lineReindentDepth > 0) { flags[flagsPos] |= 1; flags[flagsPos] |= 2; }
								} else {
										if(lastNewlinePos <= minIndent) {
												final int width = minIndent - lastNewlinePos + 1;

												if(outPos + width >= outText.length) ensureTextCapacity(outPos + width);
												outPos--; final int savedOut = outPos;
												while(outPos != 0 && (outText[outPos - 1] == ' ' || outText[outPos - 1] == '\t')) {
														outPos--; }
												int srcStart = inputPos - (savedOut - outPos);
												for(int step = 0; step < width; step++) { outAttr[outPos] = BIT_9; outText[outPos++] = '\u00cf'; }
												while(srcStart < inputPos) { outAttr[outPos] = 0; outText[outPos++] = source[srcStart++]; }
												outAttr[outPos] = 0; outText[outPos++] = source[inputPos]; }

										flags[flagsPos] |= 1;
								}
								lastNewlinePos = -1;
						}

						if(source[inputPos] == '\n') {
								lineKeepIndentDepth = keepIndentDepth; lineReindentDepth = reindentDepth;
								lineOffsets[lineIndex++] = lineOffset; flagsPos += newlineCount + 1;
								newlineCount = 0;
								continuation = continuationAllowed && inputPos != 0 && source[inputPos - 1] == '\\' ? 1 : 0;
								lineStart = outPos - 1; appendChars(outChars, outKinds, outLength);
								atLineStart = 1; pendingBreak = 1;
								lastNewlinePos = outLength + 1;
								lineStarted = true;
						}

						lineOffset = flagsPos + newlineCount;
						for(; k != 0; k = markers[k + 1]) { applyRule(markers[k], k); }

						inputPos++;
				}

				if(continuation == 0) { while(outPos > 0 && (outText[outPos - 1] == ' ' || outText[outPos - 1] == '\t')) { outPos--; } }

				if(minIndent > 0 && (outPos == 0 || atLineStart > 0) && outPos - lineStart <= minIndent) {
						if(outPos + minIndent - (outPos - lineStart) + 1 >= outText.length) ensureTextCapacity(outPos + minIndent - (outPos - lineStart) + 1);
						while(outPos - lineStart <= minIndent) { outAttr[outPos] = BIT_9; outText[outPos++] = '\u00cf'; }
				}

				appendChar('\0');
				lineOffsets[lineIndex] = flagsPos;

				outChars = null; source = null;

				final FormatResult result = new FormatResult();
				result.text = outText;
				outText = null;
				result.attributes = outAttr;
				outAttr = null;
				result.length = outPos - 1;
				result.lineOffsets = lineOffsets;

				if(flagsPos + newlineCount >= flags.length) { final byte[] grownFlags = new byte[flagsPos + newlineCount + 1]; System.arraycopy(flags, 0, grownFlags, 0, flags.length); flags = grownFlags; }

				result.lineFlags = flags;

				if(histogram1 != null) { int sum = 0; for(final int v : histogram1) { sum += v; }
						int best = 0; for(int bucket = 1; bucket < histogram1.length - 1; bucket++) { if(histogram1[bucket] > sum*0.85) { best = bucket; break; } }
						sum = 0; for(int k = 0; k < histogram2.length; k++) sum += histogram2[k];
						int best2 = 0; for(int bucket = 1; bucket < histogram2.length - 1; bucket++) { if(histogram2[bucket] > sum*0.75) { best2 = bucket; break; } }
						if(best > 0 && best != 3) { return formatInternal(formModel, _source, _sourceLength, markersArg, best - 3, 0); }
						if(best2 > 0 && best2 != 3) { return formatInternal(formModel, _source, _sourceLength, markersArg, best2 - 3, best2); }
						return result;
				}

				return result;
		}

		private void appendChar(final char c) {
				if(outPos >= outText.length) { ensureTextCapacity(outPos + 1); }
				outAttr[outPos] = 0; outText[outPos++] = c;
				if(c == '\n') { newlineCount += 1; }

				atLineStart = 0; pendingBreak = 0;
		}

		private void appendToken(final String s, final int attr) {
				if(!active || s.isEmpty()) { return; }
				final int length = s.length();

				if(outPos + length >= outText.length) { ensureTextCapacity(outPos + length); }
				s.getChars(0, length, scratch, 0);
				Arrays.fill(outAttr, outPos, outPos + length, (char) attr);

				for(int k = 0; k < length; k++) { outText[outPos++] = scratch[k]; if(scratch[k] == '\n') newlineCount += PART_SIMPLE; }

				atLineStart = 0; lastNewlinePos = -1;
				lineStarted = false;
				if((attr & 515) != BIT_9) { pendingBreak = 0; }
		}

		private void appendChars(final char[] chars, final char[] kinds, final int count) {
				if(!active || count <= 0) { return; }
				if(outPos + count >= outText.length) { ensureTextCapacity(outPos + count); }

				for(int k = 0; k < count; k++) { outAttr[outPos] = kinds[k]; if((kinds[k] & 515) != BIT_9) { pendingBreak = 0; } outText[outPos++] = chars[k]; if(chars[k] == '\n') { newlineCount += PART_SIMPLE; } }

				atLineStart = 0; lastNewlinePos = -1; lineStarted = false;
		}

		private void trimPendingSpaces() {
				if(!active) { return; }
				while(source[inputPos + PART_SIMPLE] != '\n' && source[inputPos + PART_SIMPLE] != '\0') {
						for(int i = markers[inputPos + PART_SIMPLE]; i != 0; i = markers[i + PART_SIMPLE]) { final int kind = markers[i] & 0x7F000000; if(kind != 268435456 && kind != 402653184) { return; } }
						appendChar(source[inputPos + PART_SIMPLE]); inputPos += PART_SIMPLE;
				}
		}

		private static char[] toKeyChars(final String s) {
				final char[] chars = s.toCharArray(); if(chars.length < PART_DOUBLE) { chars[0] ^= 0x10; } return chars;
		}

		private static String decodeName(final int key, final char[] chars) {
				int idx, mask;
				for(idx = 0; idx < chars.length; idx++) {
						switch(idx % 7) { case 0: mask = 0x45; break; case 1: mask = 0x62; break; case 2: mask = 0x33; break;
							case 3: mask = 0x42; break; case 4: mask = 0x78; break; case 5: mask = 0xD; break; default: mask = 0x10; }
						chars[idx] = (char) (chars[idx] ^ (key ^ mask)); } return new String(chars).intern(); }
		}
