/*
 * Loads the banner configuration from userHandler/getBannersConf. The items object is parsed into
 * a GetBannersConfResult that holds intervalTime and a list of KTVBanner. Neither constructor
 * sends a request; the one-argument form also has no listener.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.model.KTVBanner;
import com.obtazo.library.abs.AbsModel;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: GetBannersConfTask
 * @Description: 获取KTV的Banner配置
 */
public class GetBannersConfTask extends FenteriaTask<GetBannersConfTask.GetBannersConfResult> {

    public GetBannersConfTask(Context context, OnTaskCompleteListener<GetBannersConfResult> listener) {
        super(context, null, listener);
    }

    public GetBannersConfTask(Context context) {
        super(context, null);
    }

    @Override
    protected void init() {
        needLast = true;
    }

    @Override
    protected String getApiMethodName() {
        return "userHandler/getBannersConf";
    }

    @Override
    protected GetBannersConfResult praseJson(JSONObject dataObject) throws Throwable {
        return new GetBannersConfResult(dataObject.optJSONObject("items"));
    }

    /**
     * Result model: the no-argument constructor leaves banners null, while the JSON constructor
     * always creates the list.
     */
    public static final class GetBannersConfResult extends AbsModel {

        public int intervalTime;
        public ArrayList<KTVBanner> banners;

        public GetBannersConfResult() {
        }

        public GetBannersConfResult(JSONObject jsonObject) {
            super(jsonObject);
            // optInt gives 0 when intervalTime is absent or not numeric.
            intervalTime = jsonObject.optInt("intervalTime");
            banners = new ArrayList<KTVBanner>();
            JSONArray array = jsonObject.optJSONArray("banners");
            int size = array.length();
            for (int i = 0; i < size; i++) {
                // Banners keep the server's array order; each element is passed to KTVBanner as a
                // JSONObject, or as null if it is not an object.
                KTVBanner banner = new KTVBanner(array.optJSONObject(i));
                banners.add(banner);
            }

        }

    }

}
