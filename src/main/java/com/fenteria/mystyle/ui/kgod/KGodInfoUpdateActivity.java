/*
 * Lets the logged-in user view and edit their profile: composition, city, signature, phone, QQ,
 * WeChat and head photo. Tapping a row opens a picker or text-input screen with
 * startActivityForResult, using the row's view id as the request code, and onActivityResult sends
 * the chosen value through startModifyPlayerProperty. Only when that server task reports success
 * does onTaskComplete copy the value into the shared user object, the row's TextView and the local
 * database. The photo goes album or camera → crop → onGetPhoto → upload token → setHeadPath →
 * UploadHeadPhotosTask → completeListener2, which stores the new path and reloads the image.
 */
package com.fenteria.mystyle.ui.kgod;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteria.im.activity.ImInputTextActivity;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.TokenModel;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.kshen.CompositionShortModel;
import com.fenteria.mystyle.model.kshen.KGodModel;
import com.fenteria.mystyle.task.tokenHandler.UploadHeadPhotosTask;
import com.fenteria.mystyle.task.tokenHandler.UploadHeadPhotosTask.UploadPhotosNotifyRequet;
import com.fenteria.mystyle.task.user_handler.ModifyPlayerPropertyTask;
import com.fenteria.mystyle.task.user_handler.ModifyPlayerPropertyTask.ModifyPlayerPropertyRequest;
import com.fenteria.mystyle.task.user_handler.ModifyPlayerPropertyTask.SendKeyType;
import com.fenteria.mystyle.ui.city.CityChoiceDialog2Activity;
import com.fenteria.mystyle.ui.dbhelper.UserInfoDbHelper;
import com.fenteria.mystyle.ui.viewmanager.UploadFileManager;
import com.fenteria.mystyle.ui.viewmanager.UploadFileManager.OnGetToken;
import com.fenteria.mystyle.utils.FileUtil;
import com.fenteria.mystyle.utils.Util;
import com.obtazo.library.abs.AbsDbHelper;
import com.obtazo.library.dialog.ContextMenuDialog;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.AsyncImageManager;
import com.obtazo.library.manager.PhotoManager;
import com.obtazo.library.manager.PhotoManager.OnGetPhotoListener;
import com.obtazo.library.util.DipUtil;
import com.obtazo.library.util.ToastUtil;
import com.obtazo.library.widget.RoundImageView;

import java.io.File;
import java.util.HashMap;

public class KGodInfoUpdateActivity extends FenteriaActivity implements OnClickListener, OnTaskCompleteListener<Boolean>,
		OnGetPhotoListener, OnGetToken {

	private RoundImageView iv_photo;
	private TextView tv_name, tv_cardId, tv_composition, tv_city, tv_sign, tv_phone, tv_qq, tv_weChat;
	private View view_composition, view_photo, view_phone, view_city, view_sign, view_qq, view_weChat;
	/**
	 * The request of the task that last finished. onTaskComplete reads its key to tell which field
	 * the finished task changed.
	 */
	private ModifyPlayerPropertyRequest request;
	private UserInfo user;
	/**
	 * City display name kept from the picker result until the server confirms, because only
	 * cityCode is sent in the request.
	 */
	private String city;
	private String cityCode;
	/**
	 * Song name of the chosen composition, held for the same reason: the request carries only the
	 * composition id, and onTaskComplete shows this name.
	 */
	private String songName;
	/**
	 * Cropped picture from onGetPhoto, kept until the upload token arrives; setHeadPath uploads it
	 * and completeListener2 copies it into the cache.
	 */
	private File file; // 头像

	/**
	 * Finishes album, camera and crop steps when onActivityResult forwards its request codes
	 * 60006, 60007 and 60008.
	 */
	private final PhotoManager photoManager = new PhotoManager(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_kshen_update_info);
		// init may finish the activity when no user is logged in; the early return then keeps
		// listeners and setData from touching a null user or unbound views.
		init();
		if (user == null) {
			return;
		}
		initListener();
		setData(user.kgod);
	}

	private void init() {
		user = Constants.getUser();
		if (user == null) {
			setHasFinishAnimation(true);
			finish();
			return;
		}
		// Guarantees a non-null kgod, so setData and onClick can read its fields without checks.
		if (user.kgod == null) {
			user.kgod = new KGodModel();
		}
		setTitle("资料修改");
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_cardId = (TextView) findViewById(R.id.tv_cardId);
		tv_composition = (TextView) findViewById(R.id.tv_composition);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		tv_phone = (TextView) findViewById(R.id.tv_phone);

		view_composition = findViewById(R.id.view_composition);
		view_city = findViewById(R.id.view_city);
		view_photo = findViewById(R.id.view_photo);
		iv_photo = (RoundImageView) findViewById(R.id.iv_photo);
		view_sign = findViewById(R.id.view_sign);
		view_phone = findViewById(R.id.view_phone);
		view_qq = findViewById(R.id.view_qq);
		tv_qq = (TextView) findViewById(R.id.tv_qq);

		view_weChat = findViewById(R.id.view_wechat);
		tv_weChat = (TextView) findViewById(R.id.tv_wechat);
	}

	private void initListener() {
		photoManager.setOnGetPhotoListener(this);
		// With cutting on, every album or camera picture goes through the crop step before
		// onGetPhoto receives it.
		photoManager.isNeedCut = true;
		view_composition.setOnClickListener(this);
		view_city.setOnClickListener(this);
		view_photo.setOnClickListener(this);
		view_phone.setOnClickListener(this);
		view_sign.setOnClickListener(this);
		view_qq.setOnClickListener(this);
		view_weChat.setOnClickListener(this);
	}

	private void setData(KGodModel kgod) {
		AsyncImageManager.downloadAsync(iv_photo, user.headImgPath, R.drawable.icon_defaultuser);
		tv_name.setText(kgod.realName);
		tv_cardId.setText(kgod.idCard);
		tv_composition.setText(kgod.getCompositionName());
		// City is read from the user object, not from kgod, matching where onTaskComplete stores
		// it.
		tv_city.setText(user.city);
		tv_sign.setText(kgod.signature);
		tv_phone.setText(kgod.phone);
		tv_qq.setText(kgod.qq);
		tv_weChat.setText(kgod.weixin);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		// Each row's view id doubles as its request code, so onActivityResult must compare against
		// the same ids.
		if (i == R.id.view_composition) {
			Intent intent2 = new Intent(this, KGodCompositionListActivity.class);
			// The current composition id goes under the "uid" extra so the list can show the
			// present choice.
			intent2.putExtra("uid", user.kgod.compositionId);
			startActivityForResult(intent2, R.id.view_composition);

		} else if (i == R.id.view_city) {
			Intent intent3 = new Intent(this, CityChoiceDialog2Activity.class);
			startActivityForResult(intent3, R.id.view_city);

		} else if (i == R.id.view_photo) {
			showMenuDialog(v);

		} else if (i == R.id.view_sign) {
			// Signature, QQ and WeChat share ImInputTextActivity and differ only in title, the
			// current text and the maxLength2 limit: 15, 20 and 40.
			Intent intent = new Intent(this, ImInputTextActivity.class);
			intent.putExtra("title", "个性签名");
			intent.putExtra("minLines", 1);
			intent.putExtra("fromKgod", true);
			intent.putExtra("maxLength2", 15);
			intent.putExtra("text", tv_sign.getText().toString().trim());
			startActivityForResult(intent, R.id.view_sign);

		} else if (i == R.id.view_phone) {
			Intent intent = new Intent(KGodInfoUpdateActivity.this, KGodMobileUpdateActivity.class);
			intent.putExtra("phone", tv_phone.getText().toString());
			startActivityForResult(intent, R.id.view_phone);

		} else if (i == R.id.view_qq) {
			Intent intent = new Intent(this, ImInputTextActivity.class);
			intent.putExtra("title", "修改QQ联系方式");
			intent.putExtra("minLines", 1);
			intent.putExtra("fromKgod", true);
			intent.putExtra("maxLength2", 20);
			intent.putExtra("text", tv_qq.getText().toString().trim());
			startActivityForResult(intent, R.id.view_qq);

		} else if (i == R.id.view_wechat) {
			Intent intent = new Intent(this, ImInputTextActivity.class);
			intent.putExtra("title", "修改微信联系方式");
			intent.putExtra("minLines", 1);
			intent.putExtra("fromKgod", true);
			intent.putExtra("maxLength2", 40);
			intent.putExtra("text", tv_weChat.getText().toString().trim());
			startActivityForResult(intent, R.id.view_wechat);
		}
	}

	@Override
	public void onCreateMenuDialog(ContextMenuDialog dialog, View v) {
		// Only the photo row builds this menu; item id 0 is the album and 1 the camera, read back
		// in onMemuDialogItemSelected.
		if (v.getId() == R.id.view_photo) {
			dialog.setTitle("设置头像");
			dialog.add(0, 0, "相册");
			dialog.add(0, 1, "拍照");
		}
	}

	@Override
	public void onMemuDialogItemSelected(View v, CharSequence title, int groupId, int itemId, int position) {
		switch (groupId) {
		case 0:
			switch (itemId) {
			case 0:
				photoManager.albumGet();
				break;

			case 1:
				photoManager.cameraGet();
				break;
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so the field keeps its old value and nothing is
		// sent.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == R.id.view_city) {
				// The display name stays in the city field for onTaskComplete, while only the code
				// goes to the server.
				city = data.getExtras().getString("result");
				cityCode = data.getExtras().getString("cityCode");
				startModifyPlayerProperty(SendKeyType.city, cityCode);

			} else if (requestCode == R.id.view_composition) {
				CompositionShortModel composition = (CompositionShortModel) data.getSerializableExtra("result");
				// A missing result extra means no composition was chosen, so nothing is sent.
				if (composition != null) {
					songName = composition.songName;
					startModifyPlayerProperty(SendKeyType.KGodComposition, composition.compositionId);
				}

			} else if (requestCode == R.id.view_sign) {
				// When the input screen reports no change, no server call is made.
				boolean isChange = data.getBooleanExtra("isChange", false);
				if (isChange) {
					String result = data.getStringExtra("text");
					startModifyPlayerProperty(SendKeyType.KshenSign, result);
				}

			} else if (requestCode == R.id.view_qq) {
				boolean isChange = data.getBooleanExtra("isChange", false);
				if (isChange) {
					String result = data.getStringExtra("text");
					startModifyPlayerProperty(SendKeyType.QQ, result);
				}

			} else if (requestCode == R.id.view_wechat) {
				boolean isChange = data.getBooleanExtra("isChange", false);
				if (isChange) {
					String result = data.getStringExtra("text");
					startModifyPlayerProperty(SendKeyType.weChat, result);
				}

			} else if (requestCode == R.id.view_phone) {
				String phone = data.getStringExtra("phone");
				String code = data.getStringExtra("code");
				// Phone and code travel joined by a comma; for phone "123" and code "456" the
				// value is "123,456", and onTaskComplete later keeps only "123".
				if (phone.length() > 0 && code.length() > 0) {
					startModifyPlayerProperty(SendKeyType.KgodMobile, phone + "," + code);
				}

			} else if (requestCode == 60007) {
				photoManager.album_picture_finish(data);

			} else if (requestCode == 60008) {
				photoManager.cut_picture_finish(data);

			} else if (requestCode == 60006) {
				photoManager.take_picture_finish(data);
			}
		}
	}

	@Override
	public void onTaskComplete(Boolean result) {
		// Nothing happens for a failed task or once the activity is finishing, so the user object
		// and database keep their old values.
		if (!isFinishing() && result) {
			if (request != null) {
				// The request is the one of the task that just finished, so its key is the field
				// this task changed.
				if (request.key == SendKeyType.getValue(SendKeyType.KshenSign)) {
					if (user.kgod == null) {
						user.kgod = new KGodModel();
					}
					user.kgod.signature = request.value;
					tv_sign.setText(request.value);

				} else if (request.key == SendKeyType.getValue(SendKeyType.KgodMobile)) {
					if (user.kgod == null) {
						user.kgod = new KGodModel();
					}
					// Only the part before the comma is the phone; the verification code is
					// dropped.
					user.kgod.phone = request.value.split(",")[0];
					tv_phone.setText(user.kgod.phone);

				} else if (request.key == SendKeyType.getValue(SendKeyType.KGodComposition)) {
					if (user.kgod == null) {
						user.kgod = new KGodModel();
					}
					user.kgod.compositionId = request.value;
					user.kgod.compositionName = songName;
					tv_composition.setText(songName);

				} else if (request.key == SendKeyType.getValue(SendKeyType.city)) {
					// Uses the display name saved in onActivityResult, since the request value
					// holds the code.
					user.city = city;
					tv_city.setText(city);

				} else if (request.key == SendKeyType.getValue(SendKeyType.QQ)) {
					user.kgod.qq = request.value;
					tv_qq.setText(user.kgod.qq);

				} else if (request.key == SendKeyType.getValue(SendKeyType.weChat)) {
					user.kgod.weixin = request.value;
					tv_weChat.setText(user.kgod.weixin);
				}
			}
			// The toast and the database save run for every successful task, even if the key
			// matched no branch.
			ToastUtil.showOkToast("修改成功");
			UserInfoDbHelper.saveNativeUser(user);
		}
	}

	@Override
	public void onTaskLoadMoreComplete(Boolean result) {
	}

	@Override
	public void onTaskFailed(String msg, int errorCode) {
	}

	@Override
	public void onTaskCancel() {
	}

	/**
	 * Receives the cropped picture and asks for an upload token; the answer comes back through
	 * getToken or GetTokenFailed.
	 */
	@Override
	public void onGetPhoto(File file, int width, int height) {
		if (file != null) {
			this.file = file;
			// Extension is the text after the last dot: "a.jpg" gives "jpg"; a name with no dot
			// yields the whole name, since lastIndexOf returns -1.
			String imageExts = file.getName().substring(file.getName().lastIndexOf(".") + 1); // 后缀名
			UploadFileManager.GetUploadPhotosToken(this, Constants.getUser().uid, imageExts,
					4, DipUtil.getIntDip(50.0f), "");
		}
	}

	private void startModifyPlayerProperty(SendKeyType key, String value) {
		// When needOpenLogin returns true no request is built and nothing is sent.
		if (!Util.needOpenLogin(this)) {
			// Each edit gets its own request, so a task still running keeps its own key and value.
			final ModifyPlayerPropertyRequest taskRequest = new ModifyPlayerPropertyRequest(key, value,
					Constants.getUser().uid);
			ModifyPlayerPropertyTask task = new ModifyPlayerPropertyTask(this, taskRequest,
					new OnTaskCompleteListener<Boolean>() {
						@Override
						public void onTaskComplete(Boolean result) {
							// The field is set only here, right before the shared handler runs;
							// failures and cancels leave it as it was.
							request = taskRequest;
							KGodInfoUpdateActivity.this.onTaskComplete(result);
						}

						@Override
						public void onTaskLoadMoreComplete(Boolean result) {
						}

						@Override
						public void onTaskFailed(String msg, int errorCode) {
						}

						@Override
						public void onTaskCancel() {
						}
					});
			task.start();
		}
	}

	@Override
	public void getToken(TokenModel tokenModel, String flag) {
		// The token is the second step of the photo upload; setHeadPath performs the actual
		// transfer.
		setHeadPath(tokenModel);
	}

	@Override
	public void GetTokenFailed() {

	}

	/**
	 * 上传头像
	 */
	private void setHeadPath(TokenModel tokenModel) {
		UploadPhotosNotifyRequet request = new UploadPhotosNotifyRequet(Constants.getUser().uid,
				tokenModel.requestId, tokenModel.token_list.get(0).fileName);
		HashMap<String, File> map = new HashMap<String, File>();
		map.put(tokenModel.token_list.get(0).token, file);
		request.map = map;

		UploadHeadPhotosTask task = new UploadHeadPhotosTask(this, request, completeListener2);
		task.start();
	}

	/**
	 * Receives the stored head path after the upload; a null result changes nothing.
	 */
	private final OnTaskCompleteListener<String> completeListener2 = new OnTaskCompleteListener<String>() {

		@Override
		public void onTaskLoadMoreComplete(String result) {

		}

		@Override
		public void onTaskFailed(String msg, int errorCode) {

		}

		@Override
		public void onTaskComplete(String result) {

			if (result != null) {

				// User object and database are updated even if the activity is finishing; only the
				// screen updates below depend on it being alive.
				Constants.getUser().headImgPath = result;

				AbsDbHelper.saveDBModel(Constants.getUser(), false);

				String path = FileUtil.urlToFilename(FileUtil.getMediaUrl(result)); // 对应的本地缓存路径

				// Puts the picked picture at the local cache path for the new media URL, so
				// setHeadImage can load it from there.
				FileUtil.copyFile(file, new File(path)); // 头像复制到本地缓存路径
				if (!isFinishing()) {
					setHeadImage();
					Toast.makeText(KGodInfoUpdateActivity.this, "头像设置成功！", Toast.LENGTH_SHORT).show();
				}
			}

		}

		@Override
		public void onTaskCancel() {

		}
	};

	/**
	 * 头像
	 */
	private void setHeadImage() {
		// A null or empty path leaves the current picture in place.
		String headpath = Constants.getUser().headImgPath;
		if (headpath != null && headpath.length() > 0) {
			headpath = FileUtil.getMediaUrl(headpath);
			AsyncImageManager.downloadAsync(iv_photo, headpath, R.drawable.icon_defaultuser);
		}
	}
}
