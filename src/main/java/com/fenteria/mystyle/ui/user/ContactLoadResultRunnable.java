/*
 * Hands a contact map built on a worker thread to the UI thread; unless the activity is finishing,
 * it stores the map on the activity, shows the index view, hides progress and renders the list.
 */
package com.fenteria.mystyle.ui.user;

import android.view.View;

import java.util.TreeMap;

class ContactLoadResultRunnable implements Runnable {
	final ContactLoadThread owner;
	final TreeMap contactsByInitial;

	ContactLoadResultRunnable(ContactLoadThread owner,TreeMap map){
		this.owner=owner;
		this.contactsByInitial=map;
	}
	
	@Override
	public void run() {
		if (!owner.activity.isFinishing()) {
			owner.activity.contactsByLetter = contactsByInitial;
			owner.activity.indexView.setVisibility(View.VISIBLE);
			owner.activity.loadProgress.hide();
			owner.activity.showContacts(this.contactsByInitial);
		}
	}
}
