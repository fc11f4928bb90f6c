/*
 * Runs the commodity checkout screen. onCreate reads the buyer, recipient, box, commodity and
 * price extras from the launching Intent, closes at once if any required value is empty or zero,
 * and otherwise fills in the image, description, diamond price and yuan price. Tapping one of the
 * three payment rows stores the chosen PayChannel in payType and calls submitOrder, which builds a
 * PayCommodityRequest and starts a PayCommodityTask with a CommodityPayCallback bound to this
 * activity. onPaymentSuccess and openRecharge are package-visible so code in this package can end
 * the purchase or send the user to recharge. The contact text is saved under LAST_INPUT_CONTACT
 * and prefilled on the next visit.
 */
package com.fenteria.mystyle.ui.box;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsPayActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.task.box_handler.PayCommodityTask;
import com.fenteria.mystyle.task.box_handler.PayCommodityTask.PayCommodityRequest;
import com.fenteria.mystyle.ui.commodity.GiftTabType;
import com.fenteria.mystyle.ui.payment.RechargeValueSelectionAcitivity;
import com.fenteria.mystyle.utils.DialogUtils;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.image.ImageLoader;
import com.obtazo.library.util.DisplayUtil;
import com.obtazo.library.util.PreferenceUtils;
import com.obtazo.library.util.ToastUtils;

/**
 * 支付界面
 */
public class CommodityPayActivity extends AbsPayActivity implements
		View.OnClickListener {

	private String groupId;
	private String playerId;
	private String toPlayerId;
	private String boxId;
	private String commodityId;
	/**
	 * Price in diamonds; it is returned to the caller as CONSUME_DIAMONDS on success, and zero
	 * makes onCreate reject the screen.
	 */
	private int diamondAmount;
	/**
	 * Price in hundredths of the displayed yuan unit: onCreate divides by 100 before formatting,
	 * so 1990 is shown from the value 19.9.
	 */
	private int rmbAmount;
	private String description;
	private String imageResource;

	private TextView titleText;
	private ImageView backButton;
	private ImageView commodityImage;
	private TextView descriptionText;

	private RelativeLayout diamondPayLayout;
	private TextView diamondText;

	private RelativeLayout aliPayLayout;

	private RelativeLayout wechatPayLayout;

	private TextView rmbTotalText;

	private TextView rmbText;

	private PayCommodityTask payCommodityTask;

	/**
	 * Set by onClick just before submitOrder runs; it is null until the first payment row is
	 * tapped, and submitOrder reads payType.value.
	 */
	PayChannel payType;

	String payTypeDiamond = "1";
	String payTypeAliPay = "2";
	String payTypeCode99 = "99";
	String payTypeWeChat = "3";

	private EditText contactInput;


	private void initViews() {
		this.commodityImage = (ImageView) findViewById(R.id.commodity_image);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.getScreenWidth() / 2,
				DisplayUtil.getScreenWidth() / 2);
		// The image side becomes max(min(screenWidth, screenHeight - 360dp), screenWidth / 2),
		// replacing the half-width size given to the constructor. At 1080x1920 with 360dp = 1080px
		// this gives max(min(1080, 840), 540) = 840; on a 1080x1280 screen it gives max(200, 540)
		// = 540, so the image is never smaller than half the width.
		int maxImageSize = DisplayUtil.getScreenHeight() - DisplayUtil.dpToPxInt(360);
		params.height = params.width = Math.max(Math.min(DisplayUtil.getScreenWidth(),
				maxImageSize), DisplayUtil.getScreenWidth() / 2);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		commodityImage.setLayoutParams(params);
		this.descriptionText = (TextView) findViewById(R.id.commodty_name);

		this.wechatPayLayout = (RelativeLayout) findViewById(R.id.weixin_pay_layout);
		wechatPayLayout.setOnClickListener(this);

		this.rmbText = (TextView) findViewById(R.id.real_pay_tv);

		this.aliPayLayout = (RelativeLayout) findViewById(R.id.alipay_layout);
		aliPayLayout.setOnClickListener(this);

		this.rmbTotalText = (TextView) findViewById(R.id.rmb_view);

		this.diamondPayLayout = (RelativeLayout) findViewById(R.id.diamond_pay_layout);
		diamondPayLayout.setOnClickListener(this);
		this.diamondText = (TextView) findViewById(R.id.diamond_view);

		this.backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);

		this.titleText = (TextView) findViewById(R.id.title_text);

		contactInput = (EditText) findViewById(R.id.input_contact_view);

	}

	/**
	 * An empty contact is sent as "" and leaves the saved preference alone, so clearing the field
	 * once does not erase the remembered contact.
	 */
	private void submitOrder() {
		String contactView = contactInput.getText().toString();
		if (TextUtils.isEmpty(contactView)) {
			contactView = "";
		} else {
			PreferenceUtils.putString("LAST_INPUT_CONTACT", contactView);
		}

		// payType must already be set; its value picks the payment route.
		PayCommodityRequest request = new PayCommodityRequest(playerId,
				toPlayerId, groupId, boxId, commodityId, payType.value,
				contactView);
		// Each tap creates a new task, and the field keeps only the latest one.
		payCommodityTask = new PayCommodityTask(this, request,
				new CommodityPayCallback(this));

		payCommodityTask.start();
	}

	/**
	 * Hands CONSUME_DIAMONDS and name back to the launching activity with RESULT_OK, then closes
	 * this screen.
	 */
	final void onPaymentSuccess() {
		ToastUtils.showLong("购买成功，可在历史订单查看");
		Intent data = new Intent();
		data.putExtra("CONSUME_DIAMONDS", diamondAmount);
		data.putExtra("name", description);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Opens the recharge screen on top of this one without waiting for a result, so checkout stays
	 * open underneath.
	 */
	final void openRecharge() {
		Intent intent = new Intent(this, RechargeValueSelectionAcitivity.class);
		intent.putExtra("uid", AppConfig.getUserInfo().uid);
		intent.putExtra("type", GiftTabType.COMMODITY_LIST);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Views are compared by reference to the fields that initViews filled, so onClick relies
		// on initViews having run.
		if (v == this.diamondPayLayout) {
			payType = PayChannel.diamond;
			submitOrder();
		} else if (v == this.aliPayLayout) {
			payType = PayChannel.aliPay;
			submitOrder();
		} else if (v == this.wechatPayLayout) {
			payType = PayChannel.wechatPay;
			submitOrder();
		} else if (v == this.backButton) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		initViews();
		titleText.setText("支付");

		groupId = this.getIntent().getStringExtra("GROUP_ID");
		playerId = this.getIntent().getStringExtra("PLAYER_ID");
		toPlayerId = this.getIntent().getStringExtra("TO_PLAYER_ID");
		boxId = this.getIntent().getStringExtra("BOX_ID");
		commodityId = this.getIntent().getStringExtra("COMMODITY_ID");
		diamondAmount = this.getIntent().getIntExtra("AMOUNT", 0);
		rmbAmount = this.getIntent().getIntExtra("PARAM_RMB", 0);
		description = getIntent().getStringExtra("PARAM_DESC");
		imageResource = getIntent().getStringExtra("PARAM_IMAGE_RESOURCE");
		// groupId is not part of this check, and neither is the contact. If any check fails, the
		// activity shows a toast and finishes before any view is filled.
		if (TextUtils.isEmpty(playerId) || TextUtils.isEmpty(imageResource)
				|| TextUtils.isEmpty(toPlayerId) || TextUtils.isEmpty(boxId)
				|| TextUtils.isEmpty(commodityId)
				|| TextUtils.isEmpty(description) || diamondAmount == 0
				|| rmbAmount == 0) {
			ToastUtils.show("内部错误！");
			finish();
			return;
		}

		descriptionText.setText(description);
		diamondText.setText(diamondAmount + "钻石");
		ImageLoader.display(commodityImage,
				ImageUrlUtils.ensureAbsoluteUrl(imageResource),
				R.drawable.bg_default_head);

		rmbText.setText(DialogUtils.formatMoney(rmbAmount / 100f) + "元");
		rmbTotalText.setText(DialogUtils.formatMoney(rmbAmount / 100f) + "元");

		// An empty string is the default when no contact was saved before.
		contactInput.setText(PreferenceUtils
				.getString("LAST_INPUT_CONTACT", ""));
	}

}
