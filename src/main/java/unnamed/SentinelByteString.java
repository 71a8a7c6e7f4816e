/*
 * Packet subclass that has no data of its own. When the class loads, it registers with Logger3 and
 * then creates three Marker instances. toBytes always throws a NullPointerException. Because the
 * markers are set at class load, toString returns an empty string.
 */
package unnamed;

public class SentinelByteString extends BasePacket {
   public static final Marker FIRST;
   public static final Marker SECOND;
   public static final Marker THIRD;

   static {
      Logger3.register(SentinelByteString.class);
      FIRST = new Marker();
      SECOND = new Marker();
      THIRD = new Marker();
   }

    protected SentinelByteString() {
      super(null);
   }

    @Override
    public final byte[] toBytes() {
      throw null;
   }

    @Override
    public final String toString() {
      if (SECOND == null) {
         throw null;
      } else if (FIRST == null) {
         throw null;
      } else if (THIRD == null) {
         throw null;
      } else {
         return "";
      }
   }

    public static final class Marker {
   }
}
