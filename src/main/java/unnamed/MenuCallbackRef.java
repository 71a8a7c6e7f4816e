/*
 * Holds a back-reference to the chart menu listener so the series row adapter can reach it.
 */
package unnamed;

public final class MenuCallbackRef {
    public final MenuItemClickListener outer;

    public MenuCallbackRef(MenuItemClickListener outer) {
        this.outer = outer;
    }
}
