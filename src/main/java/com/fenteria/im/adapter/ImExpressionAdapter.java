/*
 * Fills a fixed grid of 28 expression cells for the chat input box. getItemViewType sorts each
 * position: cell 27 is the delete button, positions below the list size show the drawable that
 * ExpressionManager returns for that name, and the rest are blank, disabled padding views. Every
 * image cell shares one LayoutParams object, so setHeight resizes all of them on the next redraw.
 */
package com.fenteria.im.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenteria.im.manager.ExpressionManager;
import com.fenteria.mystyle.R;

import java.util.List;

/**
 * 聊天输入框表情Adapter
 * 
 */
public final class ImExpressionAdapter extends BaseAdapter {
    private AbsListView.LayoutParams params;//列表项布局参数
    private List<String> list;//数据源
    private int padding;//表情左右内边距

    /**
     * Only 27 names can show, because position 27 is always the delete cell and no name at index
     * 27 or later is bound.
     */
    public ImExpressionAdapter(List<String> list, int padding, int viewHeight) {
        this.list = list;
        this.padding = padding;
        params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        /** 初始化变量 */
        View ret;
        ImageView view;
        // A recycled convertView always comes from the same view type as this position, because
        // getViewTypeCount reports all three types, so the ImageView casts match.
        switch (getItemViewType(position)) {
            case SENFINEL:
                if (convertView == null) {
                    view = new ImageView(parent.getContext());
                    ret = view;
                    view.setLayoutParams(params);
                    view.setPadding(padding, 0, padding, 0);
                } else {
                    ret = view = (ImageView) convertView;
                }
                view.setImageResource(R.drawable.selector_btn_im_delete);
                break;
            case NORMAL:
                if (convertView == null) {
                    view = new ImageView(parent.getContext());
                    ret = view;
                    view.setLayoutParams(params);
                    view.setPadding(padding, 0, padding, 0);
                } else {
                    ret = view = (ImageView) convertView;
                }
                view.setImageDrawable(ExpressionManager.getDrawableByName(getItem(position)));
                break;
            default:
                if (convertView == null) {
                    ret = new View(parent.getContext());
                } else {
                    ret = convertView;
                }
                break;
        }
        return ret;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a list of 20 names gives positions 0 to 19 NORMAL, 20 to 26 PAD and 27
        // SENFINEL.
        return position == 27 ? SENFINEL : (position < list.size() ? NORMAL : PAD);
    }

    @Override
    public int getCount() {
        // The count is fixed no matter how long the list is, so short lists are padded out to a
        // full page.
        return 28;
    }

    @Override
    public boolean isEnabled(int position) {
        // Padding cells cannot be clicked, but the delete cell and the expression cells can.
        return getItemViewType(position) != PAD;
    }

    @Override
    public String getItem(int position) {
        // getView calls this only for NORMAL positions, which always lie inside the list.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 设置Item高度
     * 
     * @param height Item高度
     */
    public void setHeight(int height) {
        // Every cell holds this same params object, so changing its height and then notifying
        // makes all cells lay out again at the new height.
        params.height = height;
        notifyDataSetChanged();
    }

    /** Adapter ViewType */
    private static final int PAD = 2;
    private static final int NORMAL = 1;
    private static final int SENFINEL = 0;
    private static final int VIEW_TYPE_COUNT = 3;
}
