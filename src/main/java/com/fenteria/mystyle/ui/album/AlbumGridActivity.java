/*
 * Shows one user's album as a four-column photo grid, filled from intent extras, from a cached
 * global list or from a server list task. In the owner's own album, a popup menu switches a shared
 * mode field: mode 2 picks cover photos and mode 3 picks photos to delete. Each menu click passes
 * through onClick and then updateModeViews. Photos are added by camera or by a multi-image picker.
 * They are uploaded either as one multipart request, or by first requesting per-file tokens, then
 * uploading with MultiFileUploader and notifying the server. In the token path, uploadFiles must
 * be filled in the same order as the suffix string before the tokens arrive, because
 * onTokenReceived pairs tokens with files by index.
 */
package com.fenteria.mystyle.ui.album;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Photo;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.Token;
import com.fenteria.mystyle.model.TokenModel;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.tokenHandler.UploadPhotosNotifyTask;
import com.fenteria.mystyle.task.tokenHandler.UploadPhotosNotifyTask.UploadPhotosNotifyRequet;
import com.fenteria.mystyle.task.user_handler.MyPhotoListTask;
import com.fenteria.mystyle.task.upload_file_handler.UploadPhotoMoreTask;
import com.fenteria.mystyle.task.upload_file_handler.UploadPhotoMoreTask.UploadPhotoMoreRequet;
import com.fenteria.mystyle.task.upload_file_handler.UploadPhotoTask;
import com.fenteria.mystyle.task.upload_file_handler.UploadPhotoTask.UploadPhotoRequet;
import com.fenteria.mystyle.task.user_handler.DeletePhotoTask;
import com.fenteria.mystyle.task.user_handler.DeletePhotoTask.DeletePhotoRequet;
import com.fenteria.mystyle.task.user_handler.PhotoIsTopTask;
import com.fenteria.mystyle.task.user_handler.PhotoIsTopTask.PhotoIsTopRequest;
import com.fenteria.mystyle.task.user_handler.PhotoListByPlayerTask;
import com.fenteria.mystyle.task.user_handler.PhotoListByPlayerTask.PhotoListByPlayerRequest;
import com.fenteria.mystyle.ui.commodity.UploadTokenLauncher;
import com.fenteria.mystyle.ui.commodity.UploadTokenResultListener;
import com.fenteria.mystyle.ui.commodity.MultiFileUploader;
import com.fenteria.mystyle.ui.commodity.MultiFileUploadListener;
import com.fenteria.mystyle.ui.adapter.PhotoGridAdapter;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.utils.DialogUtils;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.fenteria.mystyle.utils.choisepictures.ImgFileListActivity;
import com.fenteria.mystyle.widget.UploadProgressDialog;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.dialog.MenuDialog;
import com.obtazo.library.image.ImageLoader;
import com.obtazo.library.image.ImagePicker;
import com.obtazo.library.image.PhotoListener;
import com.obtazo.library.upload.UploadProgressListener;
import com.obtazo.library.util.DisplayUtil;
import com.obtazo.library.widget.ReFreshGridView;
import com.obtazo.library.widget.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 相册
 * 
 */
public final class AlbumGridActivity extends AbsBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,
		UploadTokenResultListener,MultiFileUploadListener,UploadProgressListener,DataCallback,PhotoListener
{
	boolean hasPendingUpdate;
	private ReFreshGridView refreshGridView;
	ImageView moreButton;
	private ImageView deleteButton;
	private TextView menuTakePhotoView,topModeText,selectModeText,hintText;
	private Button submitButton;
	private RelativeLayout bottomBar;
	private LinearLayout topPanel;
	LinearLayout topPhotosContainer;	
	private PopupWindow popupMenu;
	private ProgressDialog uploadProgressDialog;
	UploadProgressDialog uploadDialog;
	private UserInfo targetUser;
	PhotoGridAdapter photoAdapter;
	/**
	 * Maps a photo uid to the selection marker inside its grid cell; mode 3 taps fill it, and
	 * deleteSelectedPhotos joins its keys.
	 */
	public final Map<String, ImageView> selectedViews = new HashMap<String, ImageView>();
	/**
	 * Maps a photo uid to the cover item shown in topPhotosContainer; its size drives the
	 * remaining-count hint and its keys are submitted by the submit button.
	 */
	final Map<String, View> topViews = new HashMap<String, View>();
	/**
	 * Camera, gallery and crop results reach onPhotoReady through this picker; the listener is
	 * attached in initListeners and cleared in onDestroy.
	 */
	private final ImagePicker resultHandler = ImagePicker.create(this);
	/**
	 * 0 is normal browsing, 2 is cover selection and 3 is delete selection; onItemClick ignores
	 * taps in 1 and 2.
	 */
	int mode = 0;
	private boolean isOwner = false;
	/**
	 * Files of the current upload in a fixed order; onTokenReceived attaches the i-th token to the
	 * i-th file.
	 */
	ArrayList<File> uploadFiles = new ArrayList<File>();
	ArrayList<Photo> photoList = new ArrayList<Photo>();	// 界面缓存
	/**
	 * Set only by the non-token single-file upload path.
	 */
	File lastUploadFile;
	
	private View.OnClickListener topPhotoClickListener = new TopPhotoRemoveClickListener(this);
	
	/**
	 * Each callback is a separate class given this activity; the tasks started below report their
	 * results through them.
	 */
	DataCallback<String> deleteCallback = new PhotoDeleteSuccessCallback(this);
	private DataCallback<Photo> uploadCallback = new AlbumGridPhotoUploadCallback(this);
	private DataCallback<ArrayList<Photo>> multiUploadCallback = new AlbumGridPhotoListCallback(this); 
	private DataCallback<String> topCallback = new AlbumGridSlideshowCallback(this);
	private DialogInterface.OnClickListener deleteConfirmListener = new AlbumGridDialogClickListener(this);

	@Override
	protected void onDestroy() {
		// Pairs with setListener(this) so the picker stops calling back into this activity once it
		// is destroyed.
		resultHandler.setListener(null);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_grid);
		initViews();
		initListeners();
	}

	private void initViews() {
		refreshGridView = (ReFreshGridView) findViewById(R.id.myphotowall);
		moreButton = (ImageView) findViewById(R.id.ivTitleBtnRightImage);
		deleteButton = (ImageView) findViewById(R.id.delete);
		submitButton = (Button) findViewById(R.id.submit);
		hintText = (TextView) findViewById(R.id.hint);
		bottomBar = (RelativeLayout) findViewById(R.id.bottombar);
		topPanel = (LinearLayout) findViewById(R.id.ll_topPanel);
		topPhotosContainer = (LinearLayout) findViewById(R.id.ll_top);
		// 更多菜单视图
		View photoOptionsView = getLayoutInflater().inflate(R.layout.photo_options, null);
		menuTakePhotoView = (TextView) photoOptionsView.findViewById(R.id.takePhoto);
		topModeText = (TextView) photoOptionsView.findViewById(R.id.photo_top);
		selectModeText = (TextView) photoOptionsView.findViewById(R.id.photo_select);
		// 初始化菜单
		popupMenu = new PopupWindow(photoOptionsView,DisplayUtil.dpToPxInt(150), ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background together with outside-touchable and focusable lets a tap outside
		// the popup or the back key dismiss it.
		popupMenu.setOutsideTouchable(true);
		popupMenu.setTouchable(true);
		popupMenu.setFocusable(true);
		popupMenu.setBackgroundDrawable(new ColorDrawable(0));
		popupMenu.setAnimationStyle(R.style.fade_animation_style);
		// 准备相册列表数据
		targetUser = (UserInfo) getIntent().getSerializableExtra("userinfo");
		if(getIntent().hasExtra("array")){
			photoList = (ArrayList<Photo>) getIntent().getSerializableExtra("array");
		}
		moreButton.setImageResource(R.drawable.album_icon_menu);
		// The owner is recognised by matching uid; only the owner sees the menu button, and a
		// non-empty global cache replaces the passed list.
		if (AppConfig.getCurrentUser() != null && targetUser.uid
				.equals(AppConfig.getCurrentUser().uid)){//判断是否为自己的相册
			isOwner = true;
			moreButton.setVisibility(View.VISIBLE);
			if(AppConfig.selectedPhotos != null && AppConfig.selectedPhotos.size() > 0){
				photoList = AppConfig.selectedPhotos;
			}
		} else {
			moreButton.setVisibility(View.GONE);
			isOwner = false;
		}
		((TextView) findViewById(R.id.tvTitleBtnTitleText)).setText(targetUser.nickName+"的照片");
		// 准备适配器
		refreshGridView.getGridView().setNumColumns(4);
		// The adapter's last cell acts as an action cell; onItemClick and updateModeViews both
		// treat position count-1 that way.
		refreshGridView.setAdapter(photoAdapter = new PhotoGridAdapter(targetUser.uid));	
	}

	private void initListeners(){
		resultHandler.setListener(this);
		refreshGridView.getGridView().setOnItemClickListener(this);
		moreButton.setOnClickListener(this);
		menuTakePhotoView.setOnClickListener(this);
		topModeText.setOnClickListener(this);
		selectModeText.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		// A preloaded list is shown at once and pull-to-refresh is wired to reload; an empty or
		// absent list triggers a server fetch instead.
		if (photoList != null && photoList.size() > 0) {
			photoAdapter.replaceAll(photoList);
			refreshGridView.setOnRefreshListener(new AlbumGridReloadListener(this));
		} else {
			loadPhotoList();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the multi-image picker started in onMenuAction, returning file paths
		// under "files".
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// 更新照片集
			Bundle bundle = data.getExtras();
			ArrayList<String> files = bundle.getStringArrayList("files");
			if (files == null || files.size() == 0) {
				return;
			}
			// One file is uploaded uncompressed; several are compressed into the upload dir and
			// keyed file1..fileN, so three paths give file1, file2 and file3.
			if (files.size() == 1) {
				if (AppConfig.getCurrentUser() != null) {
					uploadFile(new File(files.get(0)));
				}
			} else {
				HashMap<String, File> fileMap = new HashMap<String, File>();
				for (int i = 0, c = files.size(); i < c; i++) {
					File imgFile = new File(files.get(i));
					File jFile = new File(MApplication.getInstance().getUploadDir(),"upload_" + System.currentTimeMillis()+ imgFile.getName());
					ImagePicker.compressImage(imgFile, jFile);
					if (jFile != null) {
						fileMap.put("file" + (i + 1), jFile);
					}
				}
				if (AppConfig.getCurrentUser() != null) {
					// With tokenUpload the token-based upload is used; otherwise one
					// multipart request.
					if(AppConfig.tokenUpload){
						uploadFilesWithSuffix(fileMap);
					}else{
						uploadFiles(fileMap);
					}
				}
			}
		}else if(resultCode == RESULT_OK){
			// The remaining request codes go to the picker's capture, pick and crop handlers,
			// which end in onPhotoReady.
			switch(requestCode){
			case 60006:
				resultHandler.onCaptureResult(data);
				break;
				
			case 60007:
				resultHandler.onPickResult(data);
				break;
				
			case 60008:
				resultHandler.onCropResult(data);
				break;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	public void onPhotoListChanged(ArrayList<Photo> newPhotoList){
		
	}
	
	@Override
	public void finish() {
		// Dismisses the popup so its window is not left attached while the activity finishes.
		if(popupMenu != null && popupMenu.isShowing()){
			popupMenu.dismiss();
		}
		super.finish();
	}

	final void loadPhotoList() {
		// Cleared because the reload rebuilds the grid cells whose markers these map entries point
		// to.
		selectedViews.clear();
		PhotoListByPlayerRequest request = new PhotoListByPlayerRequest(targetUser.uid, 100);
		// The owner's list comes from MyPhotoListTask; others use PhotoListByPlayerTask with a
		// progress indicator. Both report back through onUpdate and onSuccess.
		if (isOwner) {
			new MyPhotoListTask(refreshGridView, request, this).refresh();
		} else {
			PhotoListByPlayerTask task = new PhotoListByPlayerTask(refreshGridView, request, this);
			task.showProgress = true;
			task.refresh();
		}
	}


	@Override
	public void onClick(View v) {
		if (v == moreButton) {
			// Opening the menu resets to browsing mode; the actual mode is chosen by the next menu
			// item click.
			this.mode = 0;
			popupMenu.showAsDropDown(moreButton);
		} else if (v == menuTakePhotoView) {
			clearTopPhotos();
			showMenuDialog(menuTakePhotoView);
			// Leaving cover or delete mode for adding photos turns the grid's selection display
			// back off.
			if (this.mode > 1) {
				photoAdapter.selectMode = false;
				photoAdapter.notifyDataSetChanged();
			}
		} else if (v == topModeText) {//设置封面
			// Re-clicking the current mode is ignored, so existing selections survive; otherwise
			// earlier selections are wiped first.
			if(this.mode != 2){
				clearTopPhotos();
				this.mode = 2;
			}
		} else if (v == selectModeText) {//删除照片
			if(this.mode != 3){
				photoAdapter.selectMode = true;
				photoAdapter.notifyDataSetChanged();
				
				clearTopPhotos();
				this.mode = 3;
			}
		} else if (v == deleteButton){//删除照片
			if (selectedViews.size() > 0){
				DialogUtils.show("确认要删除选中的照片吗？", deleteConfirmListener, this);
			}else{
				Toast.makeText(this, "请选择要删除的照片", Toast.LENGTH_SHORT).show();
			}
		} else if(v == submitButton){//设置封面
			// Joins the chosen uids with commas and strips the leading comma: keys a and b give
			// ",a,b" and then "a,b". HashMap order decides the sequence.
			if (topViews.size() > 0) {
				Iterator<String> photoIds = this.topViews.keySet().iterator();
				String photos = "";
				while (photoIds.hasNext()) {
					photos += "," + photoIds.next();
				}
				if(photos.length() > 1){
					photos = photos.substring(1);
				}
				setPhotoTop(photos, AppConfig.getCurrentUser().uid);
				mode = 0;
			}
		}
		updateModeViews(v);
	}
	
	void updateModeViews(View source){
		// Reset first, so only the delete and cover sources below turn selection display back on.
		this.photoAdapter.selectMode = false;
		// 关闭更多菜单
		if(source != this.moreButton && popupMenu != null && popupMenu.isShowing()){
			popupMenu.dismiss();
		}
		// 显示/隐藏底部按钮组
		if (source == selectModeText || source == deleteButton) {
			bottomBar.setVisibility(View.VISIBLE);
			this.photoAdapter.selectMode = true;
		} else {
			bottomBar.setVisibility(View.GONE);
		}
		// 处理顶部照片模式
		if (source == this.topModeText) {
			topPanel.setVisibility(View.VISIBLE);
			// Stops before the last adapter item because that position is the action cell, not a
			// photo.
			int i = 0, c = this.photoAdapter.getCount() - 1;
			while(i < c){
				Photo photo = this.photoAdapter.getItemAt(i);
				String photoId = photo.uid;
				// Photos already flagged as cover get a removable thumbnail, so the panel starts
				// with the current covers.
				if (photo.isTop == 1) {
					View topPhotoItem = getLayoutInflater().inflate(R.layout.top_photo_item, null);
					ImageView photoView = (ImageView) topPhotoItem.findViewById(R.id.topphoto);
					ImageView deleteView = (ImageView) topPhotoItem.findViewById(R.id.deletetop_photo);
					deleteView.setTag(photoId);
					// The item position is kept as a second keyed tag alongside the uid for the
					// remove listener.
					deleteView.setTag(2131230766, i);
					deleteView.setOnClickListener(topPhotoClickListener);
					ImageLoader.display(photoView, ImageUrlUtils.ensureAbsoluteUrl(photo.photoPath));
					topPhotosContainer.addView(topPhotoItem);
					topViews.put(photoId, topPhotoItem);
				}
				i++;
			}
			updateRemainingHint();
			this.photoAdapter.selectMode = true;
			this.photoAdapter.notifyDataSetChanged();
		}else{
			topPanel.setVisibility(View.GONE);
		}
	}
	
	final void updateRemainingHint() {
		// At most five covers: three chosen shows 2 remaining, and seven would show 0 rather than
		// -2.
		int hint = 5 - topViews.size();
		hintText.setText("还可以添加" + (hint < 0 ? 0 : hint) + "张图片");
	}

	private void clearTopPhotos(){
		// Hides delete markers and drops them, then removes every cover thumbnail from the panel
		// and empties topViews, so neither mode leaves stale state.
		if(this.selectedViews.size() > 0){
			for(String photoId : selectedViews.keySet()){
				this.selectedViews.get(photoId).setVisibility(View.INVISIBLE);
			}
			selectedViews.clear();
		}
		if(this.topViews.size() > 0){
			for(String photoId : topViews.keySet()){
				View topPhotoItem = this.topViews.get(photoId);
				this.topPhotosContainer.removeView(topPhotoItem);
			}
			topViews.clear();
		}
	}
	
	// 上传单张文件
	private void uploadFile(File file){
		// In token mode a single file is wrapped as a one-entry map under "file1" so it follows
		// the multi-file token flow.
		if(AppConfig.tokenUpload){
			HashMap<String, File> files = new HashMap<String, File>();
			files.put("file1", file);
			uploadFilesWithSuffix(files);
		}else{
			final UploadPhotoRequet request = new UploadPhotoRequet(file, AppConfig.getCurrentUser().uid);
			new UploadPhotoTask(this, request, uploadCallback).refresh();
			lastUploadFile = file;
		}
	}//end:uploadFile(File)--------------------
	
	// 设置顶部照片(多张)
	private void setPhotoTop(String photos, String userId) {
		PhotoIsTopRequest request = new PhotoIsTopRequest();
		request.photoIds = photos;
		request.playerId = userId;
		new PhotoIsTopTask(this, request, topCallback).refresh();
		// Static flag read elsewhere so the profile screen reloads after covers change.
		PersonalInfoActivity.needRefresh = true;//发生变化,需要通知刷新界面
	}
	
	// 上传多张文件
	private void uploadFiles(HashMap<String, File> files) {
		// 上传照片
		if (isOwner) {
			// Only the owner uploads; the list copy is kept for this upload, while the map itself
			// goes to the request.
			uploadFiles.clear();
			for(Object key : files.keySet()){
				uploadFiles.add(files.get(key));
			}
			
			// Created before the task starts because onProgress writes into this dialog, with
			// progress scaled to 0..100.
			uploadProgressDialog = new ProgressDialog(this);
			uploadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			uploadProgressDialog.setMessage("上传中...");
			uploadProgressDialog.setCancelable(false);
			uploadProgressDialog.setMax(100);
			uploadProgressDialog.show();
			// Passing this makes the task report byte progress to onProgress.
			UploadPhotoMoreRequet request = new UploadPhotoMoreRequet(files, AppConfig.getCurrentUser().uid, this);
			new UploadPhotoMoreTask(this, request, multiUploadCallback).refresh();
		}
	}
	
	private void uploadFilesWithSuffix(HashMap<String, File> fileMap){
		if(isOwner){
			// 文件后缀数据
			String dataSuffix = "";
			// Builds '#'-joined extensions: a.jpg and b.png give "jpg#png". A name without a dot
			// yields lastIndexOf -1, so the whole name is used.
			for(String key : fileMap.keySet()){
				File file = fileMap.get(key);
				dataSuffix += ("#" + file.getName().substring(file.getName().lastIndexOf(".")+1));
			}
			if(dataSuffix.length() > 1){
				dataSuffix = dataSuffix.substring(1);
			}
			
			// Iterates the same unchanged map again, so list order matches the suffix order sent
			// with the token request.
			uploadFiles.clear();
			for(String key : fileMap.keySet()){
				uploadFiles.add(fileMap.get(key));
			}
			
			UploadTokenLauncher.requestPhotosToken(this, AppConfig.getCurrentUser().uid, dataSuffix, 3, DisplayUtil.dpToPxInt(50));
		}
	}//end:uploadFilesWithSuffix(HashMap<String, File>)---------------------------
	
	@Override
	public void onPhotoReady(File file, int requestCode, int resultCode) {
		// 更新照片
		if (AppConfig.getCurrentUser() != null) {
			uploadFile(file);
		}
	}
	
	@Override
	public void onCreateMenu(MenuDialog menuDialog, View attachedView) {
        // Only the add-photo view gets a menu: group 0 with item 0 for camera and item 1 for
        // album, matching onMenuAction.
        switch(attachedView.getId()){
        case R.id.takePhoto:
        	menuDialog.addItem(0, 0, "拍照");
        	menuDialog.addItem(0, 1, "相册");
        	break;
        }
	}

	@Override
	public void onMenuAction(View clickedView, CharSequence shownText, int itemGroupId, int itemId, int itemOrder) {
		switch(itemGroupId){
		case 0:
			switch(itemId){
			case 0:
				// Both sources refuse once the adapter holds 100 or more items, for example a
				// count of 100, before any picker opens.
				if (photoAdapter != null && photoAdapter.getCount() > 99) {
					Toast.makeText(this, "照片数量已达上限", Toast.LENGTH_LONG).show();
					return;
				}
				resultHandler.takePhoto();
				break;
				
			case 1:
				if (photoAdapter != null && photoAdapter.getCount() > 99) {
					Toast.makeText(this, "照片数量已达上限", Toast.LENGTH_LONG).show();
					return;
				}
				// 多图选取
				Intent intent = new Intent();
				intent.setClass(this, ImgFileListActivity.class);
				// Request code 1 ties this launch to the multi-file branch of onActivityResult.
				startActivityForResult(intent, 1);
				break;
			}
			break;
		}
	}

	@Override
	public void onSuccess(Object data) {
		// Forwards the list to onPhotoListChanged, which currently has an empty body; the
		// displayed list is kept by onUpdate instead.
		onPhotoListChanged((ArrayList<Photo>)data);
	}
	
	@Override
	public void onUpdate(Object data) {
		// Keeps the list locally and, for the owner, in the global cache that initViews reads.
		setPhotoList((ArrayList<Photo>)data);
	}

	@Override
	public void onProgress(long pos, long length, int done) {
		// uploadProgressDialog is created in uploadFiles before the upload starts, so it exists
		// when progress arrives.
		Log.e("percent", done+"");
		uploadProgressDialog.setProgress(done);
	}

	@Override
	public void notifyError(String message,int errorCode) {
		// Any reported error closes both upload dialogs and then finishes the activity through
		// onComplete.
		dismissDialogs();
		onComplete();
	}
	
	@Override
	public void onComplete() {
		// Re-enables the activity before finishing; every completion ends this screen.
		setActive(true);
		finish();
	}

	@Override
	public void onTokenReceived(TokenModel model) {
		// Pairs token i with uploadFiles.get(i), so token_list must not be longer than the file
		// list or get(i) throws. It also joins file names with '#', so x and y give "x#y".
		ArrayList<Token> tokens = model.token_list;
		String prefix = "";
		for(int i = 0 ;i < tokens.size() ; i++){
			Token token = tokens.get(i);
			token.file = uploadFiles.get(i);
			prefix += ("#"+token.fileName);
		}
		if(prefix != null && prefix.length() > 1){
			prefix = prefix.substring(1);
		}
		// The uploader reports to onFileProgress and onAllFinished; it starts before the dialog
		// appears.
		MultiFileUploader uploader = new com.fenteria.mystyle.ui.commodity.MultiFileUploader(tokens,model.requestId, prefix, this);
		uploader.start();
		
		// The dialog is built once and reused, but the back-key listener is replaced each time so
		// it holds the current uploader.
		if(uploadDialog == null){
			uploadDialog = new UploadProgressDialog(this);
			uploadDialog.setStyle(1);
			uploadDialog.setCancelable(false);
			uploadDialog.setCanceledOnTouchOutside(false);
			uploadDialog.setMessage("正在上传...");
			uploadDialog.setProgressMax(100);
		}
		
		uploadDialog.setOnKeyListener(new AlbumGridBackKeyListener(this, uploader));
		uploadDialog.show();
	}

	@Override
	public void onTokenFailed() {
		// Without tokens no upload starts, so only the dialogs are closed and the activity stays
		// open.
		dismissDialogs();
	}
	
	@Override
	public void onFileProgress(long pos, long length, int done, String file) {
		// Progress may arrive after the activity starts finishing or before the dialog exists, so
		// both cases are skipped.
		if(!isFinishing() && uploadDialog != null){
			uploadDialog.updateProgress(done, file);
		}
	}

	@Override
	public void onAllFinished(String requestId, String uploadResult,String prefix) {
		//上传成功之后
		UploadPhotosNotifyRequet request = new UploadPhotosNotifyRequet(AppConfig.getCurrentUser().uid, requestId, uploadResult, prefix, this);
		new UploadPhotosNotifyTask(this, request,multiUploadCallback).refresh();
		dismissDialogs();
	}
	
	final void dismissDialogs(){
		// Handles both upload paths: the horizontal dialog from multipart uploads and the token
		// upload dialog; each may be null or hidden.
		if(uploadProgressDialog != null && uploadProgressDialog.isShowing()){
			uploadProgressDialog.dismiss();
		}
		if(uploadDialog != null && uploadDialog.isShowing()){
			uploadDialog.dismiss();
		}
	}
	
	public void setPhotoList(ArrayList<Photo> list) {
		this.photoList = list;
		if (isOwner) {
			// Owner-only, so a visitor's album never replaces the owner's cached list.
			AppConfig.selectedPhotos = this.photoList;// 更新相册
		}
	}

	final void deleteSelectedPhotos() {
		// Same comma join as the cover submit: ids p1 and p2 become "p1,p2".
		Iterator<String> photoIds = this.selectedViews.keySet().iterator();
		String photos = "";
		while (photoIds.hasNext()) {
			photos += "," + photoIds.next();
		}
		if(photos.length() > 1){
			photos = photos.substring(1);
		}
		DeletePhotoRequet request = new DeletePhotoRequet(photos, AppConfig.getCurrentUser().uid);
		DeletePhotoTask task = new DeletePhotoTask(this, request, deleteCallback);
		// Vertical offset for the task's progress dialog, converted from dp.
		task.dialogY = DisplayUtil.dpToPxInt(50);
		task.refresh();
	}


	/**
	 * 点击图片后，给图片增加选择框
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		// Taps are ignored while the grid is set non-clickable.
		if (!parent.isClickable()) {
			return;
		}
		// The count comes from the grid's own adapter; its last position is the action cell.
		int count = refreshGridView.getAdapter().getCount();
		switch (mode) {
		case 0:
			// The action cell asks visitors to log in, opens the add-photo menu for the owner, or
			// sends another user a request for more photos.
			if (position == count - 1){
				UserInfo user = AppConfig.getCurrentUser();
				if (user == null || user.uid.isEmpty()) {
					DialogUtils.checkLogin(this);
				} else if (isOwner){
					showMenuDialog(menuTakePhotoView);
				} else { // 聊天
					com.fenteria.im.message.MessageSender.askForMorePhoto(user.uid, user.nickName, user.headImgPath, new Player(targetUser));
				}
				return;
			}
			
			// Opens the pager at the tapped position with the full item list, then finishes this
			// screen.
			Intent intent = new Intent(AlbumGridActivity.this, AlbumViewPagerActivity.class);
			intent.putExtra("userinfo", targetUser);
			intent.putExtra("index", position);
			intent.putExtra("array", (ArrayList<Photo>)photoAdapter.getItems());
			AlbumGridActivity.this.startActivity(intent);
			finish();
			break;
		case 1:
		case 2:
			break;
		case 3:
			// In delete mode the action cell is ignored, and each photo tap toggles its flag,
			// marker visibility and entry in selectedViews together.
			if (position == count - 1) {
				return;
			}
			Photo photo = this.photoAdapter.getItemAt(position);
			String photoId = photo.uid;
			ImageView selectView = null;
			if (this.selectedViews.containsKey(photoId)) {
				photo.isSelected = false;
				selectView = (ImageView) view.findViewById(R.id.img_selected);
				selectView .setVisibility(View.INVISIBLE);
				this.selectedViews.remove(photoId);
			} else {
				photo.isSelected = true;
				selectView = (ImageView) view.findViewById(R.id.img_selected);
				selectView.setVisibility(View.VISIBLE);
				this.selectedViews.put(photoId, selectView);
			}
			break;
		}
	}
}
