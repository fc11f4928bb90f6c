/*
 * Holds a photo's file path and its last-modified time.
 */
package com.fenteria.mystyle.model.box;

import com.fenteria.mystyle.abs.FenteriaModel;

public class BoxPhotoModel extends FenteriaModel {
	public String filePath;
	public long lastModifiedTime;
}
