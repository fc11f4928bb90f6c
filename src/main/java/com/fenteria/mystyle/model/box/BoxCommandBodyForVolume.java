package com.fenteria.mystyle.model.box;

import com.obtazo.library.abs.BaseModel2;

/**
 * Body of a volume command sent to the box: a VolumeAdjust value (raise, lower, mute).
 */
public final class BoxCommandBodyForVolume extends BaseModel2
{
    private static final long serialVersionUID = 1L;

    private int action;

    public BoxCommandBodyForVolume(int action)
    {
        super();
        this.action = action;
    }
}
