/*
 * Shows a group's QR card with its name, its avatar and a QR code built from the group's guid,
 * plus a menu to save the card as an image. The group is read from the intent before initViews
 * runs, because initViews uses its name and head. The QR bitmap is made in a one-shot pre-draw
 * callback because the image view's width is only known after layout. That callback also makes the
 * view square and enables its click menu.
 */
package com.fenteria.im.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.dialog.MenuDialog;
import com.obtazo.library.image.ImageLoader;
import com.obtazo.library.util.QrCodeUtils;
import com.obtazo.library.util.ViewUtils;
import com.obtazo.library.widget.RoundImageView;

public final class ImGroupBarCodeActivity extends AbsBaseActivity implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener {

	private ImageView qrImage;
	private TextView nameText;
	private RoundImageView avatar;
	private View moreButton;

	private void screenshot() {
		Bitmap bitmap = ViewUtils.getViewBitmap(moreButton);
		// Captures the more_layout view as a bitmap and saves it under the group's name.
		ImageUrlUtils.saveBitmap(bitmap, group.name);
	}

	private void initViews() {
		((TextView) findViewById(R.id.m_title_txt)).setText("群二维码名片");
		((TextView) findViewById(R.id.btn_title_right)).setText("更多");
		qrImage = (ImageView) findViewById(R.id.qrcode);
		nameText = (TextView) findViewById(R.id.group_name);
		avatar = (RoundImageView) findViewById(R.id.group_avatar);
		moreButton = findViewById(R.id.more_layout);
		nameText.setText(group.name);
		// The head path is made absolute before loading, with the default avatar shown in its
		// place until then.
		ImageLoader.display(avatar, ImageUrlUtils.ensureAbsoluteUrl(group.head), R.drawable.default_avatar);
		qrImage.getViewTreeObserver().addOnPreDrawListener(this);
	}

	@Override
	public void onMenuAction(View v, CharSequence menuTitle, int menuId, int itemId, int itemIndex) {
		super.onMenuAction(v, menuTitle, menuId, itemId, itemIndex);
		switch (itemId) {
		case 0:
			// 保存图片
			screenshot();
			break;
		}
	}

	@Override
	public void onCreateMenu(MenuDialog menu, View view) {
		super.onCreateMenu(menu, view);
		menu.addItem(0, 0, "保存图片");
	}

	@Override
	public void onBtnTitleRightClick(View v) {
		showMenuDialog(v);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qrcode:
			showMenuDialog(v);
			break;
		}
	}

	private ImGroup group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_barcode);
		group = (ImGroup) getIntent().getSerializableExtra("imGroup");
		initViews();
	}

	/**
	 * Callback used to notify you that the view tree is about to be drawn,
	 * giving you a chance to cancel the current draw pass and force a new one
	 * to be scheduled.
	 * 
	 * @return Return true to proceed with the current drawing pass, or false to
	 *         cancel.
	 */
	@Override
	public boolean onPreDraw() {
		ViewTreeObserver vto = qrImage.getViewTreeObserver();
		// The listener is removed first so the callback runs only once, even though requestLayout
		// below triggers another pass.
		vto.removeOnPreDrawListener(this);
		final ViewGroup.LayoutParams layoutParams = qrImage.getLayoutParams();
		// The height is set to the measured width to make the view square, and the same width
		// sizes the QR bitmap.
		layoutParams.width = layoutParams.height = qrImage.getWidth();
		qrImage.requestLayout();

		StringBuilder sb = new StringBuilder();
		sb.append("http://").append("www.qrhost.example").append("/app/3g.html?");
		// The group's guid goes into the query string of the encoded address.
		sb.append("guid").append("=").append(group.guid);
		Bitmap bitmap = QrCodeUtils.encodeQrBitmap(sb.toString(), layoutParams.width, layoutParams.width);
		qrImage.setImageBitmap(bitmap);
		// The click menu is attached only once the QR image exists.
		qrImage.setOnClickListener(this);
		// Returning false cancels this pass, so the view is drawn again at its new square size.
		return false;
	}
}
