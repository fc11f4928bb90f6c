// Stand-in for Rong IM user info.
package io.rong.imlib.model;

public class UserInfo {
}
