/*
 * Loads a server list into a refreshable view, turning the reply's item array into entities built
 * reflectively from the subclass's type argument. parseJson hands the JSON to parseItems; onUpdate
 * then replaces the adapter contents through showItems, while onSuccess only reaches the
 * onItemsLoaded hook, which is empty here. The view-bound constructors register the object as its
 * own callback and make the view's refresh gesture call refresh, and endRefresh stops the view's
 * refresh after errors, completion and display.
 */
package com.fenteria.mystyle.abs;

import android.content.Context;

import com.obtazo.library.abs.BaseModel2;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.callback.OnRefreshListener;
import com.obtazo.library.lifecycle.DataListAdapter;
import com.obtazo.library.lifecycle.RefreshableView;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseListRequest<T extends BaseModel2> extends
        BaseResponseRequest<ArrayList<T>> implements OnRefreshListener,
        DataCallback<ArrayList<T>> {

    private Class<? extends BaseModel2> entityClass;

    protected RefreshableView listView;

    public BaseListRequest(Context c, FenteriaRequest params, DataCallback callback) {
        super(c, params, callback);
        this.resolveEntityClass();
    }

    public BaseListRequest(RefreshableView layout, FenteriaRequest helper) {
        super(layout.getContext(), helper, null);
        this.listView = layout;
        this.addListener(this);
        this.bindListeners();
        this.resolveEntityClass();
    }

    public BaseListRequest(RefreshableView layout, FenteriaRequest helper,
                           DataCallback<ArrayList<T>> callback) {
        this(layout, helper);
        this.addListener(callback);
    }

    /**
     * Needs the runtime class's direct superclass to be parameterized with a concrete class first,
     * e.g. extends BaseListRequest<ActivityEntity> gives ActivityEntity; a type variable there
     * fails the cast to Class.
     */
    private void resolveEntityClass() {
        Class<?> entityClass = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        this.entityClass = (Class<BaseModel2>) entityClass;
    }

    protected JSONArray parseItemArray(JSONObject jsonObject) {
        return jsonObject.optJSONArray("items");
    }

    /**
     * Parses the item array into entities; override parseItemArray when the
     * items sit under another key.
     *
     * @param jsonObject
     * @return the parsed items, or null when no entity class is known
     */
    protected ArrayList<T> parseItems(JSONObject jsonObject) {
        ArrayList<T> items = null;
        if (this.entityClass == null)
            return items;

        items = new ArrayList<T>();
        Constructor constructor;
        try {
            // The entity needs a public constructor taking a JSONObject; without one
            // getConstructor throws NoSuchMethodException, which is rethrown unchecked below.
            constructor = this.entityClass.getConstructor(new Class[]{JSONObject.class});

            JSONArray jsonArray = parseItemArray(jsonObject);

            // A missing or empty array gives an empty list, not null; {"items":[{...},{...}]}
            // gives two entities in array order.
            if (jsonArray != null && jsonArray.length() > 0) {
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    // An element that is not an object becomes a null argument, and exceptions
                    // thrown by the entity constructor arrive wrapped in
                    // InvocationTargetException.
                    items.add((T) constructor.newInstance(jsonArray
                            .optJSONObject(i)));
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }

        return items;
    }

    protected void bindListeners() {
        this.listView.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh(RefreshableView layout) {
        this.refresh();
    }

    @Override
    public void onSuccess(ArrayList<T> t) {
        this.onItemsLoaded(t);
    }

    @Override
    public void notifyError(String error,int code) {
        this.endRefresh();
    }

    @Override
    protected Serializable parseJson(JSONObject jsonObject) {
        return parseItems(jsonObject);
    }

    /**
     * Skips the replace when there is no adapter, but endRefresh always runs.
     */
    public void showItems(ArrayList<T> result) {
        DataListAdapter adapter = this.listView.getAbsAdapter();
        if (adapter != null) {
            adapter.replaceAll(result);
        }
        this.endRefresh();
    }

    protected void endRefresh() {
        if (this.listView != null) {
            this.listView.endRefresh();
        }
    }

    @Override
    public void onComplete() {
        this.endRefresh();
    }

    @Override
    public void onUpdate(ArrayList<T> t) {
        this.showItems(t);
    }

    @SuppressWarnings("rawtypes")
    public void onItemsLoaded(ArrayList<T> items) {

    }

    // rethrows the original throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // E is erased, so the throwable leaves unchanged even when checked; the RuntimeException
        // return type lets callers write throw sneakyThrow(e).
        throw (E) thrown;
    }
}
