/*
 * One album: a folder name and the pictures found in that folder.
 */
package com.fenteria.mystyle.ui.photoalbum.choosepictures;

import com.obtazo.library.abs.AbsModel;

import java.util.ArrayList;

/**
 * 相册
 * 
 */
public final class FileTraversal extends AbsModel
{
	public String filename;// 相册name

	public ArrayList<Picture> filecontent = new ArrayList<Picture>();// 里面所有的图片

}
