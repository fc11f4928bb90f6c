package com.fenteria.mystyle.model.box;

import com.obtazo.library.abs.BaseModel2;

/**
 * Body of the command that shows a game on the box's screen: where (a GameDisplayPosition value)
 * and the game's address.
 */
public final class BoxCommandBodyForGameDisplay extends BaseModel2
{
    private static final long serialVersionUID = 1L;

    private int action;
    private int position;
    private String url;

    public BoxCommandBodyForGameDisplay(int action, int position, String url)
    {
        super();
        this.action = action;
        this.position = position;
        this.url = url;
    }
}
