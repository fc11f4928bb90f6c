/*
 * Base for id-keyed stored models: subclasses supply the id accessors, and the JSON constructor
 * defers to BaseModel2.
 */
package com.obtazo.library.abs;

import org.json.JSONObject;

public abstract class AbsDBModel extends BaseModel2 
{
    public abstract String getDbId();
    public abstract void setDbId(String id);
    public String byUser;

    public AbsDBModel()
    {
    }
    
    public AbsDBModel(JSONObject jsonObject)
    {
        super(jsonObject);
    }
}
