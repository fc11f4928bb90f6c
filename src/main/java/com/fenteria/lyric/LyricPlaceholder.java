/*
 * Declares an empty final class with no fields or methods.
 */
package com.fenteria.lyric;

public final class LyricPlaceholder {

}
