/*
 * Declares an empty package-private class that has no members.
 */
package com.fenteria.mystyle.ui.adapter;

class PlaceholderHolder2 {
}
