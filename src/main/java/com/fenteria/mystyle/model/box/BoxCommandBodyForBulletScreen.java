package com.fenteria.mystyle.model.box;

import com.obtazo.library.abs.BaseModel2;

/**
 * Body of the command that turns the box's bullet screen on or off, at a position.
 */
public final class BoxCommandBodyForBulletScreen extends BaseModel2
{
    private static final long serialVersionUID = 1L;

    private int action;
    private int position;

    public BoxCommandBodyForBulletScreen(int action, int position)
    {
        super();
        this.action = action;
        this.position = position;
    }
}
