/*
 * Renders the rows of a recharge price list, inflating a row layout only when no recycled view is
 * passed in and otherwise reusing the row's TextViews through a Holder kept in the view tag. The
 * type set through setType applies to every row: it picks the icon drawn left of each description.
 * Each row then shows the entity's description and its formatted yuan price.
 */
package com.fenteria.mystyle.ui.payment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.RechargeValueEntity;
import com.obtazo.library.abs.AbsAdapter;

public final class RechargeValueSelectionListViewAdapter extends
        AbsAdapter<RechargeValueEntity> {

    /**
     * Shared by all rows and read on every getView call, so changing it affects rows only once the
     * list redraws; while it is null the diamond icon is shown.
     */
    private BalanceType type;

    public void setType(BalanceType type) {
        this.type = type;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup container) {
        Holder holder;
        // A null view means no recycled row is available, so a new one is inflated and its Holder
        // is attached; a recycled row already carries its Holder in the tag.
        if (null == contentView) {
            contentView = LayoutInflater.from(container.getContext()).inflate(
                    R.layout.layout_payment_item, null);
            holder = new Holder();
            holder.desc = (TextView) contentView
                    .findViewById(R.id.txt_recharge_item_desc);
            holder.valueBtn = (TextView) contentView
                    .findViewById(R.id.btn_recharge_value);
            contentView.setTag(holder);
        } else {
            holder = (Holder) contentView.getTag();
        }
        // Only GOLD gets the golden icon; DIAMOND, null or any other value falls through to the
        // diamond icon.
        if (type == BalanceType.GOLD) {
            holder.desc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_icon_golden, 0, 0, 0);
        } else {
            holder.desc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_icon_diamond, 0, 0, 0);
        }

        RechargeValueEntity mEntity = getItem(position);
        String valueUnit = container.getResources().getString(
                R.string.payment_unit_yuan);
        holder.desc.setText(mEntity.description);
        // The price text is formatRmbYuan() followed by the yuan unit string.
        holder.valueBtn.setText(mEntity.formatRmbYuan() + valueUnit);
        return contentView;
    }

    private final class Holder {
        TextView desc, valueBtn;
    }
}
