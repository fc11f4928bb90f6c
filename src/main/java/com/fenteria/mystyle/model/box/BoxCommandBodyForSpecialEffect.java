/*
 * Serializable special-effect command body with an action code, a user id and a nickname, left at
 * 0, 0 and null by the constructor.
 */
package com.fenteria.mystyle.model.box;

import com.obtazo.library.abs.BaseModel2;

public final class BoxCommandBodyForSpecialEffect extends BaseModel2
{
    private static final long serialVersionUID = -3451973142597785345L;
    
    private int               action;
    private int               uid;
    private String            nickName;
    
    public BoxCommandBodyForSpecialEffect()
    {
        super();
    }
    
}
