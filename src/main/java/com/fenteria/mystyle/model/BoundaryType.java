/*
 * Pairs START with 0 and END with 1; fromValue checks both constants and returns null for any
 * other int, such as 2.
 */
package com.fenteria.mystyle.model;

public enum BoundaryType {
	START(0), END(1);
	private int value;

	private BoundaryType(int value) {
		this.value = value;
	}

	public static BoundaryType fromValue(int value) {
		for (BoundaryType boundaryType : BoundaryType.values()) {
			if (boundaryType.value == value) {
				return boundaryType;
			}
		}
		return null;
	}

	/**
	 * @return the value
	 */
	public int getValue() {
		return value;
	}
}
