package com.fenteria.im.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.im.activity.ImCreateGroupActivity;
import com.fenteria.im.activity.ImMessageSettingActivity;
import com.fenteria.im.manager.ExpressionManager;
import com.fenteria.im.model.ImGroup;
import com.fenteria.im.util.MessageUtil;
import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageDisplayCategory;
import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.lib.chat.message.media.ChatMediaHtmlInfo;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.box.LiveAndActivityBindingGroup;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.util.DateUtil;
import com.obtazo.library.util.PreferencesUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Im 消息列表
 */
public final class ImChatListAdapter extends AbsAdapter<ChatMessageMessageListItem> implements View.OnClickListener{

	private boolean showCategory;
	private Map<String,LiveAndActivityBindingGroup> bindingGroupMap;
	private Map<String, UserInfo> kGodPlayerMap;//K歌之神圈
	
    public ImChatListAdapter(List<ChatMessageMessageListItem> list) {
        super(list);
    }

    /**
     * @param displayCategory 是否需要显示类别
     */
    public ImChatListAdapter(boolean displayCategory) {
        showCategory = displayCategory;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        /** 初始化 */
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_im_chat, null);
            holder = new Holder();
            holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
            holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            holder.txtMessage = (TextView) convertView.findViewById(R.id.txtMessage);
            holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
            holder.point = convertView.findViewById(R.id.point);
            holder.tv_msg_num = (TextView) convertView.findViewById(R.id.tv_msg_num);
            holder.ivKGodFlag = (ImageView) convertView.findViewById(R.id.iv_k_god_flag);
            holder.ivKTVFlag = (ImageView) convertView.findViewById(R.id.iv_ktv_flag);
            holder.ivLiveFlag = (ImageView) convertView.findViewById(R.id.iv_live_flag);
            holder.imgHead.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.ivKTVFlag.setVisibility(View.GONE);
        holder.ivLiveFlag.setVisibility(View.GONE);
        holder.ivKGodFlag.setVisibility(View.GONE);
        holder.tv_msg_num.setVisibility(View.GONE);
        /** 加载数据 */
        ChatMessageMessageListItem chat = getItem(position);
        ChatMessageEntityItem entityItem = chat.getEntityItem();
        if (entityItem != null) {//取出标题
            holder.txtName.setText(MessageUtil.GetTitle(entityItem,showCategory));
            holder.txtName.setTextColor(parent.getContext().getResources().getColor(com.fenteria.lyric.R.color.black));
            ChatMessage message = entityItem.getMessageEntity();
            if (message != null) {
                switch (chat.getMessageType()) {
                    case GROUP_MESSAGE://群组消息
                        //群头像
                        if(((GroupChatMessage) message).getGroupImageHead() == null){
                        	holder.imgHead.setImageResource(R.drawable.head_group);
                        	loadImage(holder.imgHead,position,null,R.drawable.head_group);
                        }else{
                        	loadImage(holder.imgHead,position,FileUtil.getMediaUrl(((GroupChatMessage) message).getGroupImageHead()), R.drawable.icon_defaultuser);
                        }
                        
                        holder.imgHead.setTag(Integer.valueOf(position));
                        holder.imgHead.setClickable(true);
                        holder.txtMessage.setText(ExpressionManager.parse(message.getSubject()));
                        holder.tv_msg_num.setText("");
                        
                        if(bindingGroupMap != null){
                        	GroupChatMessage groupMessage = ((GroupChatMessage) message);
                        	LiveAndActivityBindingGroup liveAndActivityGroup = bindingGroupMap.get(groupMessage.getGroupId());
                        	if(liveAndActivityGroup != null){
                        		holder.ivKTVFlag.setVisibility(liveAndActivityGroup.getKtvFlag() == 1?View.VISIBLE:View.GONE);
                        		holder.ivLiveFlag.setVisibility(liveAndActivityGroup.getLiveFlag() == 1?View.VISIBLE:View.GONE);
                        		if(liveAndActivityGroup.getLiveFlag() == 1){
                        			holder.txtName.setText("[直播中]"+MessageUtil.GetTitle(entityItem,showCategory));
                        		}
                        		
                        		if(liveAndActivityGroup.getKtvFlag() == 1 || liveAndActivityGroup.getLiveFlag() == 1){
                        			holder.txtName.setTextColor(parent.getContext().getResources().getColor(R.color.red_bg));
                        		}
                        	}
                        	
                        }
                        break;
                    case PERSONAL_MESSAGE://个人消息
                        Player player = Player.getPlayer(entityItem);
                        if(null!=player.headImgPath&&player.headImgPath.length()!=0){
                        	String mediaUrl = FileUtil.getMediaUrl(player.headImgPath);
                        	loadImage(holder.imgHead, position,mediaUrl, R.drawable.icon_defaultuser);
                        }else{
                        	loadImage(holder.imgHead, position,null, R.drawable.icon_defaultuser);
                        }
                        
                        holder.imgHead.setTag(Integer.valueOf(position));
                        holder.imgHead.setClickable(true);
                        
                        if(message.getMediaInfo() instanceof ChatMediaHtmlInfo) {
                        	message.setSubject(Html.fromHtml(message.getSubject(), null, null).toString());
                        }
                        if (PreferencesUtil.readBoolean(ImMessageSettingActivity.preferencePrivateNotice, true)) {
                            //显示个人消息提醒
                            holder.txtMessage.setText(ExpressionManager.parse(message.getSubject()));
                            showMsgCount(chat, position, holder);
                        } else {
                            //不显示个人消息提醒
                            holder.point.setVisibility(View.GONE);
                            holder.tv_msg_num.setVisibility(View.GONE);
                            if (chat.getUnreadMessageCount().intValue() > 0) {
                                //如果有未读消息,就把 提示(x条)展示
                                SpannableStringBuilder string = ExpressionManager.parse(message.getSubject());
                                String msgTipStr = "" + chat.getUnreadMessageCount();
                                string.insert(0, "[" + msgTipStr + "条] ");
                                string.setSpan(new ForegroundColorSpan(Color.RED), 1, 1 + msgTipStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                holder.txtMessage.setText(string);
                            } else {
                                //没有 直接显示
                                holder.txtMessage.setText(ExpressionManager.parse(message.getSubject()));
                            }
                        }
                        if (kGodPlayerMap != null && player!=null && kGodPlayerMap.containsKey(player.uid)) {
							if (kGodPlayerMap.get(player.uid).isKGod()) {
								holder.ivKGodFlag.setVisibility(View.VISIBLE);
							}
						}
                        break;
                    case ROOM_MESSAGE://大厅消息
                        loadImage(holder.imgHead, position,null,R.drawable.head_hall);
                        holder.imgHead.setClickable(false);
                        SpannableStringBuilder messsage = ExpressionManager.parse(MessageUtil.GetContent(entityItem), false);
                        if (chat.getUnreadMessageCount() > 0) {
                            String text = "" + chat.getUnreadMessageCount();
                            messsage.insert(0, "[" + text + "条] ");
                            messsage.setSpan(new ForegroundColorSpan(Color.RED), 1, 1 + text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            holder.txtMessage.setText(messsage);
                        } else {
                            holder.txtMessage.setText(messsage);
                        }
                        holder.tv_msg_num.setText("");
                        break;
                    
                    case SYSTEM_MESSAGE:
                    	holder.imgHead.setClickable(false);
                    	holder.tv_msg_num.setText("");
                        if (showCategory) {
                        	loadImage(holder.imgHead, position,null,R.drawable.person_msg_head);
                        	if (message.getMessageCategory() == ChatMessageDisplayCategory.ASSISTANT ) {
                        		showMsgCount(chat, position, holder);
							}
                        }else {
                        	setImgHead(holder.imgHead, position, message.getMessageCategory(),R.drawable.head_system);
						}
                        holder.txtMessage.setText(ExpressionManager.parse(message.getSubject()));
                        break;
                    case USER_EVENT_MESSAGE:
                    	holder.imgHead.setClickable(false);
                    	holder.tv_msg_num.setText("");
                    	if (showCategory) {
                        	loadImage(holder.imgHead, position,null,R.drawable.friend_msg_head);
                        	if (message.getMessageCategory() == ChatMessageDisplayCategory.GROUP  || message.getMessageCategory() == ChatMessageDisplayCategory.K_GOD) {
                        		showMsgCount(chat, position, holder);
							}
                        }else {
                        	setImgHead(holder.imgHead, position, message.getMessageCategory(),R.drawable.head_system);
						}
                        
                        String str = message.getSubject();
                        if (!str.startsWith(message.getFromUserNickName()) && message.getMessageCategory() != ChatMessageDisplayCategory.K_GOD) {
							str = message.getFromUserNickName()+":"+str;
						}
                        holder.txtMessage.setText(ExpressionManager.parse(str));
                        break;
                    default:
                    	loadImage(holder.imgHead, position,null, R.drawable.icon_defaultuser);
                        holder.imgHead.setClickable(false);
                        holder.txtMessage.setText(ExpressionManager.parse(message.getSubject()));
                        holder.tv_msg_num.setText("");
                        break;
                }
            }
        }
        //控制时间显示
        if (chat.getLastModifyTime() != null) {
            holder.txtTime.setText(DateUtil.getChatTimeDetail(chat.getLastModifyTime().longValue()));
        } else {
            holder.txtTime.setText(null);
        }
        if (chat.getUnreadMessageCount() == null || chat.getUnreadMessageCount().intValue() == 0) {
            holder.point.setVisibility(View.GONE);
            holder.tv_msg_num.setVisibility(View.GONE);
        } else {
            holder.point.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    
    private void showMsgCount(ChatMessageMessageListItem chat, int position,Holder holder){
    	switch (chat.getEntityItem().getMessageEntity().getMessageCategory()) {
		case GROUP:
			loadImage(holder.imgHead,position, null, R.drawable.header_group);
			break;
		case ASSISTANT:
			loadImage(holder.imgHead,position, null, R.drawable.head_mystyle);
			break;
		case K_GOD:
			loadImage(holder.imgHead,position, null, R.drawable.head_yuechang);
			break;
		}
		holder.point.setVisibility(View.GONE);
		holder.tv_msg_num.setVisibility(View.VISIBLE);
		
		if (chat.getUnreadMessageCount().intValue() > 99) {
            holder.tv_msg_num.setText("99+");
        } else {
        	holder.tv_msg_num.setText("" + chat.getUnreadMessageCount());
        }
    }
    
    private void setImgHead(ImageView imgHead,int position, ChatMessageDisplayCategory messageCategory, int resResourceId){
    	switch (messageCategory) {
		case GROUP:
			loadImage(imgHead, position,null, R.drawable.header_group);
			break;
		case ASSISTANT:
			loadImage(imgHead, position,null, R.drawable.head_mystyle);
			break;
		case K_GOD:
			loadImage(imgHead, position,null, R.drawable.head_yuechang);
			break;
		case COMMENT:
			loadImage(imgHead, position,null, R.drawable.head_comment);
			break;
		case SHARE:
			loadImage(imgHead, position,null, R.drawable.head_share);
			break;
		case RELATIONSHIP:
			loadImage(imgHead, position,null, R.drawable.head_focus);
			break;
		case GIFT:
			loadImage(imgHead, position,null, R.drawable.head_sendgift);
			break;
		case ALBUM:
			loadImage(imgHead, position,null, R.drawable.head_photo);
			break;
		case COMPOSITION:
			loadImage(imgHead, position,null, R.drawable.head_uploadcomposition);
			break;
		case CHOROUS:
			loadImage(imgHead, position,null, R.drawable.head_chorus);
			break;
		case GOLD:
			loadImage(imgHead, position,null, R.drawable.head_gold);
			break;
		case DIAMOND:
			loadImage(imgHead, position,null, R.drawable.head_diamond);
			break;
		case UPGRADE:
			loadImage(imgHead, position,null, R.drawable.head_uprage);
			break;
		case RANKING:
			loadImage(imgHead, position,null, R.drawable.head_ranking);
			break;
		default:
			loadImage(imgHead, position,null, resResourceId);
			break;
		}
    }
    
    /**
     * Holder
     */
    private final class Holder {
        ImageView imgHead;
        TextView txtName;
        TextView txtMessage;
        TextView txtTime;
        View point;
        ImageView ivKTVFlag;
        ImageView ivLiveFlag;
        ImageView ivKGodFlag;//K歌之神圈
        TextView tv_msg_num;//未读消息数
    }

	public void setBindingGroupMap(Map<String, LiveAndActivityBindingGroup> bindingGroupMap) {
		this.bindingGroupMap = bindingGroupMap;
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
        ChatMessageMessageListItem chat = getItem((Integer)v.getTag());
        switch (chat.getMessageType()) {
		case PERSONAL_MESSAGE:
			Intent intent = new Intent(v.getContext(), PersonalInfoActivity.class);
			if (chat.getEntityItem().getMessageDirection() == ChatMessageEntityItem.MESSAGE_DIRECTION.INCOMING) {
				intent.putExtra("uid", chat.getEntityItem().getMessageEntity().getFromUserId());
			}else {
				intent.putExtra("uid", chat.getEntityItem().getMessageEntity().getToUserId());
			}
			v.getContext().startActivity(intent);
			break;
		case GROUP_MESSAGE:
			GroupChatMessage messageEntity = (GroupChatMessage) chat.getEntityItem().getMessageEntity();
			ImGroup imGroup = new ImGroup();
			imGroup.uid = messageEntity.getGroupId();
			imGroup.head = messageEntity.getGroupImageHead();
			imGroup.name = messageEntity.getGroupName();
			imGroup.playeruids = new HashSet<String>();
			if (messageEntity.getReceivers() != null && messageEntity.getReceivers().size() > 0) {
				imGroup.playeruids.addAll(messageEntity.getReceivers());
			}
			intent = new Intent(v.getContext(), ImCreateGroupActivity.class);
			intent.putExtra("imGroup", imGroup);
			v.getContext().startActivity(intent);
			break;

		default:
			break;
		}
	}

	public void setKGodPlayerMap(Map<String, UserInfo> kGodPlayerMap) {
		this.kGodPlayerMap = kGodPlayerMap;
		notifyDataSetChanged();
	}

}
