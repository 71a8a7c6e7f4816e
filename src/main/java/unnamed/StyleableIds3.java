/*
 * Holds fixed int arrays grouped by name, with no behaviour of its own. Every array is in
 * ascending order, and the same value often appears in several arrays.
 */
package unnamed;

public final class StyleableIds3 {
    /**
     * A value's position in its array is its index for whoever reads the array, so inserting or
     * removing an entry shifts the index of every later entry.
     */
    public static final int[] ICON_ATTRS = {2130969366, 2130969367, 2130969368};

    /**
     * Its first four entries and its last two also appear in MENU_ATTRS, and the last two make up
     * all of SPINNER_ATTRS.
     */
    public static final int[] VIEW_ATTRS = {16843039, 16843040, 16843840, 2130968657, 2130968681, 2130968684,
            2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968692, 2130968693,
            2130968694, 2130968695, 2130969172, 2130969411, 2130969412, 2130969413, 2130969584, 2130969586,
            2130969587, 2130969591, 2130969672, 2130969683, 2130969695};

    public static final int[] BAR_ATTRS = {2130968745, 2130968746, 2130968747, 2130968748, 2130968749,
            2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755};

    public static final int[] BUTTON_ATTRS = {2130968682, 2130968683};

    /**
     * Its only entry is also the first entry of BUTTON_ATTRS.
     */
    public static final int[] CHECK_ATTRS = {2130968682};

    public static final int[] DIALOG_ATTRS = {2130969145, 2130969146, 2130969147, 2130969148, 2130969149,
            2130969150, 2130969151, 2130969152, 2130969153};

    public static final int[] GROUP_ATTRS = {16843296, 16843916, 2130969021, 2130969708, 2130969709, 2130969710,
            2130969711};

    /**
     * With 28 entries it is the longest array here; it also contains both entries of
     * SPINNER_ATTRS.
     */
    public static final int[] TEXT_ATTRS = {16842964, 16843014, 16843191, 16843192, 16843193, 16843194, 16843237,
            2130968657, 2130968658, 2130968950, 2130969029, 2130969213, 2130969215, 2130969217, 2130969218,
            2130969220, 2130969221, 2130969575, 2130969647, 2130969662, 2130969663, 2130969664, 2130969665,
            2130969672, 2130969683, 2130969758, 2130969759, 2130969942};

    public static final int[] PAIR_ATTRS = {2130969364, 2130969365};

    public static final int[] LAYOUT_ATTRS = {16843015, 2130968724, 2130968726, 2130968728, 2130968729,
            2130968735, 2130968756, 2130968772, 2130969048, 2130969055, 2130969647, 2130969994};

    /**
     * All three entries also appear in LAYOUT_ATTRS, in the same order.
     */
    public static final int[] SLIDER_ATTRS = {2130968735, 2130969647, 2130969994};

    public static final int[] SPINNER_ATTRS = {2130969672, 2130969683};

    public static final int[] SWITCH_ATTRS = {2130968977, 2130969757};

    public static final int[] TOOLBAR_ATTRS = {16843958, 16844144, 16844159, 2130969165, 2130969374};

    /**
     * Shares its last two entries with TOOLBAR_ATTRS and its first entry with TILE_ATTRS.
     */
    public static final int[] TABS_ATTRS = {16842804, 16844159, 2130969374};

    public static final int[] PROGRESS_ATTRS = {2130968691};

    public static final int[] CHIP_ATTRS = {2130968945, 2130968946, 2130968947, 2130968948, 2130968949,
            2130968951, 2130968952, 2130968953, 2130968954, 2130968955};

    public static final int[] MENU_ATTRS = {16843039, 16843040, 16843840, 2130968657, 2130968684, 2130968944,
            2130969672, 2130969683};

    public static final int[] TILE_ATTRS = {16842804, 2130969045, 2130969046};
}
