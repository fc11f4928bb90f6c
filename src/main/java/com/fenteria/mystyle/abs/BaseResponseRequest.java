/*
 * Performs the HTTP call behind each loader request and turns the reply into a result. It builds
 * the URL, sends either an upload or name-value pairs, reads the body as UTF-8 text, rejects HTML
 * pages and server errors, caches the raw text when enabled and passes the JSON to the subclass's
 * parseJson. Rejected replies return null after going through handleError, a UI-thread dialog or a
 * logout flow.
 */
package com.fenteria.mystyle.abs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.obtazo.library.abs.DataLoader;
import com.obtazo.library.abs.LoadTask;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.image.HttpClientUtil;
import com.obtazo.library.util.TaskRunner;
import com.obtazo.library.util.ToastUtils;

import java.io.IOException;
import java.io.Serializable;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponseRequest<T extends Serializable> extends DataLoader<T> {

    @SuppressWarnings("unchecked")
    @Override
    protected T requestData(LoadTask<T> task) throws JSONException, IOException {
        T result = null;

        Context ctx = this.getContext();
        // Nothing is sent once the task is finished or no live context remains.
        if (task.finished || ctx == null || isActivityFinished(ctx)) {
            return result;
        }

        String value = "";
        // A relative path is appended to getBaseUrl, which is AppConfig.gatewayUrl; one starting
        // with "http" is used as is.
        String url = getUrl().startsWith("http") ? getUrl() : getBaseUrl()
                + getUrl();

        HttpResponse response = null;
        // Upload path (useHelper, or usePost for a request that carries File fields): the helper's
        // upload state is released as soon as the call returns, before the response is checked.
        if ((useHelper || usePost) && helper != null) {
            response = HttpClientUtil
                    .sendEntity(hashCode(), url, params, helper.buildRequestParams(ctx, this));
            helper.cleanupFiles();
        } else {
            response = HttpClientUtil.request(hashCode(), url, params,
                    helper == null ? null : helper.buildNameValuePairs(ctx), requestMode);
        }

        // Checked again because the task can finish while the network call runs; a late response
        // is dropped.
        if (task.finished || response == null)
            return result;

        value = EntityUtils.toString(response.getEntity(), "UTF-8").trim();

        // a single object wrapped in an array is unwrapped
        if (value.startsWith("[{") && value.endsWith("}]")) {
            // e.g. [{"a":1}] becomes {"a":1}, readable as one JSONObject.
            value = value.substring(1);
            value = value.substring(0, value.length() - 1);
        }

        // A full HTML page, opening with <html or <!doctype and containing closing html, body and
        // head tags, is reported with code 0.
        if ((value.toLowerCase().startsWith("<html") || value.toLowerCase()
                .startsWith("<!doctype"))
                && value.toLowerCase().contains("</html>")
                && value.toLowerCase().contains("</body>")
                && value.toLowerCase().contains("</head>")) {
            this.handleError("网络异常", 0);
            return result;
        }

        JSONObject jsonObject = new JSONObject(value);

        // A non-empty url_short counts as success even without result "success".
        if (!jsonObject.optString("result").equals("success")
                && jsonObject.optString("url_short").length() <= 0) {
            int errorCode = jsonObject.optInt("errorCode");
            String errorMessage = jsonObject.optString("errMsg");

            Log.i("nero", getClass().getSimpleName() + ":" + errorCode + ":"
                    + errorMessage);

            if (errorCode == 116) {
                cancel();
                if (ctx instanceof Activity) {
                    ToastUtils.show2(errorMessage);
                    MApplication.getInstance().reloginOnUiThread((Activity) ctx);
                } else {
                    MApplication.getInstance().stopChatService();
                    Intent intent = new Intent("action_user_logout");
                    intent.putExtra("message", "账号过期，请重新登录");
                    ctx.sendBroadcast(intent);
                }
            } else if ((errorCode == 41 || errorCode == 42 || errorCode == 61)
                    && ctx instanceof Activity) {
                // Codes 41, 42 and 61 from a non-Activity context fall through to handleError
                // instead.
                TaskRunner.runOnUiThread(new ErrorDialogRunnable(this, errorMessage));
            } else {
                // Codes above 100 replace the server text with a generic message plus the code; a
                // missing errorCode reads as 0 and shows errMsg.
                if (errorCode > 100) {
                    handleError("数据异常:" + errorCode, errorCode);
                } else {
                    handleError(errorMessage, errorCode);
                }
            }
            return result;
        }

        // Skipped when task.cacheResult is set; the saved text is the unwrapped body, written
        // before parseJson runs.
        if (this.cacheEnabled && !task.cacheResult) {
            this.saveCache(value);
        }
        result = (T) parseJson(jsonObject);

        return result;
    }

    @Override
    protected String getBaseUrl() {
        return AppConfig.gatewayUrl;
    }

    public BaseResponseRequest(Context c, FenteriaRequest params) {
        this(c, params, null);
    }

    @SuppressWarnings({"deprecation" })
    public BaseResponseRequest(Context c, FenteriaRequest params, DataCallback<T> callback) {
        super(c, params, callback);
        MApplication app = MApplication.getInstance();
        // Read from the application's resources rather than c, truncated to an int.
        dialogY = (int) app.getResources().getDimension(R.dimen.request_dailog_btn_y);
    }

}
