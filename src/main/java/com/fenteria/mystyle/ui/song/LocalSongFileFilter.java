/*
 * Accepts a file when its name contains any of LocalSongsListAcitivity's supported extensions.
 */
package com.fenteria.mystyle.ui.song;

import java.io.File;
import java.io.FileFilter;

class LocalSongFileFilter implements FileFilter {
	final LocalSongsListAcitivity activity;
	LocalSongFileFilter(LocalSongsListAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean accept(File pathname) {
		boolean fileExists = false;
		for (int j = 0; j < activity.supportedExtensions.length; j++) {
			// Matches a substring anywhere in the name, not only at the end; an empty extension
			// array accepts nothing.
			if (pathname.getName().indexOf(activity.supportedExtensions[j]) != -1) {
				fileExists = true;
				break;
			}
		}
		return fileExists;
	}
}
