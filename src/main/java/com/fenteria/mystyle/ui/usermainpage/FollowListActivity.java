/*
 * Shows a refreshable list of players tied to one user id, picking one of four server queries from
 * the FollowListType passed in the "type" extra. onCreate finds the views, binds the click
 * listener and sends the launch intent through onNewIntent. onNewIntent installs a new adapter,
 * reads "uid" and "type", sets the title and calls loadData, which hands the list view to the
 * chosen task. Tapping a row opens a chat for someone else, or the profile page otherwise. Coming
 * back from that chat with an OK result reloads the blacklist. In superFocus mode, finish returns
 * up to the first five players as the activity result.
 */
package com.fenteria.mystyle.ui.usermainpage;

import android.app.Activity;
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
import com.fenteria.mystyle.task.composition_handler.FindSuperFocusTask;
import com.fenteria.mystyle.task.composition_handler.FindSuperFocusTask.FindSuperFocusRequest;
import com.fenteria.mystyle.task.player_handler.GetBlockedPlayersListTask;
import com.fenteria.mystyle.task.player_handler.GetBlockedPlayersListTask.GetBlockedPlayersListRequest;
import com.fenteria.mystyle.task.user_handler.FindCollectedByPlayerTask;
import com.fenteria.mystyle.task.user_handler.FindCollectedByPlayerTask.FindCollectedByPlayerRequest;
import com.fenteria.mystyle.ui.adapter.PlayerListAdapter;
import com.obtazo.library.widget.ReFreshListView;

import java.util.ArrayList;

public final class FollowListActivity extends AbsBaseActivity implements AdapterView.OnItemClickListener {

	private ReFreshListView listView;
	private String userId;
	private FollowListType listType;

	private TextView titleView;

	private PlayerListAdapter adapter;

	private void initViews() {
		listView = (ReFreshListView) findViewById(android.R.id.list);
		titleView = (TextView) findViewById(R.id.activity_title);
	}

	private void bindListeners() {
		listView.setOnItemClickListener(this);
	}

	/**
	 * Follow and focus share the same task but fill different request fields: follow puts the uid
	 * in playerFocusId, focus puts it in playerId. SuperFocus asks for 50 with the uid.
	 */
	private void loadData() {
		FindCollectedByPlayerRequest request = new FindCollectedByPlayerRequest();

		switch (listType) {
		case follow:
			request.playerFocusId = userId;
			new FindCollectedByPlayerTask(listView, request).start();
			break;

		case focus:
			request.playerId = userId;
			new FindCollectedByPlayerTask(listView, request).start();
			break;

		case superFocus:
			new FindSuperFocusTask(listView, new FindSuperFocusRequest(50, userId)).start();
			break;

		case blacklist:
			new GetBlockedPlayersListTask(listView, new GetBlockedPlayersListRequest(userId)).start();
			break;

		default:
			break;
		}
	}

	/**
	 * A result is set only in superFocus mode with a non-empty adapter list. It carries "uid" and
	 * at most the first five players; with 12 players, indices 0 to 4 are copied and the loop
	 * breaks at 5. In every other case no result is set here.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void finish() {
		if (adapter != null) {
			if (listType == FollowListType.superFocus) {
				ArrayList<Player> players = (ArrayList<Player>) adapter.getItems();
				if (players != null && players.size() > 0) {
					ArrayList<Player> list = new ArrayList<Player>();
					for (int i = 0; i < players.size(); i++) {
						if (i < 5) {
							list.add(players.get(i));
						} else
							break;
					}

					Intent data = new Intent();
					data.putExtra("uid", userId);
					data.putExtra("SuperFocus", list);

					setResult(Activity.RESULT_OK, data);
				}
			}
		}

		super.finish();
	}

	/**
	 * Reloads only after an OK result for request code 10000, the code onItemClick uses to open a
	 * chat, and only in blacklist mode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 10000) {
				if (listType != null) {
					if (listType == FollowListType.blacklist) {
						new GetBlockedPlayersListTask(listView, new GetBlockedPlayersListRequest(userId), null).start();
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_follow_list);

		initViews();
		bindListeners();
		// Views must be found before this call, because onNewIntent writes to listView and
		// titleView.
		onNewIntent(getIntent());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A row whose player uid is null or empty does nothing. A logged-in user tapping someone
		// else opens a chat; with no user info, or on their own row, the profile page opens.
		Player player = adapter.getItemAt(position);
		if (player.uid != null && !player.uid.isEmpty()) {
			if (AppConfig.getUserInfo() != null && !AppConfig.getUserInfo().uid.equals(player.uid)) {
				Intent i = new Intent(this, ImChatActivity.class);
				i.putExtra("chat", ChatMessageHelper2.createPersonalMessage(player));
				startActivityForResult(i, 10000);
			} else {
				Intent i = new Intent(this, PersonalInfoActivity.class);
				i.putExtra("uid", player.uid);
				startActivity(i);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// A new adapter per intent drops any rows left from the previous list.
		listView.setAdapter(adapter = new PlayerListAdapter());

		userId = intent.getStringExtra("uid");
		listType = (FollowListType) intent.getSerializableExtra("type");

		// The "type" extra must be present, because switching on a null enum throws
		// NullPointerException.
		switch (listType) {
		case follow:
			titleView.setText("粉丝");
			break;

		case focus:
			titleView.setText("关注");
			break;

		case superFocus:
			titleView.setText("超级粉丝");
			// Only the superFocus list shows rank in its rows.
			adapter.setShowRank(true);
			break;

		case blacklist:
			titleView.setText("黑名单");
			break;

		default:
			break;
		}

		loadData();
	}
}
