/*
 * Sends HTTP GET and POST requests through one shared Apache HttpClient, and checks connectivity
 * through the application's ConnectivityManager. While a request executes, it is stored in
 * activeRequests under a caller-chosen id, so cancel can find it and abort it from another thread.
 * get and post then see the aborted request, swallow the resulting exception and return null.
 * Other failures are rethrown unchecked through sneakyThrow. request picks get or post from an
 * HttpMethod and builds a UTF-8 form body for post; sendEntity posts an entity the caller has
 * already built.
 */
package com.obtazo.library.image;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

import com.obtazo.library.abs.BaseApplication;

public class HttpClientUtil {
    // 管理多个请求，提供取消功能
    private static final ConcurrentHashMap<Integer, HttpRequestBase> activeRequests = new
            ConcurrentHashMap<Integer, HttpRequestBase>();

    /**
     * One client serves every request. The thread-safe connection manager built below lets calls
     * from several threads share it at once.
     */
    private static final DefaultHttpClient client;

    static {
        HttpParams params = new BasicHttpParams();
        // Lets a redirect chain that returns to an earlier URL be followed instead of rejected.
        params.setParameter("http.protocol.allow-circular-redirects", true);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        // Values are in milliseconds: wait up to 10 s for a pooled connection, 20 s to connect,
        // and 40 s between reads on the socket.
        ConnManagerParams.setTimeout(params, 10000);
        HttpConnectionParams.setConnectionTimeout(params, 20000);
        HttpConnectionParams.setSoTimeout(params, 40000);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

        client = new DefaultHttpClient(cm, params);
    }

    /**
     * GET with query pairs appended to the URL, values URL-encoded as UTF-8. Returns null if the
     * request was cancelled through cancel.
     */
    public static HttpResponse get(int taskId, String url,
                                   HashMap<String, String> headers, List<NameValuePair> params) {
        try {
            StringBuilder sb = new StringBuilder(url);
            if (params != null) {
                sb.append("?");
                for (NameValuePair param : params) {
                    sb.append(param.getName()).append("=").append(URLEncoder.encode(String.valueOf(param.getValue()), HTTP.UTF_8)).append("&");
                }
            }
            HttpGet get = new HttpGet(sb.toString());
            // The request is registered before headers are added and before execution, so cancel
            // can reach it as soon as the id is known. A second request under the same id replaces
            // this entry.
            activeRequests.put(taskId, get);
            if (headers != null) {
                addHeaders(headers, get);
            }
            HttpResponse httpResp = null;
            try {
                httpResp = client.execute(get);
            } catch (Exception e) {
                e.printStackTrace();
                // An aborted request means cancel ran, so the exception is swallowed and httpResp
                // stays null. Any other failure aborts the request and is rethrown as 网络异常.
                if (!get.isAborted()) {
                    get.abort();
                    throw new Exception("网络异常");
                }
            } finally {
                // Runs on success, failure and cancellation alike, so a finished request does not
                // stay in the map.
                activeRequests.remove(taskId);
            }

            // 请求已被取消
            if (httpResp == null) {
                return null;
            }

            // Unlike post, a non-200 status is only logged. The body is consumed and the response
            // is still returned, so callers must check the status code themselves.
            if (httpResp.getStatusLine().getStatusCode() != 200) {
                if (httpResp.getEntity() != null) {
                    httpResp.getEntity().consumeContent();
                }
                Log.i("nero", "网络异常:" + httpResp.getStatusLine().getStatusCode());
            }
            return httpResp;
        } catch (Throwable t) {
            // Rethrows the original Throwable unchanged, checked or not, without declaring it.
            throw HttpClientUtil.<RuntimeException>sneakyThrow(t);
        }
    }

    public static HttpResponse request(int rid, String url, HashMap<String, String> headers,
                                       List<NameValuePair> list, HttpMethod method) {
        HttpResponse response = null;
        // Any HttpMethod other than post or get falls through to default and returns null.
        switch (method) {
            case post:
                UrlEncodedFormEntity entity = null;
                // A null list sends the POST with no body.
                if (list != null) {
                    try {
                        entity = new UrlEncodedFormEntity(list, HTTP.UTF_8);
                    } catch (UnsupportedEncodingException e) {
                        // Java always supports UTF-8, so this catch only satisfies the compiler.
                        throw HttpClientUtil.<RuntimeException>sneakyThrow(e);
                    }
                }
                response = post(rid, url, headers, entity);
                break;
            case get:
                // For GET the same pairs become URL query parameters instead of a body.
                response = get(rid, url, headers, list);
                break;
            default:
                break;
        }
        return response;
    }

    public static HttpResponse sendEntity(int taskId, String url, HashMap<String, String> headers,
                                          HttpEntity entity) {
        return post(taskId, url, headers, entity);
    }

    /**
     * Unregisters the request first, so a later cancel with the same id finds nothing. It then
     * aborts the request on a new thread, so this method does not wait for the abort. The blocked
     * get or post fails, sees isAborted and returns null. An id with no running request is
     * ignored.
     */
    public static void cancel(int taskId) {
        if (activeRequests != null) {
            HttpRequestBase request = activeRequests.get(taskId);
            if (request != null) {
                activeRequests.remove(taskId);
                new RequestAborter(request).start();
            }
        }
    }

    private static void addHeaders(HashMap<String, String> headers, HttpRequestBase request) {
        // addHeader keeps any header already on the request and adds this value beside it.
        for (String header : headers.keySet()) {
            request.addHeader(header, headers.get(header));
        }
    }

    public static boolean isNetworkAvailable() {
        Context context = BaseApplication.getInstance();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            // 获取网络连接管理的对象
            NetworkInfo info[] = connectivity.getAllNetworkInfo();
            if (info == null) {
                return false;
            }
            // True as soon as any reported network, of any type, is CONNECTED. A missing service
            // or a missing list gives false.
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    public static HttpResponse post(int rid, String url, HashMap<String, String> headers,
                                    HttpEntity entity) {
        try {
            HttpPost post = new HttpPost(url);
            activeRequests.put(rid, post);
            if (entity != null) {
                post.setEntity(entity);
            }
            if (headers != null) {
                addHeaders(headers, post);
            }

            HttpResponse httpResp = null;
            Context context = BaseApplication.getInstance();
            ConnectivityManager connectManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectManager.getActiveNetworkInfo();
            try {
                // Only when the active network's extra info equals "cmwap" does the request go
                // through the fixed HTTP proxy below. A null network or null extra info takes the
                // direct path.
                if ((null != info && null != info.getExtraInfo() && info.getExtraInfo()
                        .equals("cmwap"))) {
                    HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
                    HttpHost target = new HttpHost(url.split("/")[2], 80, "http");
                    // The proxy is stored on the shared client's params, not on this request, so
                    // later requests made through client see it too.
                    client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                    httpResp = client.execute(target, post);
                } else {
                    httpResp = client.execute(post);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (!post.isAborted()) {
                    post.abort();
                    throw new Exception("网络异常");
                }
            } finally {
                activeRequests.remove(rid);
            }

            // Null only when the request was cancelled while executing.
            if (httpResp == null) {
                return null;
            }

            // Any status other than 200 drains the body and throws with the code, for example
            // 网络异常:404. Unlike get, no response is returned.
            if (httpResp.getStatusLine().getStatusCode() != 200) {
                if (httpResp.getEntity() != null) {
                    httpResp.getEntity().consumeContent();
                }
                throw new Exception("网络异常:" + httpResp.getStatusLine().getStatusCode());
            }

            return httpResp;
        } catch (Throwable t) {
            throw HttpClientUtil.<RuntimeException>sneakyThrow(t);
        }
    }

    public static boolean isWifiConnected() {
        Context context = BaseApplication.getInstance();

        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            // 获取网络连接管理的对象
            NetworkInfo info[] = connectivity.getAllNetworkInfo();
            if (info == null) {
                return false;
            }
            for (int i = 0; i < info.length; i++) {
                // Matches by the type name "WIFI" and also requires isConnected, so a Wi-Fi entry
                // that is still connecting does not count.
                if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    // 不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At each call T is inferred as RuntimeException, and the cast is erased at runtime, so
        // any Throwable is thrown as is. The method never returns; its return type lets callers
        // write throw sneakyThrow(t) so the compiler sees the branch end.
        throw (T) thrown;
    }
}
