/*
 * Gives subclasses a toString that writes the object through a wh0 writer, set to u61.LENIENT,
 * into a StringBuilder.
 */
package unnamed;

import java.io.IOException;

public abstract class JsonSerializableBase {
   @Deprecated
   public JsonSerializableBase() {
   }

   @Override
   public final String toString() {
      try {
         StringBuilder builder = new StringBuilder();
         t61 target = new t61(builder);
         wh0 writer = new wh0(target);
         writer.h = u61.LENIENT;
         rh0.a.getClass();
         rh0.a(writer, this);
         return builder.toString();
      } catch (IOException e) {
         throw new AssertionError(e);
      }
   }
}
