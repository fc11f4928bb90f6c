/*
 * Sends a single key/value change for a player through userHandler/modifyPlayerProperty.
 * ModifyPlayerPropertyRequest carries the player id, a key code and the new value. The code comes
 * either from UserInfoField.getCode or from SendKeyType.getValue, set through a constructor or a
 * setter. The response body is not inspected: parseItemArray returns true for any reply that
 * reaches parsing. init calls super.init() before setting needLogin.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

public class ModifyPlayerPropertyTask extends BaseResponseRequest {

    @Override
    protected void init()
    {
        super.init();
        needLogin = true;
    }

    @Override
    protected String getUrl()
    {
        return "userHandler/modifyPlayerProperty";
    }

    /**
     * The callback is raw here, but the value handed back from parsing is a Boolean.
     */
    public ModifyPlayerPropertyTask(Context context, FenteriaRequest requet, DataCallback callback)
    {
        super(context, requet, callback);
    }

    @Override
    protected Serializable parseJson(JSONObject jsonObject)
    {
        return parseItemArray(jsonObject);
    }

    protected Boolean parseItemArray(JSONObject root)
    {
        return true;
    }

    public static final class ModifyPlayerPropertyRequest extends FenteriaRequest
    {

        /**
         * 构造函数
         */
        public ModifyPlayerPropertyRequest(UserInfoField userInfoField, String value, String playerId)
        {
            key = UserInfoField.getCode(userInfoField);
            this.value = value;
            this.playerId = playerId;
        }

        public ModifyPlayerPropertyRequest(SendKeyType sendKeyType, String value, String playerId)
        {
            key = SendKeyType.getValue(sendKeyType);
            this.value = value;
            this.playerId = playerId;
        }

        public String playerId;// 用户ID
        public String key;// 参数
        public String value;// 参数值

        /**
         * 设置属性
         */
        public void setProperty(UserInfoField userInfoField, String value)
        {
            // Only key and value change and playerId stays as constructed. A second setter call
            // overwrites the first key and value rather than adding to them.
            key = UserInfoField.getCode(userInfoField);
            this.value = value;
        }

        /**
         * 设置K神相关属性
         */
        public void setKey(SendKeyType sendKeyType, String value)
        {
            key = SendKeyType.getValue(sendKeyType);
            this.value = value;
        }

    }

    /**
     * 修改K神资料时的属性；city 与 UserInfoField.city 同码
     */
    public enum SendKeyType
    {
        /**
         * Each constant needs its own case in getValue; one added without a case maps to the empty
         * initial code.
         */
        city, KshenSign, KgodMobile, KGodComposition, QQ, weChat, KgodAllowOrder, kShenCost;

        /**
         * Maps each of the eight constants, in declaration order, to a code string from "5" up to
         * "12". For example, weChat gives "10" and kShenCost gives "12". Passing null throws at
         * the switch.
         */
        public static String getValue(SendKeyType type)
        {
            String code = "";
            switch (type) {
            case city:
                code = "5";
                break;
            case KshenSign:
                code = "6";
                break;
            case KgodMobile:
                code = "7";
                break;
            case KGodComposition:
                code = "8";
                break;
            case QQ:
                code = "9";
                break;
            case weChat:
                code = "10";
                break;
            case KgodAllowOrder:
                code = "11";
                break;
            case kShenCost:
                code = "12";
                break;
            default:
                break;
            }
            return code;
        }
    }
}
