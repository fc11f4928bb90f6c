package com.obtazo.library.abs;

import com.obtazo.library.interfaces.ActivityInterface;

import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * The open AbsActivity screens keyed by class name, and the one in front. A screen is added
 * when it first resumes (onCreate is the hook for that) and removed when destroyed.
 */
public class AbsActivityManager {

	protected static AbsActivityManager instance;

	protected final Activities mActivities = new Activities();

	protected ActivityInterface current;

	/** A map whose values() is a copy, so screens may be removed while iterating. */
	protected static final class Activities {
		private final LinkedHashMap<String, ActivityInterface> map = new LinkedHashMap<>();

		public synchronized ActivityInterface get(String name) { return map.get(name); }

		public synchronized ActivityInterface put(String name, ActivityInterface a) { return map.put(name, a); }

		public synchronized ActivityInterface remove(String name) { return map.remove(name); }

		public synchronized Collection<ActivityInterface> values() { return new java.util.ArrayList<>(map.values()); }

		public synchronized boolean isEmpty() { return map.isEmpty(); }

		public synchronized int size() { return map.size(); }

		public synchronized void clear() { map.clear(); }
	}

	protected AbsActivityManager() {
	}

	public static AbsActivityManager getInstance() {
		if (instance == null) {
			instance = new AbsActivityManager();
		}
		return instance;
	}

	/** Called before a screen is added for the first time. */
	public void onCreate(ActivityInterface activity) {
	}

	public void onResume(ActivityInterface activity) {
		String name = activity.getClass().getName();
		if (mActivities.get(name) != activity) {
			onCreate(activity);
			mActivities.put(name, activity);
		}
		current = activity;
	}

	public void onPause(ActivityInterface activity) {
		if (current == activity) {
			current = null;
		}
	}

	public void onDestroy(ActivityInterface activity) {
		String name = activity.getClass().getName();
		if (mActivities.get(name) == activity) {
			mActivities.remove(name);
		}
		if (current == activity) {
			current = null;
		}
	}

	public ActivityInterface getAcitivity(String className) {
		return mActivities.get(className);
	}

	public ActivityInterface getCurrentActivity() {
		return current;
	}

	public void finishAll() {
		for (ActivityInterface a : mActivities.values()) {
			a.setHasFinishAnimation(true);
			a.finish();
		}
		mActivities.clear();
	}
}
