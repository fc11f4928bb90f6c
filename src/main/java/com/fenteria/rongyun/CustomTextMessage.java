package com.fenteria.rongyun;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.message.TextMessage;

/**
 * The text message that carries a chat message's JSON body (RongBaseContentBody) over Rong. It is
 * a text message of its own tag, so the receive listener tells it from plain text.
 */
@MessageTag(value = "CUSTOM:TxtMsg", flag = MessageTag.ISCOUNTED)
public class CustomTextMessage extends TextMessage {

	protected CustomTextMessage(String content) {
		super(content);
	}

	public CustomTextMessage(byte[] data) {
		super(data);
	}

	public static CustomTextMessage obtain(String text) {
		return new CustomTextMessage(text);
	}

	public static final Parcelable.Creator<CustomTextMessage> CREATOR = new Parcelable.Creator<CustomTextMessage>() {
		@Override
		public CustomTextMessage createFromParcel(Parcel in) {
			CustomTextMessage message = new CustomTextMessage(ParcelUtils.readFromParcel(in));
			message.setExtra(ParcelUtils.readFromParcel(in));
			return message;
		}

		@Override
		public CustomTextMessage[] newArray(int size) {
			return new CustomTextMessage[size];
		}
	};
}
