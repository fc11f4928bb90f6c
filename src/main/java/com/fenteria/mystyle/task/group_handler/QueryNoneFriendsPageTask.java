/*
 * Looks up players who are not yet friends. The request fixes the page window, and the task turns
 * the reply's list into Player objects. It returns an empty list rather than null when the reply
 * carries no data.
 */
package com.fenteria.mystyle.task.group_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.model.Player;
import com.obtazo.library.callback.DataCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import com.fenteria.mystyle.abs.LoadMoreRequest;

/**
 * 查询不是好友
 * 
 */
public final class QueryNoneFriendsPageTask extends BaseResponseRequest
{

    public QueryNoneFriendsPageTask(Context context, FenteriaRequest requestInfo,
            DataCallback callback)
    {
        super(context, requestInfo, callback);
    }
    
    @Override
    protected void init()
    {
        super.init();
        // Base initialisation runs first, so the showProgress set here wins.
        showProgress = true;
    }

	@Override
	protected String getUrl()
	{
		return "groupHandler/queryNoneFriendsPage";
	}

	@Override
	protected ArrayList<Player> parseItemArray(JSONObject resultJson)
	{
		ArrayList<Player> list = new ArrayList<Player>();
		JSONObject result = resultJson.optJSONObject("items");
		// A missing items object, or an absent or empty list, gives an empty list and never null.
		if(result==null){
			return list;
		}
		JSONArray array = result.optJSONArray("list");
		if(array==null|| array.length()<=0){
			return list;
		}
		
		for(int i=0;i<array.length();i++){
			JSONObject item = array.optJSONObject(i);
			// Entries that are not objects are skipped, so a list of three where one is a number
			// gives two players.
			if(item==null){
				continue;
			}
			// Each entry's Player sub-object is handed to the Player constructor; an entry without
			// one passes null.
			list.add(new Player(item.optJSONObject("Player")));
		}
		
		return list;
	}

    public static final class QueryNoneFriendsRequest extends LoadMoreRequest
    {
    	public String playerid;
    	public String searchname;

    	@Override
    	protected void prepare()
    	{
    		// Set after super.prepare, so any paging values it chose are overwritten.
    		super.prepare();
    		// 固定从0开始，最多取199条
    		this.start = 0;
    		this.count = 199;
    	}

    }
}
