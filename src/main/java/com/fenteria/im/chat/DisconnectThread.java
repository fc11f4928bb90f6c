/*
 * Calls the given chat manager's disconnect on a separate thread once started.
 */
package com.fenteria.im.chat;

class DisconnectThread extends Thread {
    final ChatManager owner;

    DisconnectThread(ChatManager chatManager) {
        owner = chatManager;
    }

    @Override
    public void run() {
        owner.disconnect();
    }
}
