/*
 * Runs on the UI thread and passes the parsed section map to the activity's showSingers, skipping
 * the call if the activity is already finishing.
 */
package com.fenteria.mystyle.ui.song;

import com.fenteria.mystyle.model.SingersEntity;

import java.util.ArrayList;
import java.util.TreeMap;

class SingersLoadedCallback implements Runnable {

	final SingersJsonParser parser;
	private final TreeMap map;

	SingersLoadedCallback(SingersJsonParser singersJsonParser,
			TreeMap<String, ArrayList<SingersEntity>> map) {
		this.parser = singersJsonParser;
		this.map = map;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void run() {
		if (!parser.activity.isFinishing()) {
			parser.activity.showSingers(map);
		}

	}
}
