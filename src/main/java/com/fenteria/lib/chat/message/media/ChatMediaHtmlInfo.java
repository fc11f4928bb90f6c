package com.fenteria.lib.chat.message.media;

/**
 * 聊天消息 HTML 数据。
 * <p>
 * 用来描述 HTML 消息类型的数据。
 */
public class ChatMediaHtmlInfo extends ChatMediaInfo {

	private static final long serialVersionUID = 6326517174843431451L;

	public ChatMediaHtmlInfo() {
		super();
		// The media type is fixed to HTML here, so callers never set it.
		setMediaType(ChatMediaType.HTML);
	}
	
	/**
	 * 从 Json 字符串中转换为 {@link ChatMediaHtmlInfo} 对象。
	 * @param jsonText Json 字符串。
	 * @return {@link ChatMediaHtmlInfo} 对象。
	 */
	public static ChatMediaHtmlInfo fromJsonString(String jsonText) {
		// Starts from an HTML-typed instance, then fills it from the JSON.
		ChatMediaHtmlInfo chatMediaHtmlInfo = new ChatMediaHtmlInfo();
		chatMediaHtmlInfo.fromJson(jsonText);
		return chatMediaHtmlInfo;
	}
}
