package com.fenteria.im.chat;

class ConnectThread extends Thread {
    final ChatManager owner;

    ConnectThread(ChatManager chatManager) {
        owner = chatManager;
    }

    @Override
    public void run() {
        // Runs owner.disconnect() off the calling thread.
        owner.disconnect();
    }
}
