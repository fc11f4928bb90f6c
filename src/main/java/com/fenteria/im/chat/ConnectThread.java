/*
 * Runs the owner's connect attempt on its own thread and marks the owner DISCONNECTED when connect
 * returns false.
 */
package com.fenteria.im.chat;

class ConnectThread extends Thread {
    final ChatManager owner;

    ConnectThread(ChatManager chatManager) {
        owner = chatManager;
    }

    @Override
    public void run() {
        if (!owner.connect()) {
            owner.setState(ConnectionState.DISCONNECTED);
        }
    }
}
