/*
 * Wraps a received user event message so its JSON body can carry a result field and be saved back
 * to storage. The constructor copies properties reflectively, and updateResult then rewrites the
 * body and persists it.
 */
package com.fenteria.im.model;

import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.lib.chat.message.UserEventMessage;
import com.fenteria.mystyle.model.UserInfo;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ImUserEventMessage extends UserEventMessage {

	public Integer result;

	public ImUserEventMessage(UserEventMessage msg) {
		// copy every property of the given message through its setter/getter pair
		for (Method method : UserEventMessage.class.getMethods()) {
			if (!method.getName().startsWith("set")) {
				continue;
			}
			try {
				// A setter with no matching no-argument getter throws here, and the empty catch
				// skips that property.
				Method getter = UserEventMessage.class.getMethod(method.getName().replace("set", "get"));
				Object obj = getter.invoke(msg);
				method.invoke(this, obj);
			} catch (Exception e) {
			}

		}
	}

	public void updateResult(UserInfo user) {
		JSONObject object = null;
		try {
			object = new JSONObject(getBody());
			object.put("result", result);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// Only reached after a successful parse, so a malformed body is neither changed nor saved.
		setBody(object.toString());
		ChatMessageHelper2.getMessageStorage(user).updateIncomingMessage(this);
	}
}
