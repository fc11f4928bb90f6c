/*
 * Builds a skill record from a JSON object by copying each key into a public field. getImg and
 * getIcon pass the stored paths through FileUtil.getMediaUrl each time they are read.
 * getFixGodSkill turns the integer flag into a boolean.
 */
package com.fenteria.mystyle.model.kshen;

import android.text.TextUtils;

import com.fenteria.mystyle.utils.FileUtil;
import com.fenteria.mystyle.utils.StringUtil;
import com.obtazo.library.abs.AbsModel;

import org.json.JSONObject;

public class SKillModel extends AbsModel {
	private static final long serialVersionUID = -5676162956507942562L;

	public SKillModel(JSONObject json) {
		// uid is read only as a fallback for id. A missing key gives optString's empty string,
		// which then goes through StringUtil.ConvertNull.
		String uid = StringUtil.ConvertNull(json.optString("uid"));
		id = StringUtil.ConvertNull(json.optString("id"));
		// 没有id时使用uid
		if (TextUtils.isEmpty(id) && !TextUtils.isEmpty(uid)) {
			id = uid;
		}
		name = json.optString("name");
		price = json.optInt("price");
		img = StringUtil.ConvertNull(json.optString("img"));
		fixGodSkill = json.optInt("fixGodSkill");
		got = json.optInt("got");
		type = json.optInt("type");
		unitType = StringUtil.ConvertNull(json.optString("unitType"));
		note = json.optString("note");
		useFlag = json.optInt("useFlag");
		icon = json.optString("icon");
	}

	public String id;
	public String name;
	public int price;
	public String img;
	public int fixGodSkill;
	public int got;
	public int type;
	public String unitType;// 标识具体技能
	public String note;
	public int useFlag;
	public String icon;
	
	/**
	 * The constructor does not fill this flag, so it starts false.
	 */
	public boolean isSelected;
	
	public String getImg(){
		return FileUtil.getMediaUrl(img);
	}
	
	public String getIcon(){
		return FileUtil.getMediaUrl(icon);
	}
	
	/**
	 * Only the value 1 counts as true. A 0, any other number, or a missing key (optInt gives 0)
	 * yields false.
	 */
	public boolean getFixGodSkill(){
		return fixGodSkill == 1;
	}
}
