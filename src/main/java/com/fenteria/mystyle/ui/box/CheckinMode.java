/*
 * Names three check-in states: checkedin, member, and checkinandmember for both at once.
 */
package com.fenteria.mystyle.ui.box;

public enum CheckinMode{
	checkedin, member,checkinandmember;
}
