/*
 * Keeps one members list that drives the display, the uid set sent to the friend picker and the
 * result returned in create mode. In create mode the list starts from the "list" extra and grows
 * locally from the picker's "checkPlayers". In the other modes GetGroupPlayerListTask fetches the
 * list, onSuccess replaces it whole, and invites go to the server through InviteToJoinGroupTask.
 * showMembers rebuilds the role sections from the list each time and expands them all. A removal
 * runs DeleteGroupPlayerTask after a confirm dialog, and currentKey records the section for the
 * callback.
 */
package com.fenteria.im.activity;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenteria.im.adapter.GroupMemberExpandableAdapter;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.im.model.GroupRole;
import com.fenteria.im.model.ImGroup;
import com.fenteria.im.model.ImGroupMember;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.task.group_handler.DeleteGroupPlayerTask;
import com.fenteria.mystyle.task.group_handler.GetGroupPlayerListTask;
import com.fenteria.mystyle.task.group_handler.InviteToJoinGroupTask;
import com.obtazo.library.callback.DataCallback;

/**
 * The members of a group, in sections by role. Extras: "imGroup" (the group), "menu" (what a tap
 * on a member does) and, while a group is being created, "list" (the members chosen so far).
 * Menu_Choice_Gift returns the tapped member as "target" (a Player); Meun_Create lets the user
 * add friends and returns "uids" (the creator's and the chosen members') and "list"; Menu_Show
 * opens the member's chat, lets the creator remove a member with a long press and invite friends
 * with the title button.
 */
public final class ImGroupMemberListActivity extends AbsBaseActivity implements DataCallback,
		ExpandableListView.OnChildClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {

	/**
	 * Request code for ImSelectFriendActivity. onActivityResult ignores any result with a
	 * different code.
	 */
	private static final int REQUEST_SELECT_FRIENDS = 1;

	/**
	 * Read from the "imGroup" extra. Its uid keys the refresh, delete and invite requests, and its
	 * role decides whether long-press removal is offered.
	 */
	ImGroup group;
	GroupMemberExpandableAdapter adapter;
	/** Section of the member being removed; DeleteMemberCallback removes it from there. */
	int currentKey;
	private MenuAction menu;
	private ExpandableListView listView;
	/**
	 * Starts empty rather than null, so showMembers, onClick and finish work before any data
	 * arrives.
	 */
	private ArrayList<ImGroupMember> members = new ArrayList<ImGroupMember>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_group_member_list);
		group = (ImGroup) getIntent().getSerializableExtra("imGroup");
		menu = (MenuAction) getIntent().getSerializableExtra("menu");
		((TextView) findViewById(R.id.title_text)).setText("群成员");
		View inviteButton = findViewById(R.id.title_rightButton1);
		inviteButton.setOnClickListener(this);
		// The invite button is hidden only when the screen is picking a gift target.
		inviteButton.setVisibility(menu == MenuAction.Menu_Choice_Gift ? View.GONE : View.VISIBLE);
		listView = (ExpandableListView) findViewById(android.R.id.list);
		listView.setAdapter(adapter = new GroupMemberExpandableAdapter());
		listView.setOnChildClickListener(this);
		listView.setOnItemLongClickListener(this);
		// Create mode shows the locally chosen members and makes no server request. Every other
		// mode loads the list from the server.
		if (menu == MenuAction.Meun_Create) {
			ArrayList<ImGroupMember> chosen = (ArrayList<ImGroupMember>) getIntent().getSerializableExtra("list");
			// If the extra is missing, the list stays empty and an empty screen is shown.
			if (chosen != null) {
				members.addAll(chosen);
			}
			showMembers();
		} else {
			refreshMembers();
		}
	}

	/** Loads the member list of the group from the server. */
	void refreshMembers() {
		new GetGroupPlayerListTask(this, new GetGroupPlayerListTask.GetGroupPlayerListRequest(
				AppConfig.getUserInfo().uid, group.uid), this).start();
	}

	/**
	 * Splits members by role into creators and everyone else, and puts the count of others in the
	 * second title. For example, 1 creator and 4 others give two sections, the second titled with
	 * (4). Empty sections are left out, so an empty list shows no sections.
	 */
	private void showMembers() {
		ArrayList<ImGroupMember> creators = new ArrayList<ImGroupMember>();
		ArrayList<ImGroupMember> others = new ArrayList<ImGroupMember>();
		for (ImGroupMember member : members) {
			(member.role == GroupRole.creater ? creators : others).add(member);
		}
		List<Map.Entry<String, List<ImGroupMember>>> sections = new ArrayList<Map.Entry<String, List<ImGroupMember>>>();
		if (!creators.isEmpty())
			sections.add(new AbstractMap.SimpleEntry<String, List<ImGroupMember>>("群主", creators));
		if (!others.isEmpty())
			sections.add(new AbstractMap.SimpleEntry<String, List<ImGroupMember>>("成员(" + others.size() + ")", others));
		// Section order comes from NameLengthComparator, not from the order the sections were
		// added.
		Collections.sort(sections, new NameLengthComparator(this));
		adapter.replaceAll(sections);
		// Each section is expanded after the adapter has its data, so no member stays hidden
		// behind a collapsed header.
		for (int i = 0; i < sections.size(); i++) {
			listView.expandGroup(i);
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		ImGroupMember member = adapter.getChildItem(groupPosition, childPosition);
		if (menu == MenuAction.Menu_Choice_Gift) {
			Player target = new Player();
			target.uid = member.playerUid;
			target.nickName = member.memberName;
			target.headImgPath = member.headPath;
			setResult(RESULT_OK, new Intent().putExtra("target", target));
			setActive(true);
			finish();
			return true;
		}
		if (menu == MenuAction.Menu_Show) {
			Player player = new Player();
			player.uid = member.playerUid;
			player.nickName = member.memberName;
			player.headImgPath = member.headPath;
			startActivity(new Intent(this, ImChatActivity.class).putExtra("chat",
					ChatMessageHelper2.createPersonalMessage(player)));
			return true;
		}
		// Create mode does not handle a tap, so returning false leaves the list's default handling
		// in place.
		return false;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Converts the flat list position to a packed group and child position, so a member row
		// can be told apart from a section header.
		long packed = listView.getExpandableListPosition(position);
		// Removal is offered only in show mode, only to a user whose role in the group is creator,
		// and only on member rows. Section headers return false.
		if (menu != MenuAction.Menu_Show || group.role != GroupRole.creater
				|| ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			return false;
		}
		final int section = ExpandableListView.getPackedPositionGroup(packed);
		final ImGroupMember member = adapter.getChildItem(section, ExpandableListView.getPackedPositionChild(packed));
		// A member whose role is creator cannot be removed.
		if (member.role == GroupRole.creater) {
			return false;
		}
		new AlertDialog.Builder(this).setMessage("将" + member.memberName + "移出本群？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The section is recorded when the user confirms, not when the dialog
						// opens, so it matches the removal that is actually sent.
						currentKey = section;
						new DeleteGroupPlayerTask(ImGroupMemberListActivity.this,
								new DeleteGroupPlayerTask.DeleteGroupPlayerRequest(AppConfig.getUserInfo().uid,
										group.uid, member.playerUid), new DeleteMemberCallback(ImGroupMemberListActivity.this, member))
								.start();
					}
				}).setNegativeButton("取消", null).show();
		// Returning true consumes the long press, so no click is delivered for it.
		return true;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, ImSelectFriendActivity.class);
		// The friend picker gets create mode while a group is being built and setting mode
		// otherwise.
		intent.putExtra("type", menu == MenuAction.Meun_Create ? CreateGroupMode.create : CreateGroupMode.setting);
		// Uids are collected into a set, so a uid that appears twice is sent once.
		HashSet<String> uids = new HashSet<String>();
		for (ImGroupMember member : members) {
			uids.add(member.playerUid);
		}
		intent.putExtra("uids", uids);
		startActivityForResult(intent, REQUEST_SELECT_FRIENDS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores results of other requests, results that are not RESULT_OK and results with no
		// data.
		if (requestCode != REQUEST_SELECT_FRIENDS || resultCode != RESULT_OK || data == null)
			return;
		HashSet<Player> players = (HashSet<Player>) data.getSerializableExtra("checkPlayers");
		if (players == null || players.isEmpty())
			return;
		// Create mode appends the picked players to the local list and redraws it.
		if (menu == MenuAction.Meun_Create) {
			for (Player player : players) {
				members.add(new ImGroupMember(player));
			}
			showMembers();
		} else {
			// Other modes send all picked uids, joined by ImGroup.joinUids, in one invite request.
			// InviteMemberCallback receives the result, and this method leaves the shown list
			// unchanged.
			HashSet<String> uids = new HashSet<String>();
			for (Player player : players) {
				uids.add(player.uid);
			}
			new InviteToJoinGroupTask(this, new InviteToJoinGroupTask.InviteToJoinGroupRequest(
					AppConfig.getUserInfo().uid, group.uid, ImGroup.joinUids(uids)), new InviteMemberCallback(this)).start();
		}
	}

	@Override
	public void finish() {
		// In create mode each call to finish returns the member uids plus the current user's own
		// uid, together with the full list. The current user is therefore always in "uids".
		if (menu == MenuAction.Meun_Create) {
			HashSet<String> uids = new HashSet<String>();
			uids.add(AppConfig.getUserInfo().uid);
			for (ImGroupMember member : members) {
				uids.add(member.playerUid);
			}
			setResult(RESULT_OK, new Intent().putExtra("uids", uids).putExtra("list", members));
		}
		super.finish();
	}

	@Override
	public void onUpdate(Object data) {
		// An update is handled like a final result and replaces the whole list.
		onSuccess(data);
	}

	@Override
	public void onSuccess(Object data) {
		// A null result shows an empty list rather than keeping the old one.
		members = data == null ? new ArrayList<ImGroupMember>() : (ArrayList<ImGroupMember>) data;
		showMembers();
	}

	/**
	 * Errors and completion are ignored, and the list keeps what it last showed.
	 */
	@Override
	public void notifyError(String message, int code) {
	}

	@Override
	public void onComplete() {
	}
}
