/*
 * Splits text into tokens up to index end, starting at pos. Whitespace separates tokens, "=" is
 * always a token of its own, and a double-quoted run is one token without its quotes. Tokens in
 * pushedTokens come out first, last in first out, which lets a caller push back tokens it read
 * ahead. The fields have no initial values, so text, end and pushedTokens must be set before
 * either method is called.
 */
package unnamed;

import java.util.NoSuchElementException;
import java.util.Vector;

public final class Tokenizer
{
  public int pos;
  public String text;
  public int end;
  public Vector pushedTokens;

  public final boolean hasMoreTokens()
  {
    int i = this.end;

    if (this.pushedTokens.size() > 0)
      return true;

    // Skipping whitespace here moves pos, so a later nextToken starts on a non-blank character.
    while ((this.pos < i) && (Character.isWhitespace(this.text.charAt(this.pos)))) {
      this.pos += 1;
    }
    
    return this.pos < i;
  }

  public final String nextToken()
  {
    int i = this.end;
    String source = this.text;
    Vector stack = this.pushedTokens;
    int j = stack.size();
    String token;
    if (j > 0)
    {
      j -= 1;
      token = (String)stack.elementAt(j);
      stack.removeElementAt(j);
      return token;
    }

    while ((this.pos < i) && (Character.isWhitespace(source.charAt(this.pos))))
    {
      this.pos += 1;
    }
    
    // Only whitespace was left, so there is no token.
    if (this.pos >= i)
    {
      throw new NoSuchElementException();
    }
    j = this.pos;
    char c = source.charAt(j);
    int k = 0;

    // quoted token: returned without quotes, backslashes dropped when an escape was seen
    if (c == '"')
    {
      this.pos += 1;
      while (this.pos < i)
      {
        c = source.charAt(this.pos);
        this.pos += 1;
        if (c == '\\')
        {
          // Marks that an escape was seen and steps over the next character, so \" does not end
          // the token.
          k = 1;
          if (this.pos < i)
            this.pos += 1;
        }
        else if (c == '"')
        {
          if (k != 0)
          {
            // Rebuilds the token without any backslash: "a\"b" yields a"b.
            k = j + 1;
            StringBuffer buffer = new StringBuffer();
            while (k < this.pos - 1)
            {
              c = source.charAt(k);
              if (c != '\\') {
                buffer.append(c);
              }
              k++;
            }
            
            token = buffer.toString();
            
            return token;
          }

          token = source.substring(j + 1, this.pos - 1);
          return token;
        }

      }

    }
    else if ("=".indexOf(c) >= 0)
    {
        this.pos += 1;
    }
    else
    {
      // A plain token also stops before "=", so a=b yields a, = and b.
      while ((this.pos < i) && ("=".indexOf(source.charAt(this.pos)) < 0) && (!Character.isWhitespace(source.charAt(this.pos))))
      {

        this.pos += 1;
      }
    }     
      // Also reached by an unterminated quote, which then yields the rest of the text including
      // the opening quote, so "abc gives "abc.
      token = source.substring(j, this.pos);
      return token;
  }
}
