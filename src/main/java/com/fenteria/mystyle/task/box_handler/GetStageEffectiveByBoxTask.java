/*
 * Fetches the prop boxes for one box from propHandler/getStageEffectiveByBox and returns them as a
 * list typed by the common BaseModel2 base. Unlike the player lists, items here is the array
 * itself, and each element becomes a PropsBox. StageEffectiveByBoxRequest fixes count at 99 when
 * it is prepared.
 */
package com.fenteria.mystyle.task.box_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.box.PropsBox;
import com.obtazo.library.abs.BaseModel2;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetStageEffectiveByBoxTask extends BaseLoadMoreRequest<BaseModel2> {

	public GetStageEffectiveByBoxTask(Context context, LoadMoreRequest request, DataCallback callback) {
		super(context, request, callback);
	}

	@Override
	protected String getUrl() {
		return "propHandler/getStageEffectiveByBox";
	}

	@Override
	protected ArrayList<BaseModel2> parseItems(JSONObject json) {
		ArrayList<BaseModel2> list = new ArrayList<BaseModel2>();
		// A reply whose items is missing or is not an array gives null, and the method then
		// returns the empty list.
		JSONArray jsonArray = json.optJSONArray("items");
		if (jsonArray != null) {
			int length = jsonArray.length();
			if (length > 0)
				for (int i = 0; i < length; i++) {
					// Each element is built as the concrete PropsBox but stored under BaseModel2,
					// the list's declared element type.
					list.add(new PropsBox(jsonArray.optJSONObject(i)));
				}
		}
		return list;
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItems(json);
	}


	public static final class StageEffectiveByBoxRequest extends LoadMoreRequest {
		public String boxId;

		@Override
		protected void prepare() {
			super.prepare();

			// Set after super.prepare, so neither the base step nor any count the caller assigned
			// earlier survives; every request goes out with 99.
			this.count = 99;
		}
	}
}
