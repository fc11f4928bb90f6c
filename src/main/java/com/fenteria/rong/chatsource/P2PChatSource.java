package com.fenteria.rong.chatsource;

/**
 * the chat source definition of a one-to-one chat: it carries no keys of its own
 */
public class P2PChatSource extends ChatSource {
}
