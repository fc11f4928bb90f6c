package com.fenteria.mystyle.abs;

import android.content.Context;

import com.obtazo.library.interfaces.AdapterViewInterface;
import com.obtazo.library.lifecycle.DataListAdapter;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A server call whose answer is a list: each element of getJsonArray() (by default "items")
 * becomes a T through T's JSONObject constructor. Built on a list view, it binds the view's
 * listeners (initListViewListeners) and puts its results into the view's adapter: a first page
 * replaces the adapter's items, a further page is appended (the adapter's replaceAll replaces and
 * addAll appends).
 */
public abstract class ListTask<T extends Serializable> extends FenteriaTask<ArrayList<T>> {

	public ListTask(Context context, FenteriaRequest request) {
		super(context, request);
	}

	public ListTask(Context context, FenteriaRequest request, OnTaskCompleteListener<ArrayList<T>> completeListener) {
		super(context, request, completeListener);
	}

	private AdapterViewInterface adapterView;

	public ListTask(AdapterViewInterface listView, FenteriaRequest request) {
		this(listView, request, null);
	}

	public ListTask(AdapterViewInterface listView, FenteriaRequest request,
			OnTaskCompleteListener<ArrayList<T>> completeListener) {
		super(listView.getContext(), request, completeListener);
		adapterView = listView;
		initListViewListeners(listView);
	}

	/** Binds the list view's listeners to this task. */
	protected void initListViewListeners(AdapterViewInterface listView) {
	}

	/** The array of the answer that holds the elements. */
	protected JSONArray getJsonArray(JSONObject json) {
		return json.optJSONArray("items");
	}

	@Override
	public void onTaskComplete(ArrayList<T> result) {
		if (adapter() != null) {
			adapter().replaceAll(result);
		}
		super.onTaskComplete(result);
	}

	@Override
	protected void onTaskLoadMoreComplete(ArrayList<T> result) {
		if (adapter() != null) {
			adapter().addAll(result);
		}
		super.onTaskLoadMoreComplete(result);
	}

	@SuppressWarnings("unchecked")
	private DataListAdapter<T> adapter() {
		return adapterView == null ? null : (DataListAdapter<T>) adapterView.getAbsAdapter();
	}

	@Override
	protected ArrayList<T> praseJson(JSONObject json) throws Throwable {
		ArrayList<T> list = new ArrayList<T>();
		JSONArray array = getJsonArray(json);
		if (array == null || array.length() == 0) {
			return list;
		}
		Constructor<T> constructor = entityClass().getConstructor(JSONObject.class);
		for (int i = 0; i < array.length(); i++) {
			list.add(constructor.newInstance(array.optJSONObject(i)));
		}
		return list;
	}

	/** T, from the subclass's generic superclass. */
	@SuppressWarnings("unchecked")
	private Class<T> entityClass() {
		Class<?> c = getClass();
		while (c != null) {
			Type type = c.getGenericSuperclass();
			if (type instanceof ParameterizedType) {
				Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
				if (arg instanceof Class) {
					return (Class<T>) arg;
				}
			}
			c = c.getSuperclass();
		}
		throw new IllegalStateException(getClass().getName() + " names no element type");
	}
}
