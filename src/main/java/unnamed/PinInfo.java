package unnamed;

/**
 * One pin or memory address offered in a pin list: its number, the label shown for it and a
 * description (a memory name, a topic, "read only"). The renamed generation's form of
 * com.lorvovik.virtuino_hmi.ClassPinInfo.
 */
public final class PinInfo {
    public int id;
    public String name;
    public String description;

    public PinInfo(int id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }
}
