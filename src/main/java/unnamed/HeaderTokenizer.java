/*
 * Splits a header-style string between position and end into words, single special characters and,
 * in value mode, whole parameter values. Each nextToken call skips whitespace and classifies the
 * next character. It stores the result in tokenType and tokenValue and moves position past it, so
 * callers loop until it returns 5, end of input. The caller sets inValue to switch how text is
 * read. tokenTypeName turns a type code into a label.
 */
package unnamed;

public final class HeaderTokenizer {
   public String input;
   public int position;
   public int end;
   public String tokenValue;
   public int tokenType;
   public boolean inValue;

   /**
    * Returns false for quote, comma, slash and both parentheses (code points 34, 44, 47, 40, 41),
    * for : ; < = > ? @ [ \ ], and for control and whitespace characters; every other character may
    * be part of a word.
    */
   public static boolean isTokenChar(char ch) {
      if ((ch != 34) && (ch != 44) && (ch != 47) && (ch != 40) && (ch != 41)) {
         switch (ch) {
            case ':':
            case ';':
            case '<':
            case '=':
            case '>':
            case '?':
            case '@':
               return false;
            default:
               switch (ch) {
                  case '[':
                  case '\\':
                  case ']':
                     return false;
                  default:
                     if (Character.isISOControl(ch)) {
                        return false;
                     } else {
                        return !Character.isWhitespace(ch);
                     }
               }
         }
      } else {
         return false;
      }
   }

   /**
    * Codes match what nextToken stores: 0 for one unclassified character, 2 for a word or value, 5
    * for end of input, and 47, 59 and 61 for '/', ';' and '='. nextToken never stores 1.
    */
   public static String tokenTypeName(int type) {
      if (type != 0) {
         if (type != 1) {
            if (type != 2) {
               if (type != 5) {
                  if (type != 47) {
                     if (type != 59) {
                        return type != 61 ? "really unknown" : "'='";
                     } else {
                        return "';'";
                     }
                  } else {
                     return "'/'";
                  }
               } else {
                  return "EOI";
               }
            } else {
               return "string";
            }
         } else {
            return "start";
         }
      } else {
         return "unknown";
      }
   }

   // Reads the next token; in value mode the token runs up to the next ';' and backslash escapes are removed.
   public final int nextToken() {
      String text = this.input;
      int start = this.position;
      int limit = this.end;
      // Once position has reached end, the token is end of input with a null value.
      if (start < limit) {
         while (this.position < limit && Character.isWhitespace(text.charAt(this.position))) {
            ++this.position;
         }

         start = this.position;
         if (start < limit) {
            char ch = text.charAt(start);
            // In value mode a leading ';' or '=' is its own token; any other character starts a
            // value that runs to the next ';' or to end.
            if (this.inValue) {
               if (ch != 59 && ch != 61) {
                  boolean found = false;
                  start = this.position;

                  // Stops on the first ';' without consuming it, so the next call returns that
                  // ';'. Example: for x\y;z the raw text is x\y and the value is xy.
                  while (true) {
                     int current = this.position;
                     if (current >= this.end || found) {
                        this.tokenType = 2;
                        String raw = text.substring(start, current);
                        int length = raw.length();
                        StringBuffer buffer = new StringBuffer();
                        buffer.ensureCapacity(length);
                        int i = 0;

                        while (i < length) {
                           ch = raw.charAt(i);
                           if (ch != '\\') {
                              buffer.append(ch);
                           } else if (i < length - 1) {
                              ++i;
                              buffer.append(raw.charAt(i));
                           } else {
                              buffer.append(ch);
                           }

                           ++i;
                        }

                        this.tokenValue = buffer.toString();
                        break;
                     }

                     if (text.charAt(current) != ';') {
                        ++this.position;
                     } else {
                        found = true;
                     }
                  }
               } else {
                  this.tokenType = ch;
                  this.tokenValue = (new Character(ch)).toString();
                  ++this.position;
               }
            } else if (isTokenChar(ch)) {
               start = this.position;
               int index = start;

               while (index < this.end && isTokenChar(text.charAt(index))) {
                  ++this.position;
                  ++index;
               }

               this.tokenType = 2;
               this.tokenValue = text.substring(start, this.position);
            } else if (ch != 47 && ch != 59 && ch != 61) {
               this.tokenType = 0;
               this.tokenValue = (new Character(ch)).toString();
               ++this.position;
            } else {
               this.tokenType = ch;
               this.tokenValue = (new Character(ch)).toString();
               ++this.position;
            }
         } else {
            this.tokenType = 5;
            this.tokenValue = null;
         }
      } else {
         this.tokenType = 5;
         this.tokenValue = null;
      }

      return this.tokenType;
   }
}
