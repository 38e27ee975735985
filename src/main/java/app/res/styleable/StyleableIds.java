/*
 * Arrays of attribute resource ids, one per styleable, in the form passed to
 * obtainStyledAttributes. Within each array the ids are in ascending order, and an id's position
 * is the index used to read it back from the resulting TypedArray, so inserting an id shifts the
 * indices of all that follow. The empty arrays declare styleables with no attributes.
 */
package app.res.styleable;

public final class StyleableIds {
    public static final int[] ATTRS_01 = {2130969477, 2130969478};
    /**
     * Obtaining attributes with an empty array yields a TypedArray of length zero.
     */
    public static final int[] ATTRS_02 = new int[0];
    public static final int[] ATTRS_03 = new int[0];
    public static final int[] ATTRS_04 = {2130968909, 2130968928, 2130968929, 2130968930, 2130970178, 2130970199, 2130970201};
    public static final int[] ATTRS_05 = {2130968952, 2130968955};
    public static final int[] ATTRS_06 = {2130968953, 2130969555, 2130970179};
    public static final int[] ATTRS_07 = {2130968736, 2130968737};
    public static final int[] ATTRS_08 = {2130968736};
    public static final int[] ATTRS_09 = {2130969376, 2130969484};
    public static final int[] ATTRS_10 = {16843017, 16843264, 2130969261};
    public static final int[] ATTRS_11 = {16843296};
    public static final int[] ATTRS_12 = new int[0];
    public static final int[] ATTRS_13 = {2130968908, 2130970178, 2130970201};
    public static final int[] ATTRS_14 = new int[0];
    public static final int[] ATTRS_15 = new int[0];
    /**
     * ATTRS_16 and ATTRS_17 hold the same ids but are separate array objects, so each has its own
     * indices and contents.
     */
    public static final int[] ATTRS_16 = {2130968797, 2130970514};
    public static final int[] ATTRS_17 = {2130968797, 2130970514};
    public static final int[] ATTRS_18 = {2130970181, 2130970184};
    public static final int[] ATTRS_19 = {16843958, 16844159, 2130969483};
    public static final int[] ATTRS_20 = {16842804, 16844159, 2130969483};
    public static final int[] ATTRS_21 = {2130969767, 2130970272, 2130970461};
    public static final int[] ATTRS_22 = {2130969555};
    public static final int[] ATTRS_23 = {2130968743};
    public static final int[] ATTRS_24 = {2130969038, 2130969039, 2130969040, 2130969041, 2130969042, 2130969044, 2130969045, 2130969046, 2130969047, 2130969048};
    public static final int[] ATTRS_25 = new int[0];
    public static final int[] ATTRS_26 = new int[0];
    public static final int[] ATTRS_27 = {2130970417};
    public static final int[] ATTRS_28 = new int[0];
    public static final int[] ATTRS_29 = {16842804, 2130969168, 2130969169};
}
