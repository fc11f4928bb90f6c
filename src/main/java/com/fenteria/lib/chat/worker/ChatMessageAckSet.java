/*
 * Holds message ids still awaiting acknowledgement in a synchronized set; removing an id reports
 * whether it was still pending.
 */
package com.fenteria.lib.chat.worker;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/*
 * 消息ID的确认状态表
 * <messageId>
 */
public class ChatMessageAckSet {
  private Set<String> ackSet = null;

  public ChatMessageAckSet() {
    this.ackSet = Collections.synchronizedSet(new HashSet<String>());
  }

  // 获取列表的容量
  public int getSize() {
    return ackSet.size();
  }

  // 添加一项新条目
  // parameters:
  // messageId - 消息ID号
  public void putMessageId(String messageId) {
    // Adding an id that is already present leaves one record, so only the first later removal
    // returns true.
    ackSet.add(messageId);
  }

  // 从列表中移除对应的messageId的条目
  // parameters:
  // messageId - 需要移除的消息ID号
  // returns:
  // 如移除一条匹配的ID记录则返回true，如messageId为null或不存在匹配条目则返回false
  public boolean removeMessageId(String messageId) {
    if (messageId == null)
      return false;
    //
    return ackSet.remove(messageId);
  }
}
