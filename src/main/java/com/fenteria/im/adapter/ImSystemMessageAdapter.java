/*
 * Renders notice rows from stored chat message entities: each row shows an avatar, the sender name
 * with an optional remark, a message body and a time, plus a status tag for user-event messages
 * that carry a result. getView first derives the display text from the message subject, which for
 * some command types is JSON to unpack, then splits off a remark before the "_*#_" marker, then
 * picks a category icon for system messages or the sender's avatar otherwise. onClick uses the
 * position stored on the avatar to open the sender's profile.
 */
package com.fenteria.im.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.im.manager.ExpressionManager;
import com.fenteria.im.model.ImUserEventMessage;
import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageCommandType;
import com.fenteria.lib.chat.message.ChatMessageDisplayCategory;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.SystemMessage;
import com.fenteria.lib.chat.message.UserEventMessage;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.ChorusEntity;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.util.DateUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 聊天消息列表适配器
 */
public final class ImSystemMessageAdapter extends AbsAdapter<ChatMessageEntityItem> implements View.OnClickListener {

    public ImSystemMessageAdapter() {
        super();
    }

    public ImSystemMessageAdapter(ArrayList<ChatMessageEntityItem> list) {
        super(list);
    }

    /**
     * 缓存器
     */
    private static final class Holder {
        ImageView imgHead;
        TextView txtName;
        TextView txtMessage;
        TextView txtTime, txtTag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_im_system_message, null);

            holder = new Holder();

            holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
            holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            holder.txtMessage = (TextView) convertView.findViewById(R.id.txtMessage);
            holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
            holder.txtTag = (TextView) convertView.findViewById(R.id.txtTag);

            // The listener is set once per inflated row; the position tag set in each bind tells
            // onClick which item was tapped.
            holder.imgHead.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The tag is hidden on every bind and shown again only for ImUserEventMessage, so a
        // recycled row does not show a stale status.
        holder.txtTag.setVisibility(View.GONE);

        final ChatMessageEntityItem item = getItem(position);
        final ChatMessage message = item.getMessageEntity();
        final ChatMessageDisplayCategory imageDisplayCategory = message.getMessageCategory();
        holder.imgHead.setTag(position);
        // displayContent starts as the raw subject and may be replaced below depending on the
        // message type and command type.
        String displayContent = message.getSubject();
        String remark = "";
        if (message.getMessageType() == ChatMessageType.USER_EVENT_MESSAGE) {
            final UserEventMessage implMsg = (UserEventMessage) message;
            ChatMessageCommandType type = implMsg.getCommandType();
            if ((type == ChatMessageCommandType.REDIRECT_TO_COMMENT_REPLY_LIST)
                    || (type == ChatMessageCommandType.REDIRECT_TO_GROUP_APPROVE)
                    || (type == ChatMessageCommandType.REDIRECT_TO_GROUP_CHAT)
                    || (type == ChatMessageCommandType.COMMAND_UNKNOWN)) {

                // For these command types the subject is JSON and the shown text is its "content"
                // field, empty if the field is missing since optString gives ""; if the subject
                // does not parse, the raw subject is kept.
                try {
                    JSONObject jsonObject = new JSONObject(displayContent);
                    displayContent = jsonObject.optString("content");
                } catch (Exception e) {
                }
            }
            if (message instanceof ImUserEventMessage) {
                holder.txtTag.setVisibility(View.VISIBLE);
                final ImUserEventMessage userEventMessage = (ImUserEventMessage) message;
                // A null result shows the same label as 0; results 1 to 3 each show their own
                // status label.
                if (userEventMessage.result != null) {
                    switch (userEventMessage.result) {
                        case 0:
                            holder.txtTag.setText("未处理");
                            break;
                        case 1:
                            holder.txtTag.setText("已同意");
                            break;
                        case 2:
                            holder.txtTag.setText("已拒绝");
                            break;
                        case 3:
                            holder.txtTag.setText("已被处理");
                            break;
                        default:
                            break;
                    }
                } else {
                    holder.txtTag.setText("未处理");
                }
            }
        } else if (message.getMessageType() == ChatMessageType.SYSTEM_MESSAGE) {
            // Chorus invitations carry JSON in the subject, read into a ChorusEntity whose name
            // and songName are put into a fixed sentence; a parse failure leaves the raw subject.
            if (((SystemMessage) message).getCommandType() == ChatMessageCommandType.REDIRECT_TO_CHORUS_PAGE) {
                try {
                    JSONObject jsonObject = new JSONObject(displayContent);
                    ChorusEntity object = new ChorusEntity(jsonObject);
                    displayContent = "您的好友" + object.name + "刚刚发起了一个合唱《" + object.songName + "》，快去和他合唱一曲吧";
                } catch (Exception e) {
                }
            } else if (((SystemMessage) message).getCommandType() == ChatMessageCommandType.REDIRECT_TO_CHORUS_PAGE_FROM_NEW_COMPOSITION) {
                try {
                    // The subject holds two JSON objects joined by "},{", and starting 2 past that
                    // marker lands on the "{" of the second one: for {"a":1},{"playerName":"X"}
                    // the marker is at index 6, so parsing starts at index 8.
                    String jsonString = displayContent.substring(displayContent.indexOf("},{") + 2, displayContent.length());
                    // The fixed sentence is set before parsing so that if the JSON fails, the row
                    // shows this generic text rather than the raw subject.
                    displayContent = "根据您发起的合唱生成了新的作品";
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // A missing playerName or compositionName falls back to "" through optString.
                    displayContent = jsonObject.optString("playerName", "") + "根据您发起的合唱生成了新的作品《" + jsonObject.optString("compositionName", "") + "》";
                } catch (Exception e) {
                }
            }
        }
        // 如果有备注
        if (displayContent != null && displayContent.contains("_*#_")) {
            // Text before the first "_*#_" becomes the remark and text after it the body; the
            // marker is 4 characters long, so "ab_*#_hello" gives remark "ab" and body "hello".
            remark = displayContent.substring(0, displayContent.indexOf("_*#_"));
            displayContent = displayContent.substring(displayContent.indexOf("_*#_") + 4, displayContent.length());
        }

        // 系统消息
        if (item.getMessageType() == ChatMessageType.SYSTEM_MESSAGE) {
            // System rows show a category icon instead of a sender avatar and hide the name;
            // head_system is the fallback for categories setImgHead does not list.
            setImgHead(holder.imgHead, position, imageDisplayCategory, R.drawable.head_system);
            holder.txtName.setVisibility(View.GONE);
        } else { // 非系统消息
            holder.txtName.setVisibility(View.VISIBLE);
            holder.txtName.setText(ExpressionManager.parse(message.getFromUserNickName()));
            // With no head image path, no avatar is loaded in this bind.
            if (message.getFromUserHeadImgPath() != null) {
                loadImage(holder.imgHead, position, FileUtil.getMediaUrl(message.getFromUserHeadImgPath()),
                        R.drawable.icon_defaultuser);
            }
        }

        holder.txtMessage.setText(ExpressionManager.parse(displayContent));
        holder.txtTime.setText(DateUtil.getChatTimeDetail(message.getCreateTime()));
        // 如果有备注
        if (remark != null && remark.length() > 0) {
            // The remark is appended after the name text has been set, so it follows the name as
            // "name:remark"; for system rows the name view is hidden, so the remark is not seen.
            holder.txtName.append(":");
            holder.txtName.append(ExpressionManager.parse(remark));
        }

        return convertView;
    }

    /**
     * Each listed category loads a fixed drawable with a null URL, so no remote image is fetched;
     * categories not listed use defaultId.
     */
    private void setImgHead(ImageView imageView, int position, ChatMessageDisplayCategory category, int defaultId) {
        switch (category) {
            case COMMENT:// 评论
                loadImage(imageView, position, null, R.drawable.head_comment);
                break;
            case SHARE:
                loadImage(imageView, position, null, R.drawable.head_share);
                break;
            case RELATIONSHIP:
                loadImage(imageView, position, null, R.drawable.head_focus);
                break;
            case GIFT:
                loadImage(imageView, position, null, R.drawable.head_sendgift);
                break;
            case ALBUM:
                loadImage(imageView, position, null, R.drawable.head_photo);
                break;
            case COMPOSITION:
                loadImage(imageView, position, null, R.drawable.head_uploadcomposition);
                break;
            case CHOROUS:
                loadImage(imageView, position, null, R.drawable.head_chorus);
                break;
            case GOLD:
                loadImage(imageView, position, null, R.drawable.head_gold);
                break;
            case DIAMOND:
                loadImage(imageView, position, null, R.drawable.head_diamond);
                break;
            case UPGRADE:
                loadImage(imageView, position, null, R.drawable.head_uprage);
                break;
            case RANKING:
                loadImage(imageView, position, null, R.drawable.head_ranking);
                break;
            case ASSISTANT:
                loadImage(imageView, position, null, R.drawable.head_mystyle);
                break;
            case GROUP:
                loadImage(imageView, position, null, R.drawable.header_group);
                break;
            default:
                loadImage(imageView, position, null, defaultId);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the position stored in getView. A profile opens only for a non-system message
        // whose sender id is non-null and non-empty.
        final ChatMessageEntityItem item = getItem((Integer) v.getTag());
        final ChatMessage message = item.getMessageEntity();
        if (message != null && message.getFromUserId() != null
                && message.getMessageType() != ChatMessageType.SYSTEM_MESSAGE
                && (!TextUtils.isEmpty(message.getFromUserId()))) {

            final Intent intent = new Intent(v.getContext(), PersonalInfoActivity.class);
            intent.putExtra("uid", message.getFromUserId());
            v.getContext().startActivity(intent);
        }
    }
}
