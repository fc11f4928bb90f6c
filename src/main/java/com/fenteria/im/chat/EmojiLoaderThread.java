/*
 * Fills the emoji name registry and pattern on a low-priority background thread, so a later parse
 * finds them ready.
 */
package com.fenteria.im.chat;

import android.os.Process;

final class EmojiLoaderThread extends Thread {
    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        EmojiHelper.loadEmojiNames();
    }
}
