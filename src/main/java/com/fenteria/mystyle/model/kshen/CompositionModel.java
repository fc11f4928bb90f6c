/*
 * Plain song data with public fields and no parsing; values stay zero or null until set.
 */
package com.fenteria.mystyle.model.kshen;

import com.obtazo.library.abs.AbsModel;

/**
 * 歌曲
 */
public class CompositionModel extends AbsModel {
	public String songName;
	public String frontCover;
	public int recordCount;
	public int giftCount;
	public String compositionId;
}
