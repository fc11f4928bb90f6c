/*
 * Holds chat messages until their send time comes, using a DelayQueue of items that carry an
 * absolute due timestamp. putMessage wraps a new message and putMessageItem re-queues an existing
 * item. Both compute the due time as now plus the requested delay, capped at 60 seconds.
 * popMessage and popMessageItem wait up to 3 seconds for an item and return null if none is ready.
 */
package com.fenteria.lib.chat.worker;

import com.fenteria.lib.chat.message.ChatMessage;

import java.util.concurrent.DelayQueue;
import java.util.concurrent.TimeUnit;

/**
 * 
 * 延迟发送的ChatMessage队列
 */
public class ChatMessageQueue {
  private DelayQueue<ChatMessageQueueItem> messageQueue = null;// 延迟发送的ChatMessage队列
  private static final long WAIT_MILLISECONDS = 3000;// 等待时间，在从空队列读取时等待3秒
  private static final long MAX_DELAY_MILLISECONDS = 60000;// 延迟时间上限，超过60秒按60秒计

  public ChatMessageQueue() {
    this.messageQueue = new DelayQueue<ChatMessageQueueItem>();
  }

  // 清空当前队列
  public void clear() {
    messageQueue.clear();
  }

  // 当前队列大小
  // returns:
  // 队列大小
  public int getSize() {
    return messageQueue.size();
  }

  // 从队列中读取队首，但并不移除
  // returns
  // ChatMessageQueueItem对象或空
  public ChatMessageQueueItem peekMessageItem() {
    return messageQueue.peek();
  }

  // 从队列中提取并移除一条ChatMessage消息，如队列中无任何数据项，则最多等待WAIT_MILLISECONDS，如WAIT_MILLISECONDS后队列仍为空则返回null
  // returns:
  // 如超时或无数据则返回null
  public ChatMessage popMessage() {
    ChatMessageQueueItem item = null;
    try {
      // An interrupt is swallowed here and leads to a null return, the same as a timeout.
      item = messageQueue.poll(WAIT_MILLISECONDS,
              TimeUnit.MILLISECONDS);
    } catch (InterruptedException e) {
    }
    //
    return (item == null) ? null : item.getChatMessage();
  }

  // 从队列中提取并移除一条ChatMessage消息，如队列中无任何数据项，则最多等待WAIT_MILLISECONDS，如WAIT_MILLISECONDS后队列仍为空则返回null
  // returns:
  // 如超时或无数据则返回null
  public ChatMessageQueueItem popMessageItem() {
    ChatMessageQueueItem item = null;
    try {
      item = messageQueue.poll(WAIT_MILLISECONDS,
              TimeUnit.MILLISECONDS);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    //
    return item;
  }

  // 向队列中添加一个ChatMessage消息
  // parameters
  // messagE=需要保存的ChatMessage对象
  // delayMillis=延迟毫秒数，超过MAX_DELAY_MILLISECONDS时按MAX_DELAY_MILLISECONDS计
  public void putMessage(ChatMessage message, long delayMillis) {
    // Example: 90000 ms is capped to 60000, so the item becomes due one minute from now; delays
    // below the cap, including negative ones, are used unchanged.
    long delay = (delayMillis > MAX_DELAY_MILLISECONDS) ? MAX_DELAY_MILLISECONDS
            : delayMillis;
    long curtimes = System.currentTimeMillis() + delay;
    //
    messageQueue.put(new ChatMessageQueueItem(curtimes, message));
  }

  // 更新ChatMessageQueueItem的超时时间戳后重新加入队列
  // parameters:
  // item=ChatMessageQueueItem对象
  // delayMillis=延迟毫秒数，超过MAX_DELAY_MILLISECONDS时按MAX_DELAY_MILLISECONDS计
  public void putMessageItem(ChatMessageQueueItem item, long delayMillis) {
    long delay = (delayMillis > MAX_DELAY_MILLISECONDS) ? MAX_DELAY_MILLISECONDS
            : delayMillis;
    long curtimes = System.currentTimeMillis() + delay;
    //
    item.setTimestamp(curtimes);// 最新的超时时间戳
    messageQueue.put(item);
  }

}
