/*
 * Shows one player's photos in a four-column grid and lets the owner add photos from camera or
 * gallery, choose top photos and delete selected ones; tapping an existing photo opens a crop of
 * it. The popup from menuBtn sets menuMode (0 normal, 2 choosing top photos, 3 album management),
 * and every click ends in updateViewState, which shows the bottom bar or top-photo strip to match.
 * selectedViews and topPhotoViews, keyed by photo uid, hold current choices and are shared with
 * helper listeners and callbacks that receive this activity. Picked photos arrive in onPhotoReady,
 * which uploads them or finishes with their path.
 */
package com.fenteria.mystyle.ui.album;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Photo;
import com.fenteria.mystyle.task.upload_file_handler.UploadPhotoTask;
import com.fenteria.mystyle.task.upload_file_handler.UploadPhotoTask.UploadPhotoRequet;
import com.fenteria.mystyle.task.user_handler.DeletePhotoTask;
import com.fenteria.mystyle.task.user_handler.DeletePhotoTask.DeletePhotoRequet;
import com.fenteria.mystyle.task.user_handler.PhotoIsTopTask;
import com.fenteria.mystyle.task.user_handler.PhotoIsTopTask.PhotoIsTopRequest;
import com.fenteria.mystyle.task.user_handler.PhotoListByPlayerTask;
import com.fenteria.mystyle.task.user_handler.PhotoListByPlayerTask.PhotoListByPlayerRequest;
import com.fenteria.mystyle.ui.adapter.PhotoGridAdapter;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.utils.DialogUtils;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.dialog.MenuDialog;
import com.obtazo.library.image.ImageLoader;
import com.obtazo.library.image.ImagePicker;
import com.obtazo.library.image.PhotoListener;
import com.obtazo.library.util.DisplayUtil;
import com.obtazo.library.widget.ReFreshGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class SelectedPicActivity extends AbsBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DataCallback, PhotoListener {
    /** 相片墙 */
    ReFreshGridView photoGrid;
    /** 主界面右上角的更多按钮 */
    private ImageView menuBtn;
    /** 删除按钮 */
    private ImageView delBtn;
    /** 管理菜单 */
    private PopupWindow menuPopupWindow;
    /** 添加照片 */
    private TextView addPhotoMenu;
    /** 设置置顶 */
    private TextView setTopMenu;
    /** 我的相册 */
    private TextView myAlbumMenu;
    /** 删除/添加时出现底部条 */
    private RelativeLayout bottomLayout;
    /** 添加置顶照片底部条 */
    private LinearLayout topPhotoLayout;
    /** 添加置顶照片容器 */
    LinearLayout topPhotoContainer;
    /** 提交按钮 */
    private Button submitButton;
    /** 还可以添加多少张图片的提示 */
    private TextView leftTextView;
    /** 相片主人的UID */
    String playerUid;
    /** 昵称 */
    private String nickName;
    /** 拍照/相机返回需要提交的路径 */
    File pendingPhotoFile;
    /** 相片适配器 */
    PhotoGridAdapter photoAdapter;
    /** 被选中的照片视图 */
    public HashMap<String, ImageView> selectedViews = new HashMap<String, ImageView>();
    /** 被添加为置顶照片的视图 */
    HashMap<String, View> topPhotoViews = new HashMap<String, View>();
    /** 照片选择器 */
    ImagePicker photoPicker = ImagePicker.create(this);
    /** 菜单开关 */
    private int menuMode = 0;
    /** 点击的照片位置 */
    private int addPhotoIndex = 0;
    /**
     * Cleared in onItemClick while a tapped photo has no cached copy yet, so further grid taps are
     * ignored; that method restores it only on the cached-file path, and the load listener
     * receives this activity.
     */
    boolean clickEnabled = true;
    // 以下为监听区域......................................................................................................................
    // 以下为监听区域......................................................................................................................
    // 以下为监听区域......................................................................................................................
    // 以下为监听区域......................................................................................................................
    // 以下为监听区域......................................................................................................................
    /** 删除添加置项照片 */
    private View.OnClickListener topPhotoClickListener = new SelectedPicRemoveClickListener(this);
    /** 删除照片回调 */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private DataCallback<String> deleteCallback = new SelectedPicDeleteCallback(this);

    /** 上传照片回调 */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private DataCallback<Photo> uploadCallback = new SelectedPicUploadCallback(this);

    /** 设置置顶回调 */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private DataCallback<String> setTopCallback = new SelectedPicSlideshowCallback(this);

    /** 删除择中的照片 */
    private DialogInterface.OnClickListener deleteDialogListener = new DeletePhotosDialogListener(this);

    // 以下为方法区域......................................................................................................................
    // 以下为方法区域......................................................................................................................
    // 以下为方法区域......................................................................................................................
    // 以下为方法区域......................................................................................................................
    // 以下为方法区域......................................................................................................................

    /**
     * 更新视状态
     * 
     * @param view
     */
    private void updateViewState(View view) {
        // Select mode is switched off for every view; only the set-top branch below turns it back
        // on.
        photoAdapter.selectMode = false;
        // Clicks on menuBtn leave the popup as it is, while any other handled view closes it.
        if (view != menuBtn && menuPopupWindow != null && menuPopupWindow.isShowing()) {
            menuPopupWindow.dismiss();
        }

        // The bottom bar is shown only after the album-management entry or the delete button.
        if (view == myAlbumMenu || view == delBtn) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }

        if (view == setTopMenu) {
            // 设置置顶
            topPhotoLayout.setVisibility(View.VISIBLE);
            // The last grid cell is the add cell, as onItemClick treats the last position, so it
            // is left out: with 6 cells indexes 0 to 4 are scanned.
            int animateStart = photoAdapter.getCount() - 1;
            for (int i = 0; i < animateStart; i++) {
                Photo photo = photoAdapter.getItemAt(i);
                String uid = photo.uid;
                // Each photo already marked isTop == 1 gets a strip entry, so the strip opens with
                // the current top photos.
                if (photo.isTop == 1) {
                    View topPhotoView = getLayoutInflater().inflate(R.layout.layout_top_photo, null);
                    ImageView img = (ImageView) topPhotoView.findViewById(R.id.iv_photo);
                    ImageView del = (ImageView) topPhotoView.findViewById(R.id.iv_delete);
                    del.setTag(uid);
                    // The delete icon carries the photo uid as its plain tag and the grid index
                    // under key 2131230766; the remove listeners read both.
                    del.setTag(2131230766, i);
                    del.setOnClickListener(topPhotoClickListener);
                    ImageLoader.display(img, ImageUrlUtils.ensureAbsoluteUrl(photo.photoPath));
                    topPhotoContainer.addView(topPhotoView);
                    topPhotoViews.put(uid, topPhotoView);
                }
            }
            updateRemainingHint();
            photoAdapter.selectMode = true;
            photoAdapter.notifyDataSetChanged();
        } else {
            topPhotoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 上传照片
     * 
     * @param uid
     * @param photoFile
     */
    @SuppressWarnings("unchecked")
    private void uploadPhoto(String uid, File photoFile) {
        UploadPhotoRequet req = new UploadPhotoRequet(photoFile, uid);
        new UploadPhotoTask(this, req, uploadCallback).refresh();
        // Kept for uploadCallback, which receives this activity; the task is started before the
        // field is set.
        this.pendingPhotoFile = photoFile;
    }

    /**
     * 拼接要置顶的图片id,逗号隔开
     * 
     * @param photoIds
     */
    @SuppressWarnings("unchecked")
    private void setPhotosTop(String photoIds, String playerId) {
        // photoIds is the comma-joined uid list that onClick builds from topPhotoViews.
        PhotoIsTopRequest req = new PhotoIsTopRequest();
        req.photoIds = photoIds;
        req.playerId = playerId;
        new PhotoIsTopTask(this, req, setTopCallback).refresh();
        // The refresh flag is raised as soon as the request is sent, before setTopCallback reports
        // any outcome.
        PersonalInfoActivity.needRefresh = true;

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        photoGrid = (ReFreshGridView) findViewById(R.id.refresh_grid_view);
        // 得到传过来的用户信息
        playerUid = getIntent().getStringExtra("uid");
        nickName = getIntent().getStringExtra("nickName");
        // 右上角更多按钮
        menuBtn = (ImageView) findViewById(R.id.activity_action_image_one);
        // 基本操作按钮
        delBtn = (ImageView) findViewById(R.id.activity_action_image_tow);
        submitButton = (Button) findViewById(R.id.tv_submit);
        leftTextView = (TextView) findViewById(R.id.tv_left);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        topPhotoLayout = (LinearLayout) findViewById(R.id.ll_top_photo);
        topPhotoContainer = (LinearLayout) findViewById(R.id.ll_top_photo_container);
        // 右上角更多按钮的弹出菜单
        View menuView = getLayoutInflater().inflate(R.layout.popup_photo_menu, null);
        // 添加照片
        addPhotoMenu = (TextView) menuView.findViewById(R.id.tv_add_photo);
        // 设置置顶
        setTopMenu = (TextView) menuView.findViewById(R.id.tv_set_top);
        // 相册管理
        myAlbumMenu = (TextView) menuView.findViewById(R.id.tv_my_album);
        // Album management and same-city entries are hidden, so from the popup only add photo and
        // set top can be clicked.
        myAlbumMenu.setVisibility(View.GONE);
        // 设置同城
        View setSamelaceText = menuView.findViewById(R.id.tv_same_city);
        setSamelaceText.setVisibility(View.GONE);
        // The popup is 150dp wide; focusable and outside-touchable with a transparent background
        // so a touch outside it can close it.
        menuPopupWindow = new PopupWindow(menuView, DisplayUtil.dpToPxInt(150), ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopupWindow.setOutsideTouchable(true);
        menuPopupWindow.setTouchable(true);
        menuPopupWindow.setFocusable(true);
        menuPopupWindow.setBackgroundDrawable(new ColorDrawable(0x0));
        menuPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        // 更多按钮的样式(default)
        menuBtn.setImageResource(R.drawable.btn_setting);
        // 标题
        TextView text = (TextView) findViewById(R.id.activity_title_textview);
        // A missing "nickName" extra makes string concatenation show "null" before the suffix.
        text.setText(nickName + "的照片");

        // 每列4个图片
        photoGrid.getGridView().setNumColumns(4);
        // The adapter receives playerUid and is kept in photoAdapter for the rest of the class.
        photoGrid.setAdapter(photoAdapter = new PhotoGridAdapter(playerUid));
    }

    /**
     * 监听
     */
    private void bindListeners() {
        photoPicker.setListener(this);
        photoGrid.getGridView().setOnItemClickListener(this);
        // 添加按钮点击事件
        menuBtn.setOnClickListener(this);
        addPhotoMenu.setOnClickListener(this);
        setTopMenu.setOnClickListener(this);
        myAlbumMenu.setOnClickListener(this);
        delBtn.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * 重新加载照片
     */
    @SuppressWarnings("unchecked")
    final void loadPhotoList() {
        // 清空选中照片列表
        selectedViews.clear();
        // 新建新的任务
        PhotoListByPlayerRequest req = new PhotoListByPlayerRequest(playerUid, 100);
        // The task gets the grid itself rather than a DataCallback and is asked for 100 items;
        // selectedViews was emptied first so uids from the old list cannot be sent for deletion.
        PhotoListByPlayerTask task = new PhotoListByPlayerTask(photoGrid, req);
        task.showProgress = true;
        task.refresh();
    }

    /**
     * 删除选中的照片
     */
    @SuppressWarnings("unchecked")
    final void deleteSelectedPhotos() {
        // Joins uids with a leading comma, then drops it: {a, b} gives ",a,b" and then "a,b"; an
        // empty map stays "". Order follows HashMap iteration, not the grid.
        String photoIds = "";
        for (String selectedId : selectedViews.keySet()) {
            photoIds = photoIds + "," + selectedId;
        }
        photoIds = photoIds.length() > 1 ? photoIds.substring(1) : photoIds;
        DeletePhotoRequet req = new DeletePhotoRequet(photoIds, AppConfig.getUserInfo().uid);
        DeletePhotoTask task = new DeletePhotoTask(this, req, deleteCallback);
        task.dialogY = DisplayUtil.dpToPxInt(50);
        task.refresh();
    }

    /**
     * 更新还剩几个置顶图片能添加的剩余值
     */
    final void updateRemainingHint() {
        // Clamped at zero: 7 strip entries give -2, shown as 0.
        int remaining = 5 - topPhotoViews.size();
        remaining = remaining < 0 ? 0 : remaining;
        leftTextView.setText("还可以添加" + remaining + "张图片");
    }

    /**
     * 清空所有被选中的照片
     */
    private void clearSelection() {
        // 清空选中，为了避免返回后显示问题
        if (selectedViews.size() > 0) {
            // Each selected marker is hidden before the map is cleared, since after clearing
            // nothing here refers to those views.
            for (String id : selectedViews.keySet()) {
                ImageView imageView = selectedViews.get(id);
                imageView.setVisibility(View.INVISIBLE);
            }
            selectedViews.clear();
        }

        // 清除被选中的置顶图片
        if (topPhotoViews.size() > 0) {
            // Strip entries are removed from the container as well as the map, so a later set-top
            // pass does not show them twice.
            for (String uid : topPhotoViews.keySet()) {
                View topPhotoView = topPhotoViews.get(uid);
                topPhotoContainer.removeView(topPhotoView);
            }
            topPhotoViews.clear();
        }
    }

    // 以下为事件区域......................................................................................................................
    // 以下为事件区域......................................................................................................................
    // 以下为事件区域......................................................................................................................
    // 以下为事件区域......................................................................................................................
    // 以下为事件区域......................................................................................................................
    @Override
    public void onMenuAction(View v, CharSequence text, int group, int id, int index) {
        // Only group 0 is handled; ids 0 and 1 match the camera and gallery items added in
        // onCreateMenu.
        switch (group) {
        case 0:// 添加相人
            switch (id) {
            case 0:
                // Adding is refused once the adapter reports more than 99 cells, e.g. at 100.
                if (photoAdapter != null && photoAdapter.getCount() > 99) {
                    Toast.makeText(this, "照片数量已达上限", Toast.LENGTH_LONG).show();
                } else {
                    // 拍照
                    photoPicker.takePhoto();
                }
                break;
            case 1:
                if (photoAdapter != null && photoAdapter.getCount() > 99) {
                    Toast.makeText(this, "照片数量已达上限", Toast.LENGTH_LONG).show();
                } else {
                    // 从文件选择
                    photoPicker.pickPhoto();
                }
                break;
            default:
                break;
            }
            break;
        }
    }

    @Override
    public void onCreateMenu(MenuDialog menu, View view) {
        // Only the add-photo view gets items; any other view leaves the menu empty.
        switch (view.getId()) {
        case R.id.tv_add_photo:
            // 添加图片 只考虑拍照和相册
            menu.addItem(0, 0, "拍照");
            menu.addItem(0, 1, "相册");
            break;
        default:
            break;
        }
    }

    @Override
    public void onPhotoReady(File photoFile, int width, int height) {
        // Uploads only for a logged-in user with a uid when addPhotoIndex is the last cell: with 8
        // cells, index 7 uploads, while a photo ready after tapping index 3 is returned.
        if (AppConfig.getUserInfo() != null && AppConfig.getUserInfo().uid != null && addPhotoIndex == photoAdapter.getCount() - 1) {
            // 拍照成功后，自动上传
            uploadPhoto(AppConfig.getUserInfo().uid, photoFile);
        } else {
            // 返回选中的图片路径
            Intent data = new Intent();
            // Reached also when no user is logged in; the absolute path goes back to the caller
            // and the screen closes.
            data.putExtra("filePath", photoFile.getAbsolutePath());
            setResult(RESULT_OK, data);
            setActive(true);
            finish();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object data) {
        // Success and update data are handed to methods with empty bodies, so the list is not used
        // here.
        onPhotoListRefreshed((ArrayList) data);
    }

    @Override
    public void notifyError(String errorMsg, int requestType) {
        // Errors take the completion path, which closes the screen.
        onComplete();
    }

    public void onPhotoListLoaded(ArrayList<Photo> list) {
    }

    @Override
    public void onComplete() {
        // Any completion delivered to this activity as DataCallback finishes it.
        setActive(true);
        finish();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onUpdate(Object data) {
        onPhotoListLoaded((ArrayList) data);
    }

    public void onPhotoListRefreshed(ArrayList<Photo> list) {
    }

    @Override
    public void finish() {
        // 如果菜单打开，先关闭
        if (menuPopupWindow != null && menuPopupWindow.isShowing()) {
            menuPopupWindow.dismiss();
        }
        super.finish();
    }

    // 系统方法区域......................................................................................................................
    // 系统方法区域......................................................................................................................
    // 系统方法区域......................................................................................................................
    // 系统方法区域......................................................................................................................
    // 系统方法区域......................................................................................................................
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored; each known request code is handed to the matching picker
        // step and unknown codes do nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 60006: {
                // 拍照：保存数据
                photoPicker.onCaptureResult(data);
            }
                break;
            case 60007: {
                // 选取：保存数据
                photoPicker.onPickResult(data);
            }
                break;
            case 60008:
                photoPicker.onCropResult(data);
                break;
            default:
                break;
            }
        }
    }

    // 以下为点击区域......................................................................................................................
    // 以下为点击区域......................................................................................................................
    // 以下为点击区域......................................................................................................................
    // 以下为点击区域......................................................................................................................
    // 以下为点击区域......................................................................................................................
    @Override
    public void onClick(View v) {
        // Opening the popup resets menuMode to 0 before a mode is chosen.
        if (v == menuBtn) {
            // 管理按钮
            // 显示菜单
            menuMode = 0;
            menuPopupWindow.showAsDropDown(menuBtn);
        } else if (v == addPhotoMenu) {
            // 添加照片
            clearSelection();
            // Marks the add cell so the photo that comes back is uploaded rather than returned.
            addPhotoIndex = photoAdapter.getCount() - 1;
            showMenuDialog(v);
            // menuMode above 1 is set-top or album management; select mode is left here, but
            // menuMode itself is not changed.
            if (menuMode > 1) {
                photoAdapter.selectMode = false;
                photoAdapter.notifyDataSetChanged();
                // 把状态切换为非管理
            }
        } else if (v == setTopMenu) {
            // 设置置顶
            if (menuMode != 2) {
                clearSelection();
                menuMode = 2;
            }
        } else if (v == myAlbumMenu) {
            // 相册管理
            if (menuMode != 3) {
                photoAdapter.selectMode = false;
                photoAdapter.notifyDataSetChanged();
                clearSelection();
                menuMode = 3;
            }
        } else if (v == delBtn) {
            // 删除按钮

            // 删除照片
            if (selectedViews.size() > 0) {
                DialogUtils.showConfirmDialog("确认要删除选中的照片吗？", deleteDialogListener, this);
            } else {
                Toast.makeText(this, "请选择要删除的照片", Toast.LENGTH_SHORT).show();
            }

        } else if (v == submitButton) {
            // 提交如果有选中的图片则直接设置为置顶
            if (topPhotoViews.size() > 0 && AppConfig.getUserInfo() == null) {
                DialogUtils.needLogin(this);
            } else if (topPhotoViews.size() > 0) {
                Iterator<String> uids = topPhotoViews.keySet().iterator();
                String photoIds = "";
                while (uids.hasNext()) {
                    photoIds = photoIds + "," + uids.next();
                }
                // Same join as in deleteSelectedPhotos: {a, b} becomes "a,b".
                photoIds = photoIds.length() > 1 ? photoIds.substring(1) : photoIds;
                setPhotosTop(photoIds, AppConfig.getUserInfo().uid);
                menuMode = 0;// 清空状态/清空按钮自动隐藏
            }
        }
        // Runs after every click, including menuBtn, so visibility is recomputed from the clicked
        // view each time.
        updateViewState(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_grid);

        // initViews must come before bindListeners and loadPhotoList, which use the views and
        // adapter it creates.
        initViews();
        bindListeners();
        loadPhotoList();
    }

    @Override
    protected void onDestroy() {
        // Unsets the picker listener so a late picker result cannot reach this destroyed activity.
        photoPicker.setListener(null);
        super.onDestroy();
    }

    // 点击某项图片/添加/点击某项头像
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 已经在选择图片了，忽略所有其他操作
        if (!parent.isClickable() || !clickEnabled) {
            // Taps are ignored when the grid is not clickable or a photo download is still
            // running.
            return;
        }

        // Recorded for every tap so onPhotoReady can tell the add cell from a photo.
        addPhotoIndex = position;
        int pos = photoGrid.getAdapter().getCount() - 1;
        // Only the normal mode reacts to taps here; in set-top and management modes this method
        // does nothing further.
        if (menuMode == 0) {
            if (position != pos) {
                // 当不为添加图片键时
                clickEnabled = false;
                Photo photo = photoAdapter.getItemAt(position);
                String url = ImageUrlUtils.ensureAbsoluteUrl(photo.photoPath);
                File localFile = new File(ImageUrlUtils.getCacheFilePath(url));

                if (localFile.exists()) {
                    // A cached copy is cropped straight away at 640 by 640 and taps are enabled
                    // again.
                    photoPicker.startCrop(localFile, 640, 640);
                    clickEnabled = true;
                } else {
                    // 显示进度
                    int size = DisplayUtil.dpToPxInt(40);
                    // Without a cached copy a 40dp spinner is centered over the window's decor
                    // view while the image downloads.
                    final ProgressBar progressBar = new ProgressBar(this);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
                    lp.gravity = Gravity.CENTER;
                    progressBar.setLayoutParams(lp);
                    ViewGroup root = (ViewGroup) this.getWindow().getDecorView();
                    if (root != null) {
                        root.addView(progressBar);
                    }
                    // The download goes through ImageLoader with delBtn as target;
                    // SelectedPicLoadListener gets this activity, the spinner and the url.
                    ImageLoader.display(delBtn, url, new SelectedPicLoadListener(this, progressBar, url), false);
                }
            } else if (AppConfig.getUserInfo() != null) {
                // Only the album owner gets the add menu; other logged-in users get no response.
                if (AppConfig.getUserInfo().uid.equals(playerUid)) {
                    // 添加图片，并且是自己的相册才可以添加图片
                    showMenuDialog(addPhotoMenu);
                }
            } else {
                // 当没有登录
                DialogUtils.needLogin(this);
            }
        }
    }
}
