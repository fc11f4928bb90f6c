/*
 * Declares a holder class with no fields or behavior.
 */
package com.fenteria.im.adapter;

class EmptyHolder {
}
