/*
 * An image path paired with its selection flag, shared by the adapter, the grid and the pager.
 */
package com.fenteria.mystyle.ui.photoalbum.choosepictures;

import com.obtazo.library.abs.AbsModel;

public final class Picture extends AbsModel
{
	public boolean isChecked = false; // 是否被选中
	public String picPath;

	public Picture(String picPath, boolean isChecked)
	{
		this.picPath = picPath;
		this.isChecked = isChecked;

	}
}
