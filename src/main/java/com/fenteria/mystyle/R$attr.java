/*
 * Gives each custom view attribute an int ID under the prefix 0x7f01, so views and layouts can
 * refer to the attribute by number. The 66 entries fill 0x0000 through 0x0041 with no gap. The
 * numbers do not follow the alphabetical order of the fields, so roundWidth is 0x0000 while
 * adapterViewBackground is 0x001e.
 */
package com.fenteria.mystyle;

public final class R$attr {
    public static final int adapterViewBackground=0x7f01001e;
    public static final int backProgressDrawable=0x7f01000e;
    public static final int blankHeadHeight=0x7f010016;
    public static final int centered=0x7f010039;
    public static final int fadeDegree=0x7f010030;
    public static final int fadeEnabled=0x7f01002f;
    public static final int fillColor=0x7f01003d;
    public static final int foreground=0x7f010017;
    public static final int gap=0x7f010009;
    public static final int headerBackground=0x7f01001f;
    public static final int headerTextColor=0x7f010020;
    public static final int icon=0x7f010006;
    public static final int itemSelector=0x7f01001d;
    public static final int margin=0x7f010007;
    public static final int max=0x7f010005;
    public static final int maxHeight=0x7f010008;
    public static final int maxProgress=0x7f010011;
    public static final int menu_layout=0x7f010024;
    public static final int menu_shadowDrawable=0x7f010026;
    public static final int menu_shadowWidth=0x7f010027;
    public static final int menu_width=0x7f010025;
    public static final int mode=0x7f010022;
    public static final int pageColor=0x7f01003e;
    public static final int progress=0x7f010012;
    public static final int progressBackground=0x7f010010;
    public static final int progressDrawable=0x7f01000f;
    public static final int progressHeight=0x7f01000c;
    public static final int pullmode=0x7f010021;
    public static final int radius=0x7f01003f;
    /**
     * roundWidth (0x0000) and roundHeight (0x0001) hold the two lowest IDs although they sit
     * mid-list. Moving fields around changes nothing; only the values matter.
     */
    public static final int roundHeight=0x7f010001;
    public static final int roundWidth=0x7f010000;
    public static final int scroll_scale=0x7f01002c;
    public static final int secondary_menu_layout=0x7f010028;
    public static final int secondary_menu_shadowDrawable=0x7f01002a;
    public static final int secondary_menu_shadowWidth=0x7f01002b;
    public static final int secondary_menu_width=0x7f010029;
    /**
     * selectedColor2 (0x3a) and selected_color (0x14) are different attributes, as are
     * unselectedColor and unselected_color, and textColor and text_color. Use the exact spelling
     * the reading code expects.
     */
    public static final int selectedColor2=0x7f01003a;
    public static final int selected_color=0x7f010014;
    public static final int selectorDrawable=0x7f010032;
    public static final int selectorEnabled=0x7f010031;
    public static final int size=0x7f010013;
    public static final int snap=0x7f010040;
    /**
     * strokeColor, strokeColor2 and stroke_color are three separate attributes with IDs 0x03, 0x41
     * and 0x19. The same holds for strokeWidth, strokeWidth2 and stroke_width, so swapping one
     * spelling for another reads a different attribute.
     */
    public static final int strokeColor=0x7f010003;
    public static final int strokeColor2=0x7f010041;
    public static final int strokeWidth=0x7f010002;
    public static final int strokeWidth2=0x7f01003b;
    public static final int stroke_color=0x7f010019;
    public static final int stroke_width=0x7f01001a;
    public static final int text=0x7f010004;
    public static final int textColor=0x7f01001b;
    public static final int textSize=0x7f01001c;
    public static final int text_color=0x7f010018;
    public static final int thumb=0x7f01000d;
    public static final int thumbHeight=0x7f01000a;
    public static final int thumbWidth=0x7f01000b;
    public static final int touchModeAbove=0x7f01002d;
    public static final int touchModeBehind=0x7f01002e;
    public static final int unselectedColor=0x7f01003c;
    public static final int unselected_color=0x7f010015;
    public static final int viewAbove=0x7f010023;
    /**
     * The six vpi*PageIndicatorStyle entries take 0x33 through 0x38, but their numbers put Title
     * (0x36) before Tab (0x37).
     */
    public static final int vpiCirclePageIndicatorStyle=0x7f010033;
    public static final int vpiIconPageIndicatorStyle=0x7f010034;
    public static final int vpiLinePageIndicatorStyle=0x7f010035;
    public static final int vpiTabPageIndicatorStyle=0x7f010037;
    public static final int vpiTitlePageIndicatorStyle=0x7f010036;
    public static final int vpiUnderlinePageIndicatorStyle=0x7f010038;
}
