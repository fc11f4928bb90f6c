/*
 * Lists the players blocked for the uid passed in the intent. onCreate wires the views and routes
 * the launch intent through onNewIntent, so a first launch and a redelivered intent both reset the
 * target uid, adapter and title. Both then start GetBlockedPlayersListTask with this activity as
 * listener. Tapping another player opens a chat, and when that chat returns RESULT_OK the list is
 * fetched again.
 */
package com.fenteria.mystyle.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenteria.im.activity.ImChatActivity;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.task.player_handler.GetBlockedPlayersListTask;
import com.fenteria.mystyle.task.player_handler.GetBlockedPlayersListTask.GetBlockedPlayersListRequest;
import com.fenteria.mystyle.ui.adapter.PlayerAdapter;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.widget.ReFreshListView;

import java.util.ArrayList;

public final class BlackListActivity extends AbsBaseActivity implements AdapterView.OnItemClickListener, DataCallback {
	private ReFreshListView listView;
	private TextView titleView;
	private PlayerAdapter blockedAdapter;
	/**
	 * The uid whose blacklist is shown; replaced on every onNewIntent.
	 */
	private String targetUid;

	private void initViews() {
		listView = (ReFreshListView) findViewById(android.R.id.list);
		titleView = (TextView) findViewById(R.id.txt_title);
	}

	private void bindListeners() {
		listView.setOnItemClickListener(this);
	}

	private void loadBlockedPlayers() {
		// The task is given the list view as well as the request, and this activity is added as
		// its data listener.
		GetBlockedPlayersListTask task = new GetBlockedPlayersListTask(listView, new GetBlockedPlayersListRequest(
				targetUid));
		task.addListener(this);
		task.startTask();
	}

	@Override
	public void notifyError(String data, int flag) {
		onComplete();
	}

	@Override
	public void onComplete() {
		setActive(true);
		finish();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object data) {
		onPlayersShown((ArrayList<Player>) data);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onUpdate(Object data) {
		onPlayersLoaded((ArrayList<Player>) data);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// 10000 is the request code onItemClick uses for the chat screen.
			if (requestCode == 10000) {

				// Reloads for the same targetUid, passing this activity as callback through the
				// constructor.
				new GetBlockedPlayersListTask(listView, new GetBlockedPlayersListRequest(targetUid), this).startTask();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		initViews();
		bindListeners();
		onNewIntent(getIntent());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Player player = blockedAdapter.getItemAt(position);
		// Rows without a uid cannot be opened.
		if (player.uid == null || player.uid.isEmpty())
			return;
		// Another player's row opens a chat built from that player; the current user's own row, or
		// a missing user info, opens the personal info page for the uid instead.
		if (AppConfig.getUserInfo() != null && !AppConfig.getUserInfo().uid.equals(player.uid)) {
			Intent intent = new Intent(BlackListActivity.this, ImChatActivity.class);
			intent.putExtra("chat", ChatMessageHelper2.createPersonalMessage(player));
			startActivityForResult(intent, 10000);
		} else {
			Intent intent = new Intent(this, PersonalInfoActivity.class);
			intent.putExtra("uid", player.uid);
			startActivity(intent);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		targetUid = intent.getStringExtra("uid");
		// A fresh adapter drops rows from any previous target before the new load.
		listView.setAdapter(blockedAdapter = new PlayerAdapter());
		titleView.setText("黑名单");
		loadBlockedPlayers();
	}

	public void onPlayersLoaded(ArrayList<Player> data) {
	}

	public void onPlayersShown(ArrayList<Player> data) {
		onPlayersLoaded(data);
	}
}
