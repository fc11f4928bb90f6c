// Stand-in for Rong IM message.
package io.rong.imlib.model;

public class Message {
}
