package com.fenteria.mystyle.model;

import com.fenteria.mystyle.abs.FenteriaModel;

/**
 * A contact from the phone's address book.
 */
public final class PhoneContact extends FenteriaModel {
	private static final long serialVersionUID = 1L;

	public String name;
	public String phone;
	public String avatar;

	public PhoneContact() {
	}
}
