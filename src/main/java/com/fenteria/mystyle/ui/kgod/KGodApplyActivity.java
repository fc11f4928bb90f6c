/*
 * Runs the form for applying to become a K神 for the user from Constants.getUser. It loads any
 * existing application into the fields. The user picks a composition, city and tag through child
 * activities, photographs or picks both ID-card sides for upload, and requests an SMS code that
 * starts a countdown on the send button. Each card image goes from PhotoManager through onGetPhoto
 * and getTokenTask to getToken, where it is uploaded and its URL is stored in idCardImga or
 * idCardImgb. Submission checks the fields in a fixed order and sends the application; on success
 * it asks for optional experience text, then opens ApplyResultActivity and finishes.
 */
package com.fenteria.mystyle.ui.kgod;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinanetcenter.wcs.android.api.FileUploader;
import com.chinanetcenter.wcs.android.entity.OperationMessage;
import com.chinanetcenter.wcs.android.listener.FileUploaderListener;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.TokenModel;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.kshen.CompositionShortModel;
import com.fenteria.mystyle.model.kshen.KGodModel;
import com.fenteria.mystyle.task.kshen_handler.AddExperienceAppliesTask;
import com.fenteria.mystyle.task.kshen_handler.ApplyToKGodTask;
import com.fenteria.mystyle.task.kshen_handler.GetKGodApplyTask;
import com.fenteria.mystyle.task.kshen_handler.GetMobileApplyToKGodCodeTask;
import com.fenteria.mystyle.ui.city.CityChoiceDialog2Activity;
import com.fenteria.mystyle.ui.viewmanager.UploadFileManager;
import com.fenteria.mystyle.utils.FileUtil;
import com.fenteria.mystyle.utils.StringUtil;
import com.obtazo.library.dialog.ContextMenuDialog;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.AsyncImageManager;
import com.obtazo.library.manager.PhotoManager;
import com.obtazo.library.util.ToastUtil;

import java.io.File;

import org.json.JSONObject;

/**
 * @description:申请K神
 */
public class KGodApplyActivity extends FenteriaActivity implements View.OnClickListener, OnTaskCompleteListener<Boolean>, PhotoManager.OnGetPhotoListener, UploadFileManager.OnGetToken, Runnable {

    /**
     * Bound in init; the submit check reads their trimmed text, except where a field below holds
     * the value.
     */
    private TextView tv_name, tv_cardId, tv_composition, tv_city, tv_sign, tv_tag, tv_recommended, tv_verifyCode, tv_sendCode, tv_phone;
    private TextView tv_qq, tv_wechat;
    private ImageView iv_carda, iv_cardb;
    private View view_composition, view_city, view_tag;
    /**
     * idCardImga and idCardImgb hold the image URLs that submission sends, set by setData or by a
     * successful upload. flag is "1" after tapping iv_carda and "2" after iv_cardb. cityCode and
     * compositionId come from setData or a child activity result, because the text views show only
     * display names.
     */
    private String idCardImga, idCardImgb, flag, cityCode, compositionId;
    /**
     * The most recently picked photo. getToken uploads the file kept for the side in flag, so a
     * pick for the other side does not replace it before its token returns.
     */
    private File file;
    /**
     * Set in getTokenTask according to flag and read back in getToken by the flag the token
     * request returns.
     */
    private File fileA, fileB;
    /**
     * Its picked or captured image comes back through onActivityResult (request codes 60007 and
     * 60006) and then reaches onGetPhoto.
     */
    private final PhotoManager photoManager = new PhotoManager(this);
    private UserInfo user;
    /**
     * Seconds left on the send-code countdown, reset to 60 on each successful send. run decrements
     * before showing it, so the button first reads 59s and is enabled again when the value reaches
     * 0, about 59 seconds later.
     */
    private int time = 60;

    /**
     * init can finish the activity, but finish() does not end the method. The return keeps
     * listeners and startTask, which reads user.uid, from running without a user.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_kshen_apply);
        init();
        if (user == null) {
            return;
        }
        initListener();
        startTask();
    }

    /**
     * When there is no user the activity finishes, yet the views below are still bound because
     * execution continues after finish().
     */
    private void init() {
        this.user = Constants.getUser();
        if (user == null) {
            setHasFinishAnimation(true);
            finish();
        }
        setTitle("申请K神");
        ((TextView) findViewById(R.id.btn_title_left)).setText("取消");
        setBtnTitleRightText("提交");
        ((TextView) findViewById(R.id.btn_title_right)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_cardId = (TextView) findViewById(R.id.tv_cardId);
        tv_composition = (TextView) findViewById(R.id.tv_composition);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        tv_tag = (TextView) findViewById(R.id.tv_tag);
        tv_recommended = (TextView) findViewById(R.id.tv_recommended);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_verifyCode = (TextView) findViewById(R.id.tv_verifyCode);
        tv_sendCode = (TextView) findViewById(R.id.tv_sendCode);
        iv_carda = (ImageView) findViewById(R.id.iv_carda);
        iv_cardb = (ImageView) findViewById(R.id.iv_cardb);
        view_composition = findViewById(R.id.view_composition);
        view_tag = findViewById(R.id.view_tag);
        view_city = findViewById(R.id.view_city);

        tv_qq = (TextView) findViewById(R.id.tv_qq);
        tv_wechat = (TextView) findViewById(R.id.tv_wechat);

    }

    /**
     * Every view wired here is routed to onClick, which switches on its id.
     */
    private void initListener() {
        photoManager.setOnGetPhotoListener(this);
        view_composition.setOnClickListener(this);
        view_tag.setOnClickListener(this);
        iv_carda.setOnClickListener(this);
        iv_cardb.setOnClickListener(this);
        view_city.setOnClickListener(this);
        tv_sendCode.setOnClickListener(this);
    }

    /***
     * 填充数据
     *
     * @param kgod
     */
    private void setData(KGodModel kgod) {
        tv_name.setText(kgod.realName);
        tv_cardId.setText(kgod.idCard);
        tv_composition.setText(kgod.getCompositionName());
        tv_city.setText(kgod.citys);
        cityCode = kgod.cityCode;
        compositionId = kgod.compositionId;
        tv_sign.setText(kgod.signature);
        if (!TextUtils.isEmpty(kgod.tag)) {
            tv_tag.setVisibility(View.VISIBLE);
            tv_tag.setText(kgod.tag);
        } else {
            tv_tag.setVisibility(View.GONE);
        }
        tv_recommended.setText(kgod.recommended);
        // The server URLs are kept so that a resubmission without new photos still passes the
        // image checks.
        this.idCardImga = kgod.idCardImga;
        this.idCardImgb = kgod.idCardImgb;
        AsyncImageManager.downloadAsync(iv_carda, FileUtil.getMediaUrl(kgod.idCardImga), R.drawable.icon_k_card_bg);
        AsyncImageManager.downloadAsync(iv_cardb, FileUtil.getMediaUrl(kgod.idCardImgb), R.drawable.icon_k_card_bg);
        tv_phone.setText(kgod.phone);

        if (!TextUtils.isEmpty(kgod.qq)) {
            tv_qq.setText(kgod.qq);
        }
        if (!TextUtils.isEmpty(kgod.weixin)) {
            tv_wechat.setText(kgod.weixin);
        }
    }

    /***
     * 获取数据
     */
    private void startTask() {
        GetKGodApplyTask.GetKGodApplyRequest request = new GetKGodApplyTask.GetKGodApplyRequest(user.uid);
        GetKGodApplyTask task = new GetKGodApplyTask(this, request, new OnTaskCompleteListener<KGodModel>() {

            @Override
            public void onTaskLoadMoreComplete(KGodModel result) {

            }

            @Override
            public void onTaskFailed(String error, int code) {
                onTaskCancel();
            }

            @Override
            public void onTaskComplete(KGodModel result) {
                // A missing result, a result without uid, or a finishing activity leaves the form
                // untouched.
                if (result == null || TextUtils.isEmpty(result.uid) || isFinishing()) {
                    return;
                }
                setData(result);
            }

            @Override
            public void onTaskCancel() {
                setHasFinishAnimation(true);
                finish();
            }
        });
        task.start();
    }

    /**
     * Submit handler. Only the first missing or invalid field shows a toast, and nothing is sent
     * in that case. Signature and recommended are the only optional values. The outcome arrives at
     * this activity's own onTaskComplete.
     */
    @Override
    public void onBtnTitleRightClick(View v) {
        String realName = tv_name.getText().toString().trim(), idCard = tv_cardId.getText().toString().trim(), signature = tv_sign
                .getText().toString().trim(), tag = tv_tag.getText().toString().trim(), recommended = tv_recommended.getText().toString()
                .trim(), phone = tv_phone.getText().toString().trim(), verifyCode = tv_verifyCode.getText().toString().trim();
        String qq = tv_qq.getText().toString().trim(), weChat = tv_wechat.getText().toString().trim();

        if (TextUtils.isEmpty(realName)) {
            ToastUtil.showErrorToast("请输入姓名");
        } else if (TextUtils.isEmpty(idCard)) {
            ToastUtil.showErrorToast("请输入身份证号码");
        } else if (TextUtils.isEmpty(idCardImga)) {
            ToastUtil.showErrorToast("请上传身份证正面");
        } else if (TextUtils.isEmpty(idCardImgb)) {
            ToastUtil.showErrorToast("请上传身份证反面");
        } else if (TextUtils.isEmpty(compositionId)) {
            ToastUtil.showErrorToast("请选择封面视频");
        } else if (TextUtils.isEmpty(cityCode)) {
            ToastUtil.showErrorToast("请选择常住地");
        } else if (TextUtils.isEmpty(tag)) {
            ToastUtil.showErrorToast("请选择标签");
        } else if (TextUtils.isEmpty(qq)) {
            ToastUtil.showErrorToast("请输入QQ号码");
        } else if (!StringUtil.isQQ(qq)) {
            ToastUtil.showErrorToast("请输入正确的QQ号码");
        } else if (TextUtils.isEmpty(weChat)) {
            ToastUtil.showErrorToast("请输入微信号码");
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtil.showErrorToast("请输入电话号码");
        } else if (!StringUtil.isMobile(phone)) {
            ToastUtil.showErrorToast("请输入正确的电话号码");
        } else if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showErrorToast("请输入验证码");
        } else {
            // The arguments must follow the ApplyToKgodRequest constructor order, with cityCode,
            // qq and weChat last.
            ApplyToKGodTask.ApplyToKgodRequest request = new ApplyToKGodTask.ApplyToKgodRequest(this.user.uid, realName, idCard, idCardImga, idCardImgb, compositionId,
                    signature, tag, recommended, phone, verifyCode, cityCode, qq, weChat);
            ApplyToKGodTask task = new ApplyToKGodTask(this, request, this);
            task.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each child activity is started with the clicked view's id as its request code, and
            // onActivityResult matches on those same ids. The current composition id goes under
            // the extra key "uid".
            case R.id.view_composition:
                // 跳转到选择作品
                Intent intentCompo = new Intent(this, KGodCompositionListActivity.class);
                intentCompo.putExtra("uid", compositionId);
                startActivityForResult(intentCompo, R.id.view_composition);
                break;
            case R.id.view_tag:
                // 跳转到选择标签
                Intent intent = new Intent(this, KShenTagActivity.class);
                intent.putExtra("tag", tv_tag.getText().toString());
                intent.putExtra("fromKgod", true);
                startActivityForResult(intent, R.id.view_tag);
                break;
            case R.id.iv_carda:
                // flag is recorded before the menu opens, so the later photo callback knows which
                // side it belongs to.
                flag = "1";
                showMenuDialog(v);
                break;
            case R.id.iv_cardb:
                flag = "2";
                showMenuDialog(v);
                break;
            case R.id.view_city:
                Intent intentCity = new Intent(this, CityChoiceDialog2Activity.class);
                startActivityForResult(intentCity, R.id.view_city);
                break;
            case R.id.tv_sendCode:
                // Applies the same phone checks as submission before any code is requested.
                String phone = tv_phone.getText().toString().trim();
                if (phone.length() == 0) {
                    ToastUtil.showErrorToast("请输入电话号码");
                    return;
                } else if (!StringUtil.isMobile(phone)) {
                    ToastUtil.showErrorToast("请输入正确的电话号码");
                    return;
                } else {
                    sendCodeTask(phone);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreateMenuDialog(ContextMenuDialog dialog, View v) {
        switch (v.getId()) {
            case R.id.iv_carda:
                dialog.add(0, 0, "相册");// group itemid title
                dialog.add(0, 1, "拍照");// group itemid title
                break;
            case R.id.iv_cardb:
                dialog.add(1, 0, "相册");// group itemid title
                dialog.add(1, 1, "拍照");// group itemid title
                break;
        }
    }

    @Override
    public void onMemuDialogItemSelected(View v, CharSequence title, int groupId, int itemId, int position) {
        switch (groupId) {
            case 0:
            case 1:
                switch (itemId) {
                    case 0:
                        photoManager.albumGet();
                        break;
                    case 1:
                        photoManager.cameraGet();
                        break;
                }
                break;
            default:
                break;
        }
    }

    /***
     * 发送验证码
     *
     * @param phone
     */
    private void sendCodeTask(String phone) {
        tv_sendCode.setEnabled(false);
        GetMobileApplyToKGodCodeTask.GetMobileApplyToKGodCodeRequest request = new GetMobileApplyToKGodCodeTask.GetMobileApplyToKGodCodeRequest(phone);
        GetMobileApplyToKGodCodeTask task = new GetMobileApplyToKGodCodeTask(this, request, new OnTaskCompleteListener<Boolean>() {

            @Override
            public void onTaskLoadMoreComplete(Boolean result) {

            }

            @Override
            public void onTaskFailed(String error, int code) {
                onTaskCancel();
            }

            @Override
            public void onTaskComplete(Boolean result) {
                ToastUtil.showOkToast("验证码发送成功");
                time = 60;
                KGodApplyActivity.this.run();
            }

            @Override
            public void onTaskCancel() {
                if (isFinishing() || tv_sendCode == null)
                    return;
                tv_sendCode.setEnabled(true);
            }
        });
        task.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == R.id.view_tag) {
                // 选择标签
                if (data != null && data.getExtras() != null) {
                    tv_tag.setVisibility(View.VISIBLE);
                    tv_tag.setText(data.getStringExtra("tag"));
                }
            } else if (requestCode == R.id.view_city) {
                // 选择城市
                String city = data.getExtras().getString("result");
                // The city activity returns the display name under "result" and the code that
                // submission sends under "cityCode".
                this.cityCode = data.getExtras().getString("cityCode");
                tv_city.setText(city);
            } else if (requestCode == R.id.view_composition) {
                // 选择作品
                CompositionShortModel composition = (CompositionShortModel) data.getSerializableExtra("result");
                tv_composition.setText(composition.songName);
                this.compositionId = composition.compositionId;
            } else if (requestCode == 60007) {
                photoManager.album_picture_finish(data);
            } else if (requestCode == 60006) {
                photoManager.take_picture_finish(data);
            }
        }
    }

    // 申请K神提交结果
    @Override
    public void onTaskComplete(Boolean result) {
        if (!isFinishing() && result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("相关经验补充");
            // The dialog cannot be dismissed, so the user must choose 提交 or 忽略. Both choices end
            // at ApplyResultActivity with RESULT_OK and finish.
            builder.setCancelable(false);
            View view = View.inflate(this, R.layout.layout_input_lyric_missing, null);
            final EditText experince_msg = (EditText) view.findViewById(R.id.lyric_feedback_msg);
            experince_msg.setHint("可输入个人主页网址／类似工作经验／个人技能描述,无具体限制.");
            builder.setView(view);
            builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AddExperienceAppliesTask.AddExperienceAppliesRequest request = new AddExperienceAppliesTask.AddExperienceAppliesRequest(user.uid, experince_msg.getText().toString().trim());
                    AddExperienceAppliesTask task = new AddExperienceAppliesTask(KGodApplyActivity.this, request, new OnTaskCompleteListener<Boolean>() {
                        @Override
                        public void onTaskComplete(Boolean result) {
                            startActivityForResult(new Intent(KGodApplyActivity.this, ApplyResultActivity.class), 1);
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onTaskLoadMoreComplete(Boolean result) {

                        }

                        // A failed experience upload still leads to the result screen, so the
                        // application flow is not blocked by this optional step.
                        @Override
                        public void onTaskFailed(String error, int code) {
                            startActivityForResult(new Intent(KGodApplyActivity.this, ApplyResultActivity.class), 1);
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onTaskCancel() {

                        }
                    });
                    task.start();
                }
            });
            builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivityForResult(new Intent(KGodApplyActivity.this, ApplyResultActivity.class), 1);
                    setResult(RESULT_OK);
                    finish();
                }
            });
            builder.show();
        }
    }

    @Override
    public void onTaskLoadMoreComplete(Boolean result) {

    }

    @Override
    public void onTaskFailed(String error, int code) {

    }

    @Override
    public void onTaskCancel() {

    }

    @Override
    public void onGetPhoto(File file, int width, int height) {
        if (file != null) {
            File file_new = new File(MApplication.getInstance().getCachePath(), "upload_" + System.currentTimeMillis() + file.getName());
            PhotoManager.rotatePhoto(file, file_new);
            if (file_new != null) {
                getTokenTask(file_new, flag);
            }
        }
    }

    /**
     * The extension is the text after the last dot: "upload_123photo.jpg" gives "jpg". With no
     * dot, lastIndexOf returns -1 and the whole name is used.
     */
    private void getTokenTask(File file, String flag) {
        this.file = file;
        if ("1".equals(flag)) {
            fileA = file;
        } else if ("2".equals(flag)) {
            fileB = file;
        }
        String imageExts = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        UploadFileManager.GetUploadPhotosToken(this, user.uid, imageExts, 4, (int) getResources().getDimension(R.dimen.title_height), this,
                flag);
    }

    @Override
    public void getToken(final TokenModel tokenModel, final String flag) {
        if (isFinishing())
            return;
        ToastUtil.showOkToast("图片上传中...");
        Log.i("nero", "url:" + Constants.WSHeadUrl + tokenModel.token_list.get(0).fileName);
        final File upFile = "1".equals(flag) ? fileA : fileB;
        FileUploader.upload(tokenModel.token_list.get(0).token, upFile, new FileUploaderListener() {
            @Override
            public void onSuccess(int status, JSONObject responseJson) {
                ToastUtil.showErrorToast("图片上传成功");
                String url = Constants.WSHeadUrl + tokenModel.token_list.get(0).fileName;
                if ("1".equals(flag)) {
                    KGodApplyActivity.this.idCardImga = url;
                    String path = FileUtil.getMediaUrl(url);
                    if (upFile != null) {
                        FileUtil.renameTo(upFile, new File(FileUtil.urlToFilename(path)));
                    }
                    if (!isFinishing()) {
                        AsyncImageManager.downloadAsync(iv_carda, path, R.drawable.icon_k_card_bg);
                    }
                } else if ("2".equals(flag)) {
                    KGodApplyActivity.this.idCardImgb = url;
                    String path = FileUtil.getMediaUrl(url);
                    if (upFile != null) {
                        FileUtil.renameTo(upFile, new File(FileUtil.urlToFilename(path)));
                    }
                    if (!isFinishing()) {
                        AsyncImageManager.downloadAsync(iv_cardb, FileUtil.getMediaUrl(url), R.drawable.icon_k_card_bg);
                    }
                }
                Log.i("headurl", url);
            }

            @Override
            public void onFailure(OperationMessage operationMessage) {
                ToastUtil.showErrorToast("图片上传失败");
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                Log.i("nero", "onProgress:" + bytesWritten + ":" + totalSize);
            }
        });
    }

    @Override
    public void GetTokenFailed() {
        ToastUtil.showErrorToast("图片上传失败");
    }

    @Override
    public void run() {
        if (isFinishing())
            return;
        time--;
        if (time <= 0) {
            tv_sendCode.setEnabled(true);
            tv_sendCode.setText("获取验证码");
        } else {
            tv_sendCode.setText(time + "s");
            getDecorView().removeCallbacks(this);
            getDecorView().postDelayed(this, 1000);
        }
    }
}
