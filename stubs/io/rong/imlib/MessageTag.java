// Stand-in for Rong IM message tag annotation.
package io.rong.imlib;

public @interface MessageTag {
}
