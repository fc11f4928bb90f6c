/*
 * Holds one recommended player for a skill, read from JSON. The head image path stays raw and goes
 * through FileUtil.getMediaUrl only when getHeadImgPath is called.
 */
package com.fenteria.mystyle.model.kshen;

import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.abs.AbsModel;
import com.obtazo.library.util.StringUtil;

import org.json.JSONObject;

/**
 * 技能推荐人
 */
public class KGodSkillRecommendModel extends AbsModel {

	public String playerId;
	/** (string, optional): Player昵称 , */
	public String nickName;
	public String guid;
	/** (string, optional): Player头像图片地址 , */
	public String headImgPath;
	/**(string, optional): 介绍语 , */
	public String tag;

	/** (integer, optional): 技能价格 */
	public long price;
	
	public KGodSkillRecommendModel(){
		super();
	}
	
	public KGodSkillRecommendModel(JSONObject json) {
		super(json);
		playerId = json.optString("playerId");
		nickName = json.optString("nickName");
		guid = json.optString("guid");
		headImgPath = json.optString("headImgPath");
		// This StringUtil comes from the com.obtazo library, not the project's own utils package
		// used by the other models.
		tag = StringUtil.ConvertNull(json.optString("tag"));
		price = json.optLong("price");
	}
	
	public String getHeadImgPath() {
		return FileUtil.getMediaUrl(headImgPath);
	}
}
