/*
 * Shows a share dialog anchored to the bottom of the screen, with a layout chosen by ShareType,
 * and turns a platform button click into a Umeng ShareAction carrying a web card. The card is
 * built from the title, content, link and thumbnail held in the public fields. Callers fill those
 * fields through shareClick, which also shows the dialog unless the dialog was built over the
 * activity's own decor view; a later button click reads them back through doShare and share.
 * setImageFilePath makes a local image the thumbnail and requests an upload token, and the token
 * callback uploads the file and records headUrl on success. Share results pass through
 * shareListener to an optional shareCompleteListener with a numeric platform code.
 */
package com.fenteria.mystyle.ui.viewmanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinanetcenter.wcs.android.api.FileUploader;
import com.chinanetcenter.wcs.android.entity.OperationMessage;
import com.chinanetcenter.wcs.android.listener.FileUploaderListener;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.TokenModel;
import com.obtazo.library.listener.AsyncImageListener;
import com.obtazo.library.listener.LimitTextWatcher;
import com.obtazo.library.manager.AsyncImageManager;
import com.obtazo.library.util.DipUtil;
import com.obtazo.library.util.ToastUtil;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

import org.json.JSONObject;

public class SharePopupWindow extends Dialog implements android.view.View.OnClickListener,
		UploadFileManager.OnGetToken {
	public String title;
	public String content;
	/**
	 * shareContent becomes the web card description for QQ, QZONE, WEIXIN and WEIXIN_CIRCLE, while
	 * content goes to every other platform; both are set by shareClick and read on the next button
	 * click.
	 */
	public String shareContent;
	public String contentUrl;

	/**
	 * Set only when the image upload succeeds: the upload base URL followed by the token's file
	 * name.
	 */
	public String headUrl;
	/**
	 * The image last passed to setImageFilePath; the token callback uploads this file, so it must
	 * be set before a token arrives.
	 */
	public File file;
	public UMImage img_icon;
	public View parentView;
	public ShareType type;
	private Activity mContext;
	private View contentView;
	/**
	 * False only in the decor-view constructor; shareClick then stores the fields but never shows
	 * the dialog.
	 */
	private boolean enableShow = true;
	private final UMShareAPI mShareAPI;

	public enum ShareType {
		/** 作品分享 */
		composition,
		/** 个人主页分享 */
		userpage,
		/** 相册分享 */
		album,
		/** 分享图片到本地 */
		local,
		/** 群消息 */
		groupMessage,
		/** 精彩活动 */
		activity,
		/** KTV视频页面 */
		ktvVideo,
		/**K歌之王 */
		kgod,
		/** 图片相册分享 */
		photoAlbum
	}

	private EditText ed_remark;
	private LimitTextWatcher limitTextWatcher;

	/**
	 * Uses the personal layout for six types, the live layout for groupMessage, and the default
	 * layout for composition and local. init runs on the inflated view before setContentView, and
	 * the window is then pinned to the bottom with wrap-content height.
	 */
	public SharePopupWindow(Activity context, ShareType type) {
		super(context, R.style.context_munu_dialog);
		this.type = type;
		this.mContext = context;
		this.mShareAPI = UMShareAPI.get(mContext);
		setCanceledOnTouchOutside(true);
		if (type == ShareType.userpage || type == ShareType.album || type == ShareType.activity
				|| type == ShareType.ktvVideo || type == ShareType.kgod || type == ShareType.photoAlbum) {
			contentView = context.getLayoutInflater().inflate(R.layout.shareplat_personal, null);
		} else if (type == ShareType.groupMessage) {
			contentView = context.getLayoutInflater().inflate(R.layout.shareplat_live, null);
		} else {
			contentView = context.getLayoutInflater().inflate(R.layout.shareplat, null);
		}
		init();
		setContentView(contentView);
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度

	}

	/**
	 * Finds the platform buttons in the calling activity's decor view instead of inflating a
	 * layout, so that screen must contain share_sina, share_qq, share_wxpy and share_weixin.
	 */
	public SharePopupWindow(Activity context, ShareType type, boolean isPhotoAlbumSave) {
		super(context, R.style.context_munu_dialog);
		this.type = type;
		this.mContext = context;
		this.mShareAPI = UMShareAPI.get(mContext);
		setCanceledOnTouchOutside(true);
		this.contentView = context.getWindow().getDecorView();
		enableShow = false;
		init();
	}

	/**
	 * Every layout used here must contain the four platform buttons, because their lookups are not
	 * null-checked; only the cancel button is optional.
	 */
	private void init() {
		contentView.findViewById(R.id.share_sina).setOnClickListener(this);
		contentView.findViewById(R.id.share_qq).setOnClickListener(this);
		contentView.findViewById(R.id.share_wxpy).setOnClickListener(this);
		contentView.findViewById(R.id.share_weixin).setOnClickListener(this);
		if (contentView.findViewById(R.id.tv_cancel) != null) {
			contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		}
	}

	/**
	 * This setter and the ones below look views up by id in the current layout, so each requires
	 * that layout to contain the id.
	 */
	public void setShareMyStyleListener(android.view.View.OnClickListener listener) {
		contentView.findViewById(R.id.share_mystyle).setOnClickListener(listener);
	}

	public void setShareFriendListener(android.view.View.OnClickListener listener) {
		contentView.findViewById(R.id.share_ych_private).setOnClickListener(listener);
	}

	public void setShareHallListener(android.view.View.OnClickListener listener) {
		contentView.findViewById(R.id.share_hall).setOnClickListener(listener);
	}

	public void setShareGroupListener(android.view.View.OnClickListener listener) {
		contentView.findViewById(R.id.share_group).setOnClickListener(listener);
	}

	public void setImageListener(android.view.View.OnClickListener listener) {
		contentView.findViewById(R.id.img_usericon).setOnClickListener(listener);
	}

	public void setViewGone() {
		contentView.findViewById(R.id.ll_two).setVisibility(android.view.View.GONE);
	}

	public void setViewVisiable() {
		contentView.findViewById(R.id.ll_two).setVisibility(android.view.View.VISIBLE);
	}

	/**
	 * Loads a 144x144 bitmap and uses it for both the share thumbnail and the preview, clears the
	 * download tag on the image view, then requests an upload token so the same file is uploaded
	 * too.
	 */
	public void setImageFilePath(File file) {
		this.file = file;
		Bitmap b = AsyncImageManager.loadFromSdcard(file.getPath(), 144, 144);
		img_icon = new UMImage(mContext, b);
		((ImageView) contentView.findViewById(R.id.img_usericon)).setImageBitmap(b);
		contentView.findViewById(R.id.img_usericon).setTag(R.id.image_download_tag_id, null);
		getToken(file);
	}

	/**
	 * 请求图片上传的token，扩展名取自文件名
	 */
	private void getToken(File file) {
		// The extension is everything after the last dot: photo.jpg gives jpg. With no dot,
		// lastIndexOf returns -1 and the whole name is sent.
		String file_t = file.getName().substring(file.getName().lastIndexOf(".") + 1);
		UploadFileManager.GetUploadPhotosToken(mContext, Constants.getUser().uid, file_t, 4,
				DipUtil.getIntDip(50f), this, "");
	}

	/**
	 * img_icon keeps its previous value until the download finishes and the callback replaces it.
	 */
	public void setImageViewValue(String imageurl) {
		AsyncImageManager.downloadAsync((ImageView) this.contentView.findViewById(R.id.img_usericon), imageurl,
				R.drawable.default_live, new AsyncImageListener() {

					@Override
					public boolean onLoadFinish(ImageView v, Bitmap b) {
						img_icon = new UMImage(mContext, b);
						return false;
					}

					@Override
					public void onLoadBegin() {

					}
				});
	}

	public UMShareAPI getUmSocialService() {
		return this.mShareAPI;
	}

	@Override
	public void onClick(View v) {
		// Cancel only dismisses. For groupMessage, the trimmed remark must be non-empty, and a
		// changed remark replaces both content and shareContent before the fields are stored
		// again. The dialog is then closed and the button id picks the platform.
		if (v.getId() == R.id.tv_cancel) {
			dismissPopup();
			return;
		}
		if (type == ShareType.groupMessage) {
			TextView tv_remark = (TextView) contentView.findViewById(R.id.ed_remark);
			String remark = tv_remark.getText().toString().trim();
			if (remark.length() == 0) {
				Toast.makeText(mContext, "分享内容不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!remark.equals(content)) {
				content = remark;
				shareContent = remark;
			}
			shareClick(parentView, contentUrl, content, img_icon, title, shareContent);
		}
		dismissPopup();
		int i = v.getId();
		if (i == R.id.share_sina) {
			doShare(SHARE_MEDIA.SINA);

		} else if (i == R.id.share_qq) {
			doShare(SHARE_MEDIA.QQ);

		} else if (i == R.id.share_wxpy) {
			doShare(SHARE_MEDIA.WEIXIN_CIRCLE);

		} else if (i == R.id.share_weixin) {
			doShare(SHARE_MEDIA.WEIXIN);

		} else if (i == R.id.share_qzone) {
			doShare(SHARE_MEDIA.QZONE);

		}
	}

	/**
	 * 
	 * @param contentUrl
	 *            ：分享的链接
	 * @param content
	 *            : 分享的内容
	 * @param img_icon
	 *            : 分享的图标
	 */
	public void shareClick(View parentView, String contentUrl, String content, UMImage img_icon, String Title,
			String shareContent) {
		// Stores every share field for the next button click. For groupMessage the remark box is
		// filled with content while the 150-character watcher is detached, so the watcher does not
		// see that setText, and it is re-added afterwards; the box and watcher are looked up once
		// and reused.
		this.parentView = parentView;
		this.contentUrl = contentUrl;
		this.content = content;
		this.title = Title;
		this.shareContent = shareContent;
		this.img_icon = img_icon;
		if (type == ShareType.groupMessage) {
			if (ed_remark == null) {
				ed_remark = (EditText) contentView.findViewById(R.id.ed_remark);
				limitTextWatcher = new LimitTextWatcher(150);
			}
			ed_remark.removeTextChangedListener(limitTextWatcher);
			ed_remark.setText(content);
			ed_remark.addTextChangedListener(limitTextWatcher);
		}
		if (enableShow) {
			this.show();
		}
	}

	/**
	 * 
	 * @param displaylist
	 *            ：分享列表
	 * @param shareContent
	 *            ：分享内容
	 * @param title
	 *            ：分享标题
	 * @param contentUrl
	 *            ：分享链接
	 * @param im
	 *            ：分享图标
	 */
	public void setShareMulti(SHARE_MEDIA[] displaylist, String shareContent, String title, String contentUrl, UMImage im) {
		// 设置分享不出现自动编辑的页面
		Config.OpenEditor = false;
		// The editor stays disabled for the whole loop and is re-enabled afterwards. Each platform
		// is shared in turn, with shareContent used as both the body and the description.
		for (int i = 0; i < displaylist.length; i++) {
			share(displaylist[i], title, shareContent, contentUrl, im, shareContent);
		}
		// 恢复可以自动编辑页面
		Config.OpenEditor = true;
	}

	private void doShare(SHARE_MEDIA plat) {
		share(plat, title, content, contentUrl, img_icon, shareContent);
	}

	/**
	 * @param plat
	 *            ： share 的平台
	 * @param str_title
	 *            ：分享的标题
	 * @param str_content
	 *            ：分享的内容
	 * @param contentUrl
	 *            ：分享的链接
	 * @param img_icon
	 *            ：分享的图标
	 */
	public void share(SHARE_MEDIA plat, String str_title, String str_content, String contentUrl, UMImage img_icon,
			String shareContent) {
		// An empty body falls back to a fixed default text before any link is appended.
		if (TextUtils.isEmpty(str_content)) {
			str_content = "演唱汇-指尖上的演唱会，世上最好玩的音乐app，有歌有乐有滋味。";
		}

		// The Tencent platforms take the link through the web card. Every other platform gets the
		// URL appended to its text, and Sina also gets the hashtag. An empty content gets the
		// default text above before this concatenation.
		if (plat != SHARE_MEDIA.QQ && plat != SHARE_MEDIA.WEIXIN && plat != SHARE_MEDIA.WEIXIN_CIRCLE && plat != SHARE_MEDIA.QZONE) {
			str_content += " 地址>>> " + contentUrl;
			if (plat == SHARE_MEDIA.SINA) {
				str_content += "  #演唱汇app# @演唱汇官博";
			}
		}

		// The order matters: an empty title first gets the app default, then activity, album and
		// groupMessage clear it, and only QQ restores the default. An album shared to WEIXIN
		// therefore has an empty title, while the same album shared to QQ gets the default.
		if (TextUtils.isEmpty(str_title)) {
			str_title = "演唱汇";
		}
		if (type == ShareType.activity || type == ShareType.album || type == ShareType.groupMessage) {
			str_title = "";
		}
		if (plat == SHARE_MEDIA.QQ && TextUtils.isEmpty(str_title)) {
			str_title = "演唱汇";
		}
		// WEIXIN_CIRCLE appends the description to the title on a new line; after a cleared title,
		// the title begins with a line break.
		if (plat == SHARE_MEDIA.WEIXIN_CIRCLE) {
			str_title += "\n" + shareContent;
		}

		// 封装网页
		UMWeb web = new UMWeb(contentUrl);
		web.setThumb(img_icon);
		// The card is the same for every platform except its description: shareContent for the
		// four Tencent platforms, and the link-extended str_content for all others.
		if ((plat == SHARE_MEDIA.QQ || plat == SHARE_MEDIA.QZONE || plat == SHARE_MEDIA.WEIXIN || plat == SHARE_MEDIA.WEIXIN_CIRCLE)) {
			web.setDescription(shareContent);
			web.setTitle(str_title);
		} else {
			web.setTitle(str_title);
			web.setDescription(str_content);
		}

		// The outcome is reported asynchronously through shareListener.
		new ShareAction(mContext).setPlatform(plat)// 传入平台
				.setCallback(shareListener)// 设置回调监听器
				.withMedia(web).share();
	}

	public void dismissPopup() {
		if (this.isShowing())
			this.dismiss();
	}

	private shareCompleteListener shareCompleteListener;

	public void setShareCompleteListener(shareCompleteListener listener) {
		shareCompleteListener = listener;

	}

	public interface shareCompleteListener {
		void shareComplete(String type);
	}

	/**
	 * Uploads file with the first token, so the token list must be non-empty and setImageFilePath
	 * must have set file. On success headUrl becomes the upload base URL followed by that token's
	 * file name.
	 */
	@Override
	public void getToken(final TokenModel tokenModel, String flag) {
		FileUploader.upload(tokenModel.token_list.get(0).token, file, new FileUploaderListener() {

			@Override
			public void onSuccess(int flag, JSONObject responseJson) {
				headUrl = Constants.WSHeadUrl + tokenModel.token_list.get(0).fileName;
				Log.i("headurl", headUrl);

			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onFailure(OperationMessage operationMessage) {
				ToastUtil.showErrorToast("图片上传失败");
			}
		});

	}

	/**
	 * Only onResult notifies shareCompleteListener; errors and cancellation just show a toast.
	 */
	private UMShareListener shareListener = new UMShareListener() {

		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onResult(SHARE_MEDIA type) {
			if (shareCompleteListener != null) {
				shareCompleteListener.shareComplete(SharePopupWindow.getShareType(type));
			}
			ToastUtil.showOkToast("分享完成");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable throwable) {
			ToastUtil.showOkToast("分享失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtil.showOkToast("分享取消");
		}
	};

	@Override
	public void GetTokenFailed() {
		ToastUtil.showErrorToast("图片上传失败");
	}

	/**
	 * 获取分享的平台，方便处理平台显示
	 */
	public static String getShareType(SHARE_MEDIA type) {
		// QQ and QZONE both map to 4, WEIXIN to 5, WEIXIN_CIRCLE to 6, SINA to 7, and any other
		// platform to 99.
		String typeNum = "99";
		if (type == SHARE_MEDIA.QQ) {
			typeNum = "4";
		} else if (type == SHARE_MEDIA.QZONE) {
			typeNum = "4";
		} else if (type == SHARE_MEDIA.WEIXIN) {
			typeNum = "5";
		} else if (type == SHARE_MEDIA.WEIXIN_CIRCLE) {
			typeNum = "6";
		} else if (type == SHARE_MEDIA.SINA) {
			typeNum = "7";
		}
		return typeNum;
	}

	/*
	 * 将回调结果转交给UMShareAPI
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The hosting activity must forward its own onActivityResult here so that UMShareAPI
		// receives the results of the activities it started.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}
}
