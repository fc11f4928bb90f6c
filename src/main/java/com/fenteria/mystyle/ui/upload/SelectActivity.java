/*
 * Shows the activity list passed in as the "list" extra, with a blank entry inserted at the top.
 * It returns the tapped entry and the incoming isUpload flag as the result, then closes.
 */
package com.fenteria.mystyle.ui.upload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.model.ActivityEntity;

import java.util.ArrayList;

public final class SelectActivity extends AbsBaseActivity implements AdapterView.OnItemClickListener {
	private ArrayList<ActivityEntity> activities = new ArrayList<ActivityEntity>();
	private boolean isUpload = false;

	private ListView listView;

	private void initViews() {
		((TextView) findViewById(R.id.title_text)).setText("选择要参加的活动");

		View add = findViewById(R.id.add_button);
		add.setVisibility(View.GONE);

		((TextView) findViewById(R.id.right_text)).setText("活动列表");
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);

		Intent intent = getIntent();
		// If the extra is missing, activities becomes null, no blank entry is added, and the
		// adapter receives null.
		activities = (ArrayList<ActivityEntity>) intent.getSerializableExtra("list");
		isUpload = intent.getBooleanExtra("isUpload", false);
		if (activities != null) {
			// Position 0 is a default-constructed ActivityEntity, so the passed items start at
			// position 1; for a list of 3, the view shows 4 rows.
			activities.add(0, new ActivityEntity());
		}
		adapter = new ActivityListAdapter(this, activities);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refresh_listview);
		initViews();

	}

	private boolean resultSent = false;
	private ActivityListAdapter adapter;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the first tap sets a result; finish() runs on every tap.
		if (!resultSent) {
			ActivityEntity entity = adapter.getActivityAt(position);
			Intent data = new Intent();
			data.putExtra("activity", entity);
			data.putExtra("isUpload", isUpload);
			setResult(Activity.RESULT_OK, data);
			resultSent = true;
		}
		finish();
	}
}
