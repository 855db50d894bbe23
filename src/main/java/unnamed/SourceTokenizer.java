package unnamed;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Stack;

public class SourceTokenizer implements Tokenizer, TokenSource {
   private static final int MIN_KEYWORD_LENGTH = 2;
   private static final int MAX_KEYWORD_LENGTH = 11;
   private static final String[] messages;
   private static final CharKind[] charClasses;
   private static final KeywordEntry[] keywordEntries;
   private static final int[] keywordRemap;
   private static final boolean[] reservedFlags;
   private static final boolean[] tokenHasValue;
   private static final boolean[] validEscape;
   private static final int ESCAPE_BIT = 32768;
   private int status;
   private int[] buffer = new int[100];
   private int bufferLength;
   private boolean recognizing;
   private char[] source;
   private int sourceEnd;
   private int commentDepth;
   private boolean deferred;
   private String fileName;
   private String result;
   private int position;
   private int currentChar;
   private int nextChar;
   private int nextPosition;
   private int lineCount;
   private int previousPosition;
   private CheckMode scanMode;
   private boolean singleLine;
   private boolean useAlternate;
   private int braceDepth;
   private static final int NONE = -1;

   @Override
   public IndentInfo markTokens(FormModel options, char[] text, char[] styles, int start, int end, IndentInfo previous, IndentInfo next, ErrorCallback callback) {
      this.scanMode = CheckMode.CSD;
      this.recognizing = true;
      // The previous state packs the open comment depth and a flag for an unterminated string
      int value = previous.getState();
      this.deferred = (value & ESCAPE_BIT) != 0;
      this.commentDepth = value & 32767;
      boolean startedInComment = this.commentDepth > 0;
      boolean startedDeferred = this.deferred;
      this.source = text;
      this.sourceEnd = end;

      for(this.position = start; this.position < this.sourceEnd && (styles[this.position] & 512) != 0; ++this.position) {
      }

      this.advance();
      int firstChanged = NONE;
      int offset = this.nextPosition;
      EvalContext2 range = new EvalContext2();
      Stack templates;
      if (previous instanceof NestedTokenResult) {
         templates = new Stack();

         for(CopyableState state : ((NestedTokenResult)previous).states) {
            templates.add(state.copy());
         }
      } else {
         templates = new Stack<>();
      }

      this.currentChar = 0;

      int token;
      while(this.currentChar != -1 && (token = this.scanToken(range, templates)) != 0) {
         for(; offset < range.start; ++offset) {
            char old = styles[offset];
            if ((styles[offset] & 512) == 0 && (styles[offset] & 256) == 0) {
               styles[offset] &= '\uff00';
               if (firstChanged < 0 && (styles[offset] & 63) != (old & 63)) {
                  firstChanged = offset;
               }
            }
         }

         int style = 0;
         switch (token) {
            case 40:
            case 41:
               style = 14;
               break;
            case 91:
            case 93:
               style = 15;
               break;
            case 123:
            case 125:
               style = 13;
               break;
            case 261:
               style = 4;
               break;
            case 263:
               style = 7;
               break;
            case 266:
               style = 1;
               break;
            case 268:
            case 370:
            case 371:
               style = 6;
               break;
            case 372:
            case 385:
               style = 5;
               break;
            case 383:
               style = 2;
               break;
            case 384:
               style = 3;
               break;
            default:
               break;
         }

         int index;
         for(index = range.start; index <= range.end; ++index) {
            char old = styles[index];
            if ((styles[index] & 512) == 0 && (styles[index] & 256) == 0) {
               styles[index] &= '\uff00';
               styles[index] |= style;
               if (firstChanged < 0 && (styles[index] & 63) != (old & 63)) {
                  firstChanged = index;
               }
            }

            if (token == 372) {
               style = 15;
            }
         }

         offset = index;
         if (this.commentDepth == 0 && !this.deferred) {
            styles[range.end] = (char)(styles[range.end] | 128);
         }

         if (!startedInComment && !startedDeferred) {
            styles[range.start] = (char)(styles[range.start] | 64);
         } else {
            startedInComment = false;
         }
      }

      while(offset < end) {
         char old = styles[offset];
         if ((styles[offset] & 512) == 0 && (styles[offset] & 256) == 0) {
            styles[offset] &= '\uff00';
            if (firstChanged < 0 && (styles[offset] & 63) != (old & 63)) {
               firstChanged = offset;
            }
         }

         ++offset;
      }

      this.source = null;
      if (callback != null) {
         callback.report(firstChanged);
      }

      value = this.commentDepth + (this.deferred ? ESCAPE_BIT : 0);
      return !templates.isEmpty() ? new NestedTokenResult(value, templates) : IndentInfo.of(value);
   }

   public String takeResult() {
      this.source = null;
      String taken = this.result;
      this.result = null;
      return taken;
   }

   @Override
   public int getStatus() {
      return this.status;
   }

   @Override
   public String getResult() {
      return this.result;
   }

   public String getBufferText() {
      return new String(this.buffer, 0, this.bufferLength);
   }

   public int getLineAt(int offset) {
      return Diagnostics.lineOf(offset, this.source, this.sourceEnd);
   }

   @Override
   public void reset(FormModel options, char[] text, int end, String fileName, CheckMode mode) {
      this.result = null;
      this.status = 0;
      this.fileName = fileName;
      this.recognizing = false;
      this.sourceEnd = end;
      this.position = 0;
      this.lineCount = 0;
      this.scanMode = mode;
      this.source = text;
      this.bufferLength = 0;
      this.singleLine = false;
      this.braceDepth = 0;
      this.advance();
   }

   public boolean isInComment() {
      return this.commentDepth > 0;
   }

   @Override
   public int nextToken(EvalContext2 range) {
      return this.scanToken(range, new Stack<>());
   }

   private int scanToken(EvalContext2 range, Stack<CopyableState> templates) {
      int token = -1;
      int start = 0;
      int startLine = 0;
      int templateStart = NONE;
      if (this.recognizing && (!templates.isEmpty() || this.deferred)) {
         templateStart = this.nextPosition;
      }

      while(token == -1 || !templates.empty()) {
         start = this.nextPosition;
         startLine = this.lineCount;
         this.advance();
         if (this.currentChar == -1) {
            token = 0;
            break;
         }

         // Resume a comment or string left open on an earlier line
         if (this.recognizing && this.commentDepth > 0) {
            token = this.scanComment(start);
            if (this.deferred || !templates.isEmpty()) {
               continue;
            }
            break;
         } else if (this.recognizing && this.deferred) {
            token = this.scanString(true, start, templates);
            if (!templates.empty()) {
               continue;
            }
            break;
         }

         if (isIdentifierStart(this.currentChar)) {
            token = this.scanIdentifier(false);
            if (this.recognizing && token != 268 && token != 370) {
               token = 383;
            }
         } else if (CharClass4.isDigit(this.currentChar) || this.currentChar == 46 && CharClass4.isDigit(this.nextChar)) {
            int numberStart = this.previousPosition;
            token = 261;
            if (this.currentChar == 48 && (this.nextChar == -1 || this.nextChar == 120 || this.nextChar == 88 || this.nextChar == 98 || this.nextChar == 66)) {
               if (this.nextChar == 120 || this.nextChar == 88) {
                  this.advance();
                  if (this.nextChar == 95) {
                     this.reportErrorAt(messages[8], this.nextPosition, this.nextPosition, false);
                  }

                  while(CharClass4.isHexDigit(this.nextChar) || this.nextChar == 95) {
                     this.advance();
                  }

                  if (this.currentChar == 95) {
                     this.reportErrorAt(messages[8], this.previousPosition, this.nextPosition - 1, false);
                  }
               } else if (this.nextChar == 98 || this.nextChar == 66) {
                  this.advance();
                  if (this.nextChar == 95) {
                     this.reportErrorAt(messages[8], this.nextPosition, this.nextPosition, false);
                  }

                  while(this.nextChar == 48 || this.nextChar == 49 || this.nextChar == 95) {
                     this.advance();
                  }

                  if (this.currentChar == 95) {
                     this.reportErrorAt(messages[8], this.previousPosition, this.nextPosition - 1, false);
                  }
               }

               if (this.nextChar == 108 || this.nextChar == 76 || this.nextChar == 117 || this.nextChar == 85) {
                  boolean unsigned = this.nextChar == 117 || this.nextChar == 85;
                  this.advance();
                  if (unsigned && (this.nextChar == 108 || this.nextChar == 76)) {
                     this.advance();
                  }
               }
            } else {
               boolean fractional = this.currentChar == 46;

               while(CharClass4.isDigit(this.nextChar) || this.nextChar == 95) {
                  this.advance();
               }

               if (!fractional) {
                  fractional = this.nextChar == 46;
                  if (fractional) {
                     this.advance();
                     if (this.nextChar == 95) {
                        this.reportErrorAt(messages[32], this.nextPosition, this.nextPosition, false);
                     }

                     while(CharClass4.isDigit(this.nextChar) || this.nextChar == 95) {
                        this.advance();
                     }
                  }
               }

               if (this.currentChar == 95) {
                  this.reportErrorAt(messages[8], this.previousPosition, this.nextPosition - 1, false);
               }

               if (this.nextChar != 101 && this.nextChar != 69) {
                  if (!fractional && (this.nextChar == 108 || this.nextChar == 76 || this.nextChar == 117 || this.nextChar == 85)) {
                     boolean unsigned = this.nextChar == 117 || this.nextChar == 85;
                     this.advance();
                     if (unsigned && (this.nextChar == 108 || this.nextChar == 76)) {
                        this.advance();
                     }
                  } else if (this.nextChar == 102 || this.nextChar == 70) {
                     this.advance();
                  }
               } else {
                  this.advance();
                  if (this.nextChar == 43 || this.nextChar == 45) {
                     this.advance();
                  }

                  if (this.nextChar == 95) {
                     this.reportErrorAt(messages[8], this.nextPosition, this.nextPosition, false);
                  }

                  int exponentDigits = 0;

                  while(CharClass4.isDigit(this.nextChar) || this.nextChar == 95) {
                     this.advance();
                     ++exponentDigits;
                  }

                  if (exponentDigits == 0) {
                     this.reportErrorAt(messages[61], numberStart, this.nextPosition, false);
                  }

                  if (this.currentChar == 95) {
                     this.reportErrorAt(messages[8], this.previousPosition, this.nextPosition - 1, false);
                  }

                  if (this.nextChar == 102 || this.nextChar == 70) {
                     this.advance();
                  }
               }
            }
         } else {
            switch(this.currentChar) {
               case -1:
                  token = 0;
                  break;
               case 10:
                  token = 10;
                  if (this.scanMode == CheckMode.CPG) {
                     LineTracker.addLine(start);
                  }
                  break;
               case 33:
                  token = this.recognizing ? 385 : 33;
                  if (this.nextChar == 33) {
                     token = this.recognizing ? 385 : 347;
                     this.advance();
                  } else if (this.nextChar == 61) {
                     token = this.recognizing ? 385 : 345;
                     this.advance();
                     if (this.nextChar == 61) {
                        token = this.recognizing ? 385 : 346;
                        this.advance();
                     }
                  } else if (this.nextChar == 105) {
                     SavedState saved = this.saveState();
                     this.advance();
                     boolean negated = this.nextChar == 110 || this.nextChar == 115;
                     if (negated) {
                        int keywordChar = this.nextChar;
                        this.advance();
                        negated = !isIdentifierPart(this.nextChar);
                        if (negated) {
                           if (this.recognizing) {
                              token = 383;
                           } else {
                              token = keywordChar == 110 ? 343 : 344;
                           }
                        }
                     }

                     if (!negated) {
                        this.restoreState(saved);
                        token = this.recognizing ? 385 : 33;
                     }
                  }
                  break;
               case 34:
                  boolean triple = false;
                  if (this.nextChar == 34) {
                     this.advance();
                     if (this.nextChar == 34) {
                        this.advance();
                        triple = true;
                     } else {
                        token = 266;
                        break;
                     }
                  }

                  token = this.scanString(triple, start, templates);
                  if (this.recognizing && templateStart == -1 && !templates.isEmpty()) {
                     templateStart = start;
                  }
                  break;
               case 35:
                  if (this.nextChar == 33) {
                     while(this.nextChar != -1 && this.nextChar != 13 && this.nextChar != 10) {
                        this.advance();
                     }

                     token = 263;
                  } else {
                     token = this.recognizing ? 385 : 35;
                  }
                  break;
               case 37:
                  token = this.recognizing ? 385 : 37;
                  if (this.nextChar == 61) {
                     token = this.recognizing ? 385 : 354;
                     this.advance();
                  }
                  break;
               case 38:
                  if (this.nextChar == 38) {
                     token = this.recognizing ? 385 : 355;
                     this.advance();
                  } else {
                     token = 382;
                     this.reportErrorAt(messages[50], start, this.nextPosition, false);
                  }
                  break;
               case 39:
                  if (this.nextChar != 39 && this.nextChar != 92 && this.nextChar != 10 && this.nextChar != 13) {
                     this.advance();
                     token = this.recognizing ? 266 : 267;
                     if (this.nextChar == 39) {
                        this.advance();
                     } else {
                        token = 382;
                        this.reportErrorAt(messages[71], start, start, false);
                     }
                  } else {
                     if (this.nextChar != 92) {
                        token = 382;
                        this.reportErrorAt(messages[5], start, start, false);
                        break;
                     }

                     this.advance();
                     if (this.nextChar >= 0 && this.nextChar < 256 && !validEscape[this.nextChar]) {
                        this.reportErrorAt(messages[52], this.nextPosition, this.nextPosition + 1, false);
                     }

                     int escaped = this.nextChar;
                     if (this.nextChar != -1) {
                        this.advance();
                     }

                     if (escaped == 117) {
                        int hexDigits = 0;

                        while(this.nextChar != -1 && this.nextChar != 39 && this.nextChar != 10 && this.nextChar != 13) {
                           ++hexDigits;
                           if (!CharClass4.isHexDigit(this.nextChar)) {
                              token = 382;
                              this.reportErrorAt(messages[89], this.nextPosition, this.nextPosition + 1, false);
                              break;
                           }

                           this.advance();
                        }

                        if (hexDigits != 4) {
                           token = 382;
                           this.reportErrorAt(messages[37], this.nextPosition, this.nextPosition, false);
                        }
                     }

                     if (token != 382 && this.nextChar == 39) {
                        token = this.recognizing ? 266 : 267;
                        this.advance();
                     } else {
                        token = 382;
                        this.reportErrorAt(messages[5], start, start, false);
                     }
                  }
                  break;
               case 42:
                  token = this.recognizing ? 385 : 42;
                  if (this.nextChar == 61) {
                     token = this.recognizing ? 385 : 353;
                     this.advance();
                  }
                  break;
               case 43:
                  token = this.recognizing ? 385 : 43;
                  if (this.nextChar == 61) {
                     token = this.recognizing ? 385 : 348;
                     this.advance();
                  } else if (this.nextChar == 43) {
                     token = this.recognizing ? 385 : 349;
                     this.advance();
                  }
                  break;
               case 45:
                  token = this.recognizing ? 385 : 45;
                  if (this.nextChar == 61) {
                     token = this.recognizing ? 385 : 350;
                     this.advance();
                  } else if (this.nextChar == 45) {
                     token = this.recognizing ? 385 : 351;
                     this.advance();
                  } else if (this.nextChar == 62) {
                     token = this.recognizing ? 385 : 352;
                     this.advance();
                  }
                  break;
               case 46:
                  token = this.recognizing ? 385 : 46;
                  if (this.nextChar == 46) {
                     token = this.recognizing ? 385 : 362;
                     this.advance();
                     if (this.nextChar == 46) {
                        token = this.recognizing ? 385 : 262;
                        this.advance();
                     } else {
                        this.recordAlternateError(messages[22], messages[19], start, this.nextPosition - 1, false);
                     }
                  }
                  break;
               case 47:
                  if (this.nextChar == 42) {
                     this.commentDepth = 1;
                     token = this.scanComment(start);
                  } else if (this.nextChar == 47) {
                     if (this.recognizing || this.scanMode == CheckMode.COMP) {
                        token = 384;
                     }

                     while(this.nextChar != -1 && this.nextChar != 10 && this.nextChar != 13) {
                        this.advance();
                     }

                     if (this.scanMode == CheckMode.CPG) {
                        LineTracker.recordComment(start, this.nextPosition - 1);
                     }
                  } else if (this.nextChar == 61) {
                     token = this.recognizing ? 385 : 264;
                     this.advance();
                  } else {
                     token = this.recognizing ? 385 : 47;
                  }
                  break;
               case 58:
                  token = this.recognizing ? 385 : 58;
                  if (this.nextChar == 58) {
                     token = this.recognizing ? 385 : 361;
                     this.advance();
                  }
                  break;
               case 59:
                  token = 59;
                  if (this.nextChar == 59) {
                     token = 265;
                     this.advance();
                  }
                  break;
               case 60:
                  token = this.recognizing ? 385 : 60;
                  if (this.nextChar == 61) {
                     token = this.recognizing ? 385 : 358;
                     this.advance();
                  }
                  break;
               case 61:
                  token = this.recognizing ? 385 : 61;
                  if (this.nextChar == 61) {
                     token = this.recognizing ? 385 : 259;
                     this.advance();
                     if (this.nextChar == 61) {
                        token = this.recognizing ? 385 : 260;
                        this.advance();
                     }
                  } else if (this.nextChar == 62) {
                     token = this.recognizing ? 385 : 258;
                     this.advance();
                  }
                  break;
               case 62:
                  token = this.recognizing ? 385 : 62;
                  if (this.nextChar == 61) {
                     token = this.recognizing ? 385 : 357;
                     this.advance();
                  }
                  break;
               case 63:
                  token = this.recognizing ? 385 : 63;
                  if (this.nextChar == 46) {
                     token = this.recognizing ? 385 : 359;
                     this.advance();
                  } else if (this.nextChar == 58) {
                     token = this.recognizing ? 385 : 360;
                     this.advance();
                  }
                  break;
               case 64:
                  token = this.recognizing ? 385 : 64;
                  if (this.nextChar == 91) {
                     token = 372;
                     this.advance();
                  } else if (this.nextChar == 96) {
                     this.advance();

                     while(this.nextChar != -1 && this.nextChar != 13 && this.nextChar != 10 && this.nextChar != 96) {
                        this.advance();
                     }

                     if (this.nextChar == 96) {
                        token = 371;
                        this.advance();
                     } else {
                        token = 382;
                        this.reportErrorAt(messages[91], start, this.nextPosition, false);
                     }
                  } else if (isIdentifierStart(this.nextChar)) {
                     SavedState saved = this.saveState();
                     this.advance();
                     int identifierToken = this.scanIdentifier(true);
                     if (identifierToken == 371) {
                        token = identifierToken;
                     } else {
                        this.restoreState(saved);
                     }
                  }
                  break;
               case 96:
                  token = 268;
                  this.advance();

                  while(this.nextChar != -1 && this.nextChar != 13 && this.nextChar != 10 && this.nextChar != 96) {
                     this.advance();
                  }

                  if (this.nextChar == 96) {
                     this.advance();
                     if (this.nextChar == 64) {
                        token = 370;
                        this.advance();
                     }
                  } else {
                     token = 382;
                     this.reportErrorAt(messages[72], start, this.nextPosition, false);
                  }
                  break;
               case 123:
                  if (templates.empty()) {
                     token = 123;
                  } else {
                     ++templates.lastElement().revision;
                  }
                  break;
               case 124:
                  if (this.nextChar == 124) {
                     token = this.recognizing ? 385 : 356;
                     this.advance();
                  } else {
                     token = 382;
                     this.reportErrorAt(messages[9], start, this.nextPosition, false);
                  }
                  break;
               case 125:
                  if (templates.empty()) {
                     token = 125;
                  } else {
                     CopyableState template = templates.lastElement();
                     if (--template.revision == 0) {
                        templates.pop();
                        start = templateStart >= 0 ? templateStart : template.count;
                        token = this.scanString(template.enabled, start, templates);
                     }
                  }
                  break;
               default:
                  if ((this.currentChar & 255) == this.currentChar && charClasses[this.currentChar] != CharKind.NONE) {
                     token = this.recognizing && (this.currentChar & 255) == this.currentChar && charClasses[this.currentChar] == CharKind.OPERATOR ? 385 : this.currentChar;
                  }
            }
         }

         // Info modes only report tokens up to a fixed brace depth
         if (this.scanMode == CheckMode.INFO || this.scanMode == CheckMode.INFO2) {
            int allowedDepth = this.scanMode == CheckMode.INFO ? 0 : 1;
            int depth = this.braceDepth;
            if (token == 123) {
               ++this.braceDepth;
            } else if (token == 125) {
               --this.braceDepth;
               --depth;
            }

            if (depth > allowedDepth && token != 0) {
               token = -1;
            }
         }
      }

      range.start = templateStart >= 0 ? templateStart : start;
      range.end = this.nextPosition - 1;
      range.line = startLine;
      if (this.scanMode == CheckMode.CPG && token != 0) {
         LineTracker.recordToken(start, this.nextPosition - 1, (short)token);
      }

      return templateStart >= 0 ? 266 : token;
   }

   private int scanIdentifier(boolean afterAt) {
      int token = 268;
      if (afterAt) {
         token = 371;
      }

      int length = 0;
      this.buffer[length++] = this.currentChar;

      while(this.nextChar != -1 && isIdentifierPart(this.nextChar)) {
         if (length + 1 >= this.buffer.length) {
            int[] grown = new int[this.buffer.length * 2];
            System.arraycopy(this.buffer, 0, grown, 0, this.buffer.length);
            this.buffer = grown;
         }

         this.buffer[length++] = this.nextChar;
         this.advance();
      }

      this.bufferLength = length;
      if (this.bufferLength >= MIN_KEYWORD_LENGTH && this.bufferLength <= MAX_KEYWORD_LENGTH) {
         int slot = (this.bufferLength + this.buffer[0] * 9 + this.buffer[1] * 7 + (this.bufferLength > 2 ? this.buffer[2] * 9 : 0)) % keywordEntries.length;
         if (keywordEntries[slot] != null && keywordEntries[slot].matches(this.buffer, this.bufferLength)) {
            if (afterAt) {
               if (!keywordEntries[slot].isReservedFlag()) {
                  token = -1;
               }

               return token;
            }

            token = keywordEntries[slot].getTokenType();
            if (token == 269 && this.nextChar == 63) {
               token = 342;
               this.advance();
            } else if (this.nextChar == 64) {
               if (keywordRemap[token] != 0) {
                  token = keywordRemap[token];
                  this.advance();
               } else if (keywordEntries[slot].isReservedFlag()) {
                  token = 370;
                  this.advance();
               }
            }
         }

         // Look ahead for a following "if" and back up if it is not there
         if (!this.recognizing && token == 274 && this.scanMode == CheckMode.CSD) {
            int savedPosition = this.position;
            int savedNextPosition = this.nextPosition;
            int savedPreviousPosition = this.previousPosition;
            int savedNextChar = this.nextChar;

            while(this.nextChar == 32 || this.nextChar == 9) {
               this.advance();
            }

            if (this.nextChar == 105) {
               this.advance();
               if (this.nextChar == 102) {
                  this.advance();
                  if ((this.nextChar & '\uffff') == this.nextChar && !isIdentifierPart(this.nextChar)) {
                     token = 363;
                  }
               }
            }

            if (token != 363) {
               this.position = savedPosition;
               this.nextPosition = savedNextPosition;
               this.previousPosition = savedPreviousPosition;
               this.nextChar = savedNextChar;
            }
         }
      }

      if (!afterAt && token == 268 && this.nextChar == 64) {
         token = 370;
         this.advance();
      }

      return token;
   }

   private int scanString(boolean triple, int start, Stack<? super CopyableState> templates) {
      while(this.nextChar != -1 && (triple || this.nextChar != 10 && this.nextChar != 13)) {
         if (this.nextChar == 10) {
            if (this.scanMode == CheckMode.CPG) {
               LineTracker.addLine(this.nextPosition);
            }

            this.advance();
         } else if (this.nextChar == 34) {
            if (!triple) {
               break;
            }

            this.advance();
            if (this.nextChar == 34) {
               this.advance();
               if (this.nextChar == 34) {
                  break;
               }
            }
         } else if (this.nextChar == 92) {
            this.advance();
            if (this.nextChar == -1) {
               break;
            }

            if (!triple && (this.nextChar == 10 || this.nextChar == 13)) {
               break;
            }

            this.advance();
         } else if (this.nextChar == 36) {
            this.advance();
            if (this.nextChar == 96) {
               SavedState quoteState = null;
               this.advance();

               while(this.nextChar != -1 && this.nextChar != 13 && this.nextChar != 10 && this.nextChar != 96) {
                  if (this.nextChar == 34 && quoteState == null) {
                     quoteState = this.saveState();
                  }

                  this.advance();
               }

               if (this.nextChar == 96) {
                  this.advance();
               } else if (quoteState != null) {
                  this.restoreState(quoteState);
               }
            } else if (this.nextChar == 123) {
               this.advance();
               templates.push(new CopyableState(triple, start));
               return 266;
            }
         } else {
            this.advance();
         }
      }

      int token = 266;
      if (this.nextChar == 34) {
         this.advance();
         this.deferred = false;
      } else if (this.scanMode != CheckMode.EVAL && !this.recognizing) {
         token = 382;
         this.reportErrorAt(messages[76], start, start, false);
      } else {
         this.deferred = true;
      }

      return token;
   }

   private int scanComment(int start) {
      int token;
      if (this.recognizing) {
         token = 384;
      } else if (this.scanMode == CheckMode.COMP) {
         token = 384;
      } else {
         token = -1;
      }

      this.advance();

      // Comments nest; a "/*" directly followed by "/" does not close
      for(boolean justOpened = true; this.nextChar != -1 && this.commentDepth > 0; this.advance()) {
         if (this.currentChar == 47 && this.nextChar == 42) {
            ++this.commentDepth;
            justOpened = true;
         } else if (this.currentChar == 42 && this.nextChar == 47 && !justOpened) {
            --this.commentDepth;
         } else {
            if (this.nextChar == 10 && this.scanMode == CheckMode.CPG) {
               LineTracker.addLine(this.nextPosition);
            }

            justOpened = false;
         }
      }

      if (this.commentDepth == 0) {
         if (this.scanMode == CheckMode.CPG) {
            LineTracker.recordComment(start, this.nextPosition);
         }
      } else if (this.scanMode != CheckMode.EVAL && !this.recognizing) {
         token = 382;
         this.reportErrorAt(messages[12], start, start, false);
      }

      return token;
   }

   @Override
   public long nextTokenKey(EvalContext2 range) {
      int token = this.scanToken(range, new Stack<>());
      long value = (long)token << 48;
      if (!tokenHasValue[token]) {
         return value;
      } else {
         if (token == 268 || token == 370) {
            value |= Long.MIN_VALUE;
         } else if (token == 266) {
            value |= 4611686018427387904L;
         } else if (token == 384) {
            value |= -4611686018427387904L;
         }

         return value | TextRangeHash.hash(this.source, range.start, range.end - range.start + 1);
      }
   }

   @Override
   public void resetFrom(Object options, char[] text, int end, String fileName) {
      this.reset((FormModel)options, text, end, fileName, CheckMode.CSD);
   }

   public void setUseAlternate(boolean useAlternate) {
      this.useAlternate = useAlternate;
   }

   @Override
   public void reportError(String message, int from, int to) {
      this.reportErrorAt(message, from, to, true);
   }

   @Override
   public void reportErrorAt(String message, int from, int to, boolean atOrBefore) {
      if (this.result == null) {
         EnumSet flags = EnumSet.noneOf(DiagnosticFlag.class);
         if (this.singleLine) {
            flags.add(DiagnosticFlag.SINGLE_LINE);
         }

         if (atOrBefore) {
            flags.add(DiagnosticFlag.AT_OR_BEFORE);
         }

         this.result = Diagnostics.format(this.fileName, message, this.source, this.sourceEnd, from, to - from + 1, flags);
      }

      this.status = 2;
   }

   public void recordAlternateError(String message, String alternateMessage, int from, int to, boolean atOrBefore) {
      if (this.result == null) {
         EnumSet flags = EnumSet.noneOf(DiagnosticFlag.class);
         if (this.singleLine) {
            flags.add(DiagnosticFlag.SINGLE_LINE);
         }

         if (atOrBefore) {
            flags.add(DiagnosticFlag.AT_OR_BEFORE);
         }

         String chosen = this.useAlternate ? alternateMessage : message;
         this.result = Diagnostics.format(this.fileName, chosen, this.source, this.sourceEnd, from, to - from + 1, flags);
      }

      this.status = 2;
   }

   @Override
   public void reportErrorSpan(String message, EvalContext2 range) {
      this.setResultFrom(message, range, true, false);
   }

   public void setResultFrom(String message, EvalContext2 range, boolean atOrBefore, boolean force) {
      if (this.result == null || force) {
         if (range != null) {
            EnumSet flags = EnumSet.noneOf(DiagnosticFlag.class);
            if (this.singleLine) {
               flags.add(DiagnosticFlag.SINGLE_LINE);
            }

            if (atOrBefore) {
               flags.add(DiagnosticFlag.AT_OR_BEFORE);
            }

            this.result = Diagnostics.format(this.fileName, message, this.source, this.sourceEnd, range.start, range.end - range.start + 1, flags);
         } else {
            this.result = message;
         }

         this.status = 2;
      } else if (message == null && range == null) {
         this.result = null;
      }
   }

   public void setSingleLine(boolean singleLine) {
      this.singleLine = singleLine;
   }

   private void advance() {
      this.currentChar = this.nextChar;
      this.previousPosition = this.nextPosition;
      this.nextPosition = this.position;
      if (this.position >= this.sourceEnd) {
         this.nextChar = -1;
      } else {
         this.nextChar = this.source[this.position++];
         if (Character.isHighSurrogate((char)this.nextChar)) {
            if (this.position >= this.sourceEnd) {
               this.reportErrorAt(messages[63], this.position - 1, this.position, false);
            } else if (!Character.isLowSurrogate(this.source[this.position])) {
               this.reportErrorAt(messages[28], this.position, this.position + 1, false);
            } else {
               this.nextChar = Character.toCodePoint((char)this.nextChar, this.source[this.position++]);
            }
         }

         if (this.nextChar == 10) {
            ++this.lineCount;
         }
      }
   }

   private SavedState saveState() {
      SavedState state = new SavedState();
      state.currentChar = this.currentChar;
      state.nextChar = this.nextChar;
      state.position = this.position;
      state.previousPosition = this.previousPosition;
      state.nextPosition = this.nextPosition;
      state.lineCount = this.lineCount;
      return state;
   }

   private void restoreState(SavedState state) {
      this.currentChar = state.currentChar;
      this.nextChar = state.nextChar;
      this.position = state.position;
      this.previousPosition = state.previousPosition;
      this.nextPosition = state.nextPosition;
      this.lineCount = state.lineCount;
   }

   private static boolean isIdentifierStart(int codePoint) {
      return Character.isLetter(codePoint) || codePoint == 95 || Character.getType(codePoint) == Character.LETTER_NUMBER;
   }

   private static boolean isIdentifierPart(int codePoint) {
      if (Character.isLetter(codePoint)) {
         return true;
      } else if (codePoint == 95) {
         return true;
      } else {
         int type = Character.getType(codePoint);
         return type == Character.LETTER_NUMBER || type == Character.DECIMAL_DIGIT_NUMBER;
      }
   }

   public static boolean isReservedWord(int token) {
      return token >= 0 && token < reservedFlags.length && reservedFlags[token];
   }

   public static List<KeywordEntry> getKeywords() {
      List<KeywordEntry> keywords = new ArrayList<>();

      for(KeywordEntry entry : keywordEntries) {
         if (entry != null) {
            keywords.add(entry);
         }
      }

      return keywords;
   }

   private static char[] prepareChars(String packed) {
      char[] chars = packed.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x34;
      }

      return chars;
   }

   private static String decode(int key, char[] chars) {
      for(int index = 0; index < chars.length; ++index) {
         int mask;
         switch (index % 7) {
            case 0:
               mask = 63;
               break;
            case 1:
               mask = 72;
               break;
            case 2:
               mask = 13;
               break;
            case 3:
               mask = 48;
               break;
            case 4:
               mask = 20;
               break;
            case 5:
               mask = 34;
               break;
            default:
               mask = 52;
               break;
         }

         chars[index] = (char)(chars[index] ^ (key ^ mask));
      }

      return new String(chars).intern();
   }

   static {
      // The message table is stored in two packed blocks of length-prefixed chunks
      String[] decoded = new String[92];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0005';
      int index = -1;

      while(true) {
         ++index;
         decoded[count++] = decode(105, prepareChars(packed.substring(index, index + chunkLength)));
         if ((index += chunkLength) >= packedLength) {
            break;
         }

         chunkLength = packed.charAt(index);
      }

      packed = "";
      packedLength = "".length();
      chunkLength = '\u0006';
      index = -1;

      while(true) {
         ++index;
         decoded[count++] = decode(4, prepareChars(packed.substring(index, index + chunkLength)));
         if ((index += chunkLength) >= packedLength) {
            break;
         }

         chunkLength = packed.charAt(index);
      }

      messages = decoded;
      charClasses = new CharKind[]{
         CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
         CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
         CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.DELIMITER, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.DELIMITER, CharKind.DELIMITER, CharKind.NONE, CharKind.NONE, CharKind.DELIMITER, CharKind.NONE, CharKind.NONE, CharKind.NONE,
         CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.OPERATOR, CharKind.DELIMITER, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.OPERATOR,
         CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
         CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.DELIMITER, CharKind.NONE, CharKind.DELIMITER, CharKind.NONE, CharKind.NONE,
         CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
         CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.DELIMITER, CharKind.NONE, CharKind.DELIMITER, CharKind.NONE, CharKind.NONE,
         CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
         CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
         CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
         CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
         CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
         CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
         CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
         CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE
      };
      // Keywords are placed by a hash of their length and first characters
      keywordEntries = new KeywordEntry[]{
         new KeywordEntry(messages[73], 331, true), null, null, new KeywordEntry(messages[17], 328, true), new KeywordEntry(messages[14], 274), null, null, null, null, new KeywordEntry(messages[48], 290),
         new KeywordEntry(messages[64], 326, true), null, new KeywordEntry(messages[82], 295), new KeywordEntry(messages[74], 313, true), null, new KeywordEntry(messages[35], 336, true), new KeywordEntry(messages[15], 293), null, new KeywordEntry(messages[0], 308, true), null,
         new KeywordEntry(messages[38], 329, true), new KeywordEntry(messages[70], 287), new KeywordEntry(messages[34], 306, true), null, new KeywordEntry(messages[36], 276), null, null, null, null, null,
         new KeywordEntry(messages[53], 277), null, null, null, null, null, new KeywordEntry(messages[65], 320, true), null, null, null,
         null, null, new KeywordEntry(messages[67], 333, true), null, new KeywordEntry(messages[45], 301, true), null, null, null, null, new KeywordEntry(messages[49], 296),
         new KeywordEntry(messages[24], 271), null, null, null, null, null, null, null, new KeywordEntry(messages[51], 334, true), null,
         null, null, null, new KeywordEntry(messages[62], 321, true), null, null, null, new KeywordEntry(messages[43], 327, true), new KeywordEntry(messages[60], 280), null,
         new KeywordEntry(messages[11], 294), null, null, new KeywordEntry(messages[27], 341, true), null, null, null, null, null, null,
         null, null, null, new KeywordEntry(messages[21], 285), null, new KeywordEntry(messages[86], 282), new KeywordEntry(messages[4], 278), null, null, new KeywordEntry(messages[20], 311, true),
         null, null, new KeywordEntry(messages[39], 302, true), null, new KeywordEntry(messages[54], 312, true), null, null, null, null, new KeywordEntry(messages[75], 275),
         null, new KeywordEntry(messages[30], 322, true), null, new KeywordEntry(messages[56], 288), new KeywordEntry(messages[68], 273), new KeywordEntry(messages[2], 269), null, null, null, null,
         new KeywordEntry(messages[29], 284), null, new KeywordEntry(messages[69], 300, true), new KeywordEntry(messages[80], 309, true), new KeywordEntry(messages[58], 335, true), null, null, null, null, new KeywordEntry(messages[18], 270),
         null, null, null, null, null, null, null, new KeywordEntry(messages[83], 364, true), null, null,
         null, null, null, null, null, null, null, null, null, null,
         null, new KeywordEntry(messages[40], 314, true), new KeywordEntry(messages[87], 279), null, new KeywordEntry(messages[23], 298, true), null, new KeywordEntry(messages[7], 338, true), null, null, null,
         null, null, new KeywordEntry(messages[1], 319, true), null, new KeywordEntry(messages[41], 303, true), null, new KeywordEntry(messages[66], 297, true), new KeywordEntry(messages[79], 310, true), null, null,
         null, null, null, new KeywordEntry(messages[26], 324, true), null, new KeywordEntry(messages[77], 332, true), null, new KeywordEntry(messages[47], 286), new KeywordEntry(messages[57], 315, true), null,
         new KeywordEntry(messages[90], 283), null, null, new KeywordEntry(messages[6], 323, true), null, new KeywordEntry(messages[31], 304, true), null, new KeywordEntry(messages[10], 281), null, null,
         null, null, null, new KeywordEntry(messages[16], 316, true), null, null, null, null, new KeywordEntry(messages[33], 317, true), new KeywordEntry(messages[46], 307, true),
         null, new KeywordEntry(messages[81], 272), null, null, new KeywordEntry(messages[25], 299, true), null, new KeywordEntry(messages[13], 339, true), null, null, new KeywordEntry(messages[44], 289),
         new KeywordEntry(messages[84], 340, true), null, null, null, null, new KeywordEntry(messages[55], 292), new KeywordEntry(messages[42], 305, true), null, new KeywordEntry(messages[85], 291), null,
         new KeywordEntry(messages[78], 337, true), null, null, null, null, null, null, null, new KeywordEntry(messages[59], 325, true), null,
         null, new KeywordEntry(messages[3], 330, true), null, null, new KeywordEntry(messages[88], 318, true)
      };
      keywordRemap = new int[386];
      keywordRemap[285] = 365;
      keywordRemap[272] = 366;
      keywordRemap[270] = 367;
      keywordRemap[287] = 368;
      keywordRemap[286] = 369;
      reservedFlags = new boolean[386];

      for(KeywordEntry entry : keywordEntries) {
         if (entry != null && entry.isReservedFlag()) {
            reservedFlags[entry.getTokenType()] = true;
         }
      }

      tokenHasValue = new boolean[386];
      tokenHasValue[268] = true;
      tokenHasValue[370] = true;
      tokenHasValue[266] = true;
      tokenHasValue[384] = true;
      tokenHasValue[261] = true;
      tokenHasValue[267] = true;
      validEscape = new boolean[256];
      validEscape[110] = validEscape[114] = validEscape[98] = validEscape[116] = true;
      validEscape[39] = validEscape[34] = validEscape[92] = validEscape[36] = true;
      validEscape[117] = true;
   }
}
