/*
 * Reads a short composition entry from JSON; frontCover is passed through FileUtil.getMediaUrl
 * while parsing.
 */
package com.fenteria.mystyle.model.kshen;

import com.fenteria.mystyle.abs.FenteriaModel;
import com.fenteria.mystyle.utils.FileUtil;

import org.json.JSONObject;

public class CompositionShortModel extends FenteriaModel {
	public String frontCover;
	public String songName;
	public String path;
	public String compositionId;
	//是否分享
	public boolean isShare;
	
	public int listenCount;
	/**
	 * Not read from JSON, so it starts false.
	 */
	public boolean isSelected;
	
	public CompositionShortModel(JSONObject json) {
		super();
		compositionId = json.optString("compositionId");
		frontCover = FileUtil.getMediaUrl(json.optString("frontCover"));
		songName = json.optString("songName");
		path = json.optString("path");
		listenCount = json.optInt("listenCount");
		// Only an exact 1 counts as shared; a missing key defaults to 0 and gives false.
		isShare = json.optInt("isShare",0)==1;
	}
}
