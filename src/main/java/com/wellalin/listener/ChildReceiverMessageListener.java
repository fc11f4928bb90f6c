/*
 * Receives each incoming Rong message. When its content is a ChongBaseMessage, converts it with
 * ChongMessageUtils and passes the resulting ChongChatMessage to the chat API given at
 * construction; any other content is only logged.
 */
package com.wellalin.listener;

import android.util.Log;

import com.wellalin.lib.storage.ChildChatApI;
import com.wellalin.message.ChongBaseMessage;
import com.wellalin.message.ChongMessageUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class ChildReceiverMessageListener implements RongIMClient.OnReceiveMessageListener {

    private static final String TAG = "ChildReceiverMessageListener";
    private ChildChatApI mChatApi;

    public ChildReceiverMessageListener(ChildChatApI chatApi) {
        this.mChatApi = chatApi;
    }

    @Override
    public boolean onReceived(Message message, int left) {
        // Any exception from the conversion, the chat API callback or the logging is printed and
        // swallowed, so it never leaves onReceived.
        try {
            if (message.getContent() instanceof ChongBaseMessage) {
                mChatApi.onReceiveChongChatMessage(ChongMessageUtils.buildChongChatMessageByRongMessage(message));
                Log.e(TAG, "SendUserId-->" + message.getSenderUserId() + " message left: " + left + " targetId:" + message.getTargetId() + " messageID:" + message.getMessageId() + "   body:" + ((ChongBaseMessage) message.getContent()).getBody());
            } else {
                Log.e(TAG, "SendUserId-->" + message.getSenderUserId() + " message left: " + left + " targetId:" + message.getTargetId() + " messageID:" + message.getMessageId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True is returned for every message, whether it was handled, skipped or failed.
        return true;
    }
}
