/*
 * Sends requests through two pipelines against a JDK HttpServer on a free local port and checks
 * how each turns the reply envelope into listener calls. LoaderProbe goes through
 * BaseResponseRequest and TaskProbe through FenteriaTask, and both share one Outcome shape and
 * valueOf. setUp installs MApplication as the library instance, starts the server and points
 * AppConfig.gatewayUrl at it. Each test sets reply before sending, and a null reply makes the
 * server answer 503 with no body. await idles the main looper until an Outcome is done or 15 s
 * pass, so that results posted to the main thread arrive.
 */
package com.obtazo.library.abs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.config.AppConfig;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The gateway envelope as both request pipelines read it (DataLoader through BaseResponseRequest,
 * AbsTask through FenteriaTask), each request a real HTTP call to a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PipelineEnvelopeTest {

	private HttpServer server;
	/**
	 * The test thread writes this field and the server's handler thread reads it.
	 */
	private volatile String reply;
	/**
	 * Counts every request either pipeline makes; the retry test checks it.
	 */
	private final AtomicInteger hits = new AtomicInteger();

	/** What a pipeline handed to its listener. */
	static final class Outcome {
		volatile String data;
		volatile String error;
		/**
		 * MIN_VALUE marks that no code has been delivered.
		 */
		volatile int code = Integer.MIN_VALUE;
		volatile boolean cancelled;

		boolean done() {
			// A code alone does not end a wait; data, an error or a cancel must arrive.
			return data != null || error != null || cancelled;
		}
	}

	static String valueOf(JSONObject json) {
		JSONObject items = json.optJSONObject("items");
		// {"items":{"v":"ok"}} gives "ok", while a reply without items gives its url_short.
		return items != null ? items.optString("v") : json.optString("url_short");
	}

	/** The DataLoader pipeline. */
	static final class LoaderProbe extends BaseResponseRequest<String> {
		LoaderProbe(Context c, final Outcome out) {
			super(c, new FenteriaRequest() {
			}, new DataCallback<String>() {
				@Override
				public void onUpdate(String data) {
					out.data = data;
				}

				@Override
				public void onSuccess(String data) {
					out.data = data;
				}

				@Override
				public void notifyError(String msg, int code) {
					out.error = msg;
					out.code = code;
				}

				@Override
				public void onComplete() {
					// A completion is recorded as cancelled, so a load that ends without data or
					// error still ends the wait.
					out.cancelled = true;
				}
			});
		}

		@Override
		protected String getUrl() {
			// The path is appended to gatewayUrl; the server's root context answers every path.
			return "loader/probe";
		}

		@Override
		protected String parseJson(JSONObject json) {
			return valueOf(json);
		}
	}

	/** The AbsTask pipeline. */
	static final class TaskProbe extends FenteriaTask<String> {
		TaskProbe(Context c, final Outcome out) {
			super(c, new FenteriaRequest() {
			}, new OnTaskCompleteListener<String>() {
				@Override
				public void onTaskComplete(String result) {
					out.data = result;
				}

				@Override
				public void onTaskLoadMoreComplete(String result) {
					out.data = result;
				}

				@Override
				public void onTaskFailed(String message, int code) {
					out.error = message;
					out.code = code;
				}

				@Override
				public void onTaskCancel() {
					out.cancelled = true;
				}
			});
		}

		@Override
		protected String getApiMethodName() {
			return "task/probe";
		}

		@Override
		protected String praseJson(JSONObject json) {
			return valueOf(json);
		}
	}

	@Before
	public void setUp() throws Exception {
		LibraryAppRule.install(new MApplication());
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			hits.incrementAndGet();
			if (reply == null) {
				// A length of -1 sends the 503 with no body.
				exchange.sendResponseHeaders(503, -1);
				exchange.close();
				return;
			}
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			// A reply starting with "<" is served as HTML, which is how the HTML-page test reaches
			// the pipelines.
			exchange.getResponseHeaders().add("Content-Type",
					reply.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
		// Port 0 lets the system pick a free port, and the URL is built from the port actually
		// bound.
		AppConfig.gatewayUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void tearDown() {
		// A delay of 0 closes the server without waiting for open exchanges.
		server.stop(0);
	}

	private static void await(Outcome out) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!out.done() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends the current reply through both pipelines from the given context. */
	private Outcome[] both(Context context) throws InterruptedException {
		Outcome loader = new Outcome();
		Outcome task = new Outcome();
		new LoaderProbe(context, loader).refresh();
		new TaskProbe(context, task).start();
		// Each Outcome gets its own 15 s limit.
		await(loader);
		await(task);
		return new Outcome[] { loader, task };
	}

	@Test
	public void successAndShortUrlRepliesReachTheListener() throws Exception {
		reply = "{\"result\":\"success\",\"items\":{\"v\":\"ok\"}}";
		for (Outcome o : both(RuntimeEnvironment.getApplication())) {
			assertEquals("ok", o.data);
		}
		// A reply with url_short and no result field is expected to count as success in both
		// pipelines.
		reply = "{\"url_short\":\"http://t.cn/x\"}";
		for (Outcome o : both(RuntimeEnvironment.getApplication())) {
			assertEquals("http://t.cn/x", o.data);
		}
	}

	@Test
	public void aListWrappedReplyIsUnwrapped() throws Exception {
		// Both pipelines are expected to read the first element of a top-level array.
		reply = "[{\"result\":\"success\",\"items\":{\"v\":\"one\"}}]";
		for (Outcome o : both(RuntimeEnvironment.getApplication())) {
			assertEquals("one", o.data);
		}
	}

	@Test
	public void anHtmlPageIsANetworkError() throws Exception {
		reply = "<html><head><title>502</title></head><body>Bad gateway</body></html>";
		for (Outcome o : both(RuntimeEnvironment.getApplication())) {
			assertNull(o.data);
			// An HTML body gives the network-error message with code 0 and no data.
			assertEquals("网络异常", o.error);
			assertEquals(0, o.code);
		}
	}

	@Test
	public void aFailedLoadIsRetriedThenReportedWhenTheRetriesEnd() throws Exception {
		reply = null;
		Outcome out = new Outcome();
		LoaderProbe loader = new LoaderProbe(RuntimeEnvironment.getApplication(), out);
		// Retries are off unless this is set.
		loader.retryEnabled = true;
		loader.refresh();
		long end = System.currentTimeMillis() + 15000;
		while (!out.done() && System.currentTimeMillis() < end) {
			// each retry first waits 2, 4 ... 64 s: the waits are cut short
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t instanceof TimeoutThread) {
					t.interrupt();
				}
			}
			Thread.sleep(20);
		}
		// The final error carries the last HTTP status.
		assertEquals("网络异常:503", out.error);
		// Seven hits are the first try plus six retries, one after each wait of 2, 4, 8, 16, 32
		// and 64 s.
		assertEquals(7, hits.get());
	}

	@Test
	public void errorCodesAbove100AreMaskedOthersPassTheMessage() throws Exception {
		// 250 is above 100, so the server's errMsg is expected to be replaced by the data-error
		// text with the code appended.
		reply = "{\"result\":\"fail\",\"errorCode\":250,\"errMsg\":\"internal\"}";
		for (Outcome o : both(RuntimeEnvironment.getApplication())) {
			assertEquals("数据异常:250", o.error);
			assertEquals(250, o.code);
		}
		// At code 7 the server's message is passed through unchanged.
		reply = "{\"result\":\"fail\",\"errorCode\":7,\"errMsg\":\"密码错误\"}";
		for (Outcome o : both(RuntimeEnvironment.getApplication())) {
			assertEquals("密码错误", o.error);
			assertEquals(7, o.code);
		}
	}

	@Test
	public void code116OutsideAScreenBroadcastsLogout() throws Exception {
		// The application context is not an Activity, so code 116 is expected to broadcast a
		// logout instead of showing anything.
		reply = "{\"result\":\"fail\",\"errorCode\":116,\"errMsg\":\"expired\"}";
		Outcome loader = new Outcome();
		new LoaderProbe(RuntimeEnvironment.getApplication(), loader).refresh();
		// The loader's broadcast is awaited before the task starts, so each count belongs to one
		// pipeline.
		awaitLogoutBroadcasts(1);
		Outcome task = new Outcome();
		new TaskProbe(RuntimeEnvironment.getApplication(), task).start();
		awaitLogoutBroadcasts(2);
		// A cancelled load hands no data and no error text to its listener.
		assertNull(loader.data);
		assertNull(loader.error);
		assertNull(task.data);
		assertNull(task.error);
	}

	private static void awaitLogoutBroadcasts(int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		int seen = 0;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// getBroadcastIntents returns every broadcast sent so far, so the count is rebuilt on
			// each pass.
			seen = 0;
			for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
				if ("action_user_logout".equals(i.getAction())) {
					seen++;
				}
			}
			if (seen >= count) {
				break;
			}
			Thread.sleep(20);
		}
		assertEquals(count, seen);
	}

	@Test
	public void codes41And61ShowTheMessageOnTheScreen() throws Exception {
		// An Activity context lets the pipelines show a dialog for these codes.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		for (int code : new int[] { 41, 61 }) {
			reply = "{\"result\":\"fail\",\"errorCode\":" + code + ",\"errMsg\":\"在别处登录" + code + "\"}";
			Outcome loader = new Outcome();
			new LoaderProbe(activity, loader).refresh();
			// awaitDialog dismisses the dialog it finds, so the next wait needs a dialog newly
			// shown by the task.
			assertNotNull(awaitDialog("在别处登录" + code));
			assertNull(loader.error);

			Outcome task = new Outcome();
			new TaskProbe(activity, task).start();
			assertNotNull(awaitDialog("在别处登录" + code));
			assertNull(task.error);
			assertTrue(task.data == null);
		}
	}

	/** Waits for a shown dialog whose message is text. */
	private static Dialog awaitDialog(String text) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing()) {
				TextView message = d.findViewById(android.R.id.message);
				// contentEquals compares with the CharSequence that getText returns.
				if (message != null && text.contentEquals(message.getText())) {
					d.dismiss();
					return d;
				}
			}
			Thread.sleep(20);
		}
		return null;
	}
}
