/*
 * Groups a player, profile, skills, composition and score for one detail view, without parsing.
 * KGodOrderDetailModel.getKGodDetailModel fills only player and kgod.
 */
package com.fenteria.mystyle.model.kshen;

import com.fenteria.mystyle.model.PlayerShort;
import com.obtazo.library.abs.AbsModel;

import java.util.ArrayList;

public class KGodDetailModel extends AbsModel {

	public PlayerShort player;
	public KGodModel kgod;
	public ArrayList<SKillModel> skills;
	public CompositionModel composition;
	
	public int compositionCount;
	public int evaluationCount;
	
	public ScoreModel score;

	public String relationship;

}
