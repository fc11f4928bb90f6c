/*
 * Fetches the list of photos taken after a given time from a jukebox address the caller supplies.
 * The url is fixed in the constructor and returned as is by getApiMethodName. praseJson turns
 * items.list into BoxPhotoModel objects that hold only a file path and a modification time. The
 * three-argument constructor hands a null listener to the base class.
 */
package com.fenteria.mystyle.task.box_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.model.box.BoxPhotoModel;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从点唱机取某时间之后拍下的照片列表；地址由调用方给出
 */
public final class PhotoTask extends FenteriaTask<ArrayList<BoxPhotoModel>> {

	/**
	 * 完整的请求地址
	 */
	public String url;

	public PhotoTask(Context context, String url, PhotoRequest request) {
		this(context, url, request, null);
	}

	public PhotoTask(Context context, String url, PhotoRequest request,
			OnTaskCompleteListener<ArrayList<BoxPhotoModel>> listener) {
		super(context, request, listener);
		this.url = url;
	}

	@Override
	protected String getApiMethodName() {
		return url;
	}

	@Override
	protected ArrayList<BoxPhotoModel> praseJson(JSONObject json) throws Throwable {
		ArrayList<BoxPhotoModel> photos = new ArrayList<BoxPhotoModel>();
		JSONObject items = json.optJSONObject("items");
		// If either "items" or "list" is missing, array stays null and the method returns an empty
		// list rather than null.
		JSONArray array = items == null ? null : items.optJSONArray("list");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject one = array.optJSONObject(i);
				BoxPhotoModel photo = new BoxPhotoModel();
				photo.filePath = one.optString("filePath");
				// optLong returns 0 when the field is absent, so such a photo carries time 0.
				photo.lastModifiedTime = one.optLong("lastModifiedTime");
				photos.add(photo);
			}
		}
		return photos;
	}

	public static final class PhotoRequest extends FenteriaRequest {
		/**
		 * 上次取到的照片时间，只取此后的照片
		 */
		public String lastModifyTime;
		public int count;

		public PhotoRequest(String lastModifyTime, int count) {
			super();
			this.lastModifyTime = lastModifyTime;
			this.count = count;
		}
	}
}
