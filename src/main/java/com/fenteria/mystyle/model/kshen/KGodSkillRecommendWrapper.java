/*
 * Groups recommended players under one skill id; both fields stay null until a caller sets them.
 */
package com.fenteria.mystyle.model.kshen;

import com.fenteria.mystyle.abs.FenteriaModel;

import java.util.List;

public class KGodSkillRecommendWrapper extends FenteriaModel {

	/** (string, optional): 技能ID , */
	public String skillId;

	public List<KGodSkillRecommendModel> models;

	public KGodSkillRecommendWrapper() {
		super();
	}

}
