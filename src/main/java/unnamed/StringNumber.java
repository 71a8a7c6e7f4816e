/*
 * Wraps a numeric string as a Number and parses the text again on every conversion. Equality and
 * hashing use the text, so "1.0" and "1" are not equal.
 */
package unnamed;

public final class StringNumber extends Number {
   public final String text;

   public StringNumber(String text) {
      this.text = text;
   }

   @Override
   public double doubleValue() {
      return Double.parseDouble(this.text);
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else {
         return other instanceof StringNumber ? this.text.equals(((StringNumber)other).text) : false;
      }
   }

   @Override
   public float floatValue() {
      return Float.parseFloat(this.text);
   }

   @Override
   public int hashCode() {
      return this.text.hashCode();
   }

   @Override
   public int intValue() {
      String value = this.text;

      // Tries int first, then long cut to its low 32 bits (4294967297 gives 1), and only then
      // ws0.d.
      try {
         return Integer.parseInt(value);
      } catch (NumberFormatException e) {
         try {
            return (int)Long.parseLong(value);
         } catch (NumberFormatException e1) {
            return ws0.d(value).intValue();
         }
      }
   }

   @Override
   public long longValue() {
      String value = this.text;

      try {
         return Long.parseLong(value);
      } catch (NumberFormatException e) {
         return ws0.d(value).longValue();
      }
   }

   @Override
   public String toString() {
      return this.text;
   }
}
