/*
 * Checks a piece of user text before it is sent. The text must still have at least 15 bytes once
 * expressions are removed, and it must not repeat any text accepted within the last 600 seconds.
 * Accepted texts are kept in the shared static Constants.COMMENT_MAP, keyed by the time they were
 * accepted.
 */
package com.fenteria.mystyle.ui.controler;

import android.text.TextUtils;
import android.util.Log;

import com.fenteria.im.manager.ExpressionManager;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.utils.StringUtil;
import com.obtazo.library.util.ToastUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class CommonController {
	
	public static boolean isPass(String content) {
		
		String newcontent = ExpressionManager.removeExpression(content);
		// The length rules use the stripped text, so text made only of expressions counts as 0 and
		// is rejected.
		int length = StringUtil.getBytesLength(newcontent);
		Log.i("tyler", newcontent);
		// 内容判断
		if (length == 0) {
			ToastUtil.showErrorToast("不要只发表情嘛，给点文字咯～");
			return false;
		} else if (length < 15) {
			ToastUtil.showErrorToast("再多说一点吧～");
			return false;
		}
		
		if (Constants.COMMENT_MAP == null) {
			Constants.COMMENT_MAP = new HashMap<Long, String>();
		}
		long nowtime = System.currentTimeMillis();
		if (Constants.COMMENT_MAP.keySet().size() > 0) {
			Set<Long> temp = new HashSet<Long>();
			// Entries older than 600 s are gathered into temp and removed after the loop, because
			// removing from the key set while iterating it would throw
			// ConcurrentModificationException.
			for (Long key : Constants.COMMENT_MAP.keySet()) {
				if (null != key) {
					long value = (nowtime - key) / 1000;
					if (value > 600) {
						temp.add(key);
					} else {
						// 发送过相同内容
						if(TextUtils.equals(content, Constants.COMMENT_MAP.get(key))){
							ToastUtil.showErrorToast("相同内容请在10分钟后再发");
							return false;
						}
					}
				}
			}
			for (Long key : temp) {
				Constants.COMMENT_MAP.remove(key);
			}
		}
		// Two texts accepted in the same millisecond share one key, and the later one replaces the
		// earlier.
		Constants.COMMENT_MAP.put(nowtime, content);	
		return true;
	}
}
