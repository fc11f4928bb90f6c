/*
 * Application base that, in onCreate, fills static fields with package, version, label, device id
 * and process name. It then runs main-process-only setup (crash handler, table registration,
 * database creation) and picks cache directories in every process. Static accessors such as
 * getInstance and isMainProcess depend on onCreate having run. Subclasses learn the cache
 * directories are ready through onCacheReady, and clearCacheAsync hands cacheDir to CacheCleaner
 * on its own thread.
 */
package com.obtazo.library.abs;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.obtazo.library.db.DownloadInfoTable;
import com.obtazo.library.model.DownloadInfo;
import com.obtazo.library.util.ToastUtils;

import java.io.File;

public abstract class BaseApplication extends Application implements Thread.UncaughtExceptionHandler {

	public static String deviceId;
	public static String appLabel, processName;
	public static String packageName;

	protected static BaseApplication instance;
	public static String versionName;
	public static int versionCode = 1;
	/**
	 * Package-private so CacheCleaner can read it; null until initCacheDirs runs.
	 */
	File cacheDir;

	private File customCacheDir;

	protected static int ONE_MEGABYTE = 1024 * 1024;

	public static BaseApplication getInstance() {
		return instance;
	}

	/**
	 * 返回app的包名
	 */
	public String getAppPackage() {
		return packageName;
	}

	/**
	 * Matches this pid among the running app processes. The empty string, returned when none
	 * matches, makes isMainProcess false.
	 */
	private String getProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo ri : am.getRunningAppProcesses()) {
			if (ri.pid == pid) {
				return ri.processName;
			}
		}

		return "";
	}

	/**
	 * Deletes depth-first, emptying each subdirectory before deleting it, and counts both files
	 * and directories removed; the directory passed in is kept. Example: one subdirectory holding
	 * two files returns 3.
	 */
	static int deleteFiles(File cacheDir) {
		int count = 0;
		if (cacheDir == null || cacheDir.listFiles() == null) return count;
		for (File file : cacheDir.listFiles()) {
			if (file != null) {
				if (file.isDirectory()) {
					count += deleteFiles(file);
				}
				if (file.delete()) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * If the chosen cache directory is null, both fields fall back to the files directory.
	 * onCacheReady runs last so it sees the final values.
	 */
	void initCacheDirs() {
		if (isExternalStorageMounted()) {
			cacheDir = getExternalCacheDir(); // sd卡/Android/data/包名/cache
			customCacheDir = getCustomCacheDir(); // sd卡/包名
		} else {
			cacheDir = getCacheDir(); // data/data/包名/cache
			customCacheDir = cacheDir;
		}
		if (cacheDir == null) {// 某些手机获取不到“/Android/data/包名/cache”，那就直接获取文件存储目录
			cacheDir = getFilesDir();
			customCacheDir = cacheDir;
		}
		onCacheReady();
	}

	private void initDatabase() {
		registerTables();
		SQLiteDatabase db = new DownloadInfoTable().getWritableDatabase();
		db.close();
	}

	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static boolean isMainProcess() {
		return processName.equals(packageName);
	}

	protected abstract void onCacheReady();

	/**
	 * 注册客户端使用的数据表
	 */
	protected void registerTables() {
		TableRegistry.register(DownloadInfo.class, DownloadInfoTable.class);
	}

	@Override
	public void onCreate() {
		instance = this;

		PackageManager pm = getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			versionName = info.versionName;
			versionCode = info.versionCode;
			packageName = info.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		appLabel = pm.getApplicationLabel(getApplicationInfo()).toString();
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tm.getDeviceId();
		// Must follow the package lookup, since isMainProcess compares this name to packageName.
		processName = getProcessName(this);
		// Crash handling and database setup happen in the main process only; cache directories
		// below are set up in every process.
		if (isMainProcess()) {
			Thread.setDefaultUncaughtExceptionHandler(this); // 捕获全局错误
			initDatabase();
		}

		initCacheDirs();
		AbsApplication.audio = (android.media.AudioManager) getSystemService(Context.AUDIO_SERVICE);

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		// Media broadcasts carry file: data, so without this scheme the filter would not match
		// them.
		filter.addDataScheme("file");
		BroadcastReceiver mediaReceiver = new MediaReceiver(this);
		registerReceiver(mediaReceiver, filter);

	}

	/**
	 * 在后台线程中清理缓存目录
	 */
	public void clearCacheAsync() {
		new CacheCleaner(this).start();
	}

	/**
	 * 获取程序可使用的缓存路径
	 */
	public String getCacheDirPath() {
		if (cacheDir != null) {
			return cacheDir.getPath();
		} else {
			return null;
		}
	}

	public String getCachePath() {
		return getCacheDirPath();
	}

	public String getCustomCacheDirPath() {
		if (customCacheDir != null) {
			return customCacheDir.getPath();
		} else {
			return null;
		}
	}

	/**
	 * Built only while the field is null: external storage plus packageName when mounted, else the
	 * internal cache dir, else the files dir; mkdirs is then called on it.
	 */
	public File getCustomCacheDir() {
		if (customCacheDir == null) {
			if (isExternalStorageMounted()) {
				customCacheDir = new File(Environment.getExternalStorageDirectory(), packageName);
			} else {
				customCacheDir = BaseApplication.getInstance().getCacheDir();
			}
			if (customCacheDir == null) {
				customCacheDir = BaseApplication.getInstance().getFilesDir();
			}
			customCacheDir.mkdirs();
		}
		return customCacheDir;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		if (isMainProcess()) {
			ToastUtils.show2("抱歉 程序出错 即将退出");
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			ActivityStack.getInstance().finishAll();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

}
