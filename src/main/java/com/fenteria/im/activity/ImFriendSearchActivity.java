/*
 * Filters a list of players passed in by intent on their nickname and opens a personal chat with
 * the tapped player. The layout and the listView and searchTitle fields come from
 * SearchBaseActivity.onCreate, which runs before initViews here.
 */
package com.fenteria.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenteria.im.adapter.FriendAvatarAdapter;
import com.fenteria.im.base.SearchBaseActivity;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.Player;

import java.util.ArrayList;
import java.util.List;

public final class ImFriendSearchActivity extends SearchBaseActivity {

	private FriendAvatarAdapter adapter;
	private ArrayList<Player> players=new ArrayList<Player>();

	private void initViews() {
		searchTitle.setHint("昵称");
		// Replaces the initial empty list; when the "list" extra is missing, players becomes null
		// and every search finds nothing.
		players=(ArrayList<Player>) getIntent().getSerializableExtra("list");
		listView.setAdapter(adapter = new FriendAvatarAdapter());
	}

	// 按昵称过滤
	@Override
	public void onSearch(String keywords) {	
		List<Player> searchPlayers=new ArrayList<Player>();
		if(players!=null){
			for(int i=0;i<players.size();i++){
				Player player=players.get(i);
				// This is a case-sensitive substring test, so an empty keyword keeps every player.
				if(player.nickName.contains(keywords))
					searchPlayers.add(player);
			}
		}
		// The adapter's contents are replaced on every search, so results never pile up across
		// queries.
		adapter.replaceAll(searchPlayers);
		if(searchPlayers==null||searchPlayers.isEmpty()){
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
		Player friend = adapter.getItemAt(position);
		Intent enterIntent = new Intent(this, ImChatActivity.class);
		enterIntent.putExtra("chat", ChatMessageHelper2.createPersonalMessage(friend));
		startActivityForResult(enterIntent, 10000);
	}

}
