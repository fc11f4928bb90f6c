/*
 * Creates a group by calling group/createGroup and wraps the response's items object in an
 * AddGroupInfoResult. getUrl returns a relative path with no base URL prefix. prepare sets the
 * error, progress and result-caching flags directly and does not call super.prepare(). Before
 * sending, the nested request fills defaults for location and coordinates.
 */
package com.fenteria.mystyle.task.box_handler;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.model.result.AddGroupInfoResult;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;
import java.io.File;

/**
 * 手持点歌机的用户申请创建新的群组时调用
 */
public final class CreateGroupTask extends BaseResponseRequest {

	protected CreateGroupTask() {
		super(null, null);
	}

	@Override
	protected String getUrl() {
		return "group/createGroup";
	}

	protected AddGroupInfoResult parseItemArray(JSONObject jItems) {
		return new AddGroupInfoResult(jItems.optJSONObject("items"));
	}

	@Override
	protected Serializable parseResult(JSONObject jItems) {
		return parseItemArray(jItems);
	}

	@Override
	protected void prepare() {
		showErrors = true;
		showProgress = true;
		cacheResult = true;
	}

    public static final class CreateGroupRequest extends FenteriaRequest {

    		public String playeruid;
    		public String groupname;
    		public int grouplevel;
    		public String grouplocation;
    		public File grouphead;
    		public String groupdesc;
    		public String playeruids;
    		public Double longitude;
    		public Double latitude;
    		public boolean messageflag;

    		/**
    		 * Replaces a null location with an empty string and null coordinates with 0.0, so none
    		 * of the three is null after this runs. For example, a null longitude becomes 0.0
    		 * while a set latitude of 31.2 stays unchanged.
    		 */
    		@Override
    		protected void prepare() {
    			if (grouplocation == null) {
    				grouplocation = "";
    			}
    			if (longitude == null) {
    				longitude = 0.0d;
    			}
    			if (latitude == null) {
    				latitude = 0.0d;
    			}
    		}

    	}
}
