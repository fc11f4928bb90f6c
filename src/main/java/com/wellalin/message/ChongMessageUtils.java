/*
 * Builds the app-level ChongChatMessage wrapper in two ways: from a received Rong Message by
 * copying its metadata and content, or as an empty wrapper from an object name. getParticipantId
 * works out which party a message belongs to from the conversation type and direction.
 */
package com.wellalin.message;

import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class ChongMessageUtils {

    public static final ChongChatMessage buildChongChatMessageByRongMessage(Message message) {
        ChongChatMessage chatMessage = new ChongChatMessage();
        ChongBaseMessage tmpBaseMessage = null;
        MessageContent messageContent = message.getContent();
        // Only the seven listed subclasses are accepted; any other content, including another
        // ChongBaseMessage subclass, leaves tmpBaseMessage null.
        if (messageContent instanceof TxtMessage) {
            tmpBaseMessage = (TxtMessage) messageContent;
        } else if (messageContent instanceof ImgTextMessage) {
            tmpBaseMessage = (ImgTextMessage) messageContent;
        } else if (messageContent instanceof FileMessage) {
            tmpBaseMessage = (FileMessage) messageContent;
        } else if (messageContent instanceof LBSMessage) {
            tmpBaseMessage = (LBSMessage) messageContent;
        } else if (messageContent instanceof VideoMessage) {
            tmpBaseMessage = (VideoMessage) messageContent;
        } else if (messageContent instanceof VoiceMessage) {
            tmpBaseMessage = (VoiceMessage) messageContent;
        } else if (messageContent instanceof ImgMessage) {
            tmpBaseMessage = (ImgMessage) messageContent;
        }
        // Without a match the wrapper is still returned, empty, rather than null.
        if (tmpBaseMessage != null) {
            chatMessage.setMessageContent(tmpBaseMessage);
            chatMessage.setMessageId(message.getUId());
            // Status is fixed to RECEIVED, while direction is copied from the Message as is.
            chatMessage.setMessageStatus(Message.SentStatus.RECEIVED);
            chatMessage.setSentTime(message.getSentTime());
            chatMessage.setFromUserId(message.getSenderUserId());
            chatMessage.setConversationType(message.getConversationType());
            chatMessage.setDirection(message.getMessageDirection());
            chatMessage.setTargetId(message.getTargetId());
            chatMessage.setObjectName(message.getObjectName());
            // Runs last because it reads the conversation type, target, sender and content set
            // above; passing null as the id forces it to be derived.
            chatMessage.setParticipantId(getParticipantId(chatMessage, null, chatMessage.getDirection()));
        }

        return chatMessage;
    }


    public static String getParticipantId(ChongChatMessage message, String participantId, Message.MessageDirection direction) {
        // A given participantId is returned unchanged. Otherwise a chat room uses the target id,
        // or public when that is empty; a system conversation uses system_ plus the content's
        // display type, so displayType 3 gives system_3; received messages use the sender; all
        // others use the target.
        if (participantId == null) {
            if (message.getConversationType() == Conversation.ConversationType.CHATROOM) {
                participantId = message.getTargetId();
                if (participantId == null || participantId.length() == 0) {
                    participantId = "public";
                }
            } else if (message.getConversationType() == Conversation.ConversationType.SYSTEM) {
                // This branch needs non-null message content.
                participantId = "system_" + message.getMessageContent().getDisplayType();
            } else if (direction == Message.MessageDirection.RECEIVE) {
                participantId = message.getFromUserId();
            } else {
                participantId = message.getTargetId();
            }
        }

        return participantId;
    }


    public static final ChongChatMessage createMessageContentByObjectName(String objectName){
        ChongChatMessage chatMessage = null;
        // A null or empty name gives null. An unknown name still gives a wrapper, with null
        // content but the object name set.
        if(!TextUtils.isEmpty(objectName)){
            chatMessage = new ChongChatMessage();
            ChongBaseMessage tmpBaseMessage = null;
            // Names are compared with equals against the current values of the BaseBody statics.
            if(objectName.equals(BaseBody.OBJECT_FILE_NAME)){
                tmpBaseMessage = new FileMessage();
            }else if(objectName.equals(BaseBody.OBJECT_IMG_NAME)){
                tmpBaseMessage = new ImgMessage();
            }else if(objectName.equals(BaseBody.OBJECT_IMG_TEXT_NAME)){
                tmpBaseMessage = new ImgTextMessage();
            }else if(objectName.equals(BaseBody.OBJECT_TEXT_NAME)){
                tmpBaseMessage = new TxtMessage();
            }else if(objectName.equals(BaseBody.OBJECT_LBS_NAME)){
                tmpBaseMessage = new LBSMessage();
            }else if(objectName.equals(BaseBody.OBJECT_VIDEO_NAME)){
                tmpBaseMessage = new VideoMessage();
            }else if(objectName.equals(BaseBody.OBJECT_VOICE_NAME)){
                tmpBaseMessage = new VoiceMessage();
            }

            chatMessage.setMessageContent(tmpBaseMessage);
            chatMessage.setObjectName(objectName);
        }

        return chatMessage;
    }

}
