/*
 * Renders the group-hall chat list as an expandable list whose headers are the entry keys and
 * whose rows are chat items. `setBindingGroupMap` splits off the items whose bound group has the
 * live flag set and moves them into a live section kept at index 0. That live section is held in
 * `simpleEntry` across calls so the next call can rebuild or drop it. `getChildView` then reads
 * the same binding map to choose row badges, title prefix and title colour, and `getGroupView`
 * shows each entry key as the header text.
 */
package com.fenteria.im.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.im.fragment.ImChatGroupListFragment;
import com.fenteria.im.manager.ExpressionManager;
import com.fenteria.im.util.MessageUtil;
import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.lib.chat.message.RoomChatMessage;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.box.LiveAndActivityBindingGroup;
import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.abs.AbsExpandableListAdapter;
import com.obtazo.library.util.DateUtil;
import com.obtazo.library.widget.RoundImageView;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImGroupHallExpandaleChatAdapter extends AbsExpandableListAdapter<AbstractMap.SimpleEntry<String, ArrayList<ChatMessageMessageListItem>>, ChatMessageMessageListItem> {

    /**
     * The live section currently inserted at index 0 of the adapter list, or null when no live
     * section exists; `setBindingGroupMap` relies on it sitting at index 0 when it replaces it.
     */
    public AbstractMap.SimpleEntry<String, ArrayList<ChatMessageMessageListItem>> simpleEntry;
    /**
     * Group id to binding info; `getChildView` skips all live/KTV decoration while this is null.
     */
    private Map<String, LiveAndActivityBindingGroup> bindingGroupMap;

    /**
     * Requires a non-null map, a list returned by `getList` that is an `ArrayList`, and a
     * `GroupChatMessage` inside every item of the group entry and the live entry, otherwise the
     * map lookup or the casts throw. Example: the group entry holds 5 items, 2 of them live, and
     * there is no previous live section. The group entry shrinks to 3 and a header
     * "groupLiveName(2)" is inserted at index 0.
     */
    public void setBindingGroupMap(Map<String, LiveAndActivityBindingGroup> bindingGroupMap) {
        this.bindingGroupMap = bindingGroupMap;
        // 将直播群消息个数更新到title
        ArrayList<AbstractMap.SimpleEntry<String, ArrayList<ChatMessageMessageListItem>>> list = (ArrayList<AbstractMap.SimpleEntry<String, ArrayList<ChatMessageMessageListItem>>>) getList();
        // Collects live items, first from the group entry and then from the previous live section.
        ArrayList<ChatMessageMessageListItem> groupLiveList = new ArrayList<ChatMessageMessageListItem>();
        for (AbstractMap.SimpleEntry<String, ArrayList<ChatMessageMessageListItem>> item : list) {
            // Only the entry whose key equals the group list name is split; if no entry carries
            // that key, this list stays empty and an existing live section is removed without its
            // items being returned anywhere.
            if (item.getKey().equals(ImChatGroupListFragment.groupName)) { // 对群组消息进行分类
                ArrayList<ChatMessageMessageListItem> messageMessageListItems = item.getValue();
                for (ChatMessageMessageListItem messageItem : messageMessageListItems) {
                    ChatMessage chatMessage = messageItem.getEntityItem().getMessageEntity();
                    GroupChatMessage groupChatMessage = (GroupChatMessage) chatMessage;
                    LiveAndActivityBindingGroup bindingGroup = bindingGroupMap.get(groupChatMessage.getGroupId());
                    if (bindingGroup != null && bindingGroup.getLiveFlag() == 1) {
                        groupLiveList.add(messageItem);
                    }
                }
                // Removal happens after the scan so the group entry is not modified while it is
                // being iterated.
                for (int i = 0; i < groupLiveList.size(); i++) {
                    messageMessageListItems.remove(groupLiveList.get(i));
                }
                // Re-checks the previous live section: items still live stay live, and the rest go
                // back to the front of the group entry.
                if (simpleEntry != null) {
                    for (ChatMessageMessageListItem liveItem : simpleEntry.getValue()) {
                        ChatMessage chatMessage = liveItem.getEntityItem().getMessageEntity();
                        GroupChatMessage groupChatMessage = (GroupChatMessage) chatMessage;
                        LiveAndActivityBindingGroup bindingGroup = bindingGroupMap.get(groupChatMessage.getGroupId());
                        if (bindingGroup != null && bindingGroup.getLiveFlag() == 1) {
                            groupLiveList.add(liveItem);
                        } else {
                            // 把开/关播消息放回老位置
                            messageMessageListItems.add(0, liveItem);
                        }
                    }
                }
            }
        }
        // Builds a fresh entry so the header count matches the current size, e.g. 3 live items
        // give the suffix "(3)".
        if (groupLiveList.size() > 0) {
            if (simpleEntry != null) {
                simpleEntry = new AbstractMap.SimpleEntry<String, ArrayList<ChatMessageMessageListItem>>(ImChatGroupListFragment.groupLiveName + "(" + groupLiveList.size() + ")", groupLiveList);
                // Overwrites index 0 on the assumption that the old live section is still there.
                list.set(0, simpleEntry);
            } else {
                simpleEntry = new AbstractMap.SimpleEntry<String, ArrayList<ChatMessageMessageListItem>>(ImChatGroupListFragment.groupLiveName + "(" + groupLiveList.size() + ")", groupLiveList);
                list.add(0, simpleEntry);
            }
        } else {
            // With no live items left, the old section is taken out of the list and forgotten.
            if(simpleEntry != null){
                list.remove(simpleEntry);
                simpleEntry = null;
            }
        }
        // Pushes the edited list back so the adapter refreshes with the new sections.
        setList(list);
    }

    @Override
    public List<ChatMessageMessageListItem> getChildList(AbstractMap.SimpleEntry<String, ArrayList<ChatMessageMessageListItem>> entry) {
        return entry.getValue();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The grey background is set only on inflation, so recycled header views keep it.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.adapter_im_group_hall_group_layout, null);
            convertView.setBackgroundColor(Color.parseColor("#f7f7f7"));
        }
        TextView tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
        if (getGroup(groupPosition) != null) {
            tv_group_name.setText(getGroup(groupPosition).getKey());
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Recycled rows reuse the holder stored in the view tag; both flags are hidden first so a
        // reused row never keeps a previous row's badges.
        GroupHallHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_im_chat2, null);
            holder = new GroupHallHolder();
            holder.imgHead = (RoundImageView) convertView.findViewById(R.id.imgHead);
            holder.txtMessage = (TextView) convertView.findViewById(R.id.txtMessage);
            holder.iv_ktv_flag = (ImageView) convertView.findViewById(R.id.iv_ktv_flag);
            holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
            holder.iv_live_flag = (ImageView) convertView.findViewById(R.id.iv_live_flag);
            holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            convertView.setTag(holder);
        } else {
            holder = (GroupHallHolder) convertView.getTag();
        }
        holder.iv_ktv_flag.setVisibility(View.GONE);
        holder.iv_live_flag.setVisibility(View.GONE);

        ChatMessageMessageListItem chat = (ChatMessageMessageListItem) getChild(groupPosition, childPosition);
        ChatMessageEntityItem chatMessageEntityItem = chat.getEntityItem();
        if (chatMessageEntityItem != null) {
            holder.txtName.setText(MessageUtil.GetTitle(chatMessageEntityItem, false));
            // Resets the title colour to black because a recycled row may still carry the red
            // live/KTV colour.
            holder.txtName.setTextColor(parent.getContext().getResources().getColor(com.fenteria.lyric.R.color.black));
            ChatMessage chatMessage = chatMessageEntityItem.getMessageEntity();

            // The flat list position is the key passed to `loadImage` and stored as the avatar
            // tag; this requires `parent` to be the `ExpandableListView` itself.
            long packPosition = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
            int listPosition = ((ExpandableListView) parent).getFlatListPosition(packPosition);

            if (chatMessage != null) {
                // Room messages always show the hall icon and a non-clickable avatar; group
                // messages use the group head image or a default.
                if (chatMessage instanceof RoomChatMessage) {
                    loadImage(holder.imgHead, listPosition, null, R.drawable.head_hall);
                    holder.imgHead.setClickable(false);
                } else if (chatMessage instanceof GroupChatMessage) {
                    if (((GroupChatMessage) chatMessage).getGroupImageHead() == null) {
                        holder.imgHead.setImageResource(R.drawable.head_group);
                        loadImage(holder.imgHead, listPosition, null, R.drawable.head_group);
                    } else {
                        loadImage(holder.imgHead, listPosition, FileUtil.getMediaUrl(((GroupChatMessage) chatMessage).getGroupImageHead()), R.drawable.icon_defaultuser);
                    }
                    holder.imgHead.setTag(listPosition);
                    holder.imgHead.setClickable(true);
                    // Live and KTV badges are shown independently; either one turns the title red,
                    // and only live adds the prefix to the title.
                    if(bindingGroupMap != null){
                        GroupChatMessage groupChatMessage = (GroupChatMessage) chatMessage;
                        LiveAndActivityBindingGroup bindingGroup = bindingGroupMap.get(groupChatMessage.getGroupId());
                        if(bindingGroup != null){
                            holder.iv_ktv_flag.setVisibility(bindingGroup.getKtvFlag() == 1 ? View.VISIBLE : View.GONE);
                            holder.iv_live_flag.setVisibility(bindingGroup.getLiveFlag() == 1 ? View.VISIBLE : View.GONE);
                            if(bindingGroup.getLiveFlag() == 1){
                                holder.txtName.setText("[直播中]" + MessageUtil.GetTitle(chatMessageEntityItem, false));
                            }
                            if(bindingGroup.getKtvFlag() == 1 || bindingGroup.getLiveFlag() == 1){
                                holder.txtName.setTextColor(parent.getContext().getResources().getColor(R.color.red_bg));
                            }
                        }
                    }
                }

                // With unread messages, a count prefix is inserted before the parsed subject. For
                // a count of 12, the text becomes "[12条] subject", and the span from 1 to 3
                // colours just "12" red.
                if (chat.getUnreadMessageCount().intValue() > 0) {
                    SpannableStringBuilder builder = ExpressionManager.parse(chatMessage.getSubject());
                    String count = "" + chat.getUnreadMessageCount();
                    builder.insert(0, "[" + count + "条] ");
                    builder.setSpan(new ForegroundColorSpan(Color.RED), 1, 1 + count.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    holder.txtMessage.setText(builder);
                } else {
                    holder.txtMessage.setText(ExpressionManager.parse(chatMessage.getSubject()));
                }
            }

            // A null modify time clears the time text so a recycled row does not show a stale
            // value.
            if (chat.getLastModifyTime() != null) {
                holder.txtTime.setText(DateUtil.getChatTimeDetail(chat.getLastModifyTime().longValue()));
            } else {
                holder.txtTime.setText(null);
            }
        }
        return convertView;
    }

    class GroupHallHolder {
        public RoundImageView imgHead;
        public ImageView iv_ktv_flag;
        public TextView txtMessage;
        public TextView txtTime;
        public TextView txtName;
        public ImageView iv_live_flag;
    }
}
