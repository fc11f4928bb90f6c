/*
 * Holds hall and group integer costs, read from JSON keys of the same names, where a missing key
 * yields 0.
 */
package com.fenteria.im.model;

import com.fenteria.mystyle.abs.FenteriaModel;

import org.json.JSONObject;

public class ImShareCost extends FenteriaModel{
	public int hall;
	public int group;
	
	public ImShareCost(){}
	
	public ImShareCost(JSONObject j){
		this.hall = j.optInt("hall");
		this.group = j.optInt("group");
	}
}
