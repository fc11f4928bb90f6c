/*
 * Paged request whose start offset and count, 20 by default, are sent as parameters.
 */
package com.fenteria.mystyle.abs;

public class LoadMoreRequest extends FenteriaRequest{
	public int start;
	public int count = 20;

	public LoadMoreRequest() {
		super();
	}
}
