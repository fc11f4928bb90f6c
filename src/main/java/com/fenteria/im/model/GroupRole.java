/*
 * Lists the roles a user can hold within a group.
 */
package com.fenteria.im.model;

public enum GroupRole {
	
	creater,member,other
	
}
