/*
 * Starts or ends a group live broadcast. The BoundaryType passed in chooses the endpoint. The
 * reply is then parsed into a GroupLiveCheck whose live message is forced to match that action.
 * The request object carries the broadcast details plus a liveid that only setLiveId assigns.
 */
package com.fenteria.mystyle.task.group_handler;

import android.content.Context;

import com.google.gson.Gson;
import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.model.BoundaryType;
import com.fenteria.mystyle.model.GroupLiveCheck;
import com.fenteria.mystyle.model.GroupLiveCheck.LiveMessage;
import com.obtazo.library.callback.DataCallback;

import org.json.JSONObject;

/**
 * 群组直播 直播/结束
 * 
 * 
 */
public class LiveForGroupTask extends BaseResponseRequest
{

    /**
     * Fixed at construction; it drives both getUrl and parseItemArray.
     */
    private BoundaryType liveAction;

    public LiveForGroupTask(Context context, FenteriaRequest requestInfo,
            BoundaryType liveAction, DataCallback<GroupLiveCheck> callback)
    {
        super(context, requestInfo, callback);
        this.liveAction = liveAction;
        // Assigned after the super call, so it overrides any value the base constructor left; this
        // class has no init override.
        retryEnabled = false;
    }

    @Override
    protected String getUrl()
    {
        String url = "";
        // A null liveAction makes this switch throw NullPointerException. Any value other than
        // START or END leaves the URL as an empty string.
        switch (liveAction)
        {
        case START:
            url = "groupHandler/startLiveForGroup";
            break;
        case END:
            url = "groupHandler/endLiveForGroup";
            break;
        }

        return url;
    }

    @Override
    protected GroupLiveCheck parseItemArray(JSONObject resultJson)
    {
        JSONObject jsonData = resultJson.optJSONObject("items");
        String data = jsonData.toString();
        Gson gson = new Gson();
        // The items object is turned back into text so Gson can map it onto GroupLiveCheck through
        // the typed token.
        GroupLiveCheck liveCheck = gson.fromJson(data,
                new LiveForGroupTypeToken(this).getType());
        // A missing live message is replaced with an empty one, so the setters below always have a
        // target.
        if (liveCheck.getLiveMessage() == null)
        {
            liveCheck.setLiveMessage(new GroupLiveCheck.LiveMessage());
        }
        liveCheck.getLiveMessage().setStartOrEnd(liveAction.getValue());
        // online mirrors the action: END gives 0 and START gives 1. A caller can read the state
        // from the result without knowing which request was sent.
        if (liveAction == BoundaryType.END)
        {
            liveCheck.getLiveMessage().setOnline(0);
        }
        else if (liveAction == BoundaryType.START)
        {
            liveCheck.getLiveMessage().setOnline(1);
        }
        return liveCheck;
    }

    /**
     * 群组直播 直播/结束
     * 
     * 
     */
    public static final class LiveForGroupTaskRequest extends FenteriaRequest
    {
        public String groupid;
        // 直播主类型
        public int liveType;
        // 直播主id
        public String otherId;
        // 直播主姓名
        public String otherName;

        // 直播主备注
        public String otherRemark;
        // 直播标题
        public String subject;
        // 直播封面内容
        public JSONObject content;
        public String liveid;

        public LiveForGroupTaskRequest(String groupid, int liveType,
                String otherId, String otherName, String otherRemark,
                String subject, JSONObject content)
        {
            this.groupid = groupid;
            this.liveType = liveType;
            this.otherId = otherId;
            this.otherName = otherName;
            this.otherRemark = otherRemark;
            this.subject = subject;
            this.content = content;
        }

        /**
         * liveid is not a constructor argument; it stays null until set here.
         */
        public void setLiveId(String liveid)
        {
            this.liveid = liveid;
        }
    }
}
