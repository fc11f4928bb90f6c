package com.obtazo.library.abs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.obtazo.library.R;
import com.obtazo.library.image.HttpClientUtil;
import com.obtazo.library.image.HttpMethod;
import com.obtazo.library.image.ThreadPools;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.util.DisplayUtil;
import com.obtazo.library.util.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * One server call: the request object's fields are sent to getRequesturl() + getApiMethodName()
 * through HttpClientUtil, the body goes to handleResponse (the envelope rules of the subclass),
 * and the result reaches the OnTaskCompleteListener on the main thread.
 */
public abstract class AbsTask<T extends Serializable> {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private WeakReference<Context> contextRef;

	protected BaseRequest request;

	protected OnTaskCompleteListener<T> listener;

	private Set<OnTaskCompleteListener<T>> directListeners;

	/** Top offset of the progress bar shown while needToast is set. */
	public int progressY;

	/** Shows a progress bar while the request runs. */
	public boolean needToast;

	/** Sends the request once more when it fails on the network. */
	public boolean needRestart;

	/** Keeps the last good response (per getLastTag()) and delivers it before the network reply. */
	public boolean needLast;

	/** A start while a request is running cancels that request, so only the last one answers. */
	public boolean needOnlyLast;

	/** Toasts the failure message. */
	public boolean needFailedToast;

	public HttpMethod method_type = HttpMethod.post;

	/** The running request, null when idle. */
	public volatile Future<?> httpCallable;

	public volatile boolean isSending;

	private volatile boolean cancelled;

	/** Counts starts, so that a superseded request can tell it is no longer the current one. */
	private volatile int generation;

	/** The start that the calling worker serves, so that failed() from handleResponse keeps to it. */
	private final ThreadLocal<Integer> workerGeneration = new ThreadLocal<Integer>();

	private boolean isLoadMore;

	private Dialog dialog;

	public AbsTask(Context context, BaseRequest request, OnTaskCompleteListener<T> listener) {
		this.contextRef = new WeakReference<>(context);
		this.request = request;
		this.listener = listener;
		init();
	}

	protected void init() {
	}

	protected abstract String getApiMethodName();

	protected abstract T praseJson(JSONObject json) throws Throwable;

	/**
	 * Turns the body into the result; null means failed() or cancel() has already been called.
	 */
	protected T handleResponse(String body) throws Throwable {
		return praseJson(new JSONObject(body));
	}

	/** Base address that a relative getApiMethodName() is appended to. */
	protected String getRequesturl() {
		return "";
	}

	/** Key of the kept last response, next to the class name. */
	protected String getLastTag() {
		return "";
	}

	public final Context getContext() {
		return contextRef != null ? contextRef.get() : null;
	}

	/** Adds a listener that is called on the worker thread instead of the main thread. */
	public void addListenerWithOutPost(OnTaskCompleteListener<T> l) {
		if (l != null) {
			if (directListeners == null) {
				directListeners = new HashSet<>();
			}
			directListeners.add(l);
		}
	}

	public void start() {
		start(false, false);
	}

	public void execute() {
		start();
	}

	/**
	 * A start while a request is running is ignored unless needOnlyLast or isRestart is set; then
	 * the running request is cancelled first.
	 */
	protected void start(boolean isLoadMore, boolean isRestart) {
		if (isSending) {
			if (!needOnlyLast && !isRestart) {
				return;
			}
			abort();
		}
		this.isLoadMore = isLoadMore;
		cancelled = false;
		isSending = true;
		final int gen = ++generation;
		if (needLast && !isLoadMore) {
			final T last = readLast();
			if (last != null) {
				post(new Runnable() {
					@Override
					public void run() {
						deliver(last, false);
					}
				}, last, false);
			}
		}
		if (needToast) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					showProgress();
				}
			});
		}
		httpCallable = ThreadPools.submit(new Callable<Object>() {
			@Override
			public Object call() {
				workerGeneration.set(gen);
				send(AbsTask.this.needRestart ? 2 : 1, gen);
				return null;
			}
		});
	}

	private void send(int attempts, final int gen) {
		String body = null;
		Throwable error = null;
		for (int i = 0; i < attempts && !cancelled && gen == generation; i++) {
			try {
				body = request();
				error = null;
				break;
			} catch (Throwable t) {
				error = t;
			}
		}
		if (cancelled || gen != generation) {
			return;
		}
		if (error != null || body == null) {
			failed(error != null && error.getMessage() != null ? error.getMessage() : "网络异常", 0);
			return;
		}
		// The gateway's transport rules, as BaseResponseRequest reads them: a single object in an
		// array is unwrapped, and an HTML page (a proxy or error page) is a network failure.
		if (body.startsWith("[{") && body.endsWith("}]")) {
			body = body.substring(1, body.length() - 1);
		}
		String lower = body.toLowerCase();
		if ((lower.startsWith("<html") || lower.startsWith("<!doctype")) && lower.contains("</html>")) {
			failed("网络异常", 0);
			return;
		}
		final T result;
		try {
			result = handleResponse(body);
		} catch (Throwable t) {
			failed("数据异常", 0);
			return;
		}
		if (cancelled || gen != generation || result == null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (gen == generation) {
						finish();
					}
				}
			});
			return;
		}
		if (needLast && !isLoadMore) {
			saveLast(body);
		}
		final boolean more = isLoadMore;
		post(new Runnable() {
			@Override
			public void run() {
				if (gen != generation) {
					return;
				}
				finish();
				deliver(result, more);
			}
		}, result, more);
	}

	/**
	 * Sends the request and returns the body; a relative method name is joined to getRequesturl().
	 */
	private String request() throws Exception {
		Context context = getContext();
		String url = getApiMethodName();
		if (!url.startsWith("http")) {
			url = getRequesturl() + url;
		}
		HttpResponse response;
		if (request != null && request.hasFiles()) {
			response = HttpClientUtil.sendEntity(hashCode(), url, null, request.buildRequestParams(context, null));
			request.cleanupFiles();
		} else {
			response = HttpClientUtil.request(hashCode(), url, null,
					request == null ? null : request.buildNameValuePairs(context), method_type);
		}
		if (response == null) {
			return null;
		}
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new Exception("网络异常:" + response.getStatusLine().getStatusCode());
		}
		return EntityUtils.toString(response.getEntity(), "UTF-8").trim();
	}

	/** Directly called listeners hear at once; the main listener through the main thread. */
	private void post(Runnable r, T result, boolean more) {
		if (directListeners != null) {
			for (OnTaskCompleteListener<T> l : directListeners) {
				if (more) {
					l.onTaskLoadMoreComplete(result);
				} else {
					l.onTaskComplete(result);
				}
			}
		}
		mainHandler.post(r);
	}

	private void deliver(T result, boolean more) {
		if (cancelled || isContextFinished()) {
			return;
		}
		if (more) {
			onTaskLoadMoreComplete(result);
		} else {
			onTaskComplete(result);
		}
	}

	protected void onTaskComplete(T result) {
		if (listener != null) {
			listener.onTaskComplete(result);
		}
	}

	protected void onTaskLoadMoreComplete(T result) {
		if (listener != null) {
			listener.onTaskLoadMoreComplete(result);
		}
	}

	/**
	 * Ends the request as failed: the listeners get onTaskFailed on the main thread.
	 */
	protected void failed(final String message, final int code) {
		Integer worker = workerGeneration.get();
		final int gen = worker != null ? worker : generation;
		if (directListeners != null && gen == generation) {
			for (OnTaskCompleteListener<T> l : directListeners) {
				l.onTaskFailed(message, code);
			}
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (gen != generation) {
					return;
				}
				finish();
				if (cancelled || isContextFinished()) {
					return;
				}
				if (needFailedToast) {
					ToastUtils.show2(message);
				}
				if (listener != null) {
					listener.onTaskFailed(message, code);
				}
			}
		});
	}

	/** Stops the running request; listeners get onTaskCancel, unless a start came right after. */
	public void cancel() {
		abort();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isSending) {
					return;
				}
				finish();
				if (directListeners != null) {
					for (OnTaskCompleteListener<T> l : directListeners) {
						l.onTaskCancel();
					}
				}
				if (listener != null) {
					listener.onTaskCancel();
				}
			}
		});
	}

	private void abort() {
		cancelled = true;
		HttpClientUtil.cancel(hashCode());
		Future<?> f = httpCallable;
		if (f != null) {
			f.cancel(false);
		}
		httpCallable = null;
		isSending = false;
	}

	private void finish() {
		httpCallable = null;
		isSending = false;
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception ignored) {
			}
		}
		onTaskFinish();
	}

	/** Hook run on the main thread when a request ends in any way. */
	protected void onTaskFinish() {
	}

	private boolean isContextFinished() {
		Context context = getContext();
		return context instanceof Activity && ((Activity) context).isFinishing();
	}

	private void showProgress() {
		Context context = getContext();
		if (!isSending || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		if (dialog == null) {
			dialog = new Dialog(context, R.style.transparent_dialog);
			ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
			bar.setIndeterminate(true);
			dialog.setContentView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					DisplayUtil.dpToPxInt(3f)));
			Window window = dialog.getWindow();
			WindowManager.LayoutParams attributes = window.getAttributes();
			attributes.gravity = Gravity.TOP;
			attributes.y = progressY;
			attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
			attributes.height = DisplayUtil.dpToPxInt(3f);
			window.setAttributes(attributes);
			dialog.setCanceledOnTouchOutside(false);
		}
		try {
			dialog.show();
		} catch (Exception ignored) {
		}
	}

	private String lastFile() {
		return getClass().getName() + "_last" + getLastTag();
	}

	private void saveLast(String body) {
		Context context = getContext();
		if (context == null) {
			return;
		}
		try (FileOutputStream out = context.openFileOutput(lastFile(), Context.MODE_PRIVATE)) {
			out.write(body.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private T readLast() {
		Context context = getContext();
		if (context == null) {
			return null;
		}
		try (FileInputStream in = context.openFileInput(lastFile())) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buff = new byte[512];
			int len;
			while ((len = in.read(buff)) != -1) {
				bytes.write(buff, 0, len);
			}
			return praseJson(new JSONObject(new String(bytes.toByteArray(), "UTF-8")));
		} catch (Throwable e) {
			return null;
		}
	}
}
