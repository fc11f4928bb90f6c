/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.fenteria.mystyle.ui.adapter;

class PlaceholderTwo {}
