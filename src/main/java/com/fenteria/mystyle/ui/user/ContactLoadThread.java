/*
 * Reads phone entries from the contacts provider on a background-priority thread and groups them
 * into lists keyed by each name's initial in a TreeMap. It then posts that map to the UI thread
 * through ContactLoadResultRunnable. A query exception is printed and reported to analytics.
 * Whenever no cursor is obtained, a failure toast is shown and no map is delivered.
 */
package com.fenteria.mystyle.ui.user;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.model.PhoneContact;
import com.obtazo.library.util.LetterUtils;
import com.obtazo.library.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

class ContactLoadThread extends Thread {
	final ContactListActivity activity;

	ContactLoadThread(ContactListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Lower priority keeps the provider query and grouping from competing with UI work.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		ContentResolver cr = activity.getContentResolver();
		Cursor cursor = null;
		try{
			// Columns are read below by position, so their meaning follows the order of
			// ContactListActivity.PROJECTION; reordering that array changes what lands in name,
			// phone and avatar.
			cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactListActivity.PROJECTION, null, null, null);
		}catch(Exception e){
			e.printStackTrace();
			MobclickAgent.reportError(MApplication.getInstance(),e);
		}
		if(cursor != null){
			// TreeMap keeps the initials in natural string order, so the groups reach the UI
			// already sorted by key.
			TreeMap initialsByContact = new TreeMap();
			while (cursor.moveToNext()) {
				PhoneContact contact = new PhoneContact();
				contact.phone = cursor.getString(1);
				contact.name = cursor.getString(0);
				// Only a positive value in column 2 yields an avatar: the id from column 3 is
				// appended to the contacts URI; otherwise avatar stays unset.
				if(cursor.getLong(2)>0){
					contact.avatar=ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,cursor.getLong(3)).toString();
				}
				//单字母索引
				String initial = LetterUtils.getInitial(contact.name);
				List<PhoneContact> contactForInitial;
				// The first contact with an initial creates its list, and later ones append, so
				// cursor order is kept within each group.
				if (initialsByContact.containsKey(initial)) {
					contactForInitial = (List<PhoneContact>)initialsByContact.get(initial);
				} else {
					contactForInitial = new ArrayList<PhoneContact>();
					initialsByContact.put(initial, contactForInitial);
				}
				contactForInitial.add(contact);
			}
			cursor.close();
			
			// Activity views may only be changed on the UI thread, so the map is posted there
			// instead of being applied here.
			activity.runOnUiThread(new ContactLoadResultRunnable(this,initialsByContact));
		}else{
			ToastUtils.show2("获取手机联系人失败");
		}
	}
}
