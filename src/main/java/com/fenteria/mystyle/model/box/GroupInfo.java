/*
 * Group profile record, either blank or read from a JSON object.
 */
package com.fenteria.mystyle.model.box;

import com.obtazo.library.abs.BaseModel2;

import org.json.JSONObject;

public class GroupInfo extends BaseModel2
{
    public GroupInfo()
    {
        super();
        // The text fields start as empty strings here, while owner and location stay null and
        // level and member cap stay 0.
        groupHead = "";
        groupName = "";
        desc = "群简介";
    }
    
    public GroupInfo(JSONObject jsonObject)
    {
        super(jsonObject);
        groupHead = jsonObject.optString("groupHead");
        groupName = jsonObject.optString("groupName");
        location = jsonObject.optString("location");
        owner = jsonObject.optString("owner");
        groupLevel = jsonObject.optInt("groupLevel");
        maxMember = jsonObject.optInt("maxMember");
        // desc is not read from JSON; both constructors set the same fixed text.
        desc = "群简介";
    }
    
    public String groupHead;
    
    public String groupName;
    
    public int    groupLevel;
    
    public int    maxMember;
    
    public String owner;
    
    public String location;
    
    public String desc;
}
