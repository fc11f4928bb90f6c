/*
 * Drives the screen for creating a group, or for viewing and editing an existing one, with
 * behaviour chosen by the CreateGroupMode taken from the launching intent or from the group's
 * role. On a fresh screen initViews either builds a new local ImGroup or loads the passed group,
 * replaces it with any locally stored copy and then refreshes it from the server. In create mode
 * every edit goes straight into the group fields, and createGroup sends them together in one
 * request. In setting mode each edit goes through editField to the server, and onEditResponse
 * applies it once confirmed and persists it with saveGroup. Sub-screens are started with the
 * clicked view id as request code, and onActivityResult dispatches on that same id.
 */
package com.fenteria.im.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.fenteria.im.group.ImGroupDao;
import com.fenteria.im.model.GroupRole;
import com.fenteria.im.model.ImGroup;
import com.fenteria.im.model.ImGroupMember;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.TokenModel;
import com.fenteria.mystyle.task.group_handler.ApplyToJoinGroup;
import com.fenteria.mystyle.task.group_handler.DeleteGroupInfoTask;
import com.fenteria.mystyle.task.group_handler.GetGroupInfoByGuidTask;
import com.fenteria.mystyle.task.group_handler.GetGroupInfoByUIDAndPlayerUIDTask;
import com.fenteria.mystyle.task.group_handler.GetGroupPlayerListTask;
import com.fenteria.mystyle.task.group_handler.QuitGroupInfoTask;
import com.fenteria.mystyle.task.upload_file_handler.CreateGroupTask;
import com.fenteria.mystyle.task.upload_file_handler.EditGroupTask;
import com.fenteria.mystyle.task.upload_file_handler.GroupEditField;
import com.fenteria.mystyle.ui.FenteriaImageActivity;
import com.fenteria.mystyle.ui.commodity.UploadTokenLauncher;
import com.fenteria.mystyle.ui.commodity.UploadTokenResultListener;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.fenteria.mystyle.utils.StringUtils;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.dialog.MenuDialog;
import com.obtazo.library.image.ImagePicker;
import com.obtazo.library.image.ImageLoader;
import com.obtazo.library.image.LocationHelper;
import com.obtazo.library.image.PhotoListener;
import com.obtazo.library.util.DisplayUtil;
import com.obtazo.library.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建群
 */
public final class ImCreateGroupActivity extends AbsBaseActivity implements View.OnClickListener, UploadTokenResultListener, DataCallback, PhotoListener {

	private TextView titleView, memberCountView, nameView, descView, locationView, limitView, actionButton, applyCountView, guidView;
	private ImageView headView;
	private View headRow, messageFlagView, nameRow, descRow, locationRow, limitRow, applyRow, applyListRow, memberListRow, applyFlagView, barCodeRow, extraRow;

	/**
	 * Set by onPhotoReady. It is uploaded together with uploadToken, either at once in setting
	 * mode or later inside createGroup.
	 */
	private File pickedFile;
	/**
	 * Upload token from UploadTokenLauncher. The first entry of token_list supplies both the
	 * multipart key and the file name.
	 */
	private TokenModel uploadToken;
	private final ImagePicker imagePicker = ImagePicker.create(this);

	/**
	 * Drives every mode-dependent branch. refreshView and onClick switch on it, so it must be
	 * non-null by the time they run.
	 */
	CreateGroupMode mode;
	ImGroup group;

	/**
	 * Members returned by the member list screen, passed back to it on the next open so earlier
	 * choices are kept.
	 */
	private ArrayList<ImGroupMember> selectedMembers;

	private EditGroupTask editTask;
	private EditGroupTask.EditGroupRequest editRequest;

	/**
	 * The task and request are created once and then reused. Each call overwrites key, value and
	 * token, and onEditResponse reads editRequest.key to decide which field the reply confirms.
	 * For a head edit, uploadToken must already be set, and the picked file is keyed by the first
	 * token. Other keys send an empty file map.
	 */
	private void editField(GroupEditField key, String value) {
		if (editTask == null) {
			editTask = new EditGroupTask(this, editRequest = new EditGroupTask.EditGroupRequest(AppConfig.getUserInfo().uid, group.uid), this);
		}
		editRequest.key = key;
		editRequest.value = value;
		editRequest.headToken = uploadToken;
		final HashMap<String, File> map = new HashMap<String, File>();
		if (key == GroupEditField.head) {
			map.put(uploadToken.token_list.get(0).token, pickedFile);
		}
		editRequest.map = map;
		editTask.start();
	}

	/**
	 * The text comes from the input screen opened by the action button in other mode and is
	 * returned through onActivityResult.
	 */
	private void applyToJoin(String text) {
		new ApplyToJoinGroup(this, new ApplyToJoinGroup.ApplyToJoinGroupRequest(AppConfig.getUserInfo().uid, group.uid, text), new JoinGroupCallback(this)).start();
	}

	/**
	 * Looks the group up by uid when one is known. Otherwise it uses guid, for example when the
	 * group arrived from a search or a scan with only its guid.
	 */
	private void loadGroupInfo() {

		final GroupLoadCallback loadCallback = new GroupLoadCallback(this);
		BaseResponseRequest task;

		if (group.uid != null) {
			task = new GetGroupInfoByUIDAndPlayerUIDTask(this, new GetGroupInfoByUIDAndPlayerUIDTask.GetGroupInfoByUIDAndPlayerUIDRequest(AppConfig.getUserInfo().uid, group.uid), loadCallback);
		} else {
			task = new GetGroupInfoByGuidTask(this, new GetGroupInfoByGuidTask.GetGroupInfoByGuidRequest(AppConfig.getUserInfo().uid, group.guid), loadCallback);
		}

		task.showProgress = true;
		task.start();
	}

	/**
	 * Persists the current group for the logged-in user and sets it as this screen's result, so
	 * the caller receives the updated group even if the user then backs out.
	 */
	final void saveGroup() {
		final ImGroupDao dao = new ImGroupDao(AppConfig.getUserInfo().uid);
		dao.save(group, true);
		dao.close();

		setResult(RESULT_OK, new Intent().putExtra("imGroup", group));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.i("devtag", "onSaveInstanceState");
		// Stored under the same keys that onRestoreInstanceState reads back. These restored values
		// then replace what initViews derived from the intent.
		outState.putSerializable("imGroup", group);
		outState.putSerializable("type", mode);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.i("devtag", "onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState.containsKey("imGroup")) {
			group = (ImGroup) savedInstanceState.getSerializable("imGroup");
			mode = (CreateGroupMode) savedInstanceState.getSerializable("type");
			refreshView();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("devtag", "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creategroup);
		initViews();

	}

	/**
	 * creater maps to setting, because only the creator may edit. Any other role value leaves mode
	 * unchanged.
	 */
	final void resolveMode() {
		switch (group.role) {
		case creater:
			mode = CreateGroupMode.setting;
			break;
		case member:
			mode = CreateGroupMode.member;
			break;
		case other:
			mode = CreateGroupMode.other;
			break;
		default:
			break;
		}
	}

	/**
	 * Requires mode to be set, since switching on a null enum throws. initViews guards this by
	 * calling it only when the role is known.
	 */
	final void refreshView() {
		showGroupInfo();

		switch (mode) {
		case setting:
			actionButton.setBackgroundResource(R.drawable.selector_btn_red);
			actionButton.setText("解散群组");
			titleView.setText("群组设置");
			break;
		case member:
			actionButton.setBackgroundResource(R.drawable.selector_btn_red);
			actionButton.setText("退出群组");
			titleView.setText(group.name);
			break;
		case other:
			actionButton.setText("申请加入");
			applyRow.setVisibility(View.GONE);
			titleView.setText(group.name);
			break;
		}
		actionButton.setVisibility(View.VISIBLE);

		memberCountView.setText(group.getMemberCountText());

		// For viewers, the editable rows are disabled and their arrows are collapsed to zero size.
		// The arrows stay anchored right but take up no space, which signals that the rows are
		// read-only.
		if (mode == CreateGroupMode.other || mode == CreateGroupMode.member) {
			headRow.setClickable(false);
			headRow.setLongClickable(false);
			nameRow.setClickable(false);
			descRow.setClickable(false);
			locationRow.setClickable(false);
			limitRow.setClickable(false);
			applyFlagView.setClickable(false);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			headRow.findViewById(R.id.image_arrow).setLayoutParams(params);
			nameRow.findViewById(R.id.image_arrow).setLayoutParams(params);
			descRow.findViewById(R.id.image_arrow).setLayoutParams(params);
			locationRow.findViewById(R.id.image_arrow).setLayoutParams(params);
			limitRow.findViewById(R.id.image_arrow).setLayoutParams(params);

		} else {
			headRow.setClickable(true);
			nameRow.setClickable(true);
			descRow.setClickable(true);
			locationRow.setClickable(true);
			applyFlagView.setClickable(true);

			// In the editable branch the limit row is left alone here, and only updateLimitState
			// can disable it.
			updateLimitState();
		}
	}

	private void updateLimitState() {
		// Users below level 10 cannot change the member limit. The row is disabled and its arrow
		// collapsed in the same zero-size way as the read-only rows.
		if (AppConfig.getUserInfo().getLevel() < 10) {
			// 隐藏箭头
			limitRow.setClickable(false);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			limitRow.findViewById(R.id.image_arrow).setLayoutParams(params);
		}
	}

	private void bindListeners() {
		memberListRow.setOnClickListener(this);
		headView.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		headRow.setOnClickListener(this);
		nameRow.setOnClickListener(this);
		descRow.setOnClickListener(this);
		locationRow.setOnClickListener(this);
		limitRow.setOnClickListener(this);
		messageFlagView.setOnClickListener(this);
		applyFlagView.setOnClickListener(this);
		barCodeRow.setOnClickListener(this);
		imagePicker.setListener(this);
		applyListRow.setOnClickListener(this);

		imagePicker.setListener(this);
	}

	final void quitGroup() {
		new QuitGroupInfoTask(this, new DeleteGroupInfoTask.DeleteGroupInfoRequest(AppConfig.getUserInfo().uid, group.uid), new QuitGroupCallback(this)).start();
	}

	final void dissolveGroup() {
		new DeleteGroupInfoTask(this, new DeleteGroupInfoTask.DeleteGroupInfoRequest(AppConfig.getUserInfo().uid, group.uid), new DissolveGroupCallback(this)).start();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.ui_title);
		guidView = (TextView) findViewById(R.id.text_guid);
		memberCountView = (TextView) findViewById(R.id.text_member);
		nameView = (TextView) findViewById(R.id.text_name);
		descView = (TextView) findViewById(R.id.text_desc);
		locationView = (TextView) findViewById(R.id.text_location);
		limitView = (TextView) findViewById(R.id.text_limit);
		headView = (ImageView) findViewById(R.id.image_head);
		headRow = findViewById(R.id.layout_head);
		messageFlagView = findViewById(R.id.image_flag);
		applyFlagView = findViewById(R.id.image_flag_apply);
		extraRow = findViewById(R.id.layout_extra);
		barCodeRow = findViewById(R.id.layout_barcode);
		actionButton = (TextView) findViewById(R.id.btn_action);
		nameRow = findViewById(R.id.layout_name);
		descRow = findViewById(R.id.layout_desc);
		locationRow = findViewById(R.id.layout_location);
		limitRow = findViewById(R.id.layout_max_limit);
		applyRow = findViewById(R.id.layout_apply);
		applyCountView = (TextView) findViewById(R.id.text_apply_count);
		applyListRow = findViewById(R.id.layout_apply_list);
		memberListRow = findViewById(R.id.layout_member_list);

		// Cropping is enabled before any photo is picked, so captured and picked images also pass
		// through the crop step.
		imagePicker.cropEnabled = true;

		bindListeners();
		mode = (CreateGroupMode) getIntent().getSerializableExtra("type");
		// A new group starts with the current user as its only member, a limit of 30, messages on,
		// and the creator role. The barcode and extra rows stay hidden because nothing exists on
		// the server yet.
		if (mode == CreateGroupMode.create) {
			titleView.setText("创建群组");

			group = new ImGroup();
			group.playeruids = new HashSet<String>();
			group.playeruids.add(AppConfig.getUserInfo().uid);
			group.messageflag = true;
			group.maxMember = 30;
			group.numMember = 1;
			group.role = GroupRole.creater;

			actionButton.setVisibility(View.VISIBLE);
			barCodeRow.setVisibility(View.GONE);
			extraRow.setVisibility(View.GONE);

			memberCountView.setText("群组成员(1/" + group.maxMember + ")");

			messageFlagView.setSelected(true);
			applyFlagView.setSelected(true);

			// Uses the last known location if it has an address. Otherwise it only asks for a
			// fresh fix, and the location stays empty until the user picks one, which the create
			// validation then demands.
			BDLocation loc = LocationHelper.getLastLocation();
			if (loc == null || StringUtils.isEmpty(loc.getAddrStr())) {
				LocationHelper.requestLocation();
			} else {
				group.location = loc.getAddrStr();
				group.latitude = loc.getLatitude();
				group.longitude = loc.getLongitude();

				locationView.setText(group.location);
			}

			updateLimitState();

		} else {
			group = (ImGroup) getIntent().getSerializableExtra("imGroup");
			// Without a group to show, the screen closes immediately.
			if (group == null) {
				setActive(true);
				finish();
				return;
			}

			final ImGroupDao dao = new ImGroupDao(AppConfig.getUserInfo().uid);
			// A locally stored copy wins over the intent's copy. The intent copy is kept only when
			// the database has no match.
			final ImGroup g = (group.uid != null) ? dao.findByUid(group.uid) : dao.findByGuid(group.guid);
			dao.close();
			if (g != null) {
				group = g;
			}

			// The view is refreshed only when the role is already known. Otherwise it waits for
			// loadGroupInfo's server reply.
			if (group.role != null) {
				resolveMode();
				refreshView();
			}

			loadGroupInfo();
		}
	}

	private void showGroupInfo() {
		nameView.setText(group.name);
		descView.setText(group.desc);
		locationView.setText(group.location);
		limitView.setText(group.getLevelText());
		guidView.setText(StringUtils.nullToEmpty(group.guid));

		// The apply list row is shown only to the creator, and only when join approval is on.
		if (mode == CreateGroupMode.setting && group.applyFlag) {
			applyListRow.setVisibility(View.VISIBLE);
			applyCountView.setText(String.valueOf(group.applyCount));
		} else {
			applyListRow.setVisibility(View.GONE);
		}

		// A head that names an existing local file is a photo picked before creation. Any other
		// value is treated as a server path and made absolute.
		if (!StringUtils.isEmpty(group.head)) {
			final File file = new File(group.head);
			if (file.exists()) {
				ImageLoader.displayOnLayout(headView, group.head);
			} else {
				ImageLoader.display(headView, ImageUrlUtils.ensureAbsoluteUrl(group.head));
			}
		} else {
			headView.setImageResource(R.drawable.ic_group_head_default);
		}

		// messageflag is a nullable Boolean, and null counts as off.
		messageFlagView.setSelected(group.messageflag != null && group.messageflag);
		applyFlagView.setSelected(group.applyFlag);
	}

	final void loadMemberList() {
		new GetGroupPlayerListTask(this, new GetGroupPlayerListTask.GetGroupPlayerListRequest(AppConfig.getUserInfo().uid, group.uid), new GroupMemberListCallback(this)).start();
	}

	@Override
	public void onMenuAction(View v, CharSequence menuTitle, int group_id, int menu_id, int position) {
		// Group 0 is the photo menu and group 1 is the limit menu, matching the ids added in
		// onCreateMenu.
		switch (group_id) {
		case 0:
			if (menu_id == 0) {
				imagePicker.takePhoto();
			} else if (menu_id == 1) {
				imagePicker.pickPhoto();
			}
			break;
		case 1:
			// Menu items are numbered from 0, so menu_id 2 selects level 3.
			int level = menu_id + 1;
			if (level != group.level) {
				int maxMembers = ImGroup.getMaxMembers(level);
				// The new limit may not fall below the current member count. In create mode it
				// must also cover the selected uids. For example, choosing a level whose limit is
				// 20 while 25 members are selected is rejected with a toast.
				if ((mode == CreateGroupMode.create && maxMembers < group.playeruids.size()) || maxMembers < group.numMember) {
					ToastUtils.show2("人数上限不能小于当前人数");
					return;
				}
				// Only outside setting mode is the new level applied to the local group. In
				// setting mode the handler stops without changing anything.
				if (mode != CreateGroupMode.setting) {
					group.level = level;
					group.maxMember = ImGroup.getMaxMembers(level);
				} else {
					break;
				}

				limitView.setText(group.getLevelText());
				memberCountView.setText(group.getMemberCountText());
			}
			break;
		}
	}

	@Override
	public void onTokenReceived(TokenModel model) {
		uploadToken = model;

		// In setting mode the head is uploaded right away, with requestId as the edit value.
		// Otherwise only the local path is recorded, and the file is sent later by createGroup.
		if (mode == CreateGroupMode.setting) {
			editField(GroupEditField.head, model.requestId);

		} else {
			ImageLoader.displayOnLayout(headView, pickedFile.getPath());
			group.head = pickedFile.getPath(); // save local file path, when created upload it with other data
		}
	}

	@Override
	public void onCreateMenu(MenuDialog menu, View view) {
		switch (view.getId()) {
		case R.id.layout_head:

			menu.addItem(0, 0, "拍照");
			menu.addItem(0, 1, "相册");

			break;
		case R.id.layout_max_limit:

			// Each higher level option needs a higher user level: 5, 10, 15 and 20 unlock levels 1
			// to 4 respectively.
			final int level = AppConfig.getUserInfo().getLevel();
			if (level >= 5) {
				menu.addItem(1, 0, ImGroup.formatLevel(1));
			}
			if (level >= 10) {
				menu.addItem(1, 1, ImGroup.formatLevel(2));
			}
			if (level >= 15) {
				menu.addItem(1, 2, ImGroup.formatLevel(3));
			}
			if (level >= 20) {
				menu.addItem(1, 3, ImGroup.formatLevel(4));
			}

			break;
		}
	}

	public void onTextResult(String result) {

	}

	@Override
	public void onPhotoReady(File file, int photoWidth, int photoHeight) {
		if (file != null) {
			pickedFile = file;

			final String fileName = file.getName();
			// Takes the text after the last dot, so "a.jpg" gives "jpg". A name without a dot
			// yields the whole name, because lastIndexOf returns -1.
			final String format = fileName.substring(fileName.lastIndexOf(".") + 1);

			// The thumbnail size is 50 dp converted to pixels for the current screen.
			final int imageThumbSize = DisplayUtil.dpToPxInt(50);
			UploadTokenLauncher.requestPhotosToken(this, AppConfig.getUserInfo().uid, format, 5, imageThumbSize);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("devtag", "onActivityResult");

		// Cancelled or failed sub-screens are ignored entirely.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// These request codes route to the picker's capture, pick and crop handlers, which end
			// in onPhotoReady.
			case 60006:
				imagePicker.onCaptureResult(data);
				break;
			case 60007:
				imagePicker.onPickResult(data);
				break;
			case 60008:
				imagePicker.onCropResult(data);
				break;
			case R.id.layout_name:

				final String nameText = data.getStringExtra("text");
				if (mode == CreateGroupMode.setting) {
					// isChange defaults to true, so a result without that extra is still sent. An
					// empty name is refused in setting mode only.
					if (data.getBooleanExtra("isChange", true)) {
						if (nameText.length() > 0) {

							editField(GroupEditField.name, nameText);
						} else {
							ToastUtils.show2("名称不能为空");
						}
					}
				} else {
					nameView.setText(nameText);
					group.name = nameText;
				}

				break;
			case R.id.layout_desc:

				final String descText = data.getStringExtra("text");
				if (mode == CreateGroupMode.setting) {
					if (data.getBooleanExtra("isChange", true)) {
						if (descText.length() > 0) {
							editField(GroupEditField.desc, descText);

						} else {
							ToastUtils.show2("简介不能为空");
						}
					}
				} else {
					descView.setText(descText);
					group.desc = descText;
				}

				break;
			case R.id.layout_location: // 位置

				final String name = data.getStringExtra("name");
				// Missing coordinates default to 0. The three values are packed as JSON with the
				// keys latitude, location and longitude, and onEditResponse reads location back
				// from it.
				final double lat = data.getDoubleExtra("lat", 0);
				final double lon = data.getDoubleExtra("lon", 0);
				if (mode == CreateGroupMode.setting) {
					if (data.getBooleanExtra("isChange", true)) {
						try {
							final JSONObject json = new JSONObject();
							json.put("latitude", lat);
							json.put("location", name);
							json.put("longitude", lon);

							editField(GroupEditField.location, json.toString());

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					locationView.setText(name);
					group.location = name;
					group.latitude = lat;
					group.longitude = lon;
				}
				break;
			case R.id.layout_apply_list:
				// 修改群及申请列表
				group = (ImGroup) data.getSerializableExtra("imGroup");
				if (group.applyCount < 0) {
					group.applyCount = 0;
				}

				applyCountView.setText(String.valueOf(group.applyCount));
				memberCountView.setText(group.getMemberCountText());
				setResult(RESULT_OK, new Intent().putExtra("imGroup", group));
				break;
			case R.id.layout_member_list:

				final HashSet<String> uids = (HashSet<String>) data.getSerializableExtra("uids");
				selectedMembers = (ArrayList<ImGroupMember>) data.getSerializableExtra("list");

				if (uids != null) {
					// When the chosen members exceed the limit, the level is raised by one step
					// only. maxMember never shrinks, because it keeps the larger of the old limit
					// and the new level's limit.
					if (uids.size() > group.maxMember) {
						group.level++;
						int maxMember = ImGroup.getMaxMembers(group.level);
						group.maxMember = maxMember > group.maxMember ? maxMember : group.maxMember;
					}
					group.playeruids = uids;
					memberCountView.setText(group.getMemberCountText());

					// For the creator's existing group, the new member set is saved only to local
					// storage here.
					if (mode == CreateGroupMode.setting) {
						final ImGroupDao dao = new ImGroupDao(AppConfig.getUserInfo().uid);
						dao.save(group, false);
						dao.close();
					}
				}

				break;
			case R.id.btn_action:

				applyToJoin(data.getStringExtra("text"));
				break;
			}
		}
	}

	/**
	 * applyFlag is inverted into the wire format, so true is sent as 0, the same encoding
	 * editField uses. If a photo was picked but its token has not arrived yet, creation is refused
	 * with a wait toast instead of sending without the image.
	 */
	private void createGroup() {
		final CreateGroupTask.CreateGroupRequest request = new CreateGroupTask.CreateGroupRequest();
		request.playerId = AppConfig.getUserInfo().uid;
		request.name = group.name;
		request.desc = group.desc;
		request.location = group.location;
		request.playerIds = group.getPlayerUidsString();
		request.longitude = group.longitude;
		request.latitude = group.latitude;
		request.applyFlag = group.applyFlag ? 0 : 1;
		request.grouplevel = group.level;

		final HashMap<String, File> map = new HashMap<String, File>();
		if (pickedFile != null) {
			if (uploadToken != null) {
				request.fileName = uploadToken.token_list.get(0).fileName;
				map.put(uploadToken.token_list.get(0).token, pickedFile);
				request.map = map;
				request.requestId = uploadToken.requestId;
			} else {
				ToastUtils.show2("获取token中,请稍等..");
				return;
			}
		} else {
			// Without a photo, empty file name and request id and an empty map are sent rather
			// than nulls.
			request.fileName = "";
			request.requestId = "";
			request.map = map;
		}

		new CreateGroupTask(this, request, new CreateGroupResultCallback(this)).start();
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.layout_member_list: // 成员列表
			// Create mode opens the member list for selection, and every other mode opens it for
			// display only.
			final MenuAction menu = (mode == CreateGroupMode.create) ? MenuAction.Meun_Create : MenuAction.Menu_Show;
			Intent intent = new Intent(this, ImGroupMemberListActivity.class);
			intent.putExtra("imGroup", group);
			intent.putExtra("menu", menu);
			if (selectedMembers != null)
				intent.putExtra("list", selectedMembers);
			startActivityForResult(intent, v.getId());
			break;
		case R.id.layout_head: // 头像
			showMenuDialog(v);
			break;
		case R.id.image_head:

			// A stored head that is null, empty or the literal "null" means there is no image. In
			// that case viewers get nothing and editors get the photo menu.
			if (!(group.head == null || group.head.isEmpty() || group.head.equals("null"))) {

				final Intent i = new Intent(this, FenteriaImageActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

				i.putExtra("image_big", ImageUrlUtils.ensureAbsoluteUrl(group.head));
				startActivity(i);
				break;
			} else if (mode == CreateGroupMode.other) {
				break;
			}

			showMenuDialog(v);
			break;
		case R.id.layout_name: // 名称

			intent = new Intent(this, ImInputTextActivity.class);
			intent.putExtra("title", "群组名称");
			intent.putExtra("minLines", 1);
			// These extras configure ImInputTextActivity. Names are single-line with at most 20
			// characters, while the description below allows 80 characters over 5 lines.
			intent.putExtra("maxLength", 20);
			intent.putExtra("text", nameView.getText().toString());

			startActivityForResult(intent, v.getId()); // callback onActivityResult
			break;
		case R.id.layout_desc:

			intent = new Intent(this, ImInputTextActivity.class);
			intent.putExtra("title", "群组简介");
			intent.putExtra("minLines", 5);
			intent.putExtra("maxLength", 80);
			intent.putExtra("text", descView.getText().toString());

			startActivityForResult(intent, v.getId()); // callback onActivityResult
			break;
		case R.id.layout_location: // 位置
			startActivityForResult(new Intent(this, ImMapActivity.class), v.getId()); // callback onActivityResult
			break;
		case R.id.layout_apply_list:

			intent = new Intent(this, ImGroupApplyListActivity.class);
			intent.putExtra("imGroup", group);

			startActivityForResult(intent, v.getId()); // callback onActivityResult
			break;
		case R.id.layout_max_limit: // 群限制

			showMenuDialog(v);
			break;
		case R.id.image_flag: // 消息免打扰

			// For existing groups, do-not-disturb is a local setting. It is toggled and saved at
			// once without a server call. In create mode it only travels with the new group.
			if (mode != CreateGroupMode.create) {
				group.messageflag = !(group.messageflag != null && group.messageflag);
				messageFlagView.setSelected(group.messageflag);
				saveGroup();
			} else {
				group.messageflag = !v.isSelected();
				v.setSelected(group.messageflag);
			}

			break;
		case R.id.image_flag_apply: // 是否需要加群认证

			if (mode == CreateGroupMode.create) {
				group.applyFlag = !v.isSelected();
				v.setSelected(group.applyFlag);
			} else if (mode == CreateGroupMode.setting) {
				final boolean flag = !v.isSelected();
				v.setClickable(false);
				editField(GroupEditField.applyFlag, flag ? "0" : "1");
			}

			break;
		case R.id.layout_barcode: // 群二维码

			intent = new Intent(this, ImGroupBarCodeActivity.class);
			intent.putExtra("imGroup", group);

			startActivity(intent);
			break;
		case R.id.btn_action: // 解散群或者申请加入群
			switch (mode) {
			case other:

				intent = new Intent(this, ImInputTextActivity.class);
				intent.putExtra("title", "申请加入" + group.name);
				intent.putExtra("minLines", 5);

				startActivityForResult(intent, v.getId());
				break;
			case setting:

				final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(group.name).setMessage("确认解散？").setPositiveButton("确定", new DissolveGroupListener(this)).setNegativeButton("取消", null).create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				break;
			case member:
				final AlertDialog dialog1 = new AlertDialog.Builder(this).setTitle(group.name).setMessage("确认退出？").setPositiveButton("确定", new QuitGroupListener(this)).setNegativeButton("取消", null).create();
				dialog1.setCanceledOnTouchOutside(true);
				dialog1.show();
				break;
			case create:
				// Checks run in order and stop at the first missing field: name, description,
				// members, location.
				if (StringUtils.isEmpty(group.name)) {
					ToastUtils.show2("请输入群组名称");
					return;
				}

				if (StringUtils.isEmpty(group.desc)) {
					ToastUtils.show2("请输入群组简介");
					return;
				}

				if (group.playeruids == null || group.playeruids.size() < 1) {
					ToastUtils.show2("请添加群组成员");
					return;
				}

				if (StringUtils.isEmpty(group.location)) {
					ToastUtils.show2("位置信息缺失");
					return;
				}

				createGroup();
				break;
			}
			break;
		}
	}

	@Override
	public void onSuccess(Object result) {
		onTextResult((String) result);
	}

	/**
	 * A status of "0" means success, and any other status leaves the UI and the group unchanged.
	 * Parse errors and other exceptions are caught and only printed.
	 */
	public void onEditResponse(final String result) {

		try {
			final JSONObject json = new JSONObject(result);

			if (json.optString("status").equals("0")) {
				ToastUtils.showLong("修改成功");

				switch (editRequest.key) {
				case applyFlag:

					// Value "0" means approval is on, which mirrors the encoding in onClick.
					group.applyFlag = "0".equals(editRequest.value);
					applyFlagView.setSelected(group.applyFlag);
					applyFlagView.setClickable(true);

					if (group.applyFlag && group.applyCount > 0) {
						applyListRow.setVisibility(View.VISIBLE);
					} else {
						applyListRow.setVisibility(View.GONE);
					}
					break;

				case name:

					final String name = editRequest.value;
					nameView.setText(name);
					group.name = name;
					break;

				case desc:

					final String desc = editRequest.value;
					descView.setText(desc);
					group.desc = desc;
					break;

				case head:

					// Shows the local file, but stores the server-side head path from the reply,
					// so later loads use the URL.
					ImageLoader.displayOnLayout(headView, pickedFile.getAbsolutePath());
					group.head = json.optString("groupHead");
					break;

				case location:

					final String val = editRequest.value;
					try {
						final JSONObject json1 = new JSONObject(val);

						locationView.setText(json1.optString("location"));
						group.location = json1.optString("location");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}

				// Every confirmed edit is persisted locally and set as the screen's result.
				saveGroup();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpdate(Object result) {
		// Replies delivered here are treated as edit responses in JSON.
		onEditResponse((String) result);
	}

	@Override
	public void onComplete() {
		// Re-enabling here ensures the apply switch is not left disabled after onClick turned it
		// off for a pending edit.
		applyFlagView.setClickable(true);
	}

	@Override
	public void notifyError(String msg, int code) {
		// Errors take the same path as completion, so the apply switch becomes usable again.
		onComplete();
	}

	@Override
	protected void onStop() {
		Log.i("devtag", "onStop");
		super.onStop();
	}

	@Override
	protected void onPause() {
		Log.i("devtag", "onPause");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Detaches this activity from the picker so that later picker callbacks do not reach a
		// destroyed screen.
		imagePicker.setListener(null);
		super.onDestroy();
	}

	@Override
	public void onTokenFailed() {
		// Only a toast is shown. pickedFile stays set, so createGroup will keep refusing with its
		// wait message until a token is received.
		Toast.makeText(this, "token获取失败", Toast.LENGTH_SHORT).show();
	}

}
