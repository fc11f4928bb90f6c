/*
 * List adapter holding an optional item list plus a header flag that reserves row 0, with lazily
 * created image loading for rows. Mutators replace or edit the list and then call
 * notifyDataSetChanged. getCount and getItemAt apply the header offset, while getCount2 returns a
 * fixed count once one is set and ignores the header. Menus follow the same MenuDialog pattern as
 * BaseActivity.
 */
package com.obtazo.library.abs;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obtazo.library.callback.ImageLoadCallback;
import com.obtazo.library.dialog.MenuDialog;
import com.obtazo.library.image.ImageLoader2;
import com.obtazo.library.lifecycle.DataListAdapter;
import com.obtazo.library.lifecycle.ExtendedMenuListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T extends Serializable> extends BaseAdapter implements DataListAdapter<T>, ExtendedMenuListener
{
	/**
	 * Created on the first loadImage; until then prefetch and stopLoading do nothing.
	 */
	private ImageLoader2 loader;

	/**
	 * null means unset; only getCount2 reads it.
	 */
	private Integer fixedCount;
	private List<T> items;
	/**
	 * When true, row 0 is a header: getCount adds one and getItemAt shifts positions down by one.
	 */
	public boolean header;

	public BaseListAdapter()
	{
	}

	public BaseListAdapter(List<T> items){
		this.items = items;
	}
	
	////////////////////////////////////////////////////////////////////////////////
	//////////// public methods
	////////////////////////////////////////////////////////////////////////////////

	public final void prefetch(int startPos, int count){
		if(loader!=null){
			loader.resume(startPos, count);
		}
	}
	
	public final void addItem(int position, T item)
	{
		// With no list yet, position is ignored and a new list holds just this item.
		if (items == null)
		{
			items = new ArrayList<T>();
			items.add(item);
		}
		else
		{
			items.add(position, item);
		}
		notifyDataSetChanged();
	}

	public final void showMenu(View sender, int selectedIndex)
	{
		showMenuAt(sender, selectedIndex, true);
	}

	public final void showMenuAt(View sender, int selectedIndex, boolean cancelable)
	{
		MenuDialog menuDialog = new MenuDialog(sender, cancelable, this);
		menuDialog.selectedIndex = selectedIndex;
		onCreateMenu(menuDialog, sender);
		menuDialog.show();
	}
	
	@Override
	public void onMenuAction(View sender, CharSequence text, int group, int menuId, int position){};
	
	////////////////////////////////////////////////////////////////////////////////
	//////////// protected members
	////////////////////////////////////////////////////////////////////////////////

	protected final void loadImage(ImageView imageView, int position, String url)
	{
		loadImage(imageView, position, url , 0 , null);
	}

	protected final void loadImage(ImageView imageView, int position, String url, int placeholderImage)
	{
		loadImage(imageView, position, url,placeholderImage, null);
	}

	protected final void loadImage(ImageView imageView, int position, String url, int placeHolder, ImageLoadCallback callback)
	{
		// The size is read from the view at call time; before layout getWidth and getHeight return
		// 0.
		loadImage(imageView, position, url, imageView.getWidth(), imageView.getHeight(), placeHolder,false, callback);
	}

	protected final void loadImage(ImageView imageView, int position, String url, int width, int height, int placeHolder, boolean resume, ImageLoadCallback callback)
	{
		if(loader==null){
			loader = new ImageLoader2();
		}
		loader.loadImageSized(position, url, width, height, imageView, placeHolder, resume, callback);
	}

	public void onCreateMenu(MenuDialog menu, View sender){};
	
	////////////////////////////////////////////////////////////////////////////////
	//////////// public methods for list
	////////////////////////////////////////////////////////////////////////////////
	
	public final void setItems(List<T> newItems, boolean notifyNow)
	{
		// The list is kept by reference, so later edits through this adapter change the caller's
		// list.
		this.items = newItems;
		if(notifyNow)
			notifyDataSetChanged();
	}

	public T getItemAt(int position)
	{
		// E.g. with a header and three items, position 0 becomes -1 and returns null for the
		// header row, position 1 returns item 0, and position 4 becomes 3 and returns null.
		if(header)
			position--;
		
		if (position < 0 || items == null || items.size() <= position)
			return null;
		else
			return items.get(position);
	}

	@Override
	public final void replaceAll(List<T> newItems)
	{
		items = newItems;
		notifyDataSetChanged();
	}
	
	@Override
	public final void addAll(List<T> appendItems)
	{
		if (appendItems != null && !appendItems.isEmpty())
		{
			if (items == null)
			{
				// Adopts the given list itself, so later additions land in it.
				items = appendItems;
			}
			else
			{
				items.addAll(appendItems);
			}
			notifyDataSetChanged();
		}
	}

	public final List<T> getItems()
	{
		return items;
	}

	public final void removeItem(int index)
	{
		// An index past the end is ignored without a notify.
		if (items != null && index < items.size())
		{
			items.remove(index);
			notifyDataSetChanged();
		}
	}

	public final void clearItems()
	{
		if (items != null && !items.isEmpty())
		{
			// Drops the reference instead of clearing, so a list the caller passed in keeps its
			// contents; an already empty list causes no notify.
			items = null;
			notifyDataSetChanged();
		}
	}

	public final void setFixedCount(int count){
		this.fixedCount = count;
	}
	
	@Override
	public final int getCount2()
	{
		if (fixedCount != null)
			return fixedCount;
		else
			return items == null ? 0 : items.size();
	}

	////////////////////////////////////////////////////////////////////////////////
    //////////// public methods for sub-list
    ////////////////////////////////////////////////////////////////////////////////
	
	public final void stopLoading(){
		if (loader != null)
			loader.pause();
	}
	
	////////////////////////////////////////////////////////////////////////////////
	//////////// overrides
	////////////////////////////////////////////////////////////////////////////////

	@Override
	public int getCount()
	{
		// E.g. a header with a null list gives 1, a header with three items gives 4, and no header
		// with a null list gives 0.
		return header ? items == null ? 1 : (items.size() + 1) : items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are positions, so they shift when items are inserted or removed.
		return position;
	}

}
