/*
 * Binds Picture items to square grid cells, each showing a thumbnail and a checkbox that mirrors
 * the item's isChecked flag.
 */
package com.fenteria.mystyle.utils.choisepictures;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.fenteria.mystyle.R;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.util.DisplayUtil;

public final class PictureAdapter extends AbsAdapter<Picture> {

    private int thumbSize;

    public PictureAdapter() {
        super();
        // Three cells share the screen width less 4 dp; e.g. at 1080 px and 3 px per dp, (1080 -
        // 12) / 3 = 356 px.
        thumbSize = (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPxInt(4)) / 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PictureHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.gridview_item, null);
            holder = new PictureHolder();
            holder.thumb = (ImageView) convertView.findViewById(R.id.gridview_item_iv);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.gridview_item_cb);
            ViewGroup.LayoutParams lp = holder.thumb.getLayoutParams();
            // Size is fixed once when the cell is inflated; recycled cells keep it.
            lp.width = lp.height = thumbSize;
            holder.thumb.requestLayout();
            convertView.setTag(holder);
        } else {
            holder = (PictureHolder) convertView.getTag();
        }

        Picture item = getItemAt(position);
        // Set on every bind because recycled cells carry the previous item's check state.
        holder.checkBox.setChecked(item.isChecked);
        loadImage(holder.thumb, position, item.picPath, R.drawable.default_icon);
        return convertView;
    }
}
