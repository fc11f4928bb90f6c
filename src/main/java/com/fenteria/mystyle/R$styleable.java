/*
 * Pairs each named int array with index constants, one per slot of that array. The index constants
 * are compile-time constants copied into readers, while the arrays are built once in the static
 * initializer when the class is first initialized; reading an array by one of its index names,
 * such as MySeekBar[MySeekBar_thumb], yields the value in that slot. Every index shown is within
 * the length of its own array, and every slot has a name.
 */
package com.fenteria.mystyle;

/**
 * Final, so these names cannot be added to by subclassing.
 */
public final class R$styleable {
    /**
     * The arrays are blank finals because an array creation is not a constant expression; Java
     * requires each one to be assigned exactly once, here in the static block. AutoWrapLayout has
     * two slots, margin at 0 and maxHeight at 1.
     */
    public static final int[] AutoWrapLayout;
    public static final int AutoWrapLayout_margin = 0;
    public static final int AutoWrapLayout_maxHeight = 1;
    public static final int[] CirclePageIndicator;
    /**
     * Index names are listed alphabetically, not by slot: android_background is slot 1 and
     * android_orientation slot 0, and the nine indices 0 to 8 cover all nine values.
     */
    public static final int CirclePageIndicator_android_background = 1;
    public static final int CirclePageIndicator_android_orientation = 0;
    public static final int CirclePageIndicator_centered = 2;
    public static final int CirclePageIndicator_fillColor = 4;
    public static final int CirclePageIndicator_pageColor = 5;
    public static final int CirclePageIndicator_radius = 6;
    public static final int CirclePageIndicator_snap = 7;
    public static final int CirclePageIndicator_strokeColor2 = 8;
    public static final int CirclePageIndicator_strokeWidth2 = 3;
    public static final int[] FastScrollIndexView;
    public static final int FastScrollIndexView_itemSelector = 2;
    public static final int FastScrollIndexView_textColor = 0;
    public static final int FastScrollIndexView_textSize = 1;
    public static final int[] ForegroundImageView;
    public static final int ForegroundImageView_foreground = 0;
    public static final int[] GroupAvatarImageView;
    public static final int GroupAvatarImageView_gap = 0;
    public static final int[] MySeekBar;
    /**
     * MySeekBar's nine indices run thumbHeight 0, thumbWidth 1, progressHeight 2, thumb 3,
     * backProgressDrawable 4, progressDrawable 5, progressBackground 6, maxProgress 7, progress 8;
     * inserting a value into the array shifts every later slot, so these numbers would all move
     * with it.
     */
    public static final int MySeekBar_backProgressDrawable = 4;
    public static final int MySeekBar_maxProgress = 7;
    public static final int MySeekBar_progress = 8;
    public static final int MySeekBar_progressBackground = 6;
    public static final int MySeekBar_progressDrawable = 5;
    public static final int MySeekBar_progressHeight = 2;
    public static final int MySeekBar_thumb = 3;
    public static final int MySeekBar_thumbHeight = 0;
    public static final int MySeekBar_thumbWidth = 1;
    public static final int[] OverScrollListView;
    public static final int OverScrollListView_blankHeadHeight = 0;
    public static final int[] PointLay;
    public static final int PointLay_selected_color = 1;
    public static final int PointLay_size = 0;
    public static final int PointLay_unselected_color = 2;
    public static final int[] PullToRefresh;
    public static final int PullToRefresh_adapterViewBackground = 0;
    public static final int PullToRefresh_headerBackground = 1;
    public static final int PullToRefresh_headerTextColor = 2;
    public static final int PullToRefresh_pullmode = 3;
    public static final int[] RoundImageView;
    public static final int RoundImageView_roundHeight = 1;
    public static final int RoundImageView_roundWidth = 0;
    public static final int RoundImageView_strokeColor = 3;
    public static final int RoundImageView_strokeWidth = 2;
    public static final int[] Selector;
    public static final int Selector_icon = 2;
    public static final int Selector_max = 1;
    public static final int Selector_text = 0;
    public static final int[] SlidingMenu;
    /**
     * SlidingMenu's 17 indices, mode 0 through selectorDrawable 16, match the 17 values in its
     * array.
     */
    public static final int SlidingMenu_fadeDegree = 14;
    public static final int SlidingMenu_fadeEnabled = 13;
    public static final int SlidingMenu_menu_layout = 2;
    public static final int SlidingMenu_menu_shadowDrawable = 4;
    public static final int SlidingMenu_menu_shadowWidth = 5;
    public static final int SlidingMenu_menu_width = 3;
    public static final int SlidingMenu_mode = 0;
    public static final int SlidingMenu_scroll_scale = 10;
    public static final int SlidingMenu_secondary_menu_layout = 6;
    public static final int SlidingMenu_secondary_menu_shadowDrawable = 8;
    public static final int SlidingMenu_secondary_menu_shadowWidth = 9;
    public static final int SlidingMenu_secondary_menu_width = 7;
    public static final int SlidingMenu_selectorDrawable = 16;
    public static final int SlidingMenu_selectorEnabled = 15;
    public static final int SlidingMenu_touchModeAbove = 11;
    public static final int SlidingMenu_touchModeBehind = 12;
    public static final int SlidingMenu_viewAbove = 1;
    public static final int[] StrokeTextView;
    public static final int StrokeTextView_stroke_color = 1;
    public static final int StrokeTextView_stroke_width = 2;
    public static final int StrokeTextView_text_color = 0;
    public static final int[] ViewPagerIndicator;
    public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
    public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
    public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
    public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
    public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
    public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;

    static {
        // The first thirteen assignments take back-to-back runs of values in rising order, from
        // 2130771968 in RoundImageView to 2130772024 in ViewPagerIndicator, so no value repeats
        // among them; each array also lists its own values in ascending order.
        RoundImageView = new int[] { 2130771968, 2130771969, 2130771970, 2130771971 };
        Selector = new int[] { 2130771972, 2130771973, 2130771974 };
        AutoWrapLayout = new int[] { 2130771975, 2130771976 };
        GroupAvatarImageView = new int[] { 2130771977 };
        MySeekBar = new int[] { 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983,
                2130771984, 2130771985, 2130771986 };
        PointLay = new int[] { 2130771987, 2130771988, 2130771989 };
        OverScrollListView = new int[] { 2130771990 };
        ForegroundImageView = new int[] { 2130771991 };
        StrokeTextView = new int[] { 2130771992, 2130771993, 2130771994 };
        FastScrollIndexView = new int[] { 2130771995, 2130771996, 2130771997 };
        PullToRefresh = new int[] { 2130771998, 2130771999, 2130772000, 2130772001 };
        SlidingMenu = new int[] { 2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007,
                2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016,
                2130772017, 2130772018 };
        ViewPagerIndicator = new int[] { 2130772019, 2130772020, 2130772021, 2130772022, 2130772023, 2130772024 };
        // CirclePageIndicator starts with two values far below the others, 16842948 and 16842964,
        // which its android_orientation (0) and android_background (1) indices select; its
        // remaining values start at 2130772025 but are not consecutive, so the index, not
        // arithmetic on the value, picks an entry.
        CirclePageIndicator = new int[] { 16842948, 16842964, 2130772025, 2130772027, 2130772029, 2130772030,
                2130772031, 2130772032, 2130772033 };
    }
}
