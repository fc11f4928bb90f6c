// Stand-in for Rong IM message content.
package io.rong.imlib.model;

public abstract class MessageContent implements android.os.Parcelable {
}
