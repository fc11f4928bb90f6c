/*
 * Queues outgoing chat messages and sends them on a dedicated thread, routing each by message type
 * to a delegate set through the setters and reporting SUCCESS, RESEND or FAILED back to that same
 * delegate. When needAck is on, each send records the expected receiver UIDs in messageAcks and
 * requeues the item with ackToleranceTime. handleMessageAck and handleMessageError, called from
 * other threads, strike receivers off and fire the final event once none remain. A requeued item
 * that comes back with receivers still pending is resent to just those receivers until
 * maxResendCount is passed. The state listener must be set before startWorker, and stopWorker only
 * clears the flag the loop checks.
 */
package com.fenteria.lib.chat.worker;

import com.fenteria.lib.chat.exception.ChatLibException;
import com.fenteria.lib.chat.exception.ErrorCodeDef;
import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.lib.chat.message.LiveBroadcastMessage;
import com.fenteria.lib.chat.message.RoomChatMessage;
import com.fenteria.lib.chat.message.SystemMessage;
import com.fenteria.lib.chat.message.TVBoxMessage;
import com.fenteria.lib.chat.worker.ChatMessageAckMap.ChatMessageAckStatus;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OutgoingMessageWorker implements Runnable {

	private static final Logger logger = LoggerFactory
	        .getLogger(OutgoingMessageWorker.class);

	/**
	 * Volatile so the worker thread sees a stopWorker write from another thread and leaves its
	 * loop.
	 */
	private volatile boolean running = false;
	// 消息队列
	private ChatMessageQueue outgoingMessages = new ChatMessageQueue();
	// ACK收到的Map
	private ChatMessageAckMap messageAcks = new ChatMessageAckMap();
	/**
	 * When false, sends are reported as SUCCESS right after routing, nothing is recorded in
	 * messageAcks, and incoming ACKs are ignored.
	 */
	private boolean needAck = false;

	// ACK容错时间，默认5秒 5000
	private int ackToleranceTime = 1000 * 5;

	// 最大重试次数，3次
	private int maxResendCount = 3;

	// 最大队列数
	// default to 10000
	private int maxOutgoingMessageCount = 10000;

	/**
	 * run calls onWorkerStarted and onWorkerStopped on this without a null check, which is why
	 * startWorker rejects a null listener.
	 */
	private IOutgoingMessageWorkerStateListener workerDelegator = null;
	/**
	 * Each delegate both routes and receives events for its message types; with a delegate unset,
	 * messages of that type are only logged and routing returns false.
	 */
	private IOutgoingP2PMessageDelegator p2pMessageDelegator = null;
	private IOutgoingGroupMessageDelegator groupMessageDelegator = null;
	private IOutgoingRoomMessageDelegator roomMessageDelegator = null;
	private IOutgoingSystemMessageDelegator adminMessageDelegator = null;
	private IOutgoingTVBoxMessageDelegator tvboxMessageDelegator = null;
	private IOutgoingLiveBroadcastMessageDelegator liveBroadcastMessageDelegator = null;

	public OutgoingMessageWorker() {
	}

	/**
	 * Ack records that remain while the queue is empty belong to no queued item, so nothing will
	 * remove them.
	 */
	private void checkACKLeaking() {
		// 检查是否有ACK的泄露
		if (outgoingMessages.getSize() == 0 && messageAcks.getSize() > 0) {
			logger.warn("Leaked ACK number: {}", messageAcks.getSize());
		}
	}

	// Check whether ACK has received
	private boolean isAckReceived(ChatMessage msg) {
		// recipient JID
		int remains = messageAcks.getMessageUIDCount(msg.getId());
		// Zero pending UIDs counts as received, including an id never registered or already
		// removed by an ack or by removeACKRequestForMessage.
		if (remains > 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Dispatches evtType to the delegate for the message's type; any value other than FAILED or
	 * RESEND goes to the success callback. The casts rely on each message type being carried by
	 * its matching class.
	 */
	private void notifyMessageEvent(ChatMessage msg, int resendCount,
	        OutgoingMessageEventType evtType) {

		switch (msg.getMessageType()) {
		// Personal and user-event messages share the P2P delegate and are passed uncast.
		case PERSONAL_MESSAGE:
		case USER_EVENT_MESSAGE:
			if (p2pMessageDelegator != null) {
				if (evtType == OutgoingMessageEventType.FAILED) {
					p2pMessageDelegator.onP2PMessageSendFailed(msg, resendCount);
				} else if (evtType == OutgoingMessageEventType.RESEND) {
					p2pMessageDelegator.onP2PMessageResend(msg, resendCount);
				} else {
					p2pMessageDelegator.onP2PMessageSendSuccess(msg,
					        resendCount);
				}
			} else {
				logger.info("p2pMessageDelegator not set. messageId = {}",
				        msg.getId());
			}
			break;
		case GROUP_MESSAGE:
			if (groupMessageDelegator != null) {
				GroupChatMessage e = (GroupChatMessage) msg;
				if (evtType == OutgoingMessageEventType.FAILED) {
					groupMessageDelegator.onGroupMessageSendFailed(e,
					        resendCount);
				} else if (evtType == OutgoingMessageEventType.RESEND) {
					groupMessageDelegator.onGroupMessageResend(e, resendCount);
				} else {
					groupMessageDelegator.onGroupMessageSendSuccess(e,
					        resendCount);
				}
			} else {
				logger.info("groupMessageDelegator not set. messageId = {}",
				        msg.getId());
			}
			break;
		case SYSTEM_MESSAGE:
			if (adminMessageDelegator != null) {
				SystemMessage e = (SystemMessage) msg;
				if (evtType == OutgoingMessageEventType.FAILED) {
					adminMessageDelegator.onAdminMessageSendFailed(e,
					        resendCount);
				} else if (evtType == OutgoingMessageEventType.RESEND) {
					adminMessageDelegator.onAdminMessageResend(e, resendCount);
				} else {
					adminMessageDelegator.onAdminMessageSendSuccess(e,
					        resendCount);
				}
			} else {
				logger.info("adminMessageDelegator not set. messageId = {}",
				        msg.getId());
			}
			break;
		case ROOM_MESSAGE:
			if (roomMessageDelegator != null) {
				RoomChatMessage e = (RoomChatMessage) msg;
				if (evtType == OutgoingMessageEventType.FAILED) {
					roomMessageDelegator.onRoomMessageSendFailed(e, resendCount);
				} else if (evtType == OutgoingMessageEventType.RESEND) {
					roomMessageDelegator.onRoomMessageResend(e, resendCount);
				} else {
					roomMessageDelegator.onRoomMessageSendSuccess(e,
					        resendCount);
				}
			} else {
				logger.info("roomMessageDelegator not set. messageId = {}",
				        msg.getId());
			}
			break;
		case TVBOX_MESSAGE:
			if (tvboxMessageDelegator != null) {
				TVBoxMessage e = (TVBoxMessage) msg;
				if (evtType == OutgoingMessageEventType.FAILED) {
					tvboxMessageDelegator.onTVBoxMessageSendFailed(e,
					        resendCount);
				} else if (evtType == OutgoingMessageEventType.RESEND) {
					tvboxMessageDelegator.onTVBoxMessageResend(e, resendCount);
				} else {
					tvboxMessageDelegator.onTVBoxMessageSendSuccess(e,
					        resendCount);
				}
			} else {
				logger.info("tvboxMessageDelegator not set. messageId = {}",
				        msg.getId());
			}
			break;
		case LIVE_BROADCAST_MESSAGE:
			if (liveBroadcastMessageDelegator != null) {
				LiveBroadcastMessage e = (LiveBroadcastMessage) msg;
				if (evtType == OutgoingMessageEventType.FAILED) {
					liveBroadcastMessageDelegator
					        .onLiveBroadcastMessageSendFailed(e, resendCount);
				} else if (evtType == OutgoingMessageEventType.RESEND) {
					liveBroadcastMessageDelegator
					        .onLiveBroadcastMessageResend(e, resendCount);
				} else {
					liveBroadcastMessageDelegator
					        .onLiveBroadcastMessageSendSuccess(e, resendCount);
				}
			} else {
				logger.info("liveBroadcastMessageDelegator not set. messageId = {}",
				        msg.getId());
			}
			break;
		// Unknown types raise no event at all.
		default:
			logger.error("Unknown message type: {}", msg.getMessageType()
			        .getType());
			break;
		}
	}

	/**
	 * On a retry with ACKs on, replaces the receiver list of group and system messages with the
	 * UIDs still pending in messageAcks, so the resend reaches only those who have not answered;
	 * other types keep their single recipient.
	 */
	private void reasssembleMessageReceivers(ChatMessage msg) {
		List<String> ss = messageAcks.getMessageUIDs(msg.getId());

		if (msg.getMessageType() == ChatMessageType.GROUP_MESSAGE) {
			((GroupChatMessage) msg).setReceivers(ss);
		} else if (msg.getMessageType() == ChatMessageType.SYSTEM_MESSAGE) {
			((SystemMessage) msg).setReceivers(ss);
		}
	}

	private void removeACKRequestForMessage(ChatMessage msg) {
		messageAcks.removeMessage(msg.getId());
	}

	/**
	 * Returns the delegate's result, or false when no delegate is set or the type is unknown. A
	 * ChatLibException from a delegate propagates to run, which separates not-connected errors
	 * from other failures.
	 */
	private boolean routeMessage(ChatMessage msg) throws ChatLibException {
		boolean ack = false;

		switch (msg.getMessageType()) {
		case PERSONAL_MESSAGE:
		case USER_EVENT_MESSAGE:
			if (p2pMessageDelegator != null) {
				ack = p2pMessageDelegator.routeP2PMessage(msg, needAck);
			} else {
				logger.info("p2pMessageDelegator not set. messageId = {}",
				        msg.getId());
			}
			break;
		case GROUP_MESSAGE:
			if (groupMessageDelegator != null) {
				// 群消息
				ack = groupMessageDelegator.routeGroupMessage(
				        (GroupChatMessage) msg, needAck);
			} else {
				logger.info("groupMessageDelegator not set. messageId = {}",
				        msg.getId());
			}
			break;
		case SYSTEM_MESSAGE:
			// 系统消息
			if (adminMessageDelegator != null) {
				ack = adminMessageDelegator.routeAdminMessage(
				        (SystemMessage) msg, needAck);
			} else {
				logger.info("adminMessageDelegator not set. messageId = {}",
				        msg.getId());
			}
			break;
		case ROOM_MESSAGE:
			// 大厅消息
			if (roomMessageDelegator != null) {
				ack = roomMessageDelegator.routeRoomMessage(
				        (RoomChatMessage) msg, needAck);
			} else {
				logger.info("roomMessageDelegator not set. messageId = {}",
				        msg.getId());
			}
			break;
		case TVBOX_MESSAGE:
			// TVBox消息
			if (tvboxMessageDelegator != null) {
				ack = tvboxMessageDelegator.routeTVBoxMessage(
				        (TVBoxMessage) msg, needAck);
			} else {
				logger.info("tvboxMessageDelegator not set. messageId = {}",
				        msg.getId());
			}
			break;
		case LIVE_BROADCAST_MESSAGE:
			if (liveBroadcastMessageDelegator != null) {
				ack = liveBroadcastMessageDelegator.routeLiveBroadcastMessage(
				        (LiveBroadcastMessage) msg, needAck);
			} else {
				logger.info("liveBroadcastMessageDelegator not set. messageId = {}",
				        msg.getId());
			}
			break;
		default:
			logger.error("Unknown message type: {}", msg.getMessageType()
			        .getType());
			break;
		}
		return ack;
	}

	/**
	 * Registers the UIDs an ACK is expected from: the receiver list for group and system messages,
	 * falling back to toUserId when that list is null, and toUserId for every other type.
	 */
	private void setupACKRequestForMessage(ChatMessage msg) {
		if (msg.getMessageType() == ChatMessageType.GROUP_MESSAGE) {
			List<String> receivers = ((GroupChatMessage) msg).getReceivers();
			if (receivers == null) {
				messageAcks.putMessageUID(msg, msg.getToUserId());
			} else {
				messageAcks.putMessageUIDs(msg, receivers);
			}
		} else if (msg.getMessageType() == ChatMessageType.SYSTEM_MESSAGE) {
			List<String> receivers = ((SystemMessage) msg).getReceivers();
			if (receivers == null) {
				messageAcks.putMessageUID(msg, msg.getToUserId());
			} else {
				messageAcks.putMessageUIDs(msg, receivers);
			}
		} else {
			messageAcks.putMessageUID(msg, msg.getToUserId());
		}
	}

	/**
	 * Drops queued items and ack records without firing any event for them.
	 */
	public void clear() {
		outgoingMessages.clear();
		messageAcks.clear();
	}

	public int getAckToleranceTime() {
		return ackToleranceTime;
	}

	public int getMaxOutgoingMessageCount() {
		return maxOutgoingMessageCount;
	}

	public int getMaxResendCount() {
		return maxResendCount;
	}

	/**
	 * 处理消息返回ACK
	 * 
	 * @param msgId
	 * @param fromUid
	 * @return messageAck.jidCount
	 */
	public int handleMessageAck(String msgId, String fromUid) {
		// Returns the jidCount left after removing fromUid, or 0 when ACKs are off or no record
		// matches. Example: a group message awaiting a, b and c returns 2, then 1, then 0 on the
		// third ACK, which alone fires SUCCESS with a resend count of 0.
		int ret = 0;
		if (!needAck) {
			logger.debug("Ack {} received, but will be discarded.", msgId);
		} else {
			logger.debug("Ack received for message {} from {}", msgId, fromUid);
			// Locks on this so the removal and the zero check happen as one step against other ack
			// and error handlers.
			synchronized (this) {
				ChatMessageAckStatus messageAck = messageAcks
				        .removeMessageUID(msgId, fromUid);
				if (messageAck != null) {
					// SUCCESS fires only once the last receiver is removed; when the queued item
					// comes back, it then finds no pending UIDs and is dropped silently.
					if (messageAck.message != null && messageAck.jidCount <= 0) {
						notifyMessageEvent(messageAck.message, 0,
						        OutgoingMessageEventType.SUCCESS);
					}
				}
				if (messageAck != null) {
					ret = messageAck.jidCount;
				}
			}
		}
		return ret;
	}

	/**
	 * 处理消息返回错误
	 * 
	 * @param msgId
	 * @param fromUid
	 * @return messageAck.jidCount
	 */
	public int handleMessageError(String msgId, String fromUid) {
		// Runs whatever needAck is. An error only strikes off that receiver, and FAILED fires only
		// if it was the last one pending. So the outcome follows who answers last: with a and b
		// acked, an error from c gives FAILED, while an early error from c followed by ACKs from a
		// and b gives SUCCESS.
		int ret = 0;
		logger.warn("Error received for message {} from {}", msgId, fromUid);
		synchronized (this) {
			ChatMessageAckStatus messageAck = messageAcks.removeMessageUID(
			        msgId, fromUid);
			if (messageAck != null) {
				if (messageAck.message != null && messageAck.jidCount <= 0) {
					notifyMessageEvent(messageAck.message, 0,
					        OutgoingMessageEventType.FAILED);
				}
			}
			if (messageAck != null) {
				ret = messageAck.jidCount;
			}
			return ret;
		}
	}

	public boolean isNeedAck() {
		return needAck;
	}

	public boolean isRunning() {
		return running;
	}

	@Override
	public void run() {
		logger.info("Worker started.");
		workerDelegator.onWorkerStarted();

		// Each pass handles at most one item.
		while (running) {
			try {
				boolean routed = false;
				// Pop the message item from queue
				ChatMessageQueueItem msgItem = this.outgoingMessages
						.popMessageItem();
				// A null item ends this pass with no other work, and the loop tries again while
				// running.
				if (msgItem == null) {
					logger.trace("Pop message item return null!");
					continue;
				}

				// Get the message from message item
				ChatMessage msg = msgItem.getChatMessage();
				if (msg == null) {
					logger.error("Get message from item return null!");
					continue;
				}

				logger.trace("DeQueue message: {}", msg);

				// 确认包已收到
				if (needAck && msgItem.getResendCount() > 0) {
					if (this.isAckReceived(msg)) {
						logger.trace("Message ack for {} received.", msg.getId());
						continue;
					}
				}

				// Counting from 0 with maxResendCount 3, items popped with counts 0 through 3 are
				// routed, giving one send plus three resends. The pop with count 4 fails here, and
				// its ack record is cleared first.
				if (msgItem.getResendCount() > this.maxResendCount) {
					logger.error("Max message retry exceed for message: {}", msg);
					removeACKRequestForMessage(msg);
					notifyMessageEvent(msg, msgItem.getResendCount(),
							OutgoingMessageEventType.FAILED);
					continue;
				}
				if (msgItem.getResendCount() > 0) {
					// When ACKs are on, group and system messages are narrowed to the receivers that
					// have not yet acked, so a retry skips those who already answered.
					if (needAck) {
						reasssembleMessageReceivers(msg);
					}
					logger.error("Retry: {} for {}", msgItem.getResendCount(),
							msg);
					notifyMessageEvent(msg, msgItem.getResendCount(),
							OutgoingMessageEventType.RESEND);
				}
				// Incremented before routing, so the count passed to SUCCESS or FAILED below is
				// one above the count the item was popped with.
				msgItem.incrResendCount();
				boolean notConnected = false;
				boolean failed = false;
				// ACK entries are set up before routing so that an early ACK finds them.
				if (needAck) { // add ACK requirement
					this.setupACKRequestForMessage(msg);
				}
				try {
					routed = routeMessage(msg);
					logger.trace("Message {} routed.", msg);
				} catch (ChatLibException e) {
					// Only CONNECTION_NOTCONNECTED leads to a requeue whatever needAck is; any
					// other code becomes FAILED.
					if (e.getErrorCode() == ErrorCodeDef.CONNECTION_NOTCONNECTED
							.getErrorCode()) {
						logger.warn("Route message {} failed: {} <{}>", msg,
								e.getMessage(), e.getErrorCause());
						notConnected = true;
					} else {
						logger.error("Route message {} failed: {} <{}>", msg,
								e.getMessage(), e.getErrorCause());
						failed = true;
					}
				}
				// If it is not connected, we need to queue the message too
				if ((needAck && routed) || notConnected) { // requires ack.
					// put the message into queue.
					int t = ackToleranceTime;
					// Requeues the same item with ackToleranceTime as its time argument, where
					// sendMessage passes 0. Its resend count carries over, so not-connected
					// retries also stop after maxResendCount.
					this.outgoingMessages.putMessageItem(msgItem, t);
				} else {
					// Reached when ACKs are off, when the delegate returned false, or when a
					// non-connection error was thrown; the ack record, if any, is removed so it
					// cannot linger.
					if (needAck) {
						removeACKRequestForMessage(msg);
					}
					// A false route result with no exception still ends as SUCCESS; only a thrown
					// non-connection error gives FAILED.
					if (failed) {
						notifyMessageEvent(msg, msgItem.getResendCount(),
								OutgoingMessageEventType.FAILED);
					} else {
						notifyMessageEvent(msg, msgItem.getResendCount(),
								OutgoingMessageEventType.SUCCESS);
					}
				}

				// 检查是否有ACK的泄露
				checkACKLeaking();
			} catch (Throwable e) {
				// Any throwable is caught so that one bad item does not end the thread.
				e.printStackTrace();
			}
		}
		// Reached after running is cleared and the current pass ends; items still queued stay in
		// the queue.
		workerDelegator.onWorkerStopped();
		logger.info("Worker stopped, QUEUE size = {}, ACK size = {}",
		        outgoingMessages.getSize(), messageAcks.getSize());
	}

	/**
	 * A null message is rejected with ERROR_NULL_POINTER and a full queue with MESSAGE_QUEUE_FULL;
	 * otherwise the message is queued with time argument 0.
	 */
	public void sendMessage(ChatMessage msg) throws ChatLibException {
		if (msg == null) {
			logger.error("Null message!");
			throw new ChatLibException(ErrorCodeDef.ERROR_NULL_POINTER,
			        "null message");
		}
		// The size includes items requeued while waiting for ACKs. Because the check uses >=, with
		// the default 10000 a message arriving when 10000 are queued is refused.
		if (this.outgoingMessages.getSize() >= this.maxOutgoingMessageCount) {
			// exceed max allowed messages queued
			logger.warn("Max queue size reached: {}",
			        this.maxOutgoingMessageCount);
			// If too many messages for queue
			throw new ChatLibException(ErrorCodeDef.MESSAGE_QUEUE_FULL, "Max="
			        + this.maxOutgoingMessageCount);
		}
		logger.trace("Queue message: {}", msg);
		this.outgoingMessages.putMessage(msg, 0L);
	}

	/**
	 * Read on each requeue, so a change applies only to items requeued afterwards.
	 */
	public void setAckToleranceTime(int ackToleranceTime) {
		this.ackToleranceTime = ackToleranceTime;
	}

	public void setAdminMessageDelegator(IOutgoingSystemMessageDelegator l) {
		this.adminMessageDelegator = l;
	}

	public void setGroupMessageDelegator(IOutgoingGroupMessageDelegator l) {
		this.groupMessageDelegator = l;
	}

	public void setLiveBroadcastMessageDelegator(
	        IOutgoingLiveBroadcastMessageDelegator l) {
		this.liveBroadcastMessageDelegator = l;
	}

	public void setMaxOutgoingMessageCount(int maxMessageCount) {
		this.maxOutgoingMessageCount = maxMessageCount;
	}

	public void setMaxResendCount(int maxResendCount) {
		this.maxResendCount = maxResendCount;
	}

	/**
	 * Read by run on every pass and by handleMessageAck on every call.
	 */
	public void setNeedAck(boolean needAck) {
		this.needAck = needAck;
	}

	public void setP2PMessageDelegator(IOutgoingP2PMessageDelegator l) {
		this.p2pMessageDelegator = l;
	}

	public void setRoomMessageDelegator(IOutgoingRoomMessageDelegator l) {
		this.roomMessageDelegator = l;
	}

	public void setTVBoxMessageDelegator(IOutgoingTVBoxMessageDelegator l) {
		this.tvboxMessageDelegator = l;
	}

	public void setWorkerStateChangeListener(IOutgoingMessageWorkerStateListener l) {
		this.workerDelegator = l;
	}

	/**
	 * Each call made while not running starts a new thread on this object. running is set before
	 * start so the loop condition holds on entry.
	 */
	public void startWorker() throws ChatLibException {
		if (this.running) {
			logger.warn("Already running.");
		} else {
			if (workerDelegator == null) {
				throw new ChatLibException(ErrorCodeDef.ERROR_NULL_POINTER,
				        "Worker delegator can't be null.");
			}
			this.running = true;
			new Thread(this).start();
		}
	}

	/**
	 * Only clears the flag; the worker exits at its next loop check, and onWorkerStopped runs on
	 * the worker thread.
	 */
	public void stopWorker() {
		this.running = false;
	}

}
