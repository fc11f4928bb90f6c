/*
 * Lists the current user's groups so one can be picked for the scanned device. GetGroupListTask
 * fills the list through GroupListCallback, and a footer holds a create button. Picking a group,
 * or creating one, opens BoxBandActivity with the group and the "QR" extra under request 0x65.
 * When that returns RESULT_OK, this activity also finishes with RESULT_OK and isFinish true, so
 * the whole chain closes.
 */
package com.fenteria.mystyle.ui.box;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenteria.im.activity.CreateGroupMode;
import com.fenteria.im.activity.ImCreateGroupActivity;
import com.fenteria.im.adapter.GroupListAdapter;
import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.task.box_handler.GetGroupListTask;
import com.obtazo.library.widget.ReFreshListView;

import java.util.ArrayList;
import java.util.List;

public class BoxGroupListActivity extends AbsBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ReFreshListView listView;
	View createButton;
	private TextView reconnectButton;
	private View footerView;

	private GroupListAdapter adapter;

	private String qrCode;

	private void initViews() {

		qrCode = this.getIntent().getStringExtra("QR");

		listView = (ReFreshListView) this.findViewById(android.R.id.list);

		footerView = View.inflate(this, R.layout.list_item_community, null);
		createButton = footerView
				.findViewById(R.id.community_item_create_button);
		reconnectButton = (TextView) this.findViewById(R.id.title_bar_right);
		reconnectButton.setText("重建新连接");
		listView.addFooterView(footerView);
		// addFooterView comes before setAdapter because older ListView versions reject footers
		// added after an adapter is set.
		listView.setAdapter(adapter = new GroupListAdapter());
	}

	private void bindListeners() {

		createButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);

		loadGroups();
	}

	private void loadGroups() {
		GetGroupListTask.GetGroupPlayerListRequest request = new GetGroupListTask.GetGroupPlayerListRequest(
				AppConfig.getUserInfo().uid);
		GetGroupListTask task = new GetGroupListTask(listView, request,
				new GroupListCallback(this));
		task.execute();
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {

			switch (requestCode) {

			// The create screen is started with the button's view id as its request code, so its
			// result lands here. The new group is appended to the shown list and the device screen
			// opens at once.
			case R.id.community_item_create_button:// 创建

				ImGroup group = (ImGroup) data.getSerializableExtra("imGroup");
				List<ImGroup> items = adapter.getItems();
				// A list with no items yet is replaced by an empty one so the first group can be
				// added.
				if (items == null) {
					items = new ArrayList<ImGroup>();
				}
				items.add(group);
				adapter.replaceAll(items);
				this.setActive(true);
				Intent intent = new Intent(this, BoxBandActivity.class);
				intent.putExtra("entity", group);
				intent.putExtra("QR", qrCode);
				startActivityForResult(intent, 0x65);

				break;

			case 0x65:
				this.setActive(true);
				Intent intent2 = new Intent();
				intent2.putExtra("isFinish", true);
				setResult(RESULT_OK, intent2);
				this.finish();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.community_item_create_button:// 创建圈子

			this.setActive(true);
			Intent intent = new Intent(this, ImCreateGroupActivity.class);
			intent.putExtra("type", CreateGroupMode.create);
			intent.putExtra("flag", true);
			startActivityForResult(intent, v.getId());
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_box_grouplist);

		initViews();
		bindListeners();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (adapter != null) {

			// The list's listener already counts position from the first group (headers taken off).
			if (position < 0 || position >= adapter.getCount()) {
				return;
			}
			ImGroup group = adapter.getItemAt(position);

			Intent intent = new Intent(this, BoxBandActivity.class);
			intent.putExtra("entity", group);
			intent.putExtra("QR", qrCode);
			startActivityForResult(intent, 0x65);
		}
	}
}
