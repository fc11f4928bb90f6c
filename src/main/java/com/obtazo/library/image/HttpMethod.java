/*
 * Names the two request methods, post and get, as enum constants.
 */
package com.obtazo.library.image;

public enum HttpMethod {
    post, get
}
