/*
 * Turns custom qq and wx tags, met while Android's Html parser builds text, into red, underlined
 * clickable spans over the text inside each tag. handleTag records the output length when a tag
 * opens and, when it closes, spans the text written since then. The start position is one shared
 * field, so these tags cannot nest. Clicking a qq span opens a chat URI built from the text if
 * some app can handle it, and clicking a wx span copies the text to the clipboard.
 */
package com.fenteria.im.util;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.fenteria.mystyle.MApplication;
import com.obtazo.library.util.ToastUtil;

import org.xml.sax.XMLReader;

public class MyHtmlTagHandler implements Html.TagHandler {

	/**
	 * Start and end of the text inside the current qq/wx tag.
	 */
	private int startIndex = 0;
	private int stopIndex = 0;

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

		// Tag names are lowercased before comparing, so <QQ> matches too; any other unknown tag is
		// ignored.
		if (tag.toLowerCase().equals("qq")) {

			if (opening) {
				startIndex = output.length();
			} else {
				stopIndex = output.length();
				CharSequence subStr = output.subSequence(startIndex, stopIndex);
				if (subStr != null) {
					String data = subStr.toString();
					// INCLUSIVE_EXCLUSIVE lets text inserted at the span's start join it, but not
					// text inserted at its end. Type 1 marks a qq span.
					output.setSpan(new UnderLineClickSpan(1, data), startIndex, stopIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
		} else if (tag.toLowerCase().equals("wx")) {

			if (opening) {
				startIndex = output.length();
			} else {
				stopIndex = output.length();
				CharSequence subStr = output.subSequence(startIndex, stopIndex);
				if (subStr != null) {
					String data = subStr.toString();
					output.setSpan(new UnderLineClickSpan(2, data), startIndex, stopIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
		}

	}

	private class UnderLineClickSpan extends ClickableSpan implements View.OnClickListener {

		private int type;
		private String data;

		public UnderLineClickSpan(int type, String data) {
			this.type = type;
			this.data = data;
		}

		@Override
		public void onClick(View v) {

			if (type == 1) {
				String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + data;
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl));
				// The activity is started only when some app resolves the intent, which avoids
				// ActivityNotFoundException; otherwise the click does nothing.
				if (MApplication.getInstance().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
					v.getContext().startActivity(intent);
				}
			} else {
				ClipboardManager cmb = (ClipboardManager) v.getContext().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
				cmb.setText(data);
				ToastUtil.showErrorToast("复制成功");
			}

		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(Color.RED);
			ds.setUnderlineText(true);
		}

	}

}
