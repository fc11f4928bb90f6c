package com.fenteria.lyric;

/**
 * Defines a display for lyric.
 *
 */
public interface LyricDisplay {

	/**
	 * Sets the current playback time. Can be used in lyric playbacking.
	 * @param time current playback time in milliseconds.
	 */
	void setCurrentTime( long time );

	/**
	 * Returns the top y-position of this lyric display.
	 * @return The top y-position
	 * @see #getPosition()
	 */
	int getTop();

	/**
	 * Returns the y-position of this lyric display.
	 * @return The y-position of this lyric display.
	 * @see #getTop()
	 */
	int getPosition();

	/**
	 * Sets scale ratio of this lyric display.
	 * @param scale Scale ratio
	 */
	void setScale( float scale );

	/**
	 * Returns scale ratio of this lyric display.
	 * @return Scale ratio
	 */
	float getScale();

	/**
	 * Returns whether this {@link LyricDisplay} is visible
	 * @return <code>true</code> if this class is showing or <code>false</code>
	 * if it's hidden.
	 */
	boolean isVisible();
	
	
}
