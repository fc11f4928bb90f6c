/*
 * Builds each row view once and reuses it afterwards. getView keeps a recycled view only when its
 * tag is a holder of the same view type; otherwise it makes a new view and holder, calls
 * onHolderCreated, and stores the holder as the tag before onGetView binds the row. The
 * isViewNewCreated flag tells onGetView which of the two happened.
 */
package com.obtazo.library.abs;

import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * AbsAdapter that keeps one holder H per row view: the view comes from onCreateView, its holder
 * from onCreateHolder (by default H's (int viewType, View rootView) constructor), and each row is
 * bound in onGetView.
 */
public abstract class AbsHolderAdapter<T extends Serializable, H extends AbsHolderAdapter.AbsHolder> extends AbsAdapter<T> {

	public static class AbsHolder {
		public final int viewType;
		public final View rootView;

		public AbsHolder(int viewType, View rootView) {
			this.viewType = viewType;
			this.rootView = rootView;
		}
	}

	public AbsHolderAdapter() {
	}

	/** Starts with the given rows. */
	public AbsHolderAdapter(List<T> list) {
		super(list);
	}

	protected abstract View onCreateView(ViewGroup parent, int viewType);

	protected abstract void onGetView(T item, H holder, ViewGroup parent, View convertView, int position,
			int viewType, boolean isViewNewCreated);

	protected void onHolderCreated(H holder, View rootView, int viewType) {
	}

	@SuppressWarnings("unchecked")
	protected H onCreateHolder(ViewGroup parent, View rootView, int viewType) {
		// Walks up past non-generic superclasses to the first parameterized one. For class
		// SongAdapter extends AbsHolderAdapter<Song, SongHolder>, args[1] is SongHolder. A type
		// variable in that place leaves the AbsHolder default.
		Class<?> holderClass = AbsHolder.class;
		Type type = getClass().getGenericSuperclass();
		while (type instanceof Class<?>) {
			type = ((Class<?>) type).getGenericSuperclass();
		}
		if (type instanceof ParameterizedType) {
			Type[] args = ((ParameterizedType) type).getActualTypeArguments();
			if (args.length > 1 && args[1] instanceof Class<?>) {
				holderClass = (Class<?>) args[1];
			}
		}
		try {
			// A non-static inner class has no constructor of exactly this (int, View) shape, so
			// such a holder ends in the IllegalStateException below.
			Constructor<?> constructor = holderClass.getDeclaredConstructor(int.class, View.class);
			constructor.setAccessible(true);
			return (H) constructor.newInstance(viewType, rootView);
		} catch (Exception e) {
			throw new IllegalStateException("cannot create holder " + holderClass.getName(), e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		H holder;
		boolean created = false;
		// A tag that is not a holder, or a holder made for another view type, cannot serve this
		// row.
		if (convertView == null || !(convertView.getTag() instanceof AbsHolder)
				|| ((AbsHolder) convertView.getTag()).viewType != viewType) {
			convertView = onCreateView(parent, viewType);
			holder = onCreateHolder(parent, convertView, viewType);
			onHolderCreated(holder, convertView, viewType);
			convertView.setTag(holder);
			created = true;
		} else {
			holder = (H) convertView.getTag();
		}
		onGetView(getItem(position), holder, parent, convertView, position, viewType, created);
		return convertView;
	}
}
