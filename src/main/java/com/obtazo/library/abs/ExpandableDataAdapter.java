/*
 * Expandable-list adapter whose groups are a list of T and whose children of type K come from the
 * subclass's getChildren for each group. Group lookups past the list return null, which makes that
 * group's child count 0, and isEmpty holds only when no group has children. Images load through an
 * ImageLoader2 created on first use; pausing and range resumes do nothing until then. Menu actions
 * forward to an overridable no-op.
 */
package com.obtazo.library.abs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.obtazo.library.callback.ImageLoadCallback;
import com.obtazo.library.image.ImageLoader2;
import com.obtazo.library.lifecycle.DataListAdapter;
import com.obtazo.library.lifecycle.ExtendedMenuListener;

import java.util.List;

public abstract class ExpandableDataAdapter<T, K> extends
		BaseExpandableListAdapter implements DataListAdapter<T>, ExtendedMenuListener {

	protected List<T> items;

	private ImageLoader2 imageLoader;

	public final K getChildItem(int groupPosition, int childPosition) {
		T group = getGroup(groupPosition);
		List<K> children = getChildren(group);
		return children.get(childPosition);
	}

	public abstract List<K> getChildren(T group);

	public final List<T> getItems() {
		return items;
	}

	@Override
	public void onMenuAction(View view, CharSequence title, int groupId, int itemId, int position) {
		onMenuItemSelected(view, title, groupId, itemId, position);
	}

	public void onMenuItemSelected(View view, CharSequence title, int groupId, int itemId, int position) {}

	/**
	 * 为ImageView加载图片
	 */
	protected final void loadImage(ImageView imageView, int kind, String url, int defaultResId) {
		loadImage(imageView, kind, url, defaultResId, null);
	}

	/**
	 * Creates the loader lazily, so adapters that never load images do not allocate one.
	 */
	protected final void loadImage(ImageView imageView, int kind, String url, int defaultResId, ImageLoadCallback callback) {
		if (imageLoader == null) {
			imageLoader = new ImageLoader2();
		}
		imageLoader.loadImage(kind, url, imageView, defaultResId, callback);
	}

	public final void cancelImageLoads() {
		if (imageLoader != null) {
			imageLoader.pause();
		}
	}

	public final void loadRange(int from, int to) {
		if (imageLoader != null) {
			imageLoader.resume(from, to);
		}
	}

	@Override
	public final void replaceAll(List<T> items) {
		if (this.items != null) {
			this.items = null;
			notifyDataSetChanged();
		}
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public final void addAll(List<T> newData) {
		if (newData == null || newData.isEmpty()) {
			return;
		}
		if (items == null) {
			items = newData;
		} else {
			items.addAll(newData);
		}
		notifyDataSetChanged();
	}

	@Override
	public final int getCount2() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildItem(groupPosition, childPosition);
	}

	/**
	 * Children get id 0 and groups their position; hasStableIds is false, so the list view does
	 * not rely on these ids.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		T group = getGroup(groupPosition);
		if (group == null) return 0;
		List<K> children = getChildren(group);
		return children.size();
	}

	@Override
	public final T getGroup(int groupPosition) {
		return groupPosition < getCount2() ? items.get(groupPosition) : null;
	}

	@Override
	public int getGroupCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public abstract View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent);

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public final boolean isEmpty() {
		if (items != null) {
			for (int i = 0, len = getGroupCount(); i < len; i++) {
				if (getChildrenCount(i) > 0) {
					return false;
				}
			}
		}
		return true;
	}

}
