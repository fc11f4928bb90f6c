/*
 * Empty class with no fields or methods.
 */
package com.fenteria.im.adapter;

class Placeholder {
}
