/*
 * Pairs one PhotoAlbumModel, defaultHtmlAddr, with a list of further albums.
 */
package com.fenteria.mystyle.model.photoalbum;

import com.obtazo.library.abs.AbsModel;

import java.util.ArrayList;

public class UserHomeAlbumModel extends AbsModel {
	public PhotoAlbumModel defaultHtmlAddr;
	public ArrayList<PhotoAlbumModel> album;
}
