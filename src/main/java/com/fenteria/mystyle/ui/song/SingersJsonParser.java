/*
 * Reads a singers JSON file and groups the singers into a TreeMap keyed by section key, so the
 * keys stay sorted. It hands that map to the UI thread through SingersLoadedCallback. Any failure
 * deletes the file and delivers an empty map instead, so the screen still gets a result.
 */
package com.fenteria.mystyle.ui.song;

import com.fenteria.mystyle.model.SingersEntity;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.util.SectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

class SingersJsonParser implements Runnable {

	final SingersListAcitivity activity;
	private final File file;

	SingersJsonParser(SingersListAcitivity singersListAcitivity, File file) {
		this.activity = singersListAcitivity;
		this.file = file;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void run() {
		try {
			String jsonFileString = ImageUrlUtils.readFileToString(file);
			JSONObject ret = new JSONObject(jsonFileString);
			JSONObject items = ret.optJSONObject("items");

			String alphabet = ret.optString("alphabet");
			// The comma-separated alphabet field decides which arrays under items are read. A
			// letter with no array under items still yields an empty list.
			String[] letters = alphabet.split(",");
			TreeMap<String, ArrayList<SingersEntity>> map = new TreeMap<String, ArrayList<SingersEntity>>();
			JSONArray array;
			for (String letter : letters) {
				ArrayList<SingersEntity> singers = new ArrayList<SingersEntity>();
				array = items.optJSONArray(letter);
				if (null != array && array.length()>0) {
					int count = array.length();
					for (int i = 0; i < count; i++) {
						singers.add(new SingersEntity(
								array.optJSONObject(i)));
					}
				}
				
				String tchar = SectionUtils.toSectionKey(letter);
				// Letters that share a section key are merged into one list under that key instead
				// of replacing the earlier list.
				if(map.containsKey(tchar)){
					map.get(tchar).addAll(singers);
				}
				else {
					map.put(tchar, singers);
				}
			}
			
			activity.runOnUiThread(new SingersLoadedCallback(this, map));
		}catch (Exception e) {
			e.printStackTrace();
			file.delete();
			activity.runOnUiThread(new SingersLoadedCallback(this, new TreeMap<String, ArrayList<SingersEntity>>()));
		}
		

	}
}
