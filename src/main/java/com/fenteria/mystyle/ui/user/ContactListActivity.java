/*
 * Lists the phone's contacts grouped under index letters and lets the user text one of them.
 * loadContacts shows a progress dialog and starts ContactLoadThread with this activity.
 * contactsByLetter holds the grouped contacts, and showContacts pushes any such map into the
 * adapter and the side index. onSearch filters that map by name or number, and tapping a contact
 * opens the system SMS app with the message passed in the launch intent. onPreDraw moves the list
 * and index down by the search bar's height once the bar is measured.
 */
package com.fenteria.mystyle.ui.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.model.PhoneContact;
import com.fenteria.mystyle.ui.adapter.PhoneContactAdapter;
import com.fenteria.mystyle.view.OnSearchListener;
import com.fenteria.mystyle.view.SearchTitleView;
import com.obtazo.library.widget.FastScrollIndexView;
import com.obtazo.library.widget.LoadCallbacks;
import com.obtazo.library.widget.OverScrollExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ContactListActivity extends AbsBaseActivity implements ViewTreeObserver.OnPreDrawListener,
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, OnSearchListener,
		LoadCallbacks {
	/**
	 * Phone entry columns: display name, number, photo id and contact id.
	 */
	static final String[] PROJECTION = new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
			ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
			ContactsContract.CommonDataKinds.Phone.CONTACT_ID };
	OverScrollExpandableListView listView;
	FastScrollIndexView indexView;
	/**
	 * Letter to contacts; the TreeMap keeps letters sorted so groups and index come out in the
	 * same order.
	 */
	TreeMap<String, List<PhoneContact>> contactsByLetter;
	private SearchTitleView searchView;
	private PhoneContactAdapter contactAdapter;
	private String smsBody;
	ProgressDialog loadProgress;

	void showContacts(TreeMap<String, List<PhoneContact>> contactsByLetter) {
		// Groups and index letters come from the same map in the same order, so index entry i
		// lines up with group i.
		contactAdapter.replaceAll(new ArrayList<Map.Entry<String, List<PhoneContact>>>(contactsByLetter.entrySet()));
		indexView.setIndexes(new ArrayList<String>(contactsByLetter.keySet()));
		// Every group is expanded because onGroupClick swallows clicks, leaving no other way to
		// open one.
		for (int i = 0, count = contactAdapter.getGroupCount(); i < count; i++) {
			listView.expandGroup(i);
		}
	}

	private void initViews() {
		listView = (OverScrollExpandableListView) findViewById(android.R.id.list);
		indexView = (FastScrollIndexView) findViewById(R.id.index_view);// 右侧首字母查找端
		searchView = (SearchTitleView) findViewById(R.id.title);

		((TextView) findViewById(R.id.txt_title)).setText("通讯录");
		searchView.setHint("姓名/电话号码");
		// An empty key is allowed; onSearch treats it as a request for the full list.
		searchView.setCanEmpty(true);
		// Prefilled SMS text, read once here; null if the caller passed none.
		smsBody = getIntent().getStringExtra("message");
		listView.setAdapter(contactAdapter = new PhoneContactAdapter());
		listView.finishRefresh();
	}

	private void bindListeners() {
		listView.setOnChildClickListener(this);
		listView.setOnGroupClickListener(this);
		indexView.setOnIndexPressedListener(this);
		searchView.setOnSearchListener(this);
		searchView.getViewTreeObserver().addOnPreDrawListener(this);
	}

	private void loadContacts() {
		loadProgress = ProgressDialog.show(this, null, "加载中...");
		new ContactLoadThread(this).start();
	}

	@Override
	public void onSearch(String key) {
		// Searches made before contacts are loaded are ignored.
		if (contactsByLetter == null || contactsByLetter.isEmpty())
			return;

		if (key == null || key.isEmpty()) {
			showContacts(contactsByLetter);
			return;
		}

		TreeMap<String, List<PhoneContact>> filteredMap = new TreeMap<String, List<PhoneContact>>();
		// Matching is a case-sensitive substring test on name or phone; e.g. key "138" keeps a
		// contact whose number contains 138 under its original letter, and letters with no match
		// are dropped, so the index shows only the remaining groups.
		for (Map.Entry<String, List<PhoneContact>> entry : contactsByLetter.entrySet()) {
			List<PhoneContact> contacts = null;
			for (PhoneContact contact : entry.getValue()) {
				if (contact.name.contains(key) || contact.phone.contains(key)) {
					if (contacts == null) {
						contacts = new ArrayList<PhoneContact>();
					}
					contacts.add(contact);
				}
			}
			if (contacts != null) {
				filteredMap.put(entry.getKey(), contacts);
			}
		}
		showContacts(filteredMap);
	}

	@Override
	public void onLoadStart() {
		// Adapter loading pauses here; onLoadComplete resumes it for the rows between the first
		// and last visible positions.
		contactAdapter.pauseLoading();
	}

	@Override
	public void onLoadError(String data, int flag) {
		listView.setSelectedGroup(flag);
	}

	@Override
	public void onLoadComplete() {
		contactAdapter.resumeLoading(listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
		PhoneContact contact = (PhoneContact) contactAdapter.getChildItem(groupPosition, childPosition);

		// 调用系统的短信应用
		Uri uri = Uri.parse("smsto://" + contact.phone);
		// ACTION_SENDTO with an smsto URI hands the number to the system messaging app, and the
		// sms_body extra carries the prefilled text.
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", this.smsBody);
		this.startActivity(it);
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_list);
		initViews();
		bindListeners();
		loadContacts();
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
		// 组不可点击
		return true;
	}

	@Override
	public boolean onPreDraw() {
		// The listener is removed first so the adjustment runs only once, on the first draw after
		// the search bar has a height.
		searchView.getViewTreeObserver().removeOnPreDrawListener(this);
		int searchBarHeight = searchView.getHeight();
		// Adding the bar's height to the blank header and to the index's top margin keeps neither
		// hidden under the search title.
		listView.setBlankHeaderHeight(listView.getBlankHeaderHeight() + searchBarHeight);

		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) indexView.getLayoutParams();
		lp.topMargin += searchBarHeight;
		indexView.requestLayout();
		// Returning false cancels this frame's draw, so the next frame is drawn with the new
		// layout.
		return false;
	}
}
