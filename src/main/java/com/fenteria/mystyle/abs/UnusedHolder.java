/*
 * Declares an empty package-private class with no members.
 */
package com.fenteria.mystyle.abs;

class UnusedHolder {
}
