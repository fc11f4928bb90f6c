/*
 * Supplies grid cells for a list of TemplateModel entries. Each cell has a caller-given fixed
 * width, a square cover image, a name, and marks for the new and selected states. A row is
 * inflated once and then reused through a holder kept in the view's tag. Every bind sets both
 * marks' visibility explicitly, so a reused cell never keeps the previous item's state.
 */
package com.fenteria.mystyle.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.TemplateModel;
import com.obtazo.library.manager.AsyncImageManager;
import com.obtazo.library.util.DipUtil;

import java.util.List;

public class AlbumTemplateAdapter extends BaseAdapter {
    private static final String TAG = AlbumTemplateAdapter.class.getSimpleName();

    private int mItemWidth;
    private List<TemplateModel> mData;
    /**
     * This is 2dp converted to pixels. It is subtracted from the item width to get the requested
     * cover size.
     */
    private int mImagePadding = DipUtil.getIntDip(2);

    /**
     * The list is held by reference, and itemWidth is in pixels because it goes straight into
     * layout params.
     */
    public AlbumTemplateAdapter(List<TemplateModel> list, int itemWidth) {
        this.mData = list;
        this.mItemWidth = itemWidth;
    }

    public int getCount() {
        return mData.size();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder viewHolder;
        if (convertView == null) {
            Context context = parent.getContext();
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_album_template, parent, false);
            viewHolder = new AlbumViewHolder(convertView, mItemWidth);
            viewHolder.tv.setText("测试");
            Rect bounds = new Rect();
            viewHolder.tv.getPaint().getTextBounds("测试", 0, 1, bounds);
            Log.e(TAG, "getView textSizeHeight:" + bounds.height() + "  textviewPaddingTop:" + viewHolder.tv.getPaddingTop() + "   textViewPaddingBottom:" + viewHolder.tv.getPaddingBottom());
            // Fixes the cell width at mItemWidth and lets its height wrap the content.
            AbsListView.LayoutParams gridLayoutParams = new AbsListView.LayoutParams(mItemWidth, AbsListView.LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(gridLayoutParams);
            android.view.ViewGroup.LayoutParams params = convertView.getLayoutParams();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AlbumViewHolder) convertView.getTag();
        }
        int textViewHeight = convertView.getWidth();
        TemplateModel templateModel = mData.get(position);
        viewHolder.tv.setText(templateModel.name);

        // isNew must not be null here, because equals is called on it.
        if (templateModel.isNew.equals(TemplateModel.NEW)) {
            viewHolder.ivNewSign.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivNewSign.setVisibility(View.GONE);
        }
        if (templateModel.selected) {
            viewHolder.ivSelected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivSelected.setVisibility(View.GONE);
        }
        //Holder View 有按比例缩放
        AsyncImageManager.downloadAsync(viewHolder.ivContent, templateModel.coverPath, mItemWidth - mImagePadding, mItemWidth - mImagePadding, R.drawable.icon_defaultuser);
        return convertView;
    }


    /**
     * Holds the row's child views so they are looked up only once per inflated row.
     */
    private static class AlbumViewHolder {
        public ImageView ivContent;
        public TextView tv;
        public ImageView ivNewSign;
        public ImageView ivSelected;

        public AlbumViewHolder(View convertView, int itemWidth) {
            tv = (TextView) convertView.findViewById(R.id.tv);
            ivContent = (ImageView) convertView.findViewById(R.id.iv_content);
            ivSelected = (ImageView) convertView.findViewById(R.id.iv_selected);
            // One params object is shared by the cover and the selected overlay. Both therefore
            // get the same itemWidth square and the same 10dp top margin.
            RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
            contentLayoutParams.topMargin = DipUtil.getIntDip(10);
            ivContent.setLayoutParams(contentLayoutParams);
            ivSelected.setLayoutParams(contentLayoutParams);
            ivNewSign = (ImageView) convertView.findViewById(R.id.iv_new_sign);
        }
    }
}
