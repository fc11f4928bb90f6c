/*
 * Parses the response of userHandler/getUserByName into a list of Player objects. parseItemArray
 * wraps each element of the "items" array in a GetUserByNameResult and keeps only its player
 * field. The constructor is protected and passes null for both base arguments.
 * GetUserByNameRequest adds a nickName to the paging fields of LoadMoreRequest.
 */
package com.fenteria.mystyle.task.user_handler;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.result.GetUserByNameResult;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import com.fenteria.mystyle.abs.LoadMoreRequest;

public final class GetUserByNameTask extends BaseResponseRequest {

    @Override
    protected String getUrl()
    {
        return "userHandler/getUserByName";
    }

    @Override
    protected Serializable parseJson(JSONObject jsonObject)
    {
        return parseItemArray(jsonObject);
    }

    protected ArrayList<Player> parseItemArray(JSONObject root)
    {
        ArrayList<Player> list = new ArrayList<Player>();
        JSONArray jsonList = root.optJSONArray("items");
        // The response must contain an "items" array, since length() is called on it directly.
        // Players keep the array order; three items give three players in the same order.
        for (int i = 0, length = jsonList.length(); i < length; i++)
        {
            GetUserByNameResult result = new GetUserByNameResult(jsonList.optJSONObject(i));
            list.add(result.player);
        }
        return list;
    }

    protected GetUserByNameTask()
    {
        super(null, null);
    }

    public static final class GetUserByNameRequest extends LoadMoreRequest
    {
        public String nickName;// 模糊查询名称

    }
}
