/*
 * Profile settings screen: it fills the nickname, gender, birthday, city and signature rows from
 * AppConfig's cached user info and opens an input screen, picker or menu when a row is tapped.
 * Each result reaches saveProperty from onActivityResult or onMenuAction and is sent with
 * ModifyPlayerPropertyTask. The task's onUpdate leads to onPropertySaved, which writes the value
 * into the cached user info, refreshes the row and persists it with UserInfoDao. An avatar comes
 * from ImagePicker and is uploaded either through a requested token or directly, depending on
 * AppConfig.tokenUpload. profileChanged lets onBackPressed tell the caller that something changed.
 */
package com.fenteria.mystyle.ui.user;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteria.im.activity.ImInputTextActivity;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.TokenModel;
import com.fenteria.mystyle.task.tokenHandler.UploadHeadPhotosTask;
import com.fenteria.mystyle.task.tokenHandler.UploadHeadPhotosTask.UploadPhotosNotifyRequet;
import com.fenteria.mystyle.task.upload_file_handler.UploadUserPhotoTask;
import com.fenteria.mystyle.task.user_handler.ModifyPlayerPropertyTask;
import com.fenteria.mystyle.task.user_handler.ModifyPlayerPropertyTask.ModifyPlayerPropertyRequest;
import com.fenteria.mystyle.task.user_handler.UserInfoField;
import com.fenteria.mystyle.ui.city.CityChoiceDialogActivity;
import com.fenteria.mystyle.ui.commodity.UploadTokenLauncher;
import com.fenteria.mystyle.ui.commodity.UploadTokenResultListener;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.fenteria.mystyle.utils.DialogUtils;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.fenteria.mystyle.utils.StringUtils;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.dialog.MenuDialog;
import com.obtazo.library.image.ImageLoader;
import com.obtazo.library.image.ImagePicker;
import com.obtazo.library.image.PhotoListener;
import com.obtazo.library.util.DisplayUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 个人信息设置界面
 */
public final class SettingUserInfoActivity extends AbsBaseActivity implements
		View.OnClickListener, UploadTokenResultListener, DataCallback,
		PhotoListener {

	/**
	 * These codes must match the literal cases 11 and 12 in onActivityResult; changing one without
	 * the other drops the returned text.
	 */
	private final int nicknameRequestCode = 11;
	private final int signatureRequestCode = 12;
	
	private TextView labelView;
	/**昵称*/
	private TextView nicknameText;
	/**性别*/
	private TextView genderText;
	/**出生日期*/
	private TextView bornDateText;
	/**城市*/
	private TextView cityText;
	/**个性签名*/
	TextView signatureText;
	
	private TextView saveButton;
	
	private View nicknameRow;
	private View genderRow;
	private View bornDateRow;
	private View cityRow;
	private View signatureRow;
	
	private RelativeLayout avatarRow;
	private ImageView avatarView;
	
	private String province;
	private String cityName;

	/**
	 * Set after a property save callback or when a photo upload starts; onBackPressed returns
	 * RESULT_OK with "result" only when it is true.
	 */
	private boolean profileChanged=false;
	
	/**
	 * Month is zero-based as in Calendar; all three stay -1 until initViews fills them from the
	 * stored birthday or a default.
	 */
	int birthYear = -1;
	int birthMonth = -1;
	int birthDay = -1;
	private long birthMillis=0L;
	
	/**
	 * One request object is reused for every save; onPropertySaved reads its key and value to pick
	 * the row to refresh, so it always reflects the latest setProperty call.
	 */
	ModifyPlayerPropertyRequest profileRequest;
	File photoFile;
	private int photoWidth;
	private int photoHeight;
	
	private final ImagePicker photoHelper = ImagePicker.create(this);
	
	private DatePickerDialog.OnDateSetListener dateSetListener=new BirthdayDateSetListener(this);
	
	private void saveProperty(UserInfoField key, String value){
		// Saves only when checkLogin returns false. The first call builds the request with the
		// user's uid, later calls overwrite its key and value, and this activity is the callback.
		if(!DialogUtils.checkLogin(this)){
			if(this.profileRequest == null){
				this.profileRequest = new ModifyPlayerPropertyRequest(key, value, AppConfig.getUserInfo().uid);
			}else{
				this.profileRequest.setProperty(key, value);
			}
			new ModifyPlayerPropertyTask(this, this.profileRequest, this).execute();
		}
	}
	
	private void uploadHeadPhoto(TokenModel tokens){
		// Only the first token entry is used: its fileName goes into the notify request and its
		// token keys the photo file in the upload map.
		UploadPhotosNotifyRequet request=new UploadPhotosNotifyRequet(AppConfig.getUserInfo().uid, tokens.requestId,tokens.token_list.get(0).fileName);
		HashMap<String, File> fileMap=new HashMap<String, File>();
		fileMap.put(tokens.token_list.get(0).token, this.photoFile);
		request.map=fileMap;
		
		new UploadHeadPhotosTask(this, request, this.uploadCallback).execute();
		
		this.profileChanged=true;
	}
	
	private void initViews(){
		this.saveButton=(TextView)this.findViewById(R.id.barButtonRight);
		this.avatarView=(ImageView)this.findViewById(R.id.photo);
		this.avatarRow=(RelativeLayout)this.findViewById(R.id.rowAvatar);
		
		this.nicknameRow=this.findViewById(R.id.rowNickname);
		this.genderRow=this.findViewById(R.id.rowGender);
		this.bornDateRow=this.findViewById(R.id.rowBornDate);
		this.cityRow=this.findViewById(R.id.rowCity);
		this.signatureRow=this.findViewById(R.id.rowSignature);
		
		// labelView is reassigned for each row, so after this block it holds only the signature
		// row's label; every row layout supplies a labelView and a textView.
		this.labelView=(TextView)this.nicknameRow.findViewById(R.id.labelView);
		this.labelView.setText("昵称");
		this.labelView=(TextView)this.genderRow.findViewById(R.id.labelView);
		this.labelView.setText("性别");
		this.labelView=(TextView)this.bornDateRow.findViewById(R.id.labelView);
		this.labelView.setText("生日");
		this.labelView=(TextView)this.cityRow.findViewById(R.id.labelView);
		this.labelView.setText("城市");
		this.labelView=(TextView)this.signatureRow.findViewById(R.id.labelView);
		this.labelView.setText("简介");
		
		this.nicknameText=(TextView)this.nicknameRow.findViewById(R.id.textView);
		this.genderText=(TextView)this.genderRow.findViewById(R.id.textView);
		this.bornDateText=(TextView)this.bornDateRow.findViewById(R.id.textView);
		this.cityText=(TextView)this.cityRow.findViewById(R.id.textView);
		this.signatureText=(TextView)this.signatureRow.findViewById(R.id.textView);
		this.signatureText.setSingleLine(false);
		
		this.photoHelper.cropEnabled = true;
				
		TextView titleText=(TextView)this.findViewById(R.id.barTextCenter);
		titleText.setText("信息设置");
		saveButton.setText("保存");
		saveButton.setVisibility(View.INVISIBLE);
		
		nicknameText.setText(AppConfig.getUserInfo().nickName);
		// A missing gender is defaulted to "0" in the shared user info before getGenderLabel runs.
		if(AppConfig.getUserInfo().gender==null){
			AppConfig.getUserInfo().gender="0";
		}
		genderText.setText(AppConfig.getUserInfo().getGenderLabel());
		// bornDate is an epoch-millisecond string. When it is null or the literal "null", the row
		// stays blank and the picker starts at today's month and day twenty years earlier.
		if(AppConfig.getUserInfo().bornDate==null || AppConfig.getUserInfo().bornDate.equals("null")){
			bornDateText.setText("");
			Calendar cal=Calendar.getInstance();
			this.birthYear = cal.get(Calendar.YEAR)-20;
			this.birthMonth = cal.get(Calendar.MONTH);
			this.birthDay = cal.get(Calendar.DAY_OF_MONTH);
		}else{
			// A non-numeric stored value makes Long.parseLong throw NumberFormatException here.
			this.birthMillis=Long.parseLong(AppConfig.getUserInfo().bornDate);
			Calendar cal=Calendar.getInstance();
			cal.setTimeInMillis(birthMillis);
			this.birthYear = cal.get(Calendar.YEAR);
			this.birthMonth = cal.get(Calendar.MONTH);
			this.birthDay = cal.get(Calendar.DAY_OF_MONTH);
			updateBornDateText();
		}
		cityText.setText(AppConfig.getUserInfo().city);
		if (!TextUtils.isEmpty(AppConfig.getUserInfo().city)) {
			// The stored city is "province city" split on one space; only exactly two parts fill
			// province and cityName, which preselect the city picker.
			String[] cityVal = AppConfig.getUserInfo().city.split(" ");
			if (cityVal.length == 2) {
				province = cityVal[0];
				cityName = cityVal[1];
			}
		}
		// Normalised in the shared user info so the row and later edits never see null.
		AppConfig.getUserInfo().signature=StringUtils.nullToEmpty(AppConfig.getUserInfo().signature);
		signatureText.setText(AppConfig.getUserInfo().signature);
		this.signatureText.getViewTreeObserver().addOnPreDrawListener(new HeadGravityPreDrawListener(this));
		
		this.loadHeadImage();
	}
	
	final void updateBornDateText(){
		// Builds yyyy-MM-dd, adding one to the zero-based month and zero-padding: year 1995, month
		// 2, day 7 gives "1995-03-07".
		this.bornDateText.setText(new StringBuilder().append(birthYear)
				.append("-").append(((birthMonth+1) < 10) ? "0"+(birthMonth+1)
						: (birthMonth+1)).append("-")
						.append((birthDay < 10) ? "0" + birthDay
								: birthDay));
	}
	
	private void bindListeners(){
		// Cleared again in onDestroy.
		this.photoHelper.setListener(this);
		
		this.saveButton.setOnClickListener(this);
		
		avatarView.setOnClickListener(this);
		nicknameRow.setOnClickListener(this);
		genderRow.setOnClickListener(this);
		bornDateRow.setOnClickListener(this);
		cityRow.setOnClickListener(this);
		signatureRow.setOnClickListener(this);
		avatarRow.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		findViewById(R.id.exit).setOnClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_user_info_setting);
		
		this.initViews();
		this.bindListeners();
		// Runs after the listener is bound so a capture in progress survives recreation of the
		// activity.
		this.photoHelper.restoreState(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		// With no change, finish() runs without setResult, so the caller gets the default
		// cancelled result.
		if(profileChanged){
			Intent intent = new Intent();
			intent.putExtra("result",profileChanged);
			setResult(Activity.RESULT_OK, intent);
		}
		finish();
	}
	
	private void cropPhoto(){
		// Takes the text after the last dot, so "avatar.jpg" gives "jpg"; a name with no dot gives
		// the whole name, since lastIndexOf returns -1.
		String suffix=this.photoFile.getName().substring(this.photoFile.getName().lastIndexOf(".")+1);
		// The token arrives in onTokenReceived, which uploads the file, or the failure arrives in
		// onTokenFailed.
		UploadTokenLauncher.requestPhotosToken(this, AppConfig.getUserInfo().uid, suffix, 4, DisplayUtil.dpToPxInt(50.0F));
	}
	
	private void uploadUserPhoto(){
		// Direct upload path, used when tokenUpload is false; width and height are sent as decimal
		// strings.
		UploadUserPhotoTask.UploadUserPhotoRequest request=new UploadUserPhotoTask.UploadUserPhotoRequest();
		request.file=this.photoFile;
		request.playId=AppConfig.getUserInfo().uid;
		request.height=photoHeight+"";
		request.width=photoWidth+"";
		new UploadUserPhotoTask(this, request, this.uploadCallback).execute();
		this.profileChanged=true;
	}
	
	/**
	 * Shared by both upload paths.
	 */
	private DataCallback<String> uploadCallback = new HeadImageUploadListener(this);
	
	final void loadHeadImage() {
		String photoPath = AppConfig.getUserInfo().headImgPath;
		// Nothing is loaded for a null or empty path, leaving the view's current image; a relative
		// path is made absolute first.
		if(photoPath != null && photoPath.length() > 0){
			photoPath = ImageUrlUtils.ensureAbsoluteUrl(photoPath);
			ImageLoader.display(this.avatarView, photoPath,
					R.drawable.ic_head_default);
		}
	}

	@Override
	public void onMenuAction(View parent, CharSequence title, int menuId,
			int menuIndex, int menuTag) {
		// menuId is the group from onCreateMenu: 0 for the avatar menu, 1 for gender.
		switch (menuId) {
		case 0:
			switch (menuIndex) {
			case 0: // 拍照
				photoHelper.takePhoto();
				break;
			case 1: // 相册
				photoHelper.pickPhoto();
				break;
			}
			break;
		case 1: // 选择性别
			switch (menuIndex) {
			// Male is saved as "1" and female as "0", the same code initViews uses as default.
			case 0: // 男
				// 保存服务器
				// 保存本地
				this.saveProperty(UserInfoField.gender, "1");
				break;
			case 1: // 女
				// 保存服务器
				// 保存本地
				this.saveProperty(UserInfoField.gender, "0");
				break;
			}
			break;
		}
	}

	@Override
	public void onTokenReceived(TokenModel token) {
		// The photo is sent only once a token exists, which is why cropPhoto ends with the token
		// request.
		this.uploadHeadPhoto(token);
	}

	@Override
	public void onCreateMenu(MenuDialog menu, View parent) {
		// Avatar row and avatar clicks both show the menu on the avatar view, and either id yields
		// the photo menu.
		switch(parent.getId()){
		case R.id.rowAvatar:
		case R.id.photo:
			menu.setTitle("设置头像");
			menu.addItem(0, 0, "拍照");
			menu.addItem(0, 1, "相册");
			break;
		case R.id.rowGender:
			menu.setTitle("选择性别");
			menu.addItem(1, 0, "男");
			menu.addItem(1, 1, "女");
			break;
		}
	}

	@Override
	public void onPhotoReady(File file, int width, int height) {
		Log.e("picture_width_height", width + " " + height);
		// A null file is ignored, and the previous photo fields stay as they were.
		if(file!=null){
			this.photoFile = file;
			this.photoWidth = width;
			this.photoHeight = height;
			// The token-and-crop upload path runs only when tokenUpload is true. Otherwise
			// the photo is uploaded directly with its size.
			if(AppConfig.tokenUpload){
				this.cropPhoto();
			}else{
				this.uploadUserPhoto();
			}
		}
	}

	public void onPropertySaved(Boolean result) {
		// The result argument is not read; key and value come from profileRequest, compared
		// against UserInfoField.getCode for each field.
		if(this.profileRequest != null){
			this.profileChanged=true;
			if(this.profileRequest.key==UserInfoField.getCode(UserInfoField.nickName)){
				AppConfig.getUserInfo().nickName=profileRequest.value;
				this.nicknameText.setText(this.profileRequest.value);
				Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
			}else if(this.profileRequest.key==UserInfoField.getCode(UserInfoField.gender)){
				AppConfig.getUserInfo().gender=profileRequest.value;
				this.genderText.setText(AppConfig.getUserInfo().getGenderLabel());
				Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
			}else if(this.profileRequest.key==UserInfoField.getCode(UserInfoField.bornDate)){
				AppConfig.getUserInfo().bornDate=profileRequest.value;
				this.birthMillis=Long.parseLong(profileRequest.value);
				Calendar cal=Calendar.getInstance();
				cal.setTimeInMillis(birthMillis);
				this.birthYear = cal.get(Calendar.YEAR);
				this.birthMonth = cal.get(Calendar.MONTH);
				this.birthDay = cal.get(Calendar.DAY_OF_MONTH);
				this.updateBornDateText();
				Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
			}else if(this.profileRequest.key==UserInfoField.getCode(UserInfoField.signature)){
				AppConfig.getUserInfo().signature = profileRequest.value;
				signatureText.setText(this.profileRequest.value);
				// Multi-line signatures align left and a single line aligns right; getLineCount
				// reflects the current layout.
				if(signatureText.getLineCount()>1){
					signatureText.setGravity(Gravity.LEFT);
				}else{
					signatureText.setGravity(Gravity.RIGHT);
				}
				
				Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();				
			}else if(this.profileRequest.key==UserInfoField.getCode(UserInfoField.city)){
				AppConfig.getUserInfo().city=profileRequest.value;
				cityText.setText(this.profileRequest.value);
				Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
			}
			
			// Persisted after every save callback, even when no field branch matched.
			UserInfoDao.saveLoginUser(AppConfig.getUserInfo());
			
		}
	}

	@Override
	public void notifyError(String error, int code) {
		
	}

	@Override
	public void onSuccess(Object result) {
		// Row refresh happens only through onUpdate; the value here goes to onPropertySavedEmpty.
		// A non-Boolean result throws ClassCastException.
		this.onPropertySavedEmpty((Boolean)result);
	}

	@Override
	public void onComplete() {
		
	}
	
	@Override
	public void onTokenFailed() {
		Toast.makeText(this, "token获取失败", Toast.LENGTH_SHORT).show();
	}

	public void onPropertySavedEmpty(Boolean result) {
		
	}

	@Override
	public void onUpdate(Object result) {
		// A non-Boolean result throws ClassCastException.
		this.onPropertySaved((Boolean)result);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("ui_trace", "onActivityResult:"+getClass().getSimpleName());
		// Cancelled or failed results from any screen are ignored.
		if(resultCode==RESULT_OK){ //成功
			switch(requestCode){
			// Capture, pick and crop results go to the matching ImagePicker handler, which ends in
			// onPhotoReady.
			case 60006:
				this.photoHelper.onCaptureResult(data);
				break;
			case 60007:
				this.photoHelper.onPickResult(data);
				break;
			case 60008:
				this.photoHelper.onCropResult(data);
				break;
			// A blank city string is not saved.
			case 2: //城市选择返回
			{
				if(data != null && data.getExtras() != null){
					Bundle bundle = data.getExtras();
					String scity = bundle.getString("result");
					if(!scity.trim().isEmpty()){
						this.saveProperty(UserInfoField.city, scity);	
					}
				}
			}
				break;
				case 11: { //在个人信息编辑上返回
					// A missing extra counts as changed.
					boolean isChange = data.getBooleanExtra("isChange", true);
					if (isChange) {
						String text = data.getStringExtra("text");
						// An empty nickname is refused with a toast, while the signature case
						// below saves any text, empty included.
						if(!text.isEmpty()){
							this.saveProperty(UserInfoField.nickName, text);
						} else {
							Toast.makeText(this, "用户昵称不能为空！", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
				case 12:{ //在个人信息编辑上返回个性签名
					boolean isChange = data.getBooleanExtra("isChange", true);
					
					if (isChange) {
						String text = data.getStringExtra("text");
						
						this.saveProperty(UserInfoField.signature, text);
					}
					break;
				}
				case 16: { //生日
					if(data != null && data.getExtras() != null){
						Bundle bundle = data.getExtras();
						String strDate = bundle.getString("result");
						// A null string or one containing "null" changes nothing.
						if(strDate == null || strDate.contains("null")){
							
						}else{
							// "1995-03-07" sets birthYear 1995, birthMonth 2 and birthDay 7 before
							// the save, so the fields update even if parsing fails below.
							String[] strDates = strDate.split("-");
							birthYear = Integer.valueOf(strDates[0]);
							birthMonth = Integer.valueOf(strDates[1]) - 1;
							birthDay = Integer.valueOf(strDates[2]);
							
							// Parsed in the default time zone; the millisecond value is saved as a
							// decimal string, matching what initViews reads back.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							Date date = null;
							try {
								date = sdf.parse(strDate);
								this.saveProperty(UserInfoField.bornDate, ""+date.getTime());
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
					}
					break;
				}
			}
		}
		
	}

	

	@Override
	protected void onDestroy() {
		// Dropping the listener stops photo callbacks from reaching an activity that is gone.
		this.photoHelper.setListener(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Logout clears the cached user and the DAO login, returns "logout" to the caller, stops
		// the chat service and finishes.
		case R.id.exit: {
			AppConfig.setUserInfo(null);
			UserInfoDao dao = new UserInfoDao();
			dao.logout();
			dao.close();
			
			Intent intent = new Intent();
			intent.putExtra("logout",true);
			setResult(Activity.RESULT_OK, intent);

			MApplication.getInstance().stopChatService();
			// Any exception while removing the WeChat authorisation is swallowed so logout still
			// completes.
			try{ // 取消微信授权
				UMServiceFactory.getUMSocialService("com.umeng.login").deleteOauth(this,SHARE_MEDIA.WEIXIN, null);
			}catch(Exception err){}
			this.finish();
			break;
		}
		default: {
			// Nickname input allows 20 characters and the signature 60; both results return
			// through onActivityResult.
			if (view == nicknameRow) { // 昵称
				Intent intent = new Intent(this, ImInputTextActivity.class);
				intent.putExtra("title", "昵称");
				intent.putExtra("minLines", 1);
				intent.putExtra("maxLength", 20);
				intent.putExtra("text", nicknameText.getText().toString());
				startActivityForResult(intent, nicknameRequestCode);
			}else if (view == genderRow) {
				this.showMenuDialog(genderRow);
			}else if(view == bornDateRow){
				Intent intent = new Intent(this, DateChoiceDialogActivity.class);
				intent.putExtra("year", birthYear);
				// Month is sent one-based; case 16 converts the returned month back to zero-based.
				intent.putExtra("month", birthMonth + 1);
				intent.putExtra("day", birthDay);
				startActivityForResult(intent, 16);
			}else if(view == this.cityRow){
				Intent intent = new Intent(this, CityChoiceDialogActivity.class);
				// Province and city are passed only when both were parsed from the stored city.
				if (!TextUtils.isEmpty(province)
						&& !TextUtils.isEmpty(cityName)) {
					intent.putExtra("provice", province);
					intent.putExtra("city", cityName);
				}
				startActivityForResult(intent, 2);
			}else if (view == signatureRow) {
				Intent intent = new Intent(this, ImInputTextActivity.class);
				intent.putExtra("title", "简介");
				intent.putExtra("minLines", 1);
				intent.putExtra("maxLength", 60);
				intent.putExtra("text", signatureText.getText().toString());
				startActivityForResult(intent, signatureRequestCode);
			}else if(view == avatarRow){
				this.showMenuDialog(avatarView);
			}else if(view == avatarView){
				this.showMenuDialog(avatarView);
			}
			break;
		}
		}
		
	}

	// 注册上下文菜单
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Mirrors onCreateMenu: group 0 is photo source, group 1 is gender, with the same item
		// ids.
		switch (v.getId()) {
		case R.id.rowAvatar:
		case R.id.photo: {
			menu.setHeaderTitle("选择图片");
			menu.add(0, 0, 0, "拍照");
			menu.add(0, 1, 0, "相册");
			break;
		}
		case R.id.rowGender: {
			menu.setHeaderTitle("选择性别");
			menu.add(1, 0, 0, "男");
			menu.add(1, 1, 0, "女");
			break;
		}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			// DatePickerDialog takes the zero-based month directly.
			return new DatePickerDialog(this, dateSetListener, birthYear, birthMonth, birthDay);
		}
		return null;
	}
	
	@Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        // Managed dialogs are created once per id, so the date is refreshed here each time the
        // dialog is shown.
        case 1:
        	// 修改日期
              ((DatePickerDialog) dialog).updateDate(birthYear, birthMonth, birthDay);
            break;
        }
    }
}
