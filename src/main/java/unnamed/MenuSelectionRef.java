/*
 * Holds a back-reference to the chart menu listener for the chart list adapter.
 */
package unnamed;

public final class MenuSelectionRef {
    public final MenuItemClickListener outer;

    public MenuSelectionRef(MenuItemClickListener outer) {
        this.outer = outer;
    }
}
