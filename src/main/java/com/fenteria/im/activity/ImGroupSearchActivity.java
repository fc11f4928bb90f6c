/*
 * Runs each search against the local group store and replaces the adapter's contents with the
 * matches. When nothing matches, the list and the search header's back button are hidden. When
 * there are matches, the list is shown and the back button slides out. Tapping a row builds a
 * group chat message for that group and opens the chat.
 */
package com.fenteria.im.activity;

import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenteria.im.adapter.GroupListAdapter;
import com.fenteria.im.base.SearchBaseActivity;
import com.fenteria.im.group.ImGroupDao;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.R;

/**
 * Filters the user's own groups (as stored by {@link ImGroupDao}) by name, from the search header
 * of {@link ImMyGroupListActivity}; a tap opens that group's chat.
 */
public final class ImGroupSearchActivity extends SearchBaseActivity {

	private GroupListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchTitle.setHint("群组名称");
		listView.setAdapter(adapter = new GroupListAdapter());
	}

	@Override
	public void onSearch(String keywords) {
		List<ImGroup> groups = new ImGroupDao().findByName(keywords);
		// A null result is replaced by an empty list, so old matches are always cleared.
		adapter.replaceAll(groups == null ? new ArrayList<ImGroup>() : groups);
		if (groups == null || groups.isEmpty()) {
			searchTitle.hideBackButton();
			listView.setVisibility(View.GONE);
		} else {
			searchTitle.slideOutBackButton();
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Comes right after super.finish(), because overridePendingTransition applies to the
		// transition that was just started or finished.
		overridePendingTransition(R.anim.anim_stay, R.anim.anim_exit_down);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImGroup group = adapter.getItemAt(position);
		Intent intent = new Intent(this, ImChatActivity.class);
		intent.putExtra("chat", ChatMessageHelper2.createGroupMessage(group));
		startActivityForResult(intent, 10000);
	}
}
