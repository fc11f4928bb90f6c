/*
 * Tracks, for each sent message id, the message and the set of receiver UIDs whose receipt has not
 * yet arrived. The put methods create or replace the entry for a message's id. removeMessageUID
 * strikes out one receiver per ack and drops the entry once its set is empty, while the query
 * methods read counts or copies. All entries live in one synchronized map, and removeMessageUID
 * also holds that map's lock across its take-and-restore steps. Failures are printed and turned
 * into 0, null or a skipped update rather than thrown.
 */
package com.fenteria.lib.chat.worker;

import com.fenteria.lib.chat.message.ChatMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * ChatMessage的发送确认状态表
 * <messageId,messageItem>
 */
public class ChatMessageAckMap {
  /**
   * Keyed by the id from ChatMessage.getId(); each value holds the message together with its
   * pending receivers.
   */
  private Map<String, ChatMessageAckMapItem> ackMap = null;

  // 构造过程
  public ChatMessageAckMap() {
    // Wrapped so that single calls from several threads are serialized; compound steps still need
    // the explicit lock used in removeMessageUID.
    ackMap = Collections.synchronizedMap(new HashMap<String, ChatMessageAckMapItem>());
  }

  // 清空列表
  public void clear() {
    ackMap.clear();
  }

  // 获取message的UID数，即未收到Receipt的对方UID数，结果为0时，即对方收到了所有的信息，消息的发送确认成功
  // parameters:
  // messageId - ChatMessage的ID号
  // returns:
  // 未收到Receipt的对方UID数，结果为0时，即对方收到了所有的信息，消息的发送确认成功;发生异常情况时本方法返回0
  public int getMessageUIDCount(String messageId) {
    try {
      ChatMessageAckMapItem item = ackMap.get(messageId);
      if (item != null) {
        Set<String> uidSet = item.receiverUIDs;
        if (uidSet != null)
          return uidSet.size();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // A missing entry also gives 0, so an unknown id reads the same as a fully acknowledged one.
    return 0;
  }

  // 获取message的所有UID号
  // parameters:
  // messageId - ChatMessage的ID号
  // returns:
  // 指定的messageId对应的UID列表，表中的元素即尚未收到Receipt的对方UID，注意此处返回的并不是原有的列表对象，而是它的复制;
  // 如条目不存在或发生异常情况本方法返回null
  public List<String> getMessageUIDs(String messageId) {
    try {
      ChatMessageAckMapItem item = ackMap.get(messageId);
      if (item != null) {
        Set<String> uidSet = item.receiverUIDs;
        if (uidSet != null) {
          // 注意此处返回的并不是原有的列表对象，而是它的复制
          return new ArrayList<String>(uidSet);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  // 获取列表的容量
  public int getSize() {
    return ackMap.size();
  }

  // 添加一项新条目，等待对方的Receipt
  // parameters:
  // messagE =ChatMessage对象
  // uid=发送message的目标UID
  public void putMessageUID(ChatMessage message, String uid) {
    if ((message == null) || (uid == null))
      return;
    //
    Set<String> set = new HashSet<String>();
    set.add(uid);
    //
    try {
      ChatMessageAckMapItem item = new ChatMessageAckMapItem(message, set);
      // Replaces any entry already stored under this id, so the new set holds only this uid.
      ackMap.put(message.getId(), item);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 为群聊的message添加一组对应的UID条目
  // parameters:
  // messagE =ChatMessage对象
  // uids=收件人列表
  public void putMessageUIDs(ChatMessage message, List<String> uids) {
    if ((message == null) || (uids == null) || (uids.size() < 1))
      return;
    //
    Set<String> set = new HashSet<String>();
    // Duplicates collapse: [a, a, b] gives {a, b} and a count of 2.
    for (String s : uids) {
      set.add(s);
    }
    //
    try {
      ChatMessageAckMapItem item = new ChatMessageAckMapItem(message, set);
      ackMap.put(message.getId(), item);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 从列表中移除对应的messageId的条目
  // parameters:
  // messageId=需要移除的消息ID号
  public void removeMessage(String messageId) {
    try {
      ackMap.remove(messageId);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 从指定消息的UID集合中移除指定的UID，集合仍不为空时保留该条目，否则移除该条目
  // parameters:
  // messageId=消息ID号
  // ackUId=需要处理ack信息的UID
  // returns:
  // 消息的确认状态，条目不存在或发生异常时返回null
  public ChatMessageAckStatus removeMessageUID(String messageId, String ackUId) {
    ChatMessageAckMapItem item = null;
    synchronized (ackMap) {
    try {
      // Taking the item out and restoring it happen under the map's lock, so an ack for the same
      // id from another thread waits until this one is done.
      item = ackMap.remove(messageId);
      if (item == null)
        return null;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }

    // 在Set从移除指定的元素
    int result = 0;
    Set<String> ids = item.receiverUIDs;
    // If the item has no set, the entry is not restored and a status with count 0 is returned.
    if (ids != null) {
      // Example: with {a, b}, an ack from a leaves 1 and the entry is put back; a later ack from b
      // leaves 0, so the entry stays removed and the status reports 0.
      ids.remove(ackUId);
      //
      result = ids.size();
      if (result > 0) {
        ackMap.put(messageId, item);
      }
    }
    //
    return new ChatMessageAckStatus(item.message, result);
    }
  }

  /*
   * ChatMessageAckMap使用的数据项
   */
  class ChatMessageAckMapItem {
    public ChatMessage message = null;
    public Set<String> receiverUIDs = null;

    public ChatMessageAckMapItem() {
    }

    /**
     * Stores the given set itself rather than a copy, so later changes to that set show up in the
     * entry.
     */
    public ChatMessageAckMapItem(ChatMessage message, Set receiverUIDs) {
      this.message = message;
      this.receiverUIDs = receiverUIDs;
    }
  }

  /*
   * ChatMessage的确认状态
   */
  class ChatMessageAckStatus {
    public int jidCount = 0;// 未收到Receipt条目数，即尚未收到Receipt的对方数
    public ChatMessage message = null;// ChatMessage对象

    public ChatMessageAckStatus(ChatMessage message, int jidCount) {
      this.message = message;
      this.jidCount = jidCount;
    }
  }
}
