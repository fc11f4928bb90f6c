/*
 * Picks buildSizedImageUrl's prefix: small 160_, normal 320_, big 640_.
 */
package com.fenteria.mystyle.utils;

public enum ImageSize {
    small, normal, big;
}
