/*
 * Backs one gift grid, and on the first page it inserts a free-gift cell at position 0, which
 * shifts every list item down by one. The constructor reads the free gift entity, sizes cells to a
 * quarter of the screen width and, for the first page with a logged-in user, starts a task that
 * fetches the free count. That task writes the count into the shared static
 * AppConfig.freeKissCount and refreshes the grid. getView then reads that static field to label
 * the free cell.
 */
package com.fenteria.im.adapter;

import com.fenteria.mystyle.config.AppConfig;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.CommodityEntity;
import com.fenteria.mystyle.task.user_handler.GetKissCountTask;
import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.abs.AbsModel;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.AsyncImageManager;
import com.obtazo.library.util.DipUtil;

/**
 * 礼物列表适配器
 */
public final class ImGridGiftAdapter extends AbsAdapter<AbsModel> {

    /**
     * True only when the constructor got currentPosition 0; it decides whether getCount, getItem
     * and getView add the leading free cell.
     */
    private boolean isFristPage;

    /**
     * Gift entity drawn in the leading free cell, read from MApplication when the adapter is
     * built.
     */
    public CommodityEntity freeEntity = null;

    /**
     * Shared layout params: each cell is one quarter of the screen width (a 1080-wide screen gives
     * 270-wide cells) and its height wraps its content.
     */
    private AbsListView.LayoutParams params;

    public ImGridGiftAdapter(Context context, int currentPosition) {
        super();
        this.freeEntity = MApplication.getFreeCommodityEntity();
        params = new AbsListView.LayoutParams(DipUtil.getScreenWidth() / 4, AbsListView.LayoutParams.WRAP_CONTENT);
        isFristPage = (currentPosition == 0);
        // Runs after isFristPage is assigned, because the request is sent only for the first page.
        getFreeCountTask(context);
    }


    public boolean isFristPage() {
        return isFristPage;
    }

    /**
     * 获取免费可送次数
     */
    private void getFreeCountTask(Context context) {
        // Only the first page shows the free cell, so the count is requested only there and only
        // for a user with a non-empty uid.
        if (Constants.getUser() != null && !Constants.getUser().uid.isEmpty() && isFristPage) {
            GetKissCountTask.KissCountRequest request = new GetKissCountTask.KissCountRequest();
            request.playerId = Constants.getUser().uid;
            new GetKissCountTask(context, request, new OnTaskCompleteListener<Integer>() {
                @Override
                public void onTaskComplete(Integer data) {
                    // The count goes into a static AppConfig field rather than into this adapter,
                    // and notifyDataSetChanged redraws the free cell with it; failure and cancel
                    // keep the previous count.
                    AppConfig.freeKissCount = data;
                    notifyDataSetChanged();
                }

                @Override
                public void onTaskLoadMoreComplete(Integer data) {
                }

                @Override
                public void onTaskFailed(String reason, int status) {
                }

                @Override
                public void onTaskCancel() {
                }
            }).start();
        }
    }

    @Override
    public int getCount() {
        // One extra position for the free cell, so 7 gifts on the first page give 8 cells.
        return isFristPage ? super.getCount() + 1 : super.getCount();
    }

    @Override
    public AbsModel getItem(int position) {
        if (isFristPage) {
            // Position 0 and positions past the list give null; position p maps to list index p -
            // 1, so position 3 returns element 2.
            if (position > 0 && getList() != null && position <= getList().size()) {
                return getList().get(position - 1);
            } else {
                return null;
            }
        } else {
            // Pages without the free cell map positions straight to list indexes.
            return getList().get(position);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHold giftHolder = null;
        // The holder is stored in the view tag so recycled cells skip the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.room_pop_gift_item, null);
            convertView.setLayoutParams(params);
            giftHolder = new GiftViewHold();
            giftHolder.giftThumb = (ImageView) convertView.findViewById(R.id.gift_thumb);
            giftHolder.tvGiftName = (TextView) convertView.findViewById(R.id.gift_name);
            giftHolder.tvGiftPrice = (TextView) convertView.findViewById(R.id.gift_price);
            convertView.setTag(giftHolder);
        } else {
            giftHolder = (GiftViewHold) convertView.getTag();
        }
        if (position == 0 && isFristPage) {
            // A negative count is clamped to 0, and the clamped value is written back to the
            // shared field.
            if (AppConfig.freeKissCount < 0) {
                AppConfig.freeKissCount = 0;
            }
            giftHolder.tvGiftName.setText(freeEntity.getShortName());
            SpannableStringBuilder style = new SpannableStringBuilder("免费(" + AppConfig.freeKissCount + ")");
            // The red span starts at index 2, so the two leading characters stay in the default
            // colour and only "(n)" turns red.
            style.setSpan(new ForegroundColorSpan(Color.RED), 2, style.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            giftHolder.tvGiftPrice.setText(style);
            AsyncImageManager.downloadAsync(giftHolder.giftThumb, FileUtil.getMediaUrl(freeEntity.getImageMin()),
                    R.drawable.kiss);
        } else {
            AbsModel mdl = getItem(position);
            // For any item that is not a CommodityEntity, including null, the recycled cell keeps
            // its earlier content.
            if (mdl instanceof CommodityEntity) {
                final CommodityEntity entity = (CommodityEntity) getItem(position);
                giftHolder.tvGiftName.setText(entity.getFullName());
                if (giftHolder.tvGiftPrice != null) {
                    giftHolder.tvGiftPrice.setText(entity.getUnitPrice() + "金币");
                } else {
                    giftHolder.tvGiftPrice.setText("");
                }
                AsyncImageManager.downloadAsync(giftHolder.giftThumb, FileUtil.getMediaUrl(entity.getImageMin()),
                        R.drawable.icon_defaultuser);
            }
        }
        return convertView;
    }

    /**
     * 礼物ViewHolder
     */
    public static final class GiftViewHold {
        public ImageView giftThumb;
        public TextView tvGiftName;
        public TextView tvGiftPrice;
    }
}
