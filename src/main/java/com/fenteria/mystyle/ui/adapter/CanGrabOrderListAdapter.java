/*
 * Lists published orders, showing the publisher's avatar, name, skill, place, time span, duration
 * and creation time, with a chat button and a grab button on each row. Chat builds a Player from
 * the order's publisher fields and opens the chat screen. Grab asks for confirmation, then runs a
 * GrabPubOrderTask for the signed-in user and the order's player. A true result shows a toast and
 * calls reFresh, which a subclass must supply.
 */
package com.fenteria.mystyle.ui.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteria.im.activity.ImChatActivity;
import com.fenteria.im.util.MessageUtil;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.kshen.KGodPubOrder;
import com.fenteria.mystyle.task.kshen_handler.GrabPubOrderTask;
import com.fenteria.mystyle.utils.FileUtil;
import com.fenteria.mystyle.utils.FormatUtils;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.util.ToastUtil;
import com.obtazo.library.widget.RoundImageView;

/**
 * 可抢单
 */
public abstract class CanGrabOrderListAdapter extends AbsAdapter<KGodPubOrder> {

    @Override
    public View getView(int position, View convertView, final ViewGroup viewGroup) {
        CanGrabHolder holder;
        if (convertView == null) {
            holder = new CanGrabHolder();
            convertView = View.inflate(viewGroup.getContext(), R.layout.adapter_can_grab_order_list_item, null);
            holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);//昵称
            holder.time_and_length = (TextView) convertView.findViewById(R.id.time_and_length);//时间长度
            holder.place = (TextView) convertView.findViewById(R.id.place);//地址
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.iv_round_head = (RoundImageView) convertView.findViewById(R.id.iv_round_head);
            holder.grab_order = (TextView) convertView.findViewById(R.id.grab_order);//抢单
            holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
            holder.tv_skill_name = (TextView) convertView.findViewById(R.id.tv_skill_name);
            holder.tv_chat = (TextView) convertView.findViewById(R.id.tv_chat);
            convertView.setTag(holder);
        } else {
            holder = (CanGrabHolder) convertView.getTag();
        }
        // The order is final so the listeners created below capture it. Fresh listeners are set on
        // every bind, so a reused row never acts on an older order.
        final KGodPubOrder pubOrder = getItem(position);
        loadImage(holder.iv_round_head, position, FileUtil.getMediaUrl(pubOrder.playerHeadImg), R.drawable.icon_defaultuser);//头像
        holder.place.setText(pubOrder.place);
        holder.address.setText(pubOrder.address);
        // Duration and unit are joined without a space after two spaces. For example, duration "2"
        // and unit "h" end the text with "  2h".
        holder.time_and_length.setText(FormatUtils.getAppointDate(pubOrder.orderStartTime, pubOrder.orderEndTime) + "  " + pubOrder.duration + pubOrder.unitType);
        holder.order_time.setText(FormatUtils.getOrderTime(pubOrder.createTime));
        holder.tv_nickname.setText(pubOrder.playerName);
        holder.tv_skill_name.setText(pubOrder.skillName);
        holder.tv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the head image, nickname and uid are copied from the order into this
                // Player.
                Player player = new Player();
                player.headImgPath = pubOrder.playerHeadImg;
                player.nickName = pubOrder.playerName;
                player.uid = pubOrder.playerId;
                Intent intentChat = new Intent(v.getContext(), ImChatActivity.class);
                intentChat.putExtra("chat", MessageUtil.getChatMessageMessageListItem(player));
                v.getContext().startActivity(intentChat);
            }
        });
        //是否可抢单
        if (pubOrder.accept) {//已抢单
            holder.grab_order.setText("已抢单");
            holder.grab_order.setTextColor(Color.BLACK);
            holder.grab_order.setBackgroundResource(R.drawable.round_green);
            // Clearing the listener matters here, because a row reused from an ungrabbed order
            // would otherwise keep its grab handler.
            holder.grab_order.setOnClickListener(null);
        } else {//可抢单
            holder.grab_order.setText("抢单");
            holder.grab_order.setTextColor(viewGroup.getContext().getResources().getColor(R.color.selector_green_color));
            holder.grab_order.setBackgroundResource(R.drawable.kshen_order_finish);
            holder.grab_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    builder.setTitle("提示");
                    builder.setMessage("是否确认抢单?");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UserInfo userInfo = Constants.getUser();
                            // The request pairs the current user's uid with the order's playerId.
                            GrabPubOrderTask.GrabPubOrderRequest request = new GrabPubOrderTask.GrabPubOrderRequest(userInfo.uid, pubOrder.playerId);
                            GrabPubOrderTask task = new GrabPubOrderTask(viewGroup.getContext(), request, new OnTaskCompleteListener<Boolean>() {
                                @Override
                                public void onTaskComplete(Boolean aBoolean) {
                                    // A false result, a failure or a cancel shows nothing and
                                    // leaves the list unchanged.
                                    if (aBoolean) {
                                        ToastUtil.showOkToast("抢单成功");
                                        // The adapter never flips accept itself, so "已抢单" appears
                                        // only after the subclass reloads the data.
                                        reFresh();
                                    }
                                }

                                @Override
                                public void onTaskLoadMoreComplete(Boolean aBoolean) {

                                }

                                @Override
                                public void onTaskFailed(String s, int i) {

                                }

                                @Override
                                public void onTaskCancel() {

                                }
                            });
                            task.start();
                        }
                    });
                    // A null listener means "取消" simply dismisses the dialog.
                    builder.setNegativeButton("取消", null);
                    builder.show();
                }
            });
        }
        return convertView;
    }

    /**
     * Called after a successful grab so the subclass can reload the orders.
     */
    public abstract void reFresh();

    public class CanGrabHolder {
        public TextView tv_skill_name;
        public TextView address;
        public TextView tv_nickname;
        public TextView time_and_length;
        public TextView place;
        public RoundImageView iv_round_head;
        public TextView grab_order;
        public TextView order_time;
        public TextView tv_chat;
    }


}
