/*
 * Lists the kinds of content a feed item can refer to.
 */
package com.fenteria.im.model;

public enum FeedType {
	album, photo, video, live, gift, game, composition, group, location, shop,
}
