/*
 * Creates a group through groupHandler/createGroup and returns an AddGroupInfoResult built from
 * items.data of the reply. The constructor accepts any FenteriaRequest and a raw DataCallback, so
 * neither the request type nor the callback's data type is checked at compile time. init keeps the
 * base defaults and then turns on progress display and retry.
 */
package com.fenteria.mystyle.task.upload_file_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.model.result.AddGroupInfoResult;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;
import java.io.File;
import java.util.HashMap;

/**
 * @encode： groupHandler/createGroup
 */
public class CreateGroupTask extends BaseResponseRequest
{
    public CreateGroupTask(Context context, FenteriaRequest requet, DataCallback listener)
    {
        super(context, requet, listener);
    }

    /**
     * Returns null when either items or items.data is missing; a result is built only when both
     * are objects.
     */
    protected AddGroupInfoResult parseItemArray(JSONObject json)
    {
        JSONObject items = json.optJSONObject("items");
        if (items != null)
        {
            JSONObject data = items.optJSONObject("data");
            if (data != null)
            {
                return new AddGroupInfoResult(data);
            }
        }
        return null;
    }

    @Override
    protected String getUrl()
    {
        return "groupHandler/createGroup";
    }

    @Override
    protected Serializable parseJson(JSONObject json)
    {
        return parseItemArray(json);
    }

    @Override
    protected void init()
    {
        // Base defaults are applied first, then progress display and retry are turned on.
        super.init();
        this.showProgress = true;
        this.retryEnabled = true;
    }

    public static final class CreateGroupRequest extends FenteriaRequest
    {

        /**
         * 圈主用户id
         */
        public String playerId;

        public String requestId;

        public String playerIds;
        public String name;
        public String location;
        public int applyFlag;
        public int grouplevel;
        public Double longitude;
        public Double latitude;
        public String desc;
        public String fileName;
        public String statuses;
        public HashMap<String, File> map;
    }
}
