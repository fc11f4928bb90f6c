/*
 * Base for one kind of JSON request: a caller sets public switches and calls load or refresh, and
 * startLoad folds the older switch names into the live ones before handing off to a LoadThread.
 * That thread may deliver a cached reply, asks for the progress dialog and runs the task, whose
 * requestData fetches the reply and parses it through the parse chain. handleSuccess, handleError
 * and dispatchComplete fan results out: global listeners first, on the calling thread, then
 * ordinary listeners on the main thread when the context is an Activity. The loading flag, the
 * current task, the dialog and the progress value are shared across these threads.
 */
package com.obtazo.library.abs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.obtazo.library.R;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.image.HttpClientUtil;
import com.obtazo.library.image.HttpMethod;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.util.DisplayUtil;
import com.obtazo.library.util.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DataLoader<T extends Serializable> implements DialogInterface.OnCancelListener, Runnable {

	/**
	 * Static, so one map serves every loader instance and subclass; it goes out as params with
	 * each request, and keepAlive puts its header here.
	 */
	protected static HashMap<String, String> params;

	/**
	 * Held weakly so the loader does not keep a screen alive; once it is collected, getContext
	 * returns null and loads, dialogs and deliveries are skipped.
	 */
	private WeakReference<Context> contextRef;

	/**
	 * 0 gives a thin 3dp bar at the top of the window and any other value a large spinner; it is
	 * read only when the dialog is first built.
	 */
	public int dialogStyle = 0;

	/**
	 * A LinkedHashSet: adding the same callback twice registers it once, and listeners hear in the
	 * order they were added (a list task, which adds itself first, appends a page before the screen
	 * that handed it its callback hears it).
	 */
	private volatile Set<DataCallback<T>> listeners;

    /**
     * The current request; a later load cancels and replaces it in LoadThread, and its finished
     * flag decides whether results are still delivered to listeners.
     */
    protected LoadTask<T> task;

	/**
	 * When the first load finds a cached reply, it stops there without a network request.
	 */
	public boolean cacheOnly;

	/**
	 * When set, the first load delivers the cached reply first, and replies to loads that are not
	 * forced are written to the cache file.
	 */
	public boolean cacheEnabled;

	private ProgressBar progressBar;

	Dialog dialog;

	public boolean showProgress;

	public boolean useHelper;

	public RequestHelper helper;

	/**
	 * Heard on whichever thread delivers the result, before the ordinary listeners; in
	 * handleSuccess they hear even when the task is finished. A HashSet, so order is not kept.
	 */
	private volatile Set<DataCallback<T>> globalListeners;

	public boolean cancelable = true;

	public boolean showErrors = true;

	/**
	 * Runs from 0 to 100; ProgressThread raises it in steps of 3 and run() copies it to the bar.
	 */
	int progress;

	/**
	 * Reset to 1 on success and when retries give up; retries start only while it is below 60.
	 */
	int retryCount = 1;

    public boolean retryEnabled;

    public boolean reloading;

    /**
     * Set by startLoad and cleared when a reply, an error or a cache-only stop ends the load; with
     * needOnlyLast false it blocks new starts.
     */
    public boolean loading;

	/**
	 * Offset from the top of the window for the bar dialog.
	 */
	public int dialogY;

	public HttpMethod requestMode = HttpMethod.post;

	public String loadingText = "加载中";

	/**
	 * Older names of the switches above, read when a load starts: showLoading, needToast and
	 * needLogin are showProgress, progressY is dialogY, useCache/enableCache/cacheResult and needLast (keep the
	 * last good reply and deliver it first) turn on cacheEnabled (enableCache=false turns it off),
	 * usePost and httpMethod choose requestMode.
	 */
	public Boolean showLoading, enableCache, needToast, needLogin;

	public Integer progressY;

	public boolean useCache, cacheResult, usePost, needLast;

	/**
	 * A load started while one is in flight cancels that one (LoadThread), so only the last
	 * answers; when false, such a start is ignored instead.
	 */
	public boolean needOnlyLast = true;

	public HttpMethod httpMethod;

	/**
	 * Marks requests that need a kept alive connection and a token.
	 */
	public boolean keepAlive, useToken;

	/**
	 * Only a weak reference to the context is kept; the callback becomes the first ordinary
	 * listener, and init runs after that.
	 */
	public DataLoader(Context context, RequestHelper helper, DataCallback<T> callback) {
		contextRef = new WeakReference<>(context);
		this.helper = helper;
		addListener(callback);
		init();
	}

	/**
	 * Called when the task fails or times out. Once the task is finished, nothing is reported and
	 * only loading is cleared. With retries on, a TimeoutThread starts while retryCount is under
	 * 60; otherwise the count is reset and the error goes out.
	 */
	final void retryOrError(String message, int code) {
		if (task != null && !task.finished) {
			if (retryEnabled) {
				if (retryCount < 60 && task != null && !task.finished) {
					new TimeoutThread(this)
							.start();
				} else {
					retryCount = 1;
                    handleError(message, code);
				}
			} else {
                handleError(message, code);
			}
		} else {
			loading = false;
		}
	}

	private void startProgressThread() {
		new ProgressThread(this)
				.start();
	}

	/**
	 * Builds the dialog once and shows it only when the context is an Activity that is not
	 * finishing; when cancelable, a back press cancels the load through onCancel. The bar is reset
	 * to 0 before ProgressThread starts filling it.
	 */
	void showDialog() {
		createDialog();
		if (dialog != null && !dialog.isShowing()) {
			dialog.setCancelable(cancelable);
			if (cancelable) {
				dialog.setOnCancelListener(this);
			}
			Context context = getContext();
			if (context != null) {
				if (context instanceof Activity) {
					if (!((Activity) context).isFinishing()) {
						try {
							dialog.show();
						} catch (Throwable ignored) {}
						if (progressBar != null) {
							progressBar.setProgress(progress = 0);
							startProgressThread();
						}
					}
				}
			}
		}
	}

	/**
	 * The whole reply must be a JSON object; a bare array or malformed text throws JSONException
	 * to the caller.
	 */
	protected T parse(String jsonStr) throws JSONException {
		JSONObject json = new JSONObject(jsonStr);
		return (T) parseJson(json);
	}

	/**
	 * With force true, the cache is neither read nor written and no dialog shows; the value
	 * travels as startLoad's first argument.
	 */
	public final void load(boolean force) {
		startLoad(force, false);
	}

	/**
	 * A normal load: the cache may be read first, the dialog may show and the reply may be cached.
	 */
	public final void refresh() {
		startLoad(false, false);
	}

	/**
	 * Runs on the main thread, or directly for a context that is not an Activity. It closes the
	 * dialog, shows a toast only when both showProgress and showErrors are set, then tells each
	 * listener and ends the load.
	 */
	void notifyError(String message, int code) {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception ignored) {}
		}
		if (showProgress && showErrors) {
			ToastUtils.show2(message);
		}
		if (listeners != null) {
			for (DataCallback<T> callback : listeners) {
				callback.notifyError(message, code);
			}
		}
		loading = false;
	}

	/**
	 * The dialog is closed only when showProgress is set, and the bar jumps to 100 first. A null
	 * result still closes it but calls no listener, and clearing loading is left to the caller.
	 */
	void notifyListeners(T data, boolean asSuccess) {
		if (showProgress && dialog != null && dialog.isShowing()) {
			if (progressBar != null) {
				progressBar.setProgress(progress = 100);
			}
			try {
				dialog.dismiss();
			} catch (Exception ignored) {}
		}
		if (data != null) {
			if (listeners != null) {
				for (DataCallback<T> callback : listeners) {
					if (asSuccess) {
						callback.onSuccess(data);
					} else {
						callback.onUpdate(data);
					}
				}
			}
		}
	}

	/**
	 * keepLoading is true for a cached reply, so the network load that follows still counts as
	 * running. Results for a finished task reach only the global listeners. For an Activity,
	 * delivery happens at once on the main thread or is posted as DeliverResult; for any other
	 * context it runs on the current thread.
	 */
	final void handleSuccess(T data, boolean asSuccess, boolean keepLoading) {
		retryCount = 1;
		if (globalListeners != null) {
			for (DataCallback<T> callback : globalListeners) {
				if (asSuccess) {
					callback.onSuccess(data);
				} else {
					callback.onUpdate(data);
				}
			}
		}
		if (!task.finished) {
			Context context = getContext();
			if (context != null) {
				if (context instanceof Activity) {
					if (!((Activity) context).isFinishing()) {
						if (isMainThread()) {
							notifyListeners(data, asSuccess);
							if (!keepLoading) {
								loading = false;
							}
						} else {
							((Activity) context)
									.runOnUiThread(new DeliverResult<>(this, data, asSuccess, keepLoading));
						}
					}
				} else {
					notifyListeners(data, asSuccess);
					if (!keepLoading) {
						loading = false;
					}
				}
			}
		} else if (!keepLoading) {
			loading = false;
		}
	}

	/**
	 * Passes the current task to release(true); before the first load there is no task and nothing
	 * happens.
	 */
	public final void cancel() {
		if (task != null) {
            task.release(true);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		cancel();
	}

    protected static final boolean isActivityFinished(Context context) {
		return context instanceof Activity && ((Activity) context).isFinishing();
	}

	/**
	 * A null, empty or "null" message in any case, such as "NULL", is replaced by a fixed text.
	 * Global listeners hear first on this thread, then the ordinary listeners are reached as in
	 * handleSuccess, through DeliverError when off the main thread.
	 */
	protected final void handleError(final String message, final int code) {
		String msg = message;
		if (msg == null || msg.isEmpty() || msg.toLowerCase().equals("null")) {
			msg = "数据异常";
		}
		if (!task.finished) {
			if (globalListeners != null) {
				for (DataCallback<T> callback : globalListeners) {
					callback.notifyError(msg, code);
				}
			}
			Context context = getContext();
			if (context != null) {
				if (context instanceof Activity) {
					if (!((Activity) context).isFinishing()) {
						if (isMainThread()) {
							notifyError(msg, code);
						} else {
							((Activity) context)
									.runOnUiThread(new DeliverError(this, msg, code));
						}
					}
				} else {
					notifyError(msg, code);
				}
			}
		} else {
			loading = false;
		}
	}

	/**
	 * Later loads and deliveries use this context; a dialog that already exists keeps the context
	 * it was built with.
	 */
	public final void setContext(Context context) {
		contextRef = new WeakReference<>(context);
	}

	/**
	 * Built only once per loader, so later changes to dialogStyle or dialogY do not reach it.
	 * Without a context, dialog stays null and showDialog does nothing.
	 */
	private void createDialog() {
		if (dialog == null) {
			Context context = getContext();
			if (context != null) {
				if (dialogStyle == 0) {
					dialog = new Dialog(context, R.style.transparent_dialog);
					progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
					progressBar.setProgressDrawable(context
							.getResources().getDrawable(R.drawable.progressbar_task));
					progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil
							.dpToPxInt(3f)));
					progressBar.setMax(100);
					dialog.setContentView(progressBar);
					Window window = dialog.getWindow();
					WindowManager.LayoutParams attributes = window.getAttributes();
					attributes.gravity = Gravity.TOP;
					attributes.y = dialogY;
					attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
					attributes.height = DisplayUtil.dpToPxInt(3f);
					window.setAttributes(attributes);
				} else {
					dialog = new Dialog(context, R.style.transparent_dialog);
					progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
					dialog.setContentView(progressBar);
				}
				dialog.setCanceledOnTouchOutside(false);
			}
		}
	}

	/**
	 * True only on the thread that owns the main Looper; threads without a Looper get null and
	 * compare false.
	 */
	protected final static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * The first argument reaches LoadThread as noCache and the second as silent. prepare runs
	 * before the older switches are folded in, so it can set either kind. Of showLoading,
	 * needToast and needLogin, the last one set wins: showLoading false with needLogin true gives
	 * showProgress true. Any cache switch turns caching on unless enableCache is false, and
	 * usePost wins over httpMethod.
	 */
	final void startLoad(boolean cacheResult, boolean runInBackground) {
		if (loading && !needOnlyLast) {
			return;
		}
		loading = true;
		prepare();
		if (showLoading != null) {
			showProgress = showLoading;
		}
		if (needToast != null) {
			showProgress = needToast;
		}
		if (needLogin != null) {
			showProgress = needLogin;
		}
		if (progressY != null) {
			dialogY = progressY;
		}
		if (useCache || this.cacheResult || needLast || enableCache != null) {
			cacheEnabled = enableCache != null ? enableCache : true;
		}
		if (usePost) {
			requestMode = HttpMethod.post;
		} else if (httpMethod != null) {
			requestMode = httpMethod;
		}
		if (keepAlive) {
			if (params == null) {
				params = new HashMap<>();
			}
			params.put("Connection", "Keep-Alive");
		}
		new LoadThread(this, cacheResult, runInBackground)
                .start();
	}

	/**
	 * Global listeners hear onComplete on the calling thread; the rest hear it on the main thread,
	 * through DeliverFinish when the context is an Activity.
	 */
	final void dispatchComplete() {
		if (globalListeners != null) {
			for (DataCallback<T> callback : globalListeners) {
				callback.onComplete();
			}
		}
        final Context context = getContext();
        if (context != null) {
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    if (isMainThread()) {
                        dispatchCompleteToListeners();
                    } else {
                        ((Activity) context)
                                .runOnUiThread(new DeliverFinish(this));
                    }
                }
            } else {
                dispatchCompleteToListeners();
            }
        }
	}

	final void dispatchCompleteToListeners() {
		if (listeners != null) {
			for (DataCallback<T> callback : listeners) {
				callback.onComplete();
			}
		}
	}

	/**
	 * By default the envelope goes to parseResult.
	 */
	@SuppressWarnings("unchecked")
	protected Serializable parseJson(JSONObject jsonObject) throws JSONException {
		return (Serializable) parseResult(jsonObject);
	}

	/**
	 * By default the result is what parseItemArray reads from the envelope.
	 */
	protected Object parseResult(JSONObject jsonObject) throws JSONException {
		return parseItemArray(jsonObject);
	}

	/**
	 * Reads the payload of the envelope; tasks override it for their type.
	 */
	protected Object parseItemArray(JSONObject jsonObject) throws JSONException {
		// If none of the parse methods is overridden, every reply parses to null, so listeners get
		// neither onSuccess nor onUpdate.
		return null;
	}

	/**
	 * Reads a list payload; paged tasks override it.
	 */
	protected java.util.ArrayList<?> parseList(JSONObject jsonObject) throws JSONException {
		return null;
	}

	/**
	 * Runs once, at the end of the constructor, after the first listener has been added.
	 */
	protected void init() {

	}

	/**
	 * Runs before each load, so a task can set its switches or parameters.
	 */
	protected void prepare() {

	}

	/**
	 * The task-style names for a load: each sends the request as refresh() does.
	 */
	public void start() {
		refresh();
	}

	public void execute() {
		refresh();
	}

	public void startTask() {
		refresh();
	}

	/**
	 * A load-more (onSuccess, no cache, no dialog) as load(true) does, else a refresh.
	 */
	public void start(boolean isLoadMore) {
		startLoad(isLoadMore, false);
	}

	/**
	 * Writes one file per loader class and suffix in the app's private storage, overwriting it on
	 * each save; failures are printed and ignored.
	 */
	protected final void saveCache(String jsonStr) {
		Context context = getContext();
		if (context != null) {
			FileOutputStream fos = null;
			try {
				String cacheFile = getClass().getName() + getCacheSuffix();
				fos = context.openFileOutput(cacheFile, Context.MODE_PRIVATE);
				fos.write(jsonStr.getBytes());
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Appended to the class name to form the cache file name; it is empty, so the file is named
	 * after the class alone and loaders of one class share it.
	 */
	protected String getCacheSuffix() {
		return "";
	}

	public final Context getContext() {
		return contextRef != null ? contextRef.get() : null;
	}

	/**
	 * Null is ignored, and the set is created on first use.
	 */
	public final void addListener(DataCallback<T> callback) {
		if (callback != null) {
			if (listeners == null) {
				listeners = new LinkedHashSet<>();
			}
			listeners.add(callback);
		}
	}

	/**
	 * The listener hears on the loading thread, not posted to the main thread: a global listener.
	 */
	public final void addListenerWithOutPost(OnTaskCompleteListener<T> listener) {
		addGlobalListener(listener);
	}

	public final void addGlobalListener(DataCallback<T> callback) {
		if (callback != null) {
			if (globalListeners == null) {
				globalListeners = new HashSet<>();
			}
			globalListeners.add(callback);
		}
	}

	/**
	 * Reads the whole file in 512-byte chunks, decodes it as UTF-8 and passes it through parseJson
	 * like a live reply. A missing file, bad JSON or any other failure yields null, which
	 * LoadThread treats as no cache.
	 */
	protected final T readCache() {
		T cache = null;
		Context context = getContext();
		if (context != null) {
			FileInputStream fis = null;
			try {
				String cacheFile = getClass().getName() + getCacheSuffix();
				fis = context.openFileInput(cacheFile);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buff = new byte[512];
				int len;
				while (true) {
					if ((len = fis.read(buff, 0, buff.length)) == -1) {
						break;
					}
					baos.write(buff, 0, len);
				}
				String jsonStr = new String(baos.toByteArray(), "UTF-8");
				cache = (T) parseJson(new JSONObject(jsonStr));
			} catch (Throwable ignored) {
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return cache;
	}

	/**
	 * Returns null without sending a request when the task is finished, the context is gone or the
	 * Activity is finishing; it also returns null when the task finishes during the request or no
	 * response comes. A URL that does not start with "http", such as "user/list", gets getBaseUrl
	 * put in front of it.
	 */
	protected T requestData(LoadTask<T> task) throws JSONException, IOException {
		T data = null;
		Context context = getContext();
		if (!task.finished && context != null && !isActivityFinished(context)) {
			String url = getUrl();
			if (!url.startsWith("http")) {
				// make sure to pass a complete url
				url = getBaseUrl() + url;
			}

			HttpResponse response;
			// With useHelper, the helper builds the entity and its cleanupFiles runs right after
			// the send; otherwise plain pairs go out with requestMode, or none when there is no
			// helper.
			if (useHelper && helper != null) {
				response = HttpClientUtil.sendEntity(hashCode(), url, params, helper.buildRequestParams(context, this));
				helper.cleanupFiles();
			} else {
				response = HttpClientUtil.request(hashCode(), url, params,
						helper == null ? null : helper.buildNameValuePairs(context), requestMode);
			}
			if (!task.finished && response != null) {
				String jsonStr = EntityUtils.toString(response.getEntity(), "UTF-8")
						.trim();

				Log.e("json",jsonStr);

				// task.cacheResult is true for forced loads, so only normal loads overwrite the
				// cache. The raw text is saved before parsing, so a reply that fails to parse is
				// still stored.
				if (cacheEnabled && !task.cacheResult) {
					saveCache(jsonStr);
				}
				data = parse(jsonStr);
			}
		}
		return data;
	}

	protected abstract String getUrl();

	protected abstract String getBaseUrl();

	/**
	 * ProgressThread posts this to the UI thread to copy progress to the bar.
	 */
	@Override
	public final void run() {
        progressBar.setProgress(progress);
    }

}
