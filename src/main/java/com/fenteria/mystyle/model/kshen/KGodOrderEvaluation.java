/*
 * Holds an order evaluation's content text, read from JSON; the json passed in must not be null.
 */
package com.fenteria.mystyle.model.kshen;

import com.fenteria.mystyle.abs.FenteriaModel;

import org.json.JSONObject;

public final class KGodOrderEvaluation extends FenteriaModel {
	
	private static final long serialVersionUID = -6770864282677730512L;
	
	public String content;
	
	public KGodOrderEvaluation(JSONObject json){
		content = json.optString("content");
	}

}
