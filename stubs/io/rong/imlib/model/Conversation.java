// Stand-in for Rong IM conversation.
package io.rong.imlib.model;

public class Conversation {
}
