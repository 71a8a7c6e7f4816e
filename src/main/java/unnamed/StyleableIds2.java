/*
 * Holds fixed arrays of attribute resource identifiers as public static constants for lookup
 * elsewhere.
 */
package unnamed;

public final class StyleableIds2 {
    public static final int[] attrIdsBase = {16843173, 16843551, 16844359, 2130968623, 2130969285};
    public static final int[] attrIdsTheme = {2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163};
    public static final int[] attrIdsStates = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969154, 2130969164, 2130969165, 2130969166, 2130969990};
    /**
     * This array repeats values that also appear in attrIdsTheme and attrIdsStates rather than
     * adding new identifiers.
     */
    public static final int[] attrIdsExtra = {2130969162, 2130969163, 2130969165};
    public static final int[] attrIdsLayout = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] attrIdsPadding = {16843173, 16844052};
}
