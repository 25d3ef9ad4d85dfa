/*
 * Gathers twenty-three bitmap drawable resource ids, numbered 01 to 23, into public int constants
 * of one class. Each constant copies its R.drawable entry, and the class has no methods or state,
 * so callers read the ids directly.
 */
package v2;

import com.meizu.mzbasestationsafe.R;

public class HighContrastDrawables {
    /**
     * Each field's two-digit suffix matches the suffix of the resource name it copies. Adding a
     * bitmap therefore takes both a drawable and a field with the next number.
     */
    public static final int limeGreenBitmap01 = R.drawable.lime_green_bitmap_01;
    public static final int limeGreenBitmap02 = R.drawable.lime_green_bitmap_02;
    public static final int limeGreenBitmap03 = R.drawable.lime_green_bitmap_03;
    public static final int limeGreenBitmap04 = R.drawable.lime_green_bitmap_04;
    public static final int limeGreenBitmap05 = R.drawable.lime_green_bitmap_05;
    public static final int limeGreenBitmap06 = R.drawable.lime_green_bitmap_06;
    public static final int limeGreenBitmap07 = R.drawable.lime_green_bitmap_07;
    public static final int limeGreenBitmap08 = R.drawable.lime_green_bitmap_08;
    public static final int limeGreenBitmap09 = R.drawable.lime_green_bitmap_09;
    public static final int limeGreenBitmap10 = R.drawable.lime_green_bitmap_10;
    public static final int limeGreenBitmap11 = R.drawable.lime_green_bitmap_11;
    public static final int limeGreenBitmap12 = R.drawable.lime_green_bitmap_12;
    public static final int limeGreenBitmap13 = R.drawable.lime_green_bitmap_13;
    public static final int limeGreenBitmap14 = R.drawable.lime_green_bitmap_14;
    public static final int limeGreenBitmap15 = R.drawable.lime_green_bitmap_15;
    public static final int limeGreenBitmap16 = R.drawable.lime_green_bitmap_16;
    public static final int limeGreenBitmap17 = R.drawable.lime_green_bitmap_17;
    public static final int limeGreenBitmap18 = R.drawable.lime_green_bitmap_18;
    public static final int limeGreenBitmap19 = R.drawable.lime_green_bitmap_19;
    public static final int limeGreenBitmap20 = R.drawable.lime_green_bitmap_20;
    public static final int limeGreenBitmap21 = R.drawable.lime_green_bitmap_21;
    public static final int limeGreenBitmap22 = R.drawable.lime_green_bitmap_22;
    /**
     * The last id. The run from 01 to 23 has no gaps.
     */
    public static final int limeGreenBitmap23 = R.drawable.lime_green_bitmap_23;
}
