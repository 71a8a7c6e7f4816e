package unnamed;

import java.util.ArrayList;

/**
 * Public fields start at these defaults until a caller sets them; pin starts at -1.
 */
public final class TextConverterItem {

    public int serverID = 1;
    public int pinMode = 300;
    public int pin = -1;
    public String prefix = "";
    public String suffix = "";
    public int valueType = 0;


    public TextConverterItem() {
        new ArrayList<>();
    }
}
