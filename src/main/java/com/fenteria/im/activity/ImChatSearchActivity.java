/*
 * Filters a chat list passed in by intent against the search keywords and opens the matching
 * conversation. SearchBaseActivity's onCreate runs first and supplies listView and searchTitle,
 * which initViews then configures. Each search rebuilds its results from the full chatList instead
 * of narrowing the previous results.
 */
package com.fenteria.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenteria.im.adapter.ImChatListAdapter;
import com.fenteria.im.base.SearchBaseActivity;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;
import com.fenteria.mystyle.R;

import java.util.ArrayList;
import java.util.List;

public final class ImChatSearchActivity extends SearchBaseActivity {

	private ImChatListAdapter adapter;
	private List<ChatMessageMessageListItem> chatList;

	private void initViews() {
		searchTitle.setHint("昵称/群组名");
		listView.setAdapter(adapter = new ImChatListAdapter(true));
		// The "list" extra is cast unchecked; when it is absent, chatList stays null and every
		// search yields an empty result.
		chatList=(List<ChatMessageMessageListItem>) getIntent().getSerializableExtra("list");
	}

	@Override
	public void onSearch(String keywords) {
		List<ChatMessageMessageListItem> searchs=new ArrayList<ChatMessageMessageListItem>();
		if(chatList!=null&&chatList.size()>0){
			for(int i=0;i<chatList.size();i++){
				String titleName=ChatMessageHelper2.getConversationTitle(chatList.get(i).getEntityItem(),true);
				// String.contains is case-sensitive and an empty keyword matches every title, so
				// "" lists all chats, while "ab" keeps the title "xaby" but drops "xAby".
				if(titleName.contains(keywords)){
					searchs.add(chatList.get(i));
				}
			}
		}
		adapter.setList(searchs);
		// With no matches, both the list and the back button are hidden.
		if(searchs.isEmpty()){
			searchTitle.hideBackButton();
			listView.setVisibility(View.GONE);
		}else{
			searchTitle.slideOutBackButton();
		    listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.anim_stay, R.anim.anim_exit_down);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChatMessageMessageListItem chatItem = adapter.getItemAt(position);
		// Message types not listed here start nothing; only room chats are opened for a result,
		// with request code 10000.
		switch (chatItem.getMessageType()) {
		case ROOM_MESSAGE:
			Intent enterIntent = new Intent(this, ImChatActivity.class);
			enterIntent.putExtra("chat", chatItem);
			startActivityForResult(enterIntent, 10000);
			break;
		case PERSONAL_MESSAGE:
		case GROUP_MESSAGE:
			Intent enterIntent1 = new Intent(this, ImChatActivity.class);
			enterIntent1.putExtra("chat", chatItem);
			startActivity(enterIntent1);
			break;
		case SYSTEM_MESSAGE:
		case USER_EVENT_MESSAGE:
			Intent intent2 = new Intent(this, ImSystemMessageListActivity.class);
			intent2.putExtra("chat", chatItem);
			startActivity(intent2);
			break;
		}
	}

}
