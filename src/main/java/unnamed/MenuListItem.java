package unnamed;

/**
 * One entry of a menu list: its text, icon and the id the click handler switches on. Main menu
 * entries also carry a lock state (0 shown, 1 hidden outside edit mode, 2 and 3 never locked).
 */
public class MenuListItem {
    public String text;
    public int iconRes;
    public int id;
    public int lockState = 0;

    public MenuListItem(String text, int iconRes, int id) {
        this.text = text;
        this.iconRes = iconRes;
        this.id = id;
    }

    public MenuListItem(String text, int iconRes, int id, int lockState) {
        this(text, iconRes, id);
        this.lockState = lockState;
    }
}
