/*
 * Serializable gift command body that holds an action code and a position, both ints starting at
 * 0.
 */
package com.fenteria.mystyle.model.box;

import com.obtazo.library.abs.BaseModel2;

public class BoxCommandBodyForGift extends BaseModel2
{
    private static final long serialVersionUID = -1438509248910636213L;
    
    private int action;
    private int position;
    
    public BoxCommandBodyForGift()
    {
        super();
    }
}
