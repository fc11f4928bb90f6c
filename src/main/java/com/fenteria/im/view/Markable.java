/*
 * Marker interface with no methods.
 */
package com.fenteria.im.view;

public interface Markable {

}
