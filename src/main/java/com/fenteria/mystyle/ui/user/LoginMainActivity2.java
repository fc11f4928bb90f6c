/*
 * Login screen offering phone and password sign-in plus QQ, WeChat and Weibo authorization through
 * the UMeng share SDK. Password login goes through GetUserTask. Third-party login runs
 * doOauthVerify, turns the returned map into a token, a uid and a platform type, and passes them
 * to FindRegisteredTask. A path that yields a user saves it locally, starts the IM login, uploads
 * location and finishes, setting RESULT_OK except for a third-party user whose status is not "1",
 * who is sent to registration to add a phone. finish is overridden so that a signed-in user with a
 * pending QRCode gets a BoxQRController started instead of the screen closing.
 */
package com.fenteria.mystyle.ui.user;

import com.fenteria.mystyle.config.AppConfig;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.user_handler.FindRegisteredTask;
import com.fenteria.mystyle.task.user_handler.GetUserTask;
import com.fenteria.mystyle.ui.dbhelper.UserInfoDbHelper;
import com.fenteria.mystyle.ui.viewmanager.AddLatLngManager;
import com.fenteria.mystyle.ui.viewmanager.BoxQRController;
import com.fenteria.mystyle.utils.Util;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.MyLocationManager;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.Set;

public class LoginMainActivity2 extends FenteriaActivity implements View.OnClickListener {

    /**
     * Fetched from the application context when the activity is constructed and may be null; each
     * use checks it first.
     */
    private InputMethodManager imm = (InputMethodManager) MApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);

    private ImageView mIvQq;
    private ImageView mIvWechat;
    private ImageView mIvWeibo;
    private EditText mEtPhone;
    private EditText mEtPassword;
    private TextView mBtLogin;
    private TextView mTvRegister;
    private TextView mTvForgetPwd;
    private BoxQRController controller;
    /**
     * Optional QRCode extra; finish() acts on it once and then clears it to an empty string.
     */
    private String QRCode;
    /**
     * Created in onCreate; all authorization calls and onActivityResult go through it.
     */
    private UMShareAPI mShareAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_main2);
        mShareAPI = UMShareAPI.get(this);
        init();
        initListener();
        MyLocationManager.requestLocation();
        // Resumes the WebView timers, which Android shares across all WebViews in the process, so
        // a throwaway instance is enough.
        new WebView(this).resumeTimers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard only when a focused view with a window token exists, since
        // hideSoftInputFromWindow needs that token.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && imm != null) {// 隐藏输入法
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void init() {
        QRCode = getIntent().getStringExtra("QRCode");
        findViews();
    }

    private void findViews() {
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mBtLogin = (TextView) findViewById(R.id.bt_login);
        mTvRegister = (TextView) findViewById(R.id.tv_register);
        mTvForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
        mIvQq = (ImageView) findViewById(R.id.iv_qq);
        mIvWechat = (ImageView) findViewById(R.id.iv_wechat);
        mIvWeibo = (ImageView) findViewById(R.id.iv_weibo);

        findViewById(R.id.titleLay).setBackgroundColor(Color.TRANSPARENT);
        TextView titleTxt = (TextView) findViewById(R.id.txtTitle);
        titleTxt.setText("用户登录");
    }

    private void initListener() {
        mIvQq.setOnClickListener(this);
        mIvWechat.setOnClickListener(this);
        mIvWeibo.setOnClickListener(this);
        mBtLogin.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        mTvForgetPwd.setOnClickListener(this);
        findViewById(R.id.btn_title_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && imm != null) {// 隐藏输入法
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The view is re-enabled at the end of this same call, so the disable covers only the
        // synchronous work of the branch; tasks started here finish later with the view already
        // enabled.
        v.setEnabled(false);
        int id = v.getId();
        if (id == R.id.btn_title_left) {
            onBackPressed();
        } else if (id == R.id.bt_login) {
            login();
        } else if (id == R.id.tv_register) {
            // The view id doubles as the request code, which onActivityResult matches.
            register(v.getId());
        } else if (id == R.id.tv_forget_pwd) {
            resetPwd(v.getId());
        } else if (id == R.id.iv_qq) {
            authByQQ();
        } else if (id == R.id.iv_wechat) {
            authByWeChat();
        } else if (id == R.id.iv_weibo) {
            autoByWeiBo();
        }
        v.setEnabled(true);
    }

    /*
     * 新浪微博授权登录
     */
    private void autoByWeiBo() {
        doOauth(this, SHARE_MEDIA.SINA);
    }

    /*
     *豆瓣授权登陆
     */
    private void authByDouBan() {
        doOauth(this, SHARE_MEDIA.DOUBAN);

    }

    /*
     *人人授权登陆
     */
    private void authByRenRen() {
        doOauth(this, SHARE_MEDIA.RENREN);

    }

    /*
     *微信授权登陆
     */
    private void authByWeChat() {
        try {
            // Without the WeChat app only a toast is shown and no authorization starts; any
            // exception from the SDK check is swallowed.
            if (mShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)) {
                doOauth(this, SHARE_MEDIA.WEIXIN);
            } else {
                Toast.makeText(this, "请先安装微信", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    /*
     *QQ授权登陆
     */
    private void authByQQ() {
        try {
            if (mShareAPI.isInstall(this, SHARE_MEDIA.QQ)) {
                // Checks that the QQ app is installed, then authorizes against SHARE_MEDIA.QZONE;
                // onComplete maps both QQ and QZONE to type 3.
                doOauth(this, SHARE_MEDIA.QZONE);
            } else {
                Toast.makeText(this, "请先安装QQ", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    private void resetPwd(int id) {
        Intent intent = new Intent(this, FindPasswordActivity.class);
        startActivityForResult(intent, id);
    }

    private void register(int id) {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivityForResult(intent, id);
    }

    private void login() {
        final String login_name = mEtPhone.getText().toString();
        String password = mEtPassword.getText().toString();

        // Only emptiness is checked, with no trim, so a password of a single space is sent as is.
        if (login_name.length() < 1 || password.length() < 1) {
            Toast.makeText(this, "用户名或密码不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }

        GetUserTask.GetUserRequet userrequest = new GetUserTask.GetUserRequet();
        userrequest.accountName = login_name;
        userrequest.password = password;
        userrequest.logonDevice = Util.getDeviceId(this);// 手机标识码
        userrequest.channel = AppConfig.channel;// 渠道
        new GetUserTask(this, userrequest, mLoginTaskComplete).start();
    }

    /**
     * Only a non-null user leads anywhere; the failure, cancel and load-more callbacks do nothing,
     * so a failed login just leaves the form open.
     */
    private OnTaskCompleteListener<UserInfo> mLoginTaskComplete = new OnTaskCompleteListener<UserInfo>() {

        @Override
        public void onTaskComplete(UserInfo userInfo) {
            if (userInfo != null) {
                UserInfoDbHelper.saveNativeUser(userInfo);
                Toast.makeText(LoginMainActivity2.this, "登录成功！", Toast.LENGTH_SHORT).show();
                MApplication.getInstance().imLogin();
                AddLatLngManager.addLatLng(); // 上传经纬度
                setResult(Activity.RESULT_OK);
                // Goes through the overridden finish(), which may start the QR flow instead of
                // closing.
                finish();
            }
        }

        @Override
        public void onTaskFailed(String message, int errorCode) {
        }

        @Override
        public void onTaskCancel() {
        }

        @Override
        public void onTaskLoadMoreComplete(UserInfo newData) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Register and forgot-password were started with their view ids as request codes; an OK
        // from either closes this screen with OK as well.
        if (resultCode == Activity.RESULT_OK && (requestCode == R.id.tv_forget_pwd || requestCode == R.id.tv_register)) {
            setHasFinishAnimation(true);
            setResult(RESULT_OK);
            finish();
        }
        // Forwarded whatever the request code, so the share SDK gets the results of the
        // authorization screens it launched.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    private void doOauth(Context mContext, SHARE_MEDIA platform) {
        try {
            // Results arrive in authListener; an exception here is only printed.
            mShareAPI.doOauthVerify(this, platform, authListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.i("nero", "onStart :" + share_media);
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int status, Map<String, String> value) {
            Log.i("nero", "onComplete :" + platform + " : " + status);
            try {
                // A result that arrives while the screen is already closing is dropped.
                if (!isFinishing()) {
                    Log.i("TestData", "" + status);
                    StringBuilder sb = new StringBuilder();
                    Set<String> keys = value.keySet();
                    if (value != null && keys != null && keys.isEmpty() == false) {
                        // only the keys are logged, the values hold tokens
                        for (String key : keys) {
                            sb.append(key + "\r\n");
                        }
                        Log.i("TestData", sb.toString());
                    } else {
                        Log.i("TestData", "授权信息为空");
                    }
                    Toast.makeText(MApplication.getInstance(), "登录中...", Toast.LENGTH_SHORT).show();
                    // WeChat returns its user id under openid and maps to type 6; the other
                    // platforms read uid.
                    if (platform == SHARE_MEDIA.WEIXIN) {
                        String access_token = value.get("access_token");
                        String uid = value.get("openid");
                        startTask(access_token, uid, 6);
                    } else {
                        if (isFinishing())
                            return;
                        if (value == null)
                            return;
                        String uid = value.get("uid");
                        String access_token = value.get("access_token");
                        if (access_token == null || access_token.length() == 0) {
                            // Falls back to access_secret when access_token is missing or empty.
                            access_token = value.get("access_secret");
                        }
                        // Type codes for FindRegisteredRequest: QQ or QZONE give 3, SINA gives 2,
                        // any other platform 0. E.g. a Weibo result with uid "42" calls
                        // startTask(token, "42", 2).
                        int type = 0;
                        if (platform == SHARE_MEDIA.QZONE || platform == SHARE_MEDIA.QQ) {
                            type = 3;
                        } else if (platform == SHARE_MEDIA.SINA) {
                            type = 2;
                        }
                        startTask(access_token, uid, type);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int status, Throwable throwable) {
            Log.i("nero", "onError :" + platform + " : " + status);
            throwable.printStackTrace();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int status) {
            // Only a toast is shown; no login task starts.
            Toast.makeText(MApplication.getInstance(), "已取消", Toast.LENGTH_SHORT).show();
        }
    };

    private void startTask(String access_token, String uid, int type) {
        // Both token and uid must be non-empty; otherwise nothing is requested and the user stays
        // on the login screen.
        if (access_token == null || access_token.length() == 0 || uid == null || uid.length() == 0) {
            Log.d("startTask", "access_token or uid is null");
            return;
        }
        Log.d("startTask", "Login: " + uid);
        FindRegisteredTask.FindRegisteredRequest findRegisteredRequest = new FindRegisteredTask.FindRegisteredRequest();
        findRegisteredRequest.access_token = access_token;
        findRegisteredRequest.uid = uid;
        findRegisteredRequest.type = type;
        findRegisteredRequest.logonDevice = Util.getDeviceId(this);// 手机标识码
        findRegisteredRequest.channel = AppConfig.channel;// 渠道
        new FindRegisteredTask(this, findRegisteredRequest, onFindRegisterRequestCompleteListener).start();
    }

    /**
     * Handles the answer to a third-party login. Only a non-null user is acted on, and failures
     * are ignored as in password login.
     */
    private OnTaskCompleteListener<UserInfo> onFindRegisterRequestCompleteListener = new OnTaskCompleteListener<UserInfo>() {

        @Override
        public void onTaskComplete(final UserInfo user) {
            if (user != null) {
                // Status "1" is treated as a complete account: it is saved locally and the result
                // is set to OK.
                if ("1".equals(user.status)) {
                    UserInfoDbHelper.saveNativeUser(user);
                    MApplication.getInstance().imLogin();
                    AddLatLngManager.addLatLng(); // 上传经纬度
                    setResult(Activity.RESULT_OK);
                } else {
                    // Posted to the decor view, so the registration screen opens after this
                    // callback returns, which is after finish() below has been called; the user is
                    // stored through AppConfig.setUserInfo just before the launch, with flag
                    // addPlatformPhone.
                    getWindow().getDecorView().post(new Runnable() {

                        @Override
                        public void run() {
                            setIsStarting(false);
                            setHasFinishAnimation(true);

                            AppConfig.setUserInfo(user);
                            Intent intent = new Intent(LoginMainActivity2.this, RegisterActivity.class);
                            intent.putExtra("flag", "addPlatformPhone");
                            startActivity(intent);

                        }
                    });
                }
                // Both branches close this screen; when status is not "1" no result is set here,
                // so the caller does not receive RESULT_OK.
                setIsStarting(false);
                setHasFinishAnimation(true);
                finish();
            }
        }

        @Override
        public void onTaskFailed(String message, int errorCode) {
        }

        @Override
        public void onTaskCancel() {
        }

        @Override
        public void onTaskLoadMoreComplete(UserInfo newData) {
        }
    };

    @Override
    public void finish() {
        // Intercepts closing once. With a signed-in user and a non-empty QRCode, a BoxQRController
        // is started and QRCode is cleared instead of closing, so the next finish() call closes
        // normally. E.g. QRCode "abc" after a login starts the controller and keeps the screen
        // open.
        if (Constants.getUser() != null && !TextUtils.isEmpty(QRCode)) {
            controller = new BoxQRController(this, QRCode);
            controller.start();
            QRCode = "";
        } else {
            super.finish();
        }
    }
}
