// Stand-in for Rong IM text message.
package io.rong.message;

public class TextMessage extends io.rong.imlib.model.MessageContent {
}
