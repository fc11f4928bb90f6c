/*
 * Collects the ids of the app's drawable resources into public int constants, each copied from the
 * field of the same name in the generated R class. Callers pass these ids to Android APIs that
 * load a drawable, such as setBackgroundResource. The class keeps no state.
 */
package com.fenteria.lyric;

/**
 * This class wraps up completed resources which belong to drawable.
 * 
 */
public final class DrawableResources {

   public static final int round_black_transparent = R.drawable.round_black_transparent;
   public static final int fresh_arrow_gray = R.drawable.fresh_arrow_gray;
   public static final int icon_success = R.drawable.icon_success;
   public static final int icon_fail = R.drawable.icon_fail;
   public static final int progressbar_task = R.drawable.progressbar_task;
   
   /**
    * Each selector constant is only an id; which image shows in which state is decided by the
    * drawable resource itself.
    */
   public static final int selector_button_foreground = R.drawable.selector_button_foreground;
   public static final int selector_button_bottom = R.drawable.selector_button_bottom;
   public static final int selector_button_middle = R.drawable.selector_button_middle;
   public static final int selector_button_top = R.drawable.selector_button_top;
   public static final int selector_button_single = R.drawable.selector_button_single;
   public static final int selector_bg_fast_scroll_index_view = R.drawable.selector_bg_fast_scroll_index_view;
   public static final int record_img_stop = R.drawable.record_img_stop;

   public static final int prompt_bg = R.drawable.prompt_bg;
   
}
