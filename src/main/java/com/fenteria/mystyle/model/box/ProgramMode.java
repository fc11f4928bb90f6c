/*
 * Program modes of the box, each with an int code and a label, plus a lookup from a code back to
 * its mode.
 */
package com.fenteria.mystyle.model.box;

public enum ProgramMode
{
    INIT(0, "初始化没有模式"), // 初始化没有模式

    LIVE(1, "直播模式"), // 直播模式

    VIDEO(2, "录播模式"), // 录播模式

    VOD(3, "点歌模式"), // 点歌模式

    LIVE_AND_VOD(4, "直播点歌模式"), // 直播点歌模式

    VIDEO_AND_VOD(5, "录播点歌模式"); // 录播点歌模式

    private String label;

    private int value;

    ProgramMode(int value, String label)
    {
        this.label = label;
        this.value = value;
    }

    /**
     * 通过值返回模式类型，找不到时返回 null
     */
    public static ProgramMode fromValue(int value)
    {
        ProgramMode rtn = null;
        // Linear scan over values() that compares codes. For example, fromValue(4) yields
        // LIVE_AND_VOD, while codes such as 6 or -1 match nothing, so callers must handle the null
        // result.
        for (ProgramMode mode : values())
        {
            if (mode.getValue() == value)
            {
                rtn = mode;
                break;
            }
        }
        return rtn;
    }

    public String getLabel()
    {
        return label;
    }

    public int getValue()
    {
        return value;
    }
}
