/*
 * Stores, reads, updates and deletes chat messages in the RongIMClient local store, converting
 * between Rong Message and Conversation objects and the app's ChatMessage entities and list items.
 * getInstance hands out one lazily created instance. Each blocking read issues an asynchronous
 * Rong request and then waits on the Lock monitor through await until the callback calls signal,
 * passing its result back through a shared field. Writes, updates, deletes and unread clearing
 * return at once and only log the callback's outcome. Group messages are stored as a TextMessage
 * whose text is the JSON content body and whose extra carries status and direction, which
 * rongYunMessageToEntityItem reads back.
 */
package com.fenteria.rongyun;

import android.util.Log;

import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageDisplayCategory;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.lib.chat.message.LiveBroadcastMessage;
import com.fenteria.lib.chat.message.RoomChatMessage;
import com.fenteria.lib.chat.message.SystemMessage;
import com.fenteria.lib.chat.message.UserEventMessage;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_DIRECTION;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_STATUS;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;
import com.fenteria.rong.message.RongBaseContentBody;
import com.fenteria.rong.message.RongMessage;
import com.fenteria.rong.message.RongMessageUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.RongIMClient.ResultCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Reached only through getInstance; the three non-static fields below are result slots that a
 * callback fills before signal and a blocking read returns after await.
 */
public class ChatMessageStorageRongYun {

	/**
	 * Result slot shared by readMessageBeforeChatMessage and readMessageLatest; null after an
	 * error or an empty result.
	 */
	private List<ChatMessageEntityItem> mChatMessageEntityItems=null;
	public static String TAG="RongYunDBStorage";
	/**
	 * A String literal is interned by Java, so any code that synchronizes on the same literal
	 * shares this monitor with signal, await and the delete and unread methods.
	 */
	public static final String Lock ="dblock";
	/**
	 * Result slot shared by getMessageCategoryGroupByType and readMessageByMessageType.
	 */
	private List<ChatMessageMessageListItem> unsortedItems=null;
	/**
	 * Result slot for getChatMessage; set to null by that read's error callback.
	 */
	private ChatMessage chatMessage;
	
	private static ChatMessageStorageRongYun chatStorageRongYun=null;
	
	private ChatMessageStorageRongYun(){
		
	}
	
	/**
	 * Synchronized so two threads calling at the same time on first use cannot create two
	 * instances.
	 */
	public static synchronized ChatMessageStorageRongYun getInstance(){
		if(chatStorageRongYun==null){
			chatStorageRongYun=new ChatMessageStorageRongYun();
		}
		return chatStorageRongYun;
	}
	
	/**
	 * 直接存入数据库
	 * @param message
	 * @return
	 */
	public boolean writeOutGoingGroupMessageWithStauts(GroupChatMessage message,ChatMessageEntityItem.MESSAGE_STATUS status){
		
		// Builds the extra JSON with a status key for FAILED, SENDING or SUCCESS only (any other
		// status writes no key) and a direction that is always SEND.
		try{
			JSONObject messageObj=new JSONObject();
			switch(status){
			case FAILED:
				messageObj.put("status", Message.SentStatus.FAILED.getValue());
				break;
			case SENDING:
				messageObj.put("status", Message.SentStatus.SENDING.getValue());
				break;
			case SUCCESS:
				messageObj.put("status", Message.SentStatus.SENT.getValue());
				break;
			default:
				break;
			}
			messageObj.put("direction", Message.MessageDirection.SEND.getValue());
			// The chat message becomes a Rong content body, and its JSON form becomes the
			// TextMessage text that rongYunConversationToListItem later parses back.
			RongMessage rongMessage=RongMessageUtils.buildRongContentByChatMessage(message);
			TextMessage messageContent = TextMessage.obtain(RongMessageUtils.rongContentToJson(rongMessage.getContent()));
			messageContent.setExtra(messageObj.toString());
			// Stored under PRIVATE with the group id as target; getConversationTypeByChatMessage
			// gives PRIVATE and getTargetId gives the group id for a GroupChatMessage, so later
			// reads and deletes address the same conversation.
			RongIMClient.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, message.getGroupId(), message.getFromUserId(), messageContent, new ResultCallback<Message>() {
				@Override
				public void onSuccess(Message insertedMessage) {
					Log.e(TAG, "insertGroupMessageSucess:"+insertedMessage.getMessageDirection()+":"+insertedMessage.getSentStatus());
				}
				
				@Override
				public void onError(ErrorCode errorCode) {
					
				}
			});
			
		}catch(Exception ex){
			// A JSON or conversion failure lands here before any insert is issued, so false means
			// nothing was sent to the store.
			ex.printStackTrace();
			return false;
		}
		
		// Returns true once the insert is issued, even if the insert later fails, because the
		// insert finishes asynchronously.
		return true;
	}
	
	/**
	 * 根据消息id读取消息实体
	 * @param messageId
	 * @return
	 */
	public synchronized ChatMessage getChatMessage(int messageId) {
		// Blocks the caller until the callback calls notify on Lock. The result travels through
		// the shared chatMessage field; the blocking read methods are synchronized on this
		// instance, so callers do not see each other's result. If the
		// wait is interrupted, the method returns whatever that field already holds.
		final boolean[] done={false};
		RongIMClient.getInstance().getMessage(messageId, new RongIMClient.ResultCallback<Message>() {
			
			@Override
			public void onSuccess(Message message) {
				// The Rong message is converted to a ChatMessage through ChatAPI_RongYun before
				// the waiting caller is woken.
				chatMessage=ChatAPI_RongYun.getInstance().MessageToChatMessage(message);
				signal(done);
			}
			
			@Override
			public void onError(ErrorCode errorCode) {
				chatMessage=null;
				signal(done);
			}
		});
		
		await(done);
		return chatMessage;
	}
	
	/**
	 * 根据不同的消息类型来生成最近对话的列表
	 * @return
	 */
	public synchronized List<ChatMessageMessageListItem> getMessageCategoryGroupByType() {
		final boolean[] done={false};
		// The result is built with needAddRoom true, so a successful read yields a list whose
		// first item is a room item, either a real one or the placeholder from addRoomMessageTop.
		RongIMClient.getInstance().getConversationList(new ResultCallback<List<Conversation>>() {
			
			@Override
			public void onSuccess(List<Conversation> conversations) {
				unsortedItems=rongYunConversationToListItem(conversations,true);
				signal(done);
			}
			
			// On error unsortedItems is reset, so the caller gets null rather than the list from
			// an earlier call.
			@Override
			public void onError(ErrorCode errorCode) {
				unsortedItems=null;
				signal(done);
			}
		}, Conversation.ConversationType.CHATROOM,Conversation.ConversationType.PRIVATE,Conversation.ConversationType.SYSTEM);
		
		await(done);
		return unsortedItems;
	}
	
	/**
	 * 根据messageid来删除容云数据库里的缓存
	 * @param messageId
	 */
	public void deleteMessageByMessageIds(int[] messageId){
		// The lock is held only while the delete request is issued; the callback runs later, after
		// the lock is released.
		synchronized (Lock) {
			RongIMClient.getInstance().deleteMessages(messageId, new ResultCallback<Boolean>() {
				@Override
				public void onSuccess(Boolean result) {
					Log.e(TAG, "deleteMessageByIdSuccess");
				}
				
				@Override
				public void onError(ErrorCode errorCode) {
					Log.e(TAG, "deleteMessageByIdOnError");
				}
			});
		}
	}
	
	/**
	 * 本质上只是在容云的数据库里面把message给删掉了，然后用同样的数据重新写回去
	 * @param itemEntity
	 */
	public void updateMessage(ChatMessageEntityItem itemEntity){
		final ChatMessage message=itemEntity.getMessageEntity();
		// The store has no in-place edit here, so the message is deleted by its Rong id and
		// reinserted; the reinsert runs only inside the delete's success callback, and a delete
		// error inserts nothing and logs nothing.
		RongIMClient.getInstance().deleteMessages(new int[] { Integer.valueOf(message.getRongMessageId()) }, new ResultCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean b) {
				/**
				 * 直接使用系统替换过的数据来代替
				 */
				RongMessage rontMessage=RongMessageUtils.buildRongContentByChatMessage(message);
				TextMessage messageContent = TextMessage.obtain(RongMessageUtils.rongContentToJson(rontMessage.getContent()));
				// Only group messages get their status and direction rebuilt into the extra; other
				// messages are reinserted without one, so reads fall back to Rong's own direction
				// and sent status for them.
				if(message instanceof GroupChatMessage){
					messageContent.setExtra(buildGroupExtra(itemEntity));
				}
				// Conversation type and target come from the same helpers the reads use, so the
				// reinserted message lands in the conversation it was deleted from.
				RongIMClient.getInstance().insertMessage(getConversationTypeByChatMessage(message),getTargetId(itemEntity), message.getFromUserId(), messageContent, new ResultCallback<Message>() {
					@Override
					public void onSuccess(Message insertedMessage) {
						Log.e(TAG, "updateMessageSuccess");
					}
					
					@Override
					public void onError(ErrorCode errorCode) {
						Log.e(TAG, "updateMessageError");
					}
				});
			}
			
			@Override
			public void onError(ErrorCode errorCode) {
				
			}
		});
	}
	
	/**
	 * 根据会话类型来删除
	 * @param chatMessageEntityItem
	 */
	public void deleteMessageByConversationType(ChatMessageEntityItem chatMessageEntityItem){
		synchronized (Lock) {
			ChatMessage chatMessage=chatMessageEntityItem.getMessageEntity();
			// Clears every stored message of the conversation named by this message's type and
			// target, not just the one message.
			RongIMClient.getInstance().clearMessages(getConversationTypeByChatMessage(chatMessage), getTargetId(chatMessageEntityItem), new ResultCallback<Boolean>() {
				@Override
				public void onSuccess(Boolean result) {
					Log.e(TAG, "deleteMessageByConversationTypeSuccess");
				}
				
				@Override
				public void onError(ErrorCode errorCode) {
					Log.e(TAG, "deleteMessageByConversationTypeonErrors");
				}
			});
		}
	}
	
	public int getUnreadGroupHallMsgCount() {
		// Always reports zero unread messages.
		return 0;
	}
	
	/** Marks a blocking read's callback as done and wakes the waiting caller. */
	private static void signal(boolean[] done){
		synchronized (Lock) {
			// The flag is set under the lock before notify, so a callback that fires before await
			// starts waiting is not lost: await sees done[0] already true and skips the wait.
			done[0]=true;
			Lock.notify();
		}
	}

	/** Waits until signal has marked done; an interrupt is only printed and the read returns. */
	private static void await(boolean[] done){
		synchronized (Lock) {
			try {
				// The loop rechecks the flag after each wake-up, so a spurious wake-up or a notify
				// meant for another waiter sends the caller back to waiting.
				while(!done[0]){
					Lock.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private String buildGroupExtra(ChatMessageEntityItem item){
		// Produces the same JSON shape as writeOutGoingGroupMessageWithStauts, but the direction
		// follows the item: SEND for OUTGOING, RECEIVE for anything else; a JSON failure returns
		// null, which is then passed to setExtra.
		try{
			JSONObject extraObj=new JSONObject();
			if(item.getMessageStatus()==MESSAGE_STATUS.FAILED){
				extraObj.put("status", Message.SentStatus.FAILED.getValue());
			}else if(item.getMessageStatus()==MESSAGE_STATUS.SENDING){
				extraObj.put("status", Message.SentStatus.SENDING.getValue());
			}else if(item.getMessageStatus()==MESSAGE_STATUS.SUCCESS){
				extraObj.put("status", Message.SentStatus.SENT.getValue());
			}
			extraObj.put("direction", item.getMessageDirection()==MESSAGE_DIRECTION.OUTGOING?Message.MessageDirection.SEND.getValue():Message.MessageDirection.RECEIVE.getValue());
			return extraObj.toString();
		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 根据ChatMessage实体来判断类型
	 * @param chatMessage
	 * @return
	 */
	public Conversation.ConversationType getConversationTypeByChatMessage(ChatMessage chatMessage){
		// RoomChatMessage maps to CHATROOM, SystemMessage to SYSTEM, and everything else,
		// including group, live broadcast, user event and personal messages, to PRIVATE.
		Conversation.ConversationType type;
		if(chatMessage instanceof RoomChatMessage){
			type=Conversation.ConversationType.CHATROOM;
		}else if(chatMessage instanceof SystemMessage){
			type=Conversation.ConversationType.SYSTEM;
		}else{
			type	= Conversation.ConversationType.PRIVATE;
		}
		return type;
	}
	
	/**
	 * 根据当前点击到的私聊还是某一类消息，系统过滤来读取之前的消息
	 * @param messageItem
	 * @param count
	 * @return
	 */
	public synchronized List<ChatMessageEntityItem> readMessageBeforeChatMessage(ChatMessageEntityItem messageItem, int count) {	
		// The item's Rong id is the cut point; getHistoryMessages returns up to count messages
		// older than it in the item's conversation.
		Integer rongCutIndex=Integer.valueOf(messageItem.getMessageEntity().getRongMessageId());
		if(rongCutIndex==null){
			rongCutIndex=-1;
		}
		final boolean[] done={false};
		RongIMClient.getInstance().getHistoryMessages(getConversationTypeByChatMessage(messageItem.getMessageEntity()), getTargetId(messageItem), rongCutIndex, count, new ResultCallback<List<Message>>() {
			@Override
			public void onSuccess(List<Message> messages) {
				// The field is set before signal so the waiting caller reads the converted list;
				// the log line runs after the caller may already have resumed.
				mChatMessageEntityItems=rongYunMessageToEntityItem(messages);
				signal(done);
				Log.e(TAG, "readMessageByReversedSuccess");
			}
			
			@Override
			public void onError(ErrorCode errorCode) {
				mChatMessageEntityItems=null;
				Log.e(TAG, "readMessageByReversedSuccess error");
				signal(done);
			}
		});
		await(done);
		return mChatMessageEntityItems;
	}

	/**
	 * 读取历史消息，每一类消息只取一条
	 * @param chatMessageEntityItem
	 * @param count
	 * @return
	 */
	public synchronized List<ChatMessageMessageListItem> readMessageByMessageType(ChatMessageEntityItem chatMessageEntityItem,int count) {
		final boolean[] done={false};
		// Reads up to count messages older than the given item, then reduces them to one list item
		// per message type after filtering.
		RongIMClient.getInstance().getHistoryMessages(getConversationTypeByChatMessage(chatMessageEntityItem.getMessageEntity()), getTargetId(chatMessageEntityItem), Integer.valueOf(chatMessageEntityItem.getMessageEntity().getRongMessageId()), count, new ResultCallback<List<Message>>() {
			@Override
			public void onSuccess(List<Message> messages) {
				if(messages!=null&&messages.size()>0){
					ArrayList<Conversation> conversationList=new ArrayList<Conversation>();
					for(Message rongMessage:messages){
						// Each history message is wrapped in a synthetic Conversation so
						// rongYunConversationToListItem can turn it into a list item with the same
						// rules as a real conversation.
						Conversation conversation=new Conversation();
						conversation.setSentTime(rongMessage.getSentTime());
						conversation.setSentStatus(rongMessage.getSentStatus());
						conversation.setSenderUserId(rongMessage.getSenderUserId());
						conversation.setConversationType(rongMessage.getConversationType());
						conversation.setObjectName(rongMessage.getObjectName());
						conversation.setLatestMessage(rongMessage.getContent());
						conversation.setReceivedStatus(rongMessage.getReceivedStatus());
						conversation.setLatestMessageId(rongMessage.getMessageId());
						conversation.setReceivedTime(rongMessage.getReceivedTime());
						conversation.setTargetId(rongMessage.getTargetId());
						conversationList.add(conversation);
						// The conversation is already in the list, but it is the same object, so
						// the unread count set here still applies: 1 when unread, 0 when read.
						if(!rongMessage.getReceivedStatus().isRead()){
							conversation.setUnreadMessageCount(1);
						}else{
							conversation.setUnreadMessageCount(0);
						}
					}
					// needAddRoom is false and the input is non-empty, so no placeholder room item
					// is added here.
					List<ChatMessageMessageListItem> conversationItems=rongYunConversationToListItem(conversationList,false);
					HashMap<ChatMessageType,ArrayList<ChatMessageMessageListItem>> categoryHashMap=new HashMap<ChatMessageType,ArrayList<ChatMessageMessageListItem>>();
					ChatMessageType messageType;
					//做第一层过滤（按照messageType来分类）
					for(ChatMessageMessageListItem messageListItem:conversationItems){
						messageType=messageListItem.getMessageType();
						// The display category comes from the converted entity; items in the
						// filtered categories never enter the map, so a type whose items are all
						// filtered gets no entry.
						ChatMessageDisplayCategory chatMessageDisplayCategory=messageListItem.getEntityItem().getMessageEntity().getMessageCategory();
						/**
						 * 屏蔽k神/群组/管家消息
						 */
						if(chatMessageDisplayCategory==ChatMessageDisplayCategory.ASSISTANT||chatMessageDisplayCategory==ChatMessageDisplayCategory.K_GOD||chatMessageDisplayCategory==ChatMessageDisplayCategory.GROUP){
							continue;
						}
						ArrayList<ChatMessageMessageListItem> categoryItem=null;
						// Items keep their order within each type. Example: history [P1 personal,
						// R1 room, P2 personal, R2 room] becomes [R2, R1, P1, P2] after the room
						// reordering, so ROOM maps to [R2, R1] and PERSONAL to [P1, P2], and R2
						// and P1 are returned.
						if(categoryHashMap.containsKey(messageType)){
							categoryItem=categoryHashMap.get(messageType);
						}else{
							categoryItem=new ArrayList<ChatMessageMessageListItem>();
							categoryHashMap.put(messageType, categoryItem);
						}
						categoryItem.add(messageListItem);
					}
					unsortedItems=new ArrayList<ChatMessageMessageListItem>();
					/**
					 * 只取每一组过滤出来的消息的第一条来添加
					 */
					for(ChatMessageType messageTyepeItem:categoryHashMap.keySet()){
						unsortedItems.add(categoryHashMap.get(messageTyepeItem).get(0));
						
					}
				}else{
					// A null or empty history yields null rather than an empty list; a non-empty
					// history whose items are all filtered out yields an empty list.
					unsortedItems=null;
				}
				signal(done);
			}
			@Override
			public void onError(ErrorCode errorCode) {
				unsortedItems=null;
				signal(done);
			}
		});
		await(done);
		return unsortedItems;
	}

	/**
	 * 获取某一对/某一组消息之间的最后消息
	 * @param messageItem
	 * @return
	 */
	public synchronized List<ChatMessageEntityItem> readMessageLatest(ChatMessageEntityItem messageItem) {
		final boolean[] done={false};
		// Always asks for the 20 most recent messages of the item's conversation.
		RongIMClient.getInstance().getLatestMessages(getConversationTypeByChatMessage(messageItem.getMessageEntity()), getTargetId(messageItem), 20, new ResultCallback<List<Message>>() {
			@Override
			public void onSuccess(List<Message> messages) {
				mChatMessageEntityItems=rongYunMessageToEntityItem(messages);
				signal(done);
				Log.e(TAG, "readMessageLatestsuccess");
			}
			
			@Override
			public void onError(ErrorCode errorCode) {
				Log.e(TAG, "readMessageLatestError");
				mChatMessageEntityItems=null;
				signal(done);
			}
		});
		await(done);
		return mChatMessageEntityItems;
	}
	
	/**
	 * 某一会话下所有的未读变为已读
	 * @param messageItem
	 */
	public void setAllUnreadMessagesToReadStatus(ChatMessageEntityItem messageItem){
		synchronized (Lock) {
			// Marks every unread message of the item's conversation as read; like the deletes, it
			// only logs the outcome.
			RongIMClient.getInstance().clearMessagesUnreadStatus(getConversationTypeByChatMessage(messageItem.getMessageEntity()), getTargetId(messageItem), new ResultCallback<Boolean>() {
				@Override
				public void onSuccess(Boolean result) {
					Log.e(TAG, "sendUnreadToReadSuccess");
				}
				
				@Override
				public void onError(ErrorCode errorCode) {
					Log.e(TAG, "sendUnreadToReadFailed");
					
				}
			});
		}
	}
	
	/**
	 * Converts only TextMessage contents; other content types are skipped. A null or empty input,
	 * or an exception outside the inner group try, returns null rather than a list.
	 */
	public List<ChatMessageEntityItem> rongYunMessageToEntityItem(List<Message> messages) {
		try{
			if (messages != null && messages.size() > 0) {
				Log.e(TAG, "message before size:"+messages.size());
				ChatMessage chatMessage = null;
				int status=-1;
				List<ChatMessageEntityItem> mChatMessageEntityItems = new ArrayList<ChatMessageEntityItem>();
				for (Message rongMessage : messages) {
					ChatMessageEntityItem chatMessageEntityItem = new ChatMessageEntityItem();
					if (rongMessage.getContent() instanceof TextMessage) {
						TextMessage textMessage=(TextMessage)rongMessage.getContent();
						chatMessage = ChatAPI_RongYun.getInstance().MessageToChatMessage(rongMessage);
						// Group messages carry their direction and status in the JSON extra; if
						// parsing it fails, the exception is printed and the message falls through
						// to the generic mapping below.
						if(chatMessage instanceof GroupChatMessage&&textMessage.getExtra()!=null){
							try{
								// 群消息的方向和状态保存在extra中
								JSONObject dataObj=new JSONObject(textMessage.getExtra());
								// A direction of 1 is read as outgoing and takes the sent time;
								// any other value, including a missing key, which optInt gives as
								// 0, is read as incoming and takes the received time.
								if(dataObj.optInt("direction")==1){
									chatMessageEntityItem.setMessageDirection(MESSAGE_DIRECTION.OUTGOING);
									chatMessage.setCreateTime(rongMessage.getSentTime());
								}else{
									chatMessageEntityItem.setMessageDirection(MESSAGE_DIRECTION.INCOMING);
									chatMessage.setCreateTime(rongMessage.getReceivedTime());
								}
								// Only the three listed codes set a status; any other value,
								// including a missing key that optInt gives as 0, leaves the
								// item's status unset.
								status=dataObj.optInt("status");
								if(status==20){
									chatMessageEntityItem.setMessageStatus(MESSAGE_STATUS.FAILED);
								}else if(status==10){
									chatMessageEntityItem.setMessageStatus(MESSAGE_STATUS.SENDING);
								}else if(status==30){
									chatMessageEntityItem.setMessageStatus(MESSAGE_STATUS.SUCCESS);
								}
								
								chatMessageEntityItem.setItemId(""+rongMessage.getMessageId());
								chatMessageEntityItem.setMessageEntity(chatMessage);
								// The participant id is computed last because getParticipantId
								// reads both the entity and the direction just set.
								chatMessageEntityItem.setParticipantId(getParticipantId(chatMessageEntityItem));
								mChatMessageEntityItems.add(chatMessageEntityItem);
								
								// Skips the generic direction and status mapping, which would
								// otherwise override the values taken from the extra.
								continue;
							}catch(Exception ex){
								ex.printStackTrace();
							}
						}
						// Neither switch has a default, so a direction or sent status not listed
						// leaves that field, and for direction also the create time, unset.
						switch (rongMessage.getMessageDirection()) {
							case SEND:
								chatMessageEntityItem.setMessageDirection(MESSAGE_DIRECTION.OUTGOING);
								chatMessage.setCreateTime(rongMessage.getSentTime());
								break;
							case RECEIVE:
								chatMessageEntityItem.setMessageDirection(MESSAGE_DIRECTION.INCOMING);
								chatMessage.setCreateTime(rongMessage.getReceivedTime());
								break;
						}
						switch(rongMessage.getSentStatus()) {
							case SENDING:
								chatMessageEntityItem.setMessageStatus(MESSAGE_STATUS.SENDING);
								break;
							case FAILED:
								chatMessageEntityItem.setMessageStatus(MESSAGE_STATUS.FAILED);
								break;
							case SENT:
								chatMessageEntityItem.setMessageStatus(MESSAGE_STATUS.SUCCESS);
								break;
							case RECEIVED:
								// A received message maps to UNREAD and a destroyed one to
								// UNKNOWN; READ is the only value that maps to READ.
								chatMessageEntityItem.setMessageStatus(MESSAGE_STATUS.UNREAD);
								break;
							case READ:
								chatMessageEntityItem.setMessageStatus(MESSAGE_STATUS.READ);
								break;
							case DESTROYED:
								chatMessageEntityItem.setMessageStatus(MESSAGE_STATUS.UNKNOWN);
								break;
						}
						chatMessageEntityItem.setItemId(""+rongMessage.getMessageId());
						chatMessageEntityItem.setMessageEntity(chatMessage);
						chatMessageEntityItem.setParticipantId(getParticipantId(chatMessageEntityItem));
						mChatMessageEntityItems.add(chatMessageEntityItem);
					}
				}
				return mChatMessageEntityItems;
			} else {
				Log.e(TAG, "message before is null");
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Each conversation whose latest message is a TextMessage becomes one list item; other content
	 * types are skipped, and an exception while converting one conversation is printed and skips
	 * only that conversation.
	 */
	public List<ChatMessageMessageListItem> rongYunConversationToListItem(List<Conversation> conversations,boolean needAddRoom) {
		List<ChatMessageMessageListItem> mChatMessageMessageListItems = new ArrayList<ChatMessageMessageListItem>();
		if (conversations != null && conversations.size() > 0) {
			List<ChatMessageMessageListItem> uniqedArrayItmes = new ArrayList<ChatMessageMessageListItem>();
			for (Conversation rongMessage : conversations) {
				try{
					ChatMessageMessageListItem chatMessageMessageListItem = new ChatMessageMessageListItem();
					chatMessageMessageListItem.setMessageId(""+rongMessage.getLatestMessageId());
					if (rongMessage.getLatestMessage() instanceof TextMessage) {
						TextMessage textMessage = (TextMessage) rongMessage.getLatestMessage();
						RongBaseContentBody contentBody = RongMessageUtils.rongContentFromJson(textMessage.getContent());
						// The message type comes from the source field of the parsed JSON body; a
						// type not listed in the switch leaves the item's type unset.
						switch (ChatMessageType.fromInt(contentBody.getSource())) {
						case GROUP_MESSAGE:
							chatMessageMessageListItem.setMessageType(ChatMessageType.GROUP_MESSAGE);
							break;
						case SYSTEM_MESSAGE:
							chatMessageMessageListItem.setMessageType(ChatMessageType.SYSTEM_MESSAGE);
							break;
						case PERSONAL_MESSAGE:
							chatMessageMessageListItem.setMessageType(ChatMessageType.PERSONAL_MESSAGE);
							break;
						case USER_EVENT_MESSAGE:
							chatMessageMessageListItem.setMessageType(ChatMessageType.USER_EVENT_MESSAGE);
							break;
						case ROOM_MESSAGE:
							chatMessageMessageListItem.setMessageType(ChatMessageType.ROOM_MESSAGE);
							break;
						case TVBOX_MESSAGE:
							chatMessageMessageListItem.setMessageType(ChatMessageType.TVBOX_MESSAGE);
							break;
						case LIVE_BROADCAST_MESSAGE:
							chatMessageMessageListItem.setMessageType(ChatMessageType.LIVE_BROADCAST_MESSAGE);
							break;
						}
							
						ChatMessageEntityItem mChatMessageEntityItem = new ChatMessageEntityItem();
						if (rongMessage.getReceivedStatus().isRead()) {
							mChatMessageEntityItem.setMessageStatus(MESSAGE_STATUS.READ);
						} else {
							mChatMessageEntityItem.setMessageStatus(MESSAGE_STATUS.UNREAD);
						}
						
						// A minimal Message carrying only target, content and id is built so
						// MessageToChatMessage can be reused; it carries no sender, direction or
						// times.
						Message message=new Message();
						message.setTargetId(rongMessage.getTargetId());
						message.setContent(rongMessage.getLatestMessage());
						message.setMessageId(rongMessage.getLatestMessageId());
						ChatMessage chatMessage=ChatAPI_RongYun.getInstance().MessageToChatMessage(message);
						// Direction is inferred by comparing the conversation's sender with the
						// message's recipient: a match means incoming and takes the received time,
						// otherwise outgoing with the sent time and the sender's user info as
						// JSON. A null sender id throws here and the conversation is skipped.
						if(rongMessage.getSenderUserId().equals(chatMessage.getToUserId())){
							mChatMessageEntityItem.setMessageDirection(MESSAGE_DIRECTION.INCOMING);
							chatMessageMessageListItem.setLastModifyTime(rongMessage.getReceivedTime());
						}else{
							mChatMessageEntityItem.setMessageDirection(MESSAGE_DIRECTION.OUTGOING);
							chatMessageMessageListItem.setLastModifyTime(rongMessage.getSentTime());
							mChatMessageEntityItem.setUserInfo(getJsonUserInfo(textMessage.getUserInfo()));
						}
						// The entity's create time is set to the time just chosen for the list
						// item, so both show the same moment.
						chatMessage.setCreateTime(chatMessageMessageListItem.getLastModifyTime());
						mChatMessageEntityItem.setMessageEntity(chatMessage);
						mChatMessageEntityItem.setParticipantId(getParticipantId(mChatMessageEntityItem));
						chatMessageMessageListItem.setEntityItem(mChatMessageEntityItem);
						chatMessageMessageListItem.setParticipantId(mChatMessageEntityItem.getParticipantId());
						chatMessageMessageListItem.setUnreadMessageCount(rongMessage.getUnreadMessageCount());
						uniqedArrayItmes.add(chatMessageMessageListItem);	
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			
			// Each room item is inserted at index 0, so several room items end up ahead of the
			// rest in reverse input order while other items keep their order: [P1, R1, P2, R2]
			// becomes [R2, R1, P1, P2].
			boolean hasRoomAtTop=false;
			if (uniqedArrayItmes != null && uniqedArrayItmes.size() > 0) {
				/**
				 * 做第二层过滤，直接把聊天室的消息放在最前面
				 */
				for(ChatMessageMessageListItem messageListItem:uniqedArrayItmes){
					if(messageListItem.getMessageType()==ChatMessageType.ROOM_MESSAGE){
						mChatMessageMessageListItems.add(0, messageListItem);
						hasRoomAtTop=true;
					}else{
						mChatMessageMessageListItems.add(messageListItem);
					}
				}
			}
			// The placeholder is added only when the caller asks for it and no real room item was
			// found.
			if(!hasRoomAtTop&&needAddRoom){
				mChatMessageMessageListItems.add(0, addRoomMessageTop());
			}
		} else {
			// A null or empty input returns only the placeholder room item, whatever needAddRoom
			// says.
			mChatMessageMessageListItems.add(addRoomMessageTop());
		}
		
		return mChatMessageMessageListItems;
	}

	/**
	 * Writes keys uid, nickName and headImgPath; a null userInfo, or an exception such as a null
	 * portrait Uri, returns null.
	 */
	public String getJsonUserInfo(UserInfo userInfo) {
		if(userInfo!=null){
			try {
				JSONObject jsonObject=new JSONObject();
				jsonObject.put("uid", userInfo.getUserId());
				jsonObject.put("nickName", userInfo.getName());
				jsonObject.put("headImgPath", userInfo.getPortraitUri().toString());
				return jsonObject.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * The placeholder uses "public" as participant and recipient, the same id getParticipantId
	 * gives a room without a room id and getTargetId gives every room, so it addresses the same
	 * conversation as a real room item.
	 */
	public ChatMessageMessageListItem addRoomMessageTop() {
		RoomChatMessage roomChatMessage=new RoomChatMessage();
		roomChatMessage.setFromUserId("");
		roomChatMessage.setToUserId("public");
		roomChatMessage.setSubject("");
		roomChatMessage.setBody("");
		roomChatMessage.setFromUserNickName("");
		roomChatMessage.setFromUserHeadImgPath("");
		roomChatMessage.setOnTop(true);
		
		ChatMessageEntityItem mChatMessageEntityItem=new ChatMessageEntityItem();
		mChatMessageEntityItem.setMessageEntity(roomChatMessage);
		mChatMessageEntityItem.setMessageDirection(MESSAGE_DIRECTION.OUTGOING);
		mChatMessageEntityItem.setMessageStatus(MESSAGE_STATUS.SENDING);
		mChatMessageEntityItem.setParticipantId("public");
		ChatMessageMessageListItem item = new ChatMessageMessageListItem();
		item.setEntityItem(mChatMessageEntityItem);
		// The current time is used as the last-modified time because the placeholder has no stored
		// message.
		item.setLastModifyTime(System.currentTimeMillis());
		item.setParticipantId("public");
		item.setUnreadMessageCount(0);
		item.setMessageType(ChatMessageType.ROOM_MESSAGE);
		return item;
	}
	
	/**
	 * 会话ID，比如：userId 或者 roomId
	 * @param mEntityItem
	 * @return
	 */
	public static String getParticipantId(ChatMessageEntityItem mEntityItem) {
		// The instanceof checks run in this order and the first match wins. Rooms use their room
		// id, or "public" when it is null or empty; user event and system messages use a prefix
		// plus the category type; plain messages use the other party, the sender when incoming and
		// the recipient otherwise.
		ChatMessage message = mEntityItem.getMessageEntity();
		MESSAGE_DIRECTION direction = mEntityItem.getMessageDirection();
		String id;
		if (message instanceof RoomChatMessage) {
			id = ((RoomChatMessage) message).getRoomId();
			if (id == null || id.length() == 0) {
				id = "public";
			}
		} else if (message instanceof GroupChatMessage) {
			id = ((GroupChatMessage) message).getGroupId();
		} else if (message instanceof LiveBroadcastMessage) {
			id = ((LiveBroadcastMessage)message).getGroupId();
		} else if (message instanceof UserEventMessage) {
			id = "user_" + message.getMessageCategory().getType();
		} else if (message instanceof SystemMessage) {
			id = "system_" + message.getMessageCategory().getType();
		} else {
			if (direction == MESSAGE_DIRECTION.INCOMING) {
				id = message.getFromUserId();
			} else {
				id = message.getToUserId();
			}
		}
		return id;
	}
	/**
	 * 根据Item来获取TargetId
	 * @param mEntityItem
	 * @return
	 */
	public String getTargetId(ChatMessageEntityItem mEntityItem){
		// Unlike getParticipantId, every room maps to "public" whatever its room id, and user
		// event and system messages fall to the direction rule: an incoming message from "u1" to
		// "u2" gives "u1", an outgoing one gives "u2".
		ChatMessage message = mEntityItem.getMessageEntity();
		MESSAGE_DIRECTION direction = mEntityItem.getMessageDirection();
		String id;
		if (message instanceof RoomChatMessage) {
			id="public";
		}else if(message instanceof GroupChatMessage){
			id=((GroupChatMessage) message).getGroupId();
		}else if(message instanceof LiveBroadcastMessage){
			id=((LiveBroadcastMessage) message).getGroupId();
		}else{
			if (direction == MESSAGE_DIRECTION.INCOMING) {
				id = message.getFromUserId();
			} else {
				id = message.getToUserId();
			}
		}
		return id;
	}
}
