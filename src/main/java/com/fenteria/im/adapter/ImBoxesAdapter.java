/*
 * Binds each StoreEntity to a row inflated from item_store_banner and reuses rows through a
 * ViewHolder kept as the view's tag. A store that is not live shows an oval filled with its
 * randomColor, inset by 5dp. A live store shows the live icon with no inset. The label joins the
 * store name, the room name and a live marker.
 */
package com.fenteria.im.adapter;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.StoreEntity;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.util.DipUtil;

/**
 * 盒子Adapter
 */
public final class ImBoxesAdapter extends AbsAdapter<StoreEntity> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        /** 初始化 */
        StoreEntity item = getItem(position);
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise the holder saved by
        // setTag gives the child views without calling findViewById again.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_store_banner, null);
            holder = new ViewHolder();
            holder.txtInfo = (TextView) convertView.findViewById(R.id.txt_info);
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.img_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The padding stays 0 for the live icon, and only the coloured circle gets the 5dp inset.
        int dp5 = 0;

        if (!item.isOnLiving) {
            /** 不在直播中 就显示随机颜色的球 */
            ShapeDrawable circle = new ShapeDrawable(new OvalShape());
            circle.getPaint().setColor(item.randomColor);
            holder.imgIcon.setImageDrawable(circle);
            dp5 = DipUtil.getIntDip(5.0F);
        } else {
            /** 在直播中 就显示直播图标 */
            holder.imgIcon.setImageResource(R.drawable.ic_ktv_on_live);
        }
        // The padding is set on every bind, so a recycled row that held a circle drops its inset
        // when it shows the live icon.
        holder.imgIcon.setPadding(dp5, dp5, dp5, dp5);

        //设置文本
        holder.txtInfo.setText(item.storeName + (item.storeName.contains("家庭版") ? "" : item.roomName) + (item.isOnLiving ? "直播中" : ""));
        return convertView;
    }

    /**
     * ViewHolder
     */
    private static final class ViewHolder {
        private TextView txtInfo;
        private ImageView imgIcon;
    }
}
