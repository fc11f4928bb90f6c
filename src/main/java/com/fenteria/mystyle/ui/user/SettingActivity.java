/*
 * Shows the settings screen: a header with the signed-in user's avatar, nickname and optional "靓号"
 * number, and a list of rows that each open another screen. The header is filled from AppConfig's
 * user info in several places: on create, on each new intent, after a result with request code 0,
 * and after the user-info screen returns. Six of the nine rows first call DialogUtils.checkLogin,
 * and a true return stops navigation. All of those except the user-info row store themselves in
 * pendingClickView, and onClick replays that row when a RESULT_OK with request code 0 arrives. On
 * back, a missing user or an edited profile is reported to the caller.
 */
package com.fenteria.mystyle.ui.user;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.ui.SystemSettingActivity;
import com.fenteria.mystyle.ui.composition.CompositionCategory;
import com.fenteria.mystyle.ui.composition.CompositionListAcitivity;
import com.fenteria.mystyle.ui.usermainpage.FollowListType;
import com.fenteria.mystyle.utils.DialogUtils;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.image.ImageLoader;

/**
 * Acts as the click listener for every row, so onClick tells rows apart by view id.
 */
public final class SettingActivity extends AbsBaseActivity implements OnClickListener {
    
    /**
     * The three header views are rewritten whenever the login state or the profile changes.
     */
    private TextView nicknameView;
    private TextView guidView;
    private ImageView avatarView;
    
    private View userInfoItem;
    private View accountManagementItem;
    private View compositionItem;
    private View blackListItem;
    private View inviteItem;
    private View systemSettingItem;
    
    // Click to replay once login has completed
    private View pendingClickView;
    private View secretItem;
    private View playRecordItem;
    private View rateItem;
    
    /**
     * Set only from the user-info screen's "result" extra, and read by onBackPressed to tell the
     * caller the profile was edited.
     */
    private boolean userInfoChanged = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        
        // Views must be looked up before listeners are bound and before onNewIntent writes to
        // them; otherwise those calls hit null fields.
        initViews();
        bindClickListeners();
        // Reuses the header-filling logic of onNewIntent for the launch intent, so the first
        // display and later re-entries behave the same.
        onNewIntent(this.getIntent());
        
    }
    
    private void initViews() {
        avatarView = (ImageView) findViewById(R.id.image_view_avatar);
        nicknameView = (TextView) findViewById(R.id.text_view_nickname);
        
        userInfoItem = findViewById(R.id.item_user_info);
        accountManagementItem = findViewById(R.id.item_account_management);
        compositionItem = findViewById(R.id.item_collection);
        // The view with id item_fans is the row that opens the blacklist screen.
        blackListItem = findViewById(R.id.item_fans);
        inviteItem = findViewById(R.id.item_invited);
        systemSettingItem = findViewById(R.id.item_system_setting);
        guidView = (TextView) findViewById(R.id.text_view_guid);
        
        secretItem = findViewById(R.id.item_secret_set);
        playRecordItem = findViewById(R.id.item_play_list);
        rateItem = findViewById(R.id.rate_myStyle);
        
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("设置");
    }
    
    /**
     * Every row here reports to this activity's onClick.
     */
    private void bindClickListeners() {
        userInfoItem.setOnClickListener(this);
        accountManagementItem.setOnClickListener(this);
        compositionItem.setOnClickListener(this);
        blackListItem.setOnClickListener(this);
        inviteItem.setOnClickListener(this);
        systemSettingItem.setOnClickListener(this);
        
        secretItem.setOnClickListener(this);
        playRecordItem.setOnClickListener(this);
        rateItem.setOnClickListener(this);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        
        super.onNewIntent(intent);
        
        // A user whose uid is empty is shown as logged out, the same as a null user.
        if (AppConfig.getUserInfo() != null && !AppConfig.getUserInfo().uid.isEmpty()) {
            nicknameView.setText(AppConfig.getUserInfo().nickName);
            // The number line is shown only for a non-null, non-empty guid, and is hidden
            // otherwise.
            if (AppConfig.getUserInfo().guid != null && AppConfig.getUserInfo().guid.length() > 0) {
                guidView.setVisibility(View.VISIBLE);
                guidView.setText("靓号:" + AppConfig.getUserInfo().guid);
            } else {
                guidView.setVisibility(View.GONE);
            }
            // The stored head image path is turned into an absolute URL before loading, with
            // ico_avatar as the placeholder.
            ImageLoader.display(avatarView,
                                ImageUrlUtils.ensureAbsoluteUrl(AppConfig.getUserInfo().headImgPath),
                                R.drawable.ico_avatar);
        } else {
            nicknameView.setText("未登录");
            avatarView.setImageResource(R.drawable.ico_avatar);
            guidView.setText("");
            guidView.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_user_info:
                // Unlike the other login-gated rows, this one clears any pending click, so no
                // earlier row is replayed after login.
                if (DialogUtils.checkLogin(SettingActivity.this)) { // 需要登录
                    pendingClickView = null;
                    break;
                } else {
                    Intent intent = new Intent(this, SettingUserInfoActivity.class);
                    // The row's view id doubles as the request code, which lets onActivityResult
                    // recognise this screen's result.
                    startActivityForResult(intent, v.getId());
                }
                break;
            case R.id.item_account_management:
                if (DialogUtils.checkLogin(SettingActivity.this)) { // 需要登录
                    // Remembers the tapped row so the request-code-0 branch of onActivityResult
                    // can call onClick again with it.
                    pendingClickView = v;
                    break;
                }
                
                startActivity(new Intent(this, AccountManagementActivity.class));
                break;
            case R.id.item_collection:
                if (DialogUtils.checkLogin(SettingActivity.this)) { // 需要登录
                    pendingClickView = v;
                    break;
                } else {
                    Intent intentMyHome = new Intent(this, CompositionListAcitivity.class);
                    // 指定查询类型 此处是我的收藏
                    intentMyHome.putExtra("compositionListType",
                                          CompositionCategory.collectionComposition);
                    // Reached only after checkLogin returned false, where the code reads the
                    // user's uid directly.
                    intentMyHome.putExtra("uid", AppConfig.getUserInfo().uid);
                    startActivity(intentMyHome);
                }
                break;
            case R.id.item_fans:
                if (DialogUtils.checkLogin(SettingActivity.this)) { // 需要登录
                    pendingClickView = v;
                    break;
                }
                Intent myFansIntent = new Intent(this, BlackListActivity.class);
                // Opens the blacklist screen in blacklist mode for the current user's uid.
                myFansIntent.putExtra("type", FollowListType.blacklist);
                myFansIntent.putExtra("uid", AppConfig.getUserInfo().uid);
                startActivity(myFansIntent);
                break;
            case R.id.item_invited:
                if (DialogUtils.checkLogin(SettingActivity.this)) { // 需要登录
                    pendingClickView = v;
                    break;
                } else {
                    // Started for a result so that a RESULT_OK from the invite screen can be
                    // passed on to this activity's caller.
                    startActivityForResult(new Intent(this, InviteFriendActivity.class), v.getId());
                }
                break;
            case R.id.item_system_setting:
                // System settings and play history open without any login check.
                startActivity(new Intent(this, SystemSettingActivity.class));
                break;
            case R.id.item_secret_set:
                if (DialogUtils.checkLogin(SettingActivity.this)) { // 需要登录
                    pendingClickView = v;
                    break;
                }
                
                startActivity(new Intent(this, SecretActivity.class));
                break;
            case R.id.item_play_list:
                startActivity(new Intent(this, PlayRecordAcitivity.class));
                break;
            case R.id.rate_myStyle:
                openAppMarket();
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("devlog", "onActivityResult:" + this.getClass().getSimpleName());
        // Results other than RESULT_OK, such as a cancelled screen, change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 0 is handled as a finished login: the stored row is replayed, and
                // then the header is refreshed from the new user info.
                case 0:
                    setActive(true);
                    // If a gated row was tapped before logging in, its action now runs, for
                    // example opening account management.
                    if (pendingClickView != null) {
                        onClick(pendingClickView);
                    }
                    if (AppConfig.getUserInfo() != null) {
                        ImageLoader.display(avatarView,
                                            ImageUrlUtils.ensureAbsoluteUrl(AppConfig.getUserInfo().headImgPath),
                                            R.drawable.ico_avatar);
                        nicknameView.setText(AppConfig.getUserInfo().nickName);
                        if (AppConfig.getUserInfo().guid != null && AppConfig.getUserInfo().guid.length() > 0) {
                            guidView.setVisibility(View.VISIBLE);
                            guidView.setText("靓号:" + AppConfig.getUserInfo().guid);
                        } else {
                            guidView.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Result of the user-info screen, started from onClick with this view id as its
                // request code.
                case R.id.item_user_info:
                    if (data != null && data.getExtras() != null) {
                        
                        // A "logout" flag resets the header to the logged-out state; any other
                        // reply is checked for a "result" flag that marks an edited profile.
                        boolean isLogout = data.getBooleanExtra("logout", false);
                        if (isLogout) {
                            avatarView.setImageResource(R.drawable.ico_avatar);
                            nicknameView.setText("未登录");
                            guidView.setText("");
                            guidView.setVisibility(View.GONE);
                            setActive(true);
                        } else {
                            userInfoChanged = data.getBooleanExtra("result", false);
                            if (userInfoChanged) {
                                if (AppConfig.getUserInfo().headImgPath != null
                                    && AppConfig.getUserInfo().headImgPath.length() > 0) {
                                    // Writes the absolute URL back into the shared user info, so
                                    // later reads get the resolved path.
                                    AppConfig.getUserInfo().headImgPath = ImageUrlUtils.ensureAbsoluteUrl(AppConfig.getUserInfo().headImgPath);
                                    ImageLoader.display(avatarView,
                                                        AppConfig.getUserInfo().headImgPath,
                                                        R.drawable.ico_avatar);
                                }
                                nicknameView.setText(AppConfig.getUserInfo().nickName);
                                if (AppConfig.getUserInfo().guid != null && AppConfig.getUserInfo().guid.length() > 0) {
                                    guidView.setVisibility(View.VISIBLE);
                                    guidView.setText("靓号:" + AppConfig.getUserInfo().guid);
                                } else {
                                    guidView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    break;
                // A RESULT_OK from the invite screen is forwarded to this activity's caller as
                // RESULT_OK, with no data.
                case R.id.item_invited:
                    setResult(RESULT_OK);
                    break;
                default:
                    break;
            }
        }
    }
    
    private void openAppMarket() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            
            Intent sIntent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK runs the store page in its own task.
            sIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no app handles the URI, or the start fails in any other way, the exception is
            // swallowed and the tap does nothing.
            startActivity(sIntent);
            
        } catch (ActivityNotFoundException e) {
        } catch (Throwable throwable) {
        }
    }
    
    /**
     * Tells the caller what changed while this screen was open before finishing.
     */
    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // A null user gives "loginout", which takes priority over "userinfo"; if neither applies,
        // no result is set here.
        if (AppConfig.getUserInfo() == null) {
            data.putExtra("result", "loginout");
            setResult(RESULT_OK, data);
        } else if (userInfoChanged) {
            data.putExtra("result", "userinfo");
            setResult(RESULT_OK, data);
        }
        super.onBackPressed();
    }
}
