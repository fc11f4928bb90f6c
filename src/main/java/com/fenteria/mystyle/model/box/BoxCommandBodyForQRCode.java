package com.fenteria.mystyle.model.box;

import com.obtazo.library.abs.BaseModel2;

/**
 * Body of the command that shows or hides the room's QR code on the box's screen, at a position.
 */
public final class BoxCommandBodyForQRCode extends BaseModel2
{
    private static final long serialVersionUID = 1L;

    private int action;
    private int position;

    public BoxCommandBodyForQRCode(int action, int position)
    {
        super();
        this.action = action;
        this.position = position;
    }
}
