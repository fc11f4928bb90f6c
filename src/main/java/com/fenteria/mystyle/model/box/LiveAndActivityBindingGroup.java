/*
 * Exposes a group id and two int switches through getters only. Nothing in this class assigns
 * them, so a new instance reports 0, 0 and null.
 */
package com.fenteria.mystyle.model.box;

import com.obtazo.library.abs.BaseModel2;

/**
 * @description： 直播和活动绑定的群组
 */
public final class LiveAndActivityBindingGroup extends BaseModel2
{
    private static final long serialVersionUID = -3169556592382140366L;
    
    /** 直播间绑定的群组开关 */
    private int               liveFlag;
    /** 活动绑定的群组开关 */
    private int               ktvFlag;
    /** 群组ID */
    private String            groupId;
    
    public LiveAndActivityBindingGroup()
    {
        super();
    }
    
    public int getLiveFlag()
    {
        return liveFlag;
    }
    
    public int getKtvFlag()
    {
        return ktvFlag;
    }
    
    public String getGroupId()
    {
        return groupId;
    }
}
