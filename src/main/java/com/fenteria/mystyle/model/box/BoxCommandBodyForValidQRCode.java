/*
 * Serializable body for a QR-code validation request. The no-arg constructor leaves every field at
 * its Java default, so the strings are null and type is 0 until other code fills them.
 */
package com.fenteria.mystyle.model.box;

import com.obtazo.library.abs.BaseModel2;

public final class BoxCommandBodyForValidQRCode extends BaseModel2
{
    private static final long serialVersionUID = -8347245391669682884L;
    
    /** 客户端生成的唯一ID */
    private String            requestId;
    /** 盒子机ID */
    private String            deviceId;
    /** 二维码值 */
    private String            QRCode;
    /** 二维码类型 */
    private int               type;
    
    private String            playerId;
    
    private String            groupId;
    
    private String            groupName;
    
    private String            groupHead;
    
    public BoxCommandBodyForValidQRCode()
    {
        super();
    }
}
