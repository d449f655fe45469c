/*
 * Holds int arrays, each followed by zero or more index constants. A constant X_ATTR_n equals n
 * and names position n in the array with the same ordinal word. Values in every array appear in
 * ascending order. Inserting or reordering values shifts the positions that the index constants
 * point to.
 */
package app.resources.ids;

/**
 * Styleable attribute sets; each set is followed by the indices of its attributes.
 */
public final class StyleableIds {
    /**
     * Holds two values, and no index constants follow this array.
     */
    public static final int[] STYLEABLE_FIRST = {16843534, 2130969485};

    public static final int[] STYLEABLE_SECOND = {16843247, 16843248, 16843249, 2130968920, 2130969566, 2130969567};
    /**
     * SECOND_ATTR_0 through SECOND_ATTR_5 cover all six positions; for example, SECOND_ATTR_3
     * picks 2130968920.
     */
    public static final int SECOND_ATTR_0 = 0;
    public static final int SECOND_ATTR_1 = 1;
    public static final int SECOND_ATTR_2 = 2;
    public static final int SECOND_ATTR_3 = 3;
    public static final int SECOND_ATTR_4 = 4;
    public static final int SECOND_ATTR_5 = 5;

    /**
     * Holds twelve values across two lines, and THIRD_ATTR_0 through THIRD_ATTR_11 cover every one
     * of them.
     */
    public static final int[] STYLEABLE_THIRD = {16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130968913, 2130968914, 2130968915,
            2130968919, 2130969350, 2130969423};
    public static final int THIRD_ATTR_0 = 0;
    public static final int THIRD_ATTR_1 = 1;
    public static final int THIRD_ATTR_2 = 2;
    public static final int THIRD_ATTR_3 = 3;
    public static final int THIRD_ATTR_4 = 4;
    public static final int THIRD_ATTR_5 = 5;
    public static final int THIRD_ATTR_6 = 6;
    public static final int THIRD_ATTR_7 = 7;
    public static final int THIRD_ATTR_8 = 8;
    public static final int THIRD_ATTR_9 = 9;
    public static final int THIRD_ATTR_10 = 10;
    public static final int THIRD_ATTR_11 = 11;

    /**
     * Holds a single value, so FOURTH_ATTR_0 is its only valid index; the same value is also the
     * last entry of STYLEABLE_FIFTH.
     */
    public static final int[] STYLEABLE_FOURTH = {2130969746};
    public static final int FOURTH_ATTR_0 = 0;

    /**
     * The first four values match STYLEABLE_SIXTH in the same order, so FIFTH_ATTR_k and
     * SIXTH_ATTR_k reach the same value for k from 0 to 3.
     */
    public static final int[] STYLEABLE_FIFTH = {16842930, 16843256, 2130968972, 2130968973, 2130969746};
    public static final int FIFTH_ATTR_0 = 0;
    public static final int FIFTH_ATTR_1 = 1;
    public static final int FIFTH_ATTR_2 = 2;
    public static final int FIFTH_ATTR_3 = 3;
    public static final int FIFTH_ATTR_4 = 4;

    public static final int[] STYLEABLE_SIXTH = {16842930, 16843256, 2130968972, 2130968973};
    public static final int SIXTH_ATTR_0 = 0;
    public static final int SIXTH_ATTR_1 = 1;
    public static final int SIXTH_ATTR_2 = 2;
    public static final int SIXTH_ATTR_3 = 3;

    /**
     * Holds thirty-six values across five lines, indexed by SEVENTH_ATTR_0 through
     * SEVENTH_ATTR_35.
     */
    public static final int[] STYLEABLE_SEVENTH = {16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241, 16843242,
            16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130968625, 2130968627,
            2130968907, 2130968910, 2130968960, 2130968962, 2130969058, 2130969086, 2130969091, 2130969116,
            2130969146, 2130969155, 2130969384, 2130969411, 2130969484, 2130969496, 2130969509, 2130969565,
            2130969696, 2130969764};
    public static final int SEVENTH_ATTR_0 = 0;
    public static final int SEVENTH_ATTR_1 = 1;
    public static final int SEVENTH_ATTR_2 = 2;
    public static final int SEVENTH_ATTR_3 = 3;
    public static final int SEVENTH_ATTR_4 = 4;
    public static final int SEVENTH_ATTR_5 = 5;
    public static final int SEVENTH_ATTR_6 = 6;
    public static final int SEVENTH_ATTR_7 = 7;
    public static final int SEVENTH_ATTR_8 = 8;
    public static final int SEVENTH_ATTR_9 = 9;
    public static final int SEVENTH_ATTR_10 = 10;
    public static final int SEVENTH_ATTR_11 = 11;
    public static final int SEVENTH_ATTR_12 = 12;
    public static final int SEVENTH_ATTR_13 = 13;
    public static final int SEVENTH_ATTR_14 = 14;
    public static final int SEVENTH_ATTR_15 = 15;
    public static final int SEVENTH_ATTR_16 = 16;
    public static final int SEVENTH_ATTR_17 = 17;
    public static final int SEVENTH_ATTR_18 = 18;
    public static final int SEVENTH_ATTR_19 = 19;
    public static final int SEVENTH_ATTR_20 = 20;
    public static final int SEVENTH_ATTR_21 = 21;
    public static final int SEVENTH_ATTR_22 = 22;
    public static final int SEVENTH_ATTR_23 = 23;
    public static final int SEVENTH_ATTR_24 = 24;
    public static final int SEVENTH_ATTR_25 = 25;
    public static final int SEVENTH_ATTR_26 = 26;
    public static final int SEVENTH_ATTR_27 = 27;
    public static final int SEVENTH_ATTR_28 = 28;
    public static final int SEVENTH_ATTR_29 = 29;
    public static final int SEVENTH_ATTR_30 = 30;
    public static final int SEVENTH_ATTR_31 = 31;
    public static final int SEVENTH_ATTR_32 = 32;
    public static final int SEVENTH_ATTR_33 = 33;
    public static final int SEVENTH_ATTR_34 = 34;
    public static final int SEVENTH_ATTR_35 = 35;

    /**
     * Holds the same four values as STYLEABLE_NINTH, but in a separate array object; neither array
     * has index constants.
     */
    public static final int[] STYLEABLE_EIGHTH = {16842994, 16843049, 16843050, 2130968626};

    public static final int[] STYLEABLE_NINTH = {16842994, 16843049, 16843050, 2130968626};

    /**
     * Holds three values, but only positions 1 and 2 are named; position 0 has no constant.
     */
    public static final int[] STYLEABLE_TENTH = {16843239, 2130969111, 2130969385};
    public static final int TENTH_ATTR_1 = 1;
    public static final int TENTH_ATTR_2 = 2;

    /**
     * Holds four values, and only positions 2 and 3 have constants.
     */
    public static final int[] STYLEABLE_ELEVENTH = {16843039, 16843040, 2130969293, 2130969297};
    public static final int ELEVENTH_ATTR_2 = 2;
    public static final int ELEVENTH_ATTR_3 = 3;

    /**
     * Holds seventeen values across three lines, with no index constants.
     */
    public static final int[] STYLEABLE_TWELFTH = {2130968736, 2130968916, 2130968948, 2130968953, 2130969425, 2130969426, 2130969427, 2130969428,
            2130969429, 2130969430, 2130969431, 2130969432, 2130969433, 2130969434, 2130969482, 2130969570,
            2130969571};

    /**
     * Holds seven values; THIRTEENTH_ATTR_1 through THIRTEENTH_ATTR_6 name every position except
     * 0.
     */
    public static final int[] STYLEABLE_THIRTEENTH = {16842994, 16843062, 2130968620, 2130969302, 2130969481, 2130969503, 2130969743};
    public static final int THIRTEENTH_ATTR_1 = 1;
    public static final int THIRTEENTH_ATTR_2 = 2;
    public static final int THIRTEENTH_ATTR_3 = 3;
    public static final int THIRTEENTH_ATTR_4 = 4;
    public static final int THIRTEENTH_ATTR_5 = 5;
    public static final int THIRTEENTH_ATTR_6 = 6;

    /**
     * Holds SECOND's six values with four others placed among them, so one value can sit at
     * different indices: 2130968920 is SECOND_ATTR_3 but FOURTEENTH_ATTR_5.
     */
    public static final int[] STYLEABLE_FOURTEENTH = {16843247, 16843248, 16843249, 16843627, 16843628, 2130968920, 2130969566, 2130969567, 2130969574,
            2130969575};
    public static final int FOURTEENTH_ATTR_0 = 0;
    public static final int FOURTEENTH_ATTR_1 = 1;
    public static final int FOURTEENTH_ATTR_2 = 2;
    public static final int FOURTEENTH_ATTR_3 = 3;
    public static final int FOURTEENTH_ATTR_4 = 4;
    public static final int FOURTEENTH_ATTR_5 = 5;
    public static final int FOURTEENTH_ATTR_6 = 6;
    public static final int FOURTEENTH_ATTR_7 = 7;
    public static final int FOURTEENTH_ATTR_8 = 8;
    public static final int FOURTEENTH_ATTR_9 = 9;

    /**
     * Holds the same ten values as STYLEABLE_FOURTEENTH, and its own index constants 0 through 9
     * mirror that array's constants.
     */
    public static final int[] STYLEABLE_FIFTEENTH = {16843247, 16843248, 16843249, 16843627, 16843628, 2130968920, 2130969566, 2130969567, 2130969574,
            2130969575};
    public static final int FIFTEENTH_ATTR_0 = 0;
    public static final int FIFTEENTH_ATTR_1 = 1;
    public static final int FIFTEENTH_ATTR_2 = 2;
    public static final int FIFTEENTH_ATTR_3 = 3;
    public static final int FIFTEENTH_ATTR_4 = 4;
    public static final int FIFTEENTH_ATTR_5 = 5;
    public static final int FIFTEENTH_ATTR_6 = 6;
    public static final int FIFTEENTH_ATTR_7 = 7;
    public static final int FIFTEENTH_ATTR_8 = 8;
    public static final int FIFTEENTH_ATTR_9 = 9;
}
