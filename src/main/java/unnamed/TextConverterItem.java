package unnamed;

import java.util.ArrayList;

/**
 * Public fields start at these defaults until a caller sets them; selectedId starts at -1.
 */
public final class TextConverterItem {

    public int retries = 1;
    public int timeout = 300;
    public int selectedId = -1;
    public String host = "";
    public String password = "";
    public int mode = 0;


    public TextConverterItem() {
        new ArrayList<>();
    }
}
