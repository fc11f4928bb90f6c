/*
 * Serializable data model of public text fields, where tag starts as an empty string instead of
 * null.
 */
package com.fenteria.im.model;

import com.obtazo.library.abs.AbsModel;

public class Effective extends AbsModel {

	private static final long serialVersionUID = 3751495532344202772L;
	
	public String name;
	public String uid;
	public String sounds;
	public String resource;
	public String charset;
	public String tag = "";
	public String remark;
}
