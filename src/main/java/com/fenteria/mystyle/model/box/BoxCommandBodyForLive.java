/*
 * Body of a live-stream command: the constructor fixes the action, the position and a mode type,
 * and setType can switch the mode afterwards.
 */
package com.fenteria.mystyle.model.box;

import com.obtazo.library.abs.BaseModel2;

public final class BoxCommandBodyForLive extends BaseModel2
{
    private static final long serialVersionUID = 3646532915417568283L;
    
    /** 播放模式 */
    public static final int   FOR_PLAY        = 1;
    /** 发布模式 */
    public static final int   FOR_PUBLISH     = 2;
    
    private int               action;
    private int               position;
    /**
     * The only constructor always assigns type, so this FOR_PLAY default never survives
     * construction, and neither the constructor nor setType checks that the value is 1 or 2.
     */
    private int               type            = FOR_PLAY;
    
    public BoxCommandBodyForLive(int action, int position, int type)
    {
        super();
        this.action = action;
        this.position = position;
        this.type = type;
    }

    public void setType(int type)
    {
        this.type = type;
    }
}
