package com.obtazo.library.dialog;

import android.view.View;

/**
 * 菜单Dialog点击事件回调
 */
public interface OnMenuItemClickListener {
    /**
     *
     * @param v 打开菜单的View
     * @param text item title
     * @param code item code
     * @param code_extra 额外提供的参数
     * @param selectPosition 菜单Dialog上设置的选中位置
     */
    void onMenuAction(View v, CharSequence text, int code, int code_extra, int selectPosition);
}
