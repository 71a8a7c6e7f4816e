/*
 * Holds 26 static int arrays of resource attribute ids, filled once by the static initializer when
 * the class is first used.
 */
package unnamed;

public final class StyleableIds {
    public static final int[] ATTRS_1;
    public static final int[] ATTRS_10;
    public static final int[] ATTRS_11;
    public static final int[] ATTRS_12;
    public static final int[] ATTRS_13;
    public static final int[] ATTRS_14;
    public static final int[] ATTRS_15;
    public static final int[] ATTRS_16;
    public static final int[] ATTRS_17;
    public static final int[] ATTRS_18;
    public static final int[] ATTRS_19;
    public static final int[] ATTRS_2;
    public static final int[] ATTRS_20;
    public static final int[] ATTRS_21;
    public static final int[] ATTRS_22;
    public static final int[] ATTRS_23;
    public static final int[] ATTRS_24;
    public static final int[] ATTRS_25;
    public static final int[] ATTRS_26;
    public static final int[] ATTRS_3;
    public static final int[] ATTRS_4;
    public static final int[] ATTRS_5;
    public static final int[] ATTRS_6;
    public static final int[] ATTRS_7;
    public static final int[] ATTRS_8;
    public static final int[] ATTRS_9;

    static {
        // Nine arrays are empty: 1, 5, 9, 10, 14, 17, 18, 22 and 23. Within each array the values
        // are in ascending order, and an index into an array only has meaning against that array's
        // own order. The same id can occur in more than one array, such as 16843126 in ATTRS_19
        // and ATTRS_21. The fields are final but the arrays are not, so writing to an element
        // would change it for every reader.
        ATTRS_1 = new int[0];
        ATTRS_2 = new int[]{16842931};
        ATTRS_3 = new int[]{16843071};
        ATTRS_4 = new int[]{2130968648, 2130968655, 2130968815, 2130969190, 2130969772, 2130969941};
        ATTRS_5 = new int[0];
        ATTRS_6 = new int[]{16843033, 2130969731, 2130969923, 2130969924};
        ATTRS_7 = new int[]{16843074, 2130969916, 2130969917, 2130969918};
        ATTRS_8 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        ATTRS_9 = new int[0];
        ATTRS_10 = new int[0];
        ATTRS_11 = new int[]{2130968622};
        ATTRS_12 = new int[]{16843016, 2130968759, 2130968760, 2130968761};
        ATTRS_13 = new int[]{16843015, 2130968724, 2130968735, 2130968736};
        ATTRS_14 = new int[0];
        ATTRS_15 = new int[]{16843436, 16843437};
        ATTRS_16 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        ATTRS_17 = new int[0];
        ATTRS_18 = new int[0];
        ATTRS_19 = new int[]{16843126, 16843465, 2130969581};
        ATTRS_20 = new int[]{2130969583, 2130969590};
        ATTRS_21 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969615};
        ATTRS_22 = new int[0];
        ATTRS_23 = new int[0];
        ATTRS_24 = new int[]{16842752, 16842970, 2130969585, 2130969588, 2130969896};
        ATTRS_25 = new int[]{16842964, 2130968657, 2130968658};
        ATTRS_26 = new int[]{16842960, 16842994, 16842995};
    }
}
