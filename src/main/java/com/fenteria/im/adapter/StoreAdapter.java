/*
 * Lists stores; each row shows a colored dot and the store name joined with the room name. Rooms
 * not on air get a 10dp oval in the entity's randomColor. Live rooms get a 20dp live-dot drawable
 * and a live suffix on the text. TitleHolder caches the text view and the dot view between binds.
 */
package com.fenteria.im.adapter;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.StoreEntity;
import com.obtazo.library.abs.BaseListAdapter;
import com.obtazo.library.util.DisplayUtil;

public class StoreAdapter extends BaseListAdapter<StoreEntity> {
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StoreEntity entity = getItemAt(position);
        TitleHolder titleHolder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(),
                    R.layout.fragment_store_item, null);
            titleHolder = new TitleHolder();
            titleHolder.setText((TextView) convertView.findViewById(R.id.tvName));
            titleHolder.setView(convertView.findViewById(R.id.vRandomColor));
            convertView.setTag(titleHolder);
        } else {
            titleHolder = (TitleHolder) convertView.getTag();
        }
        if (!entity.isOnLiving) {
            // A new oval drawable is built on each bind, painted with the entity's own color.
            ShapeDrawable shape = new ShapeDrawable(new OvalShape());
            shape.getPaint().setColor(entity.randomColor);
            // Both branches set the size, because a recycled row can arrive with the other size;
            // e.g. a 20dp live dot reused for a room not on air is set back to 10dp.
            titleHolder.getView().getLayoutParams().height = DisplayUtil
                    .dpToPxInt(10.0F);
            titleHolder.getView().getLayoutParams().width = DisplayUtil
                    .dpToPxInt(10.0F);
            titleHolder.getView().setBackgroundDrawable(shape);
        } else {
            titleHolder.getView().getLayoutParams().height = DisplayUtil
                    .dpToPxInt(20.0F);
            titleHolder.getView().getLayoutParams().width = DisplayUtil
                    .dpToPxInt(20.0F);
            titleHolder.getView().setBackgroundResource(
                    R.drawable.bg_in_live_dot);
        }
        // The parts are joined with no separator: store name, room name, then the live suffix only
        // when the room is on air.
        titleHolder.getText().setText(
                entity.storeName + entity.roomName
                        + (entity.isOnLiving ? "直播中" : ""));
        return convertView;
    }
}
