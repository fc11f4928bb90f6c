/*
 * Holds a chat user's jid, username, display name and email.
 */
package com.fenteria.im.model;

import com.obtazo.library.abs.BaseModel2;

public final class ImUser extends BaseModel2 {

	public String jid;
	
	public String username;
	
	public String name;
	
	public String email;
	
}
