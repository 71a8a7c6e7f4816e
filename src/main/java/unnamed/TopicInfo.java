package unnamed;

/**
 * Plain holder. qos, type and pin start at 0, and the strings start null.
 */
public final class TopicInfo {
   public String name;
   public String unit;
   public String value;
   public long timestamp;
   public int qos = 0;
   public int type = 0;
   public int pin = 0;

   public TopicInfo() {
   }
}
