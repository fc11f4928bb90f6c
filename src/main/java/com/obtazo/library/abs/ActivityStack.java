/*
 * Process-wide registry of live BaseActivity instances keyed by class name, with the resumed
 * activity in current and the latest resumed one in last. BaseActivity registers itself in
 * onCreate, sets current in onResume, clears it in onPause and removes itself in onDestroy, so
 * current is null between one activity pausing and the next resuming.
 */
package com.obtazo.library.abs;

import android.util.Log;

import com.obtazo.library.util.KeyedStore;

public class ActivityStack {

	protected static ActivityStack instance;
	/**
	 * Keyed by getClass().getName(), so a second instance of the same class replaces the first.
	 */
	protected final KeyedStore<String, BaseActivity> activities;
	protected BaseActivity current;
	protected BaseActivity last;
	
	protected ActivityStack() {
		activities = new KeyedStore<String, BaseActivity>();
	}
	
	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}
	
	public BaseActivity getActivity(String name){
		return activities == null ? null : activities.get(name);
	}
	
	public void onActivityRegistered(BaseActivity current){ 
		if (current != null)
			activities.put(current.getClass().getName(), current);
	}
	
	public boolean setCurrentActivity(BaseActivity activity) {
		// When current changes from null to an activity, this wakes any thread waiting on the
		// BaseApplication instance's monitor.
		if (current == null && activity != null){
			BaseApplication app = BaseApplication.getInstance();
			synchronized (app) {
				app.notifyAll();
			}
		}
		current = activity;
		last = activity;
		return true;
	}
	
	public void removeActivity(BaseActivity activity) {
		activities.remove(activity.getClass().getName());
	}
	
	public BaseActivity getCurrentActivity() {
		return current;
	}
	
	public boolean clearIfCurrent(BaseActivity activity) {
		// last stays set, so getLastActivity still returns this activity after it pauses.
		if (activity == current)
			current = null;
		return true;
	}
	
	public void finishAll() {
		Iterable<BaseActivity> all = activities.values();
		for(BaseActivity a : all) {
			// setActive(true) comes first because BaseActivity.finish does nothing while the
			// activity is inactive.
			a.setActive(true);
			Log.i("applib", "finish:" + a.getClass().getSimpleName());
			a.finish();
		}
		activities.clear();
	}
	
	public void finishOthers() {
		Iterable<BaseActivity> all = activities.values();
		for(BaseActivity a : all) {
			if(a != current){
				Log.i("applib", "finish:" + a.getClass().getSimpleName());
				a.setActive(true);
				a.finish();
			}
		}
		// Only the current activity is registered again, and a null current is skipped by
		// onActivityRegistered.
		activities.clear();
		onActivityRegistered(current);
	}

	public BaseActivity getLastActivity(){
		return last;
	}
	
    public int getActivityCount(){
		return activities == null ? 0: activities.size();
	}
}
