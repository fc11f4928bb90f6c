/*
 * Caches a grid row's three cells and each cell's nickname, song, cover, media and chorus views,
 * looked up once at inflate.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

final class CompositionRowHolder {
	ViewGroup cellOne, cellTwo, cellThree;
	TextView nickNameOne, songNameOne, nickNameTwo, songNameTwo, nickNameThree, songNameThree;
	ImageView coverOne, mediaIconOne, coverTwo, mediaIconTwo, coverThree, mediaIconThree;
	ImageView chorusIconOne, chorusIconTwo, chorusIconThree;
}
