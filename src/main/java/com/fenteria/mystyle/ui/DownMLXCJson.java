/*
 * Walks a fixed list of resource index addresses one at a time, fetching each with a GET task and
 * writing a text file that holds the index address followed by one image address per entry in its
 * "resources" array. Each fetch is started only from the previous fetch's completion or failure
 * callback, so calling start(0) drives the whole chain in strict sequence until the index runs
 * past the end of the list. A fetch that fails or cannot be parsed is logged and skipped, and the
 * chain moves on.
 */
package com.fenteria.mystyle.ui;

import android.app.Activity;
import android.util.Log;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.HttpManger;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownMLXCJson {

    /**
     * The order of this array sets the output file numbers: the entry at index i is written to
     * file i+1, so the first of the 43 entries goes to 1.txt and the last goes to 43.txt.
     */
    private String[] urls = {
            "http://static.molixiangce.com/Public/moban/20/resource.json",
            "http://static.molixiangce.com/Public/moban/7/resource.json",
            "http://static.molixiangce.com/Public/moban/32/resource.json",
            "http://static.molixiangce.com/Public/moban/30/resource.json",
            "http://static.molixiangce.com/Public/moban/18/resource.json",
            "http://static.molixiangce.com/Public/moban/55/resource.json",
            "http://static.molixiangce.com/Public/moban/54/resource.json",
            "http://static.molixiangce.com/Public/moban/51/resource.json",
            "http://static.molixiangce.com/Public/moban/50/resource.json",
            "http://static.molixiangce.com/Public/moban/48/resource.json",
            "http://static.molixiangce.com/Public/moban/43/resource.json",
            "http://static.molixiangce.com/Public/moban/42/resource.json",
            "http://static.molixiangce.com/Public/moban/49/resource.json",
            "http://static.molixiangce.com/Public/moban/46/resource.json",
            "http://static.molixiangce.com/Public/moban/47/resource.json",
            "http://static.molixiangce.com/Public/moban/52/resource.json",
            "http://static.molixiangce.com/Public/moban/35/resource.json",
            "http://static.molixiangce.com/Public/moban/39/resource.json",
            "http://static.molixiangce.com/Public/moban/37/resource.json",
            "http://static.molixiangce.com/Public/moban/33/resource.json",
            "http://static.molixiangce.com/Public/moban/34/resource.json",
            "http://static.molixiangce.com/Public/moban/29/resource.json",
            "http://static.molixiangce.com/Public/moban/28/resource.json",
            "http://static.molixiangce.com/Public/moban/26/resource.json",
            "http://static.molixiangce.com/Public/moban/23/resource.json",
            "http://static.molixiangce.com/Public/moban/21/resource.json",
            "http://static.molixiangce.com/Public/moban/22/resource.json",
            "http://static.molixiangce.com/Public/moban/19/resource.json",
            "http://static.molixiangce.com/Public/moban/17/resource.json",
            "http://static.molixiangce.com/Public/moban/15/resource.json",
            "http://static.molixiangce.com/Public/moban/11/resource.json",
            "http://static.molixiangce.com/Public/moban/9/resource.json",
            "http://static.molixiangce.com/Public/moban/14/resource.json",
            "http://static.molixiangce.com/Public/moban/13/resource.json",
            "http://static.molixiangce.com/Public/moban/12/resource.json",
            "http://static.molixiangce.com/Public/moban/8/resource.json",
            "http://static.molixiangce.com/Public/moban/10/resource.json",
            "http://static.molixiangce.com/Public/moban/6/resource.json",
            "http://static.molixiangce.com/Public/moban/5/resource.json",
            "http://static.molixiangce.com/Public/moban/4/resource.json",
            "http://static.molixiangce.com/Public/moban/3/resource.json",
            "http://static.molixiangce.com/Public/moban/2/resource.json",
            "http://static.molixiangce.com/Public/moban/1/resource.json",
    };
    /**
     * This is passed to every FenteriaTask as its context.
     */
    public Activity activity;

    public DownMLXCJson(Activity activity) {
        this.activity = activity;

    }


    /**
     * position indexes urls. Reaching urls.length is the normal end of the chain. Later positions
     * are started from the callbacks below, not from a loop.
     */
    public void start(final int position) {
        if (position >= urls.length) {
            Log.e("Down", "DownFinish");
            return;
        }
        FenteriaTask<String> task = new FenteriaTask<String>(activity, null, new OnTaskCompleteListener<String>() {

            @Override
            public void onTaskComplete(String result) {
                // next is both the index to fetch afterwards and this index's file number. For
                // example, position 0 writes 1.txt and then starts index 1.
                int next = position + 1;
                // Json解析得出该专辑所有图片路径
                try {
                    JSONObject object = new JSONObject(result);
                    // optJSONArray gives null when the key is absent or is not an array. In that
                    // case the file holds only the index address.
                    JSONArray jsonArray = object.optJSONArray("resources");
                    StringBuilder builder = new StringBuilder();
                    builder.append(urls[position]);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            builder.append("\n");
                            // Each entry's "url" is appended to the image base path. If an entry
                            // is not an object, optJSONObject returns null, the exception lands in
                            // the catch below, and no file is written for this index.
                            builder.append("http://static.molixiangce.com/Public/Image/" + jsonArray.optJSONObject(i).optString("url"));
                        }
                    }
                    // The file is written into the application's personal directory and named by
                    // the 1-based number.
                    FileUtil.writeContentToFile(MApplication.getInstance().getPersonalPath() + "/" + next + ".txt", builder.toString());
                    Log.e("Down", urls[position]);
                } catch (Exception ex) {
                    Log.e("Down", "Error: " + urls[position]);
                }
                // This sits after the try/catch so that a parse error still advances to the next
                // index.
                start(next);
            }

            @Override
            public void onTaskLoadMoreComplete(String result) {

            }

            @Override
            public void onTaskFailed(String msg, int errorCode) {
                // Failure logs the address and advances exactly as success does, so one
                // unreachable address does not halt the chain.
                Log.e("Down", "DownError: " + urls[position]);
                int next = position + 1;
                start(next);
            }

            @Override
            public void onTaskCancel() {
            }

        }) {

            // 解析数据
            @Override
            protected String praseJson(JSONObject data) throws Throwable {
                // Re-serialises the received object to a string, which matches the String type
                // this task is declared with.
                return data.toString();
            }

            @Override
            protected String getApiMethodName() {
                // Supplies the full address for the current index wherever the task asks for its
                // method name.
                return urls[position];
            }
        };
        task.method_type = HttpManger.MethodType.get;
        task.start();

    }
}
