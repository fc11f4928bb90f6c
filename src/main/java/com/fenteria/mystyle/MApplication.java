/*
 * Serves as the app's Application object. onCreate may start the network proxy, stores itself as
 * the shared instance and works out the process name. Only in the main process does it go on to
 * install a crash handler, fetch server URLs, restore the stored user session, register a
 * gold-animation receiver and start background listeners. The session flows from the first stored
 * UserInfo into AppConfig, and startChatService reads it back from there to send a login command
 * to XmppServiceNew. Storage getters create named subfolders under the custom cache path when they
 * are first asked for.
 */
package com.fenteria.mystyle;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.d.a.proxy.ProxyController;
import com.fenteria.im.broadcastReceiver.ImIntentFilters;
import com.fenteria.im.chat.EmojiHelper;
import com.fenteria.im.group.ImGroupDao;
import com.fenteria.im.model.ImGroup;
import com.fenteria.im.service.ServiceCommand;
import com.fenteria.im.service.XmppServiceNew;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.manager.GoldAnimationManager;
import com.fenteria.mystyle.model.ChorusEntity;
import com.fenteria.mystyle.model.CommodityEntity;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.model.Notice;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.SearchHistory;
import com.fenteria.mystyle.model.SongsAudioEntity;
import com.fenteria.mystyle.model.SongsEntity;
import com.fenteria.mystyle.model.UdpReceiveModel;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.commodity_handler.GetFreeGiftConfigTask;
import com.fenteria.mystyle.task.commodity_handler.GetVirtualCommodityListTask;
import com.fenteria.mystyle.task.player_handler.GetBlockedPlayersListTask;
import com.fenteria.mystyle.task.player_handler.GetBlockedPlayersListTask.GetBlockedPlayersListRequest;
import com.fenteria.mystyle.task.user_handler.SearchKeywordsTask;
import com.fenteria.mystyle.task.user_handler.ServerUrlTask;
import com.fenteria.mystyle.ui.store.ChorusDao;
import com.fenteria.mystyle.ui.store.CompositionListDao;
import com.fenteria.mystyle.ui.store.LocalRecordDao;
import com.fenteria.mystyle.ui.store.NoticeDao;
import com.fenteria.mystyle.ui.store.PlayerDao;
import com.fenteria.mystyle.ui.store.SearchHistoryDao;
import com.fenteria.mystyle.ui.store.SongDao;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.fenteria.mystyle.utils.DialogUtils;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.fenteria.mystyle.utils.SkillImageDownloader;
import com.fenteria.mystyle.utils.UdpReceiver;
import com.obtazo.library.abs.BaseApplication;
import com.obtazo.library.abs.TableRegistry;
import com.obtazo.library.image.Downloader;
import com.obtazo.library.util.PreferenceUtils;
import com.obtazo.library.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom application
 * 
 */
public final class MApplication extends BaseApplication implements Thread.UncaughtExceptionHandler {

    /**
     * Set by onCacheReady. It is the "banzou" subfolder when external storage is mounted and the
     * internal cache dir otherwise, so getAudioDir returns null until then.
     */
    private File audioDir;
    /**
     * Created by onCacheReady under the custom cache path; getPersonalPath needs it set first.
     */
    private File personalDir;

    public static boolean debugMode;

    /**
     * Filled from DialogUtils.getChannel() in onCreate, and only in the main process; in any other
     * process it stays empty.
     */
    public static String appChannel = "";
    public static String userAgent = "";

    /**
     * Creates the folder on first use, so callers receive a path they can write into without
     * checking it themselves.
     */
    private File getBanzouDir() {
        File bz = new File(getCustomCacheDirPath(), "banzou");
        if (!bz.exists()) {
            bz.mkdirs();
        }
        return bz;
    }

    /**
     * get a session
     */
    private void restoreSession() {
        // check available space in sdcard
        MApplication.checkSdcardSpace();
        /** Sync User Info **/
        UserInfoDao dao = new UserInfoDao();
        // Only the first stored user is restored. With none, the chat is not started, but the sync
        // tasks below still run. The space check above is called for its warning toast; its
        // boolean result is not read here.
        UserInfo info = dao.getFirstUser();
        // The DAO is closed as soon as the row is read, before the user is handed on.
        dao.close();
        if (info != null) {
            // AppConfig must hold the user before startChatService, because that method reads the
            // user from AppConfig rather than from this local.
            AppConfig.setUserInfo(info);
            startChatService();
        }
        // start sync profile data
        startSyncTasks();
    }

    /**
     * Created lazily by ensureFeedbackAgent, or replaced outright by openFeedback.
     */
    public static FeedbackAgent feedbackAgent;

    /**
     * Each call builds a new agent bound to ctx, replacing any earlier one, and then opens the
     * feedback screen.
     */
    public static void openFeedback(Context ctx) {
        feedbackAgent = new FeedbackAgent(ctx);
        feedbackAgent.startFeedbackActivity();
    }

    /**
     * Merges uid and nickname into the contact map the agent already holds, so other contact
     * entries are kept. Gender "1" becomes "male" and any other value, such as "0" or "", becomes
     * "female"; user.gender must not be null. The result is handed to a UserInfoUpdater, which is
     * then started.
     */
    public static void syncFeedbackUser(UserInfo user) {
        // 初始化 umeng反馈内容
        MApplication.ensureFeedbackAgent();
        // 设置user信息：联系方式和性别
        com.umeng.fb.model.UserInfo info = feedbackAgent.getUserInfo();
        if (info == null) {
            info = new com.umeng.fb.model.UserInfo();
        }
        Map<String, String> contact = info.getContact();
        if (contact == null) {
            contact = new HashMap<String, String>();
        }
        contact.put("uid", user.guid);
        contact.put("nikename", user.nickName);
        info.setContact(contact);
        info.setGender(user.gender.equals("1") ? "male" : "female");
        UserInfoUpdater updater = new UserInfoUpdater(info);
        updater.start();
    }

    /**
     * The task is built with a null third argument and is simply executed; nothing here reads its
     * result.
     */
    private void loadBlockedPlayers(String uid) {
        GetBlockedPlayersListRequest request = new GetBlockedPlayersListRequest(uid);
        GetBlockedPlayersListTask task = new GetBlockedPlayersListTask(this, request, null);
        task.execute();
    }

    /**
     * Finds this process's name by matching its pid against the running app processes.
     */
    private String currentProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        // An empty name makes isMystyleProcess false, so main-process setup is skipped when the pid
        // is not listed.
        return "";
    }

    /**
     * True only in the process named "com.fenteria.mystyle". processName must already be set, as
     * onCreate does first.
     */
    static public boolean isMystyleProcess() {
        return processName.equals("com.fenteria.mystyle");
    }

    /**
     * Rebuilds the free gift from the JSON kept under "freegiftkeys". Missing keys become ""
     * through optString, so {"name":"Rose"} gives the short name "Rose" and the uid "". If the
     * stored text is not a JSON object, the entity holds only the fallback short name.
     */
    public static CommodityEntity loadFreeGift() {
        String s = PreferenceUtils.getString("freegiftkeys");
        CommodityEntity comodityEntity = new CommodityEntity();
        try {
            JSONObject result = new JSONObject(s);
            comodityEntity.setUid(result.optString("uid"));
            comodityEntity.setImageAndResource(result.optString("androidResourcePath"));
            comodityEntity.setShortName(result.optString("name"));
            comodityEntity.setImageMin(result.optString("imagePath"));
            // The local cache path is derived from the absolute resource URL. If no file exists
            // there, a download is requested, so each call may request it again until the file
            // appears.
            String path = ImageUrlUtils.getLocalPath(ImageUrlUtils.ensureAbsoluteUrl(comodityEntity.getImageAndResource()));
            File file = new File(path);
            if (!file.exists()) {
                Downloader.getFile(ImageUrlUtils.ensureAbsoluteUrl(comodityEntity.getImageAndResource()));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            comodityEntity.setShortName("麦麦哒");

        }
        return comodityEntity;

    }

    /**
     * Binds to the application instance, so it needs onCreate to have set that instance first.
     */
    public static void ensureFeedbackAgent() {
        if (feedbackAgent == null)
            feedbackAgent = new FeedbackAgent(MApplication.getInstance());

    }

    /**
     * Returns false and shows a toast when storage is unmounted or has under 100 MB free. Both
     * factors are cast to double before multiplying, so a large block count times the block size
     * cannot overflow int. Toasts need a thread with a Looper, such as the main thread that
     * onCreate runs on.
     */
    static public boolean checkSdcardSpace() {
        boolean r = true;
        if (isExternalStorageMounted()) {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            double sdFreeMB = ((double) statFs.getAvailableBlocks() * (double) statFs.getBlockSize()) / ONE_MEGABYTE;
            // 判断大小是否够用
            if (sdFreeMB < 100) {
                Toast.makeText(getInstance(), "sdcard至少需要100M空闲空间进行录音", Toast.LENGTH_LONG).show();
                r = false;
            }
        } else {
            Toast.makeText(getInstance(), "未检测到sdcard", Toast.LENGTH_LONG).show();
            r = false;
        }
        return r;
    }

    /**
     * Casts the base class's instance field, which onCreate assigns before any main-process setup
     * runs.
     */
    public static MApplication getInstance() {
        return (MApplication) instance;
    }

    public static Context getAppContext() {
        return getInstance();
    }

    /** When this process started, in ms. */
    public static long launchTimeMillis = System.currentTimeMillis();

    /**
     * Holds 1 until onCreate copies the base class's versionCode into it.
     */
    public static int VERSION_CODE = 1;

    /**
     * Set to true only in onCreate, and only when AppConfig.proxyEnabled is on.
     */
    private static boolean maaEnable;

    /** Whether the network proxy (com.mato) is on. */
    public static boolean isMaaEnable() {
        return maaEnable;
    }

    public static boolean hasSdCard() {
        return isExternalStorageMounted();
    }

    /** The free gift the user may send, as the settings hold it. */
    public static CommodityEntity getFreeCommodityEntity() {
        return loadFreeGift();
    }

    /**
     * Each call rereads the preference through loadFreeGift, so it reflects the latest stored
     * config and may request the image download again.
     */
    public static GiftSettings getGiftSettings() {
        return new GiftSettings(getFreeCommodityEntity());
    }

    /** The free gift's names. */
    public static final class GiftSettings {
        private final CommodityEntity entity;

        GiftSettings(CommodityEntity entity) {
            this.entity = entity;
        }

        public String getDefaultGiftName() {
            return entity.getShortName();
        }
    }

    /**
     * Ends the session in the chat service: the chat logs out and the stored user is forgotten.
     */
    public void imLogout() {
        // The logout command is sent to the chat service before the stored user is cleared through
        // the DAO.
        stopChatService();
        UserInfoDao dao = new UserInfoDao();
        dao.logout();
        dao.close();
    }

    /** Logs the stored user in to the chat server. */
    public void imLogin() {
        // Does nothing unless AppConfig holds a user with a non-empty uid; see startChatService.
        startChatService();
    }

    /**
     * Behaves exactly like imLogin.
     */
    public void initRongYun() {
        startChatService();
    }

    /** The session expired: log out and open the login screen. */
    public void relogin() {
        // FLAG_ACTIVITY_NEW_TASK is required because the login screen is started from the
        // application context rather than from an Activity.
        imLogout();
        startActivity(new Intent(this, com.fenteria.mystyle.ui.user.LoginMainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Closes every screen, logs the chat out and ends the process. */
    public static void exit(Context context) {
        // Sends the chat logout, lets analytics record the kill, and finishes the screens in both
        // activity stacks. The process is killed last so that every earlier step gets a chance to
        // run.
        MApplication app = getInstance();
        app.stopChatService();
        MobclickAgent.onKillProcess(context);
        ActivityStackManager.getManager().finishAll();
        ActivityMgr.getInstance().finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Shared by the folder getters below. It checks for the folder on every call and creates it
     * when it is missing.
     */
    private File subDir(String name) {
        File dir = new File(getCustomCacheDirPath(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Unlike the getters that follow, this one is based on getCacheDirPath rather than
     * getCustomCacheDirPath.
     */
    public String getCachePath() {
        return getCacheDirPath();
    }

    /**
     * This getter and the next three, plus getDownloadDir, all return the same custom cache path.
     */
    public String getFileDirPath() {
        return getCustomCacheDirPath();
    }

    public String getAppDirPath() {
        return getCustomCacheDirPath();
    }

    public String getRootPath() {
        return getCustomCacheDirPath();
    }

    public String getStoragePath() {
        return getCustomCacheDirPath();
    }

    public File getPhotos() {
        return subDir("photos");
    }

    public String getDownloadDir() {
        return getCustomCacheDirPath();
    }

    public String getRecordPath() {
        return subDir("record").getPath();
    }

    public File getSyncDir() {
        return subDir("sync");
    }

    public File getUploadDir() {
        return subDir("upload");
    }

    public String getVideoDir() {
        return subDir("video").getPath();
    }

    /**
     * Both workers are started here and nothing else in this class refers to them afterwards.
     */
    private void startBackgroundWork() {
        new FreeGiftFetcher(this).start();
        // Boxes on the local network announce themselves; the album and box screens read them from map_group.
        new UdpReceiver(new UdpReceiver.UdpReceiveListener() {
            @Override
            public void onReceive(String data) {
                UdpReceiveModel box = new UdpReceiveModel(data);
                // Keyed by groupId, so a later announcement from the same group replaces the
                // earlier entry.
                Constants.map_group.put(box.groupId, box);
            }
        }).start();
    }

    /**
     * The callback is attached before execute so the result cannot arrive with no listener
     * registered.
     */
    final void loadServerUrls() {
        ServerUrlTask task = new ServerUrlTask(this);
        task.addListener(new ServerUrlCallback(this, task));
        task.execute();
    }

    /**
     * Runs after the session is restored, whether or not a user was found.
     */
    private void startSyncTasks() {
        // The commodity list loads silently: no progress indicator, cached data allowed, and no
        // error display.
        GetVirtualCommodityListTask commodityListTask = new GetVirtualCommodityListTask(this, null);
        commodityListTask.showProgress = false;
        commodityListTask.useCache = true;
        commodityListTask.showErrors = false;
        commodityListTask.execute();
        loadSearchKeywords();
        loadFreeGiftConfig();
        SkillImageDownloader.startDownload(this);
    }

    private void loadFreeGiftConfig() {
        new GetFreeGiftConfigTask(this, null, null).execute();
    }

    private void loadSearchKeywords() {
        new SearchKeywordsTask(this, null, null).execute();
    }

    /**
     * Called by the base class. It picks the audio folder from the storage state and creates the
     * personal folder if it is missing.
     */
    @Override
    protected void onCacheReady() {
        if (isExternalStorageMounted()) {
            audioDir = getBanzouDir();
        } else {
            audioDir = getCacheDir();
        }

        this.personalDir = new File(getCustomCacheDirPath(), "personal");
        if (!personalDir.exists()) {
            personalDir.mkdirs();
        }
    }

    int counter = 0;

    /**
     * Changed only through setInitialized; nothing in this class sets it.
     */
    private boolean initialized = false;

    /**
     * Does nothing when activity is null; otherwise the relogin work is posted to that activity's
     * UI thread.
     */
    public void reloginOnUiThread(Activity activity) {
        if (activity != null)
            activity.runOnUiThread(new ReloginRunnable(this));

    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /**
     * The base tables are registered first, then each model class is paired with its DAO.
     */
    @Override
    public void registerTables() {
        super.registerTables();
        TableRegistry.register(UserInfo.class, UserInfoDao.class);
        TableRegistry.register(Player.class, PlayerDao.class);
        TableRegistry.register(ImGroup.class, ImGroupDao.class);
        TableRegistry.register(SongsEntity.class, SongDao.class);
        TableRegistry.register(SongsAudioEntity.class, LocalRecordDao.class);
        TableRegistry.register(ChorusEntity.class, ChorusDao.class);
        TableRegistry.register(Notice.class, NoticeDao.class);
        TableRegistry.register(CompositionList.class, CompositionListDao.class);
        TableRegistry.register(SearchHistory.class, SearchHistoryDao.class);
    }

    /**
     * Requires a stored user with a non-empty uid. The chat account and password are read from
     * AppConfig at each call. After the login command, the feedback contact is synced and the
     * blocked-player list is fetched for that uid.
     */
    public void startChatService() {
        UserInfo info = AppConfig.getUserInfo();
        if (info != null && info.uid != null && !info.uid.isEmpty()) {
            Intent intent = new Intent(MApplication.this, XmppServiceNew.class);
            intent.putExtra("type", ServiceCommand.login);
            intent.putExtra("username", AppConfig.getUserInfo().chatAccount);
            intent.putExtra("password", AppConfig.getUserInfo().chatPassword);
            startService(intent);
            // 同步用户
            MApplication.syncFeedbackUser(info);
            loadBlockedPlayers(info.uid);
        }
    }

    /**
     * Runs whether or not a user is logged in. It clears the "has_new_message" flag and the
     * selected photos along with sending the logout command.
     */
    public void stopChatService() {
        PreferenceUtils.remove("has_new_message");
        Intent intent = new Intent(MApplication.this, XmppServiceNew.class);
        intent.putExtra("type", ServiceCommand.logout);
        startService(intent);
        AppConfig.selectedPhotos = null;
    }

    /**
     * The order matters. instance is set before processName and before any main-process step,
     * because checkSdcardSpace and ensureFeedbackAgent reach the app through getInstance. The
     * crash handler is installed first in the main process, so faults in the later setup steps
     * reach uncaughtException.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        VERSION_CODE = versionCode;
        if (AppConfig.proxyEnabled) {
            ProxyController.start(this, DialogUtils.getChannel());
            ProxyController.init(this);
            ProxyController.start(this, DialogUtils.getChannel());
            maaEnable = true;
        }
        instance = this;

        // Set before isMystyleProcess is called just below, which reads processName.
        processName = currentProcessName(this);

        if (isMystyleProcess()) {
            // Only the main process routes uncaught exceptions to this class.
            Thread.setDefaultUncaughtExceptionHandler(this);
            appChannel = DialogUtils.getChannel();
            loadServerUrls();
            EmojiHelper.preloadEmojis();
            restoreSession();
            registerReceiver(new GoldAnimationManager.GoldAnimationReceiver(), ImIntentFilters.goldFilter());
            startBackgroundWork();
        }

    }

    /**
     * Outside the main process the exception is only printed. In the main process it shows a
     * toast, and the two-second sleep gives that toast time before analytics records the kill, the
     * activities finish and the process ends.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        String content = "抱歉 程序出错 即将退出";
        if (isMystyleProcess()) {
            ToastUtils.show2(content);
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            MobclickAgent.onKillProcess(this);
            ActivityStackManager.getManager().finishAll();
            /* 退出进程 */
            android.os.Process.killProcess(android.os.Process.myPid());
            /* 退出java 虚拟机 */
            System.exit(0);
        }
    }

    /**
     * Returns null until onCacheReady has run.
     */
    public File getAudioDir() {
        return audioDir;
    }

    public File getPersonalDir() {
        return this.personalDir;
    }

    public String getPersonalPath() {
        return this.personalDir.getPath();
    }

    @Override
    public String getAppPackage() {
        return "mystyle.db";
    }

    /**
     * Reports the flag set through setInitialized, which starts out false.
     */
    public boolean isInitialized() {
        return initialized;
    }

}
