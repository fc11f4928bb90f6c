/*
 * Positions of the game window on the box screen, each with the int code that getValue returns and
 * a display label.
 */
package com.fenteria.mystyle.model.box;

public enum GameDisplayPosition
{
    /**
     * 游戏窗口关闭
     */
    GAME_DISPLAY_OFF(0, "关闭"),
    /**
     * 游戏窗口大小：左上角小窗口
     */
    GAME_DISPLAY_TOP_LEFT(1, "左上"),
    /**
     * 游戏窗口大小：右上角小窗口
     */
    GAME_DISPLAY_TOP_RIGHT(2, "右上"),
    /**
     * 游戏窗口大小：全屏窗口
     */
    GAME_DISPLAY_CENTER(5, "全屏");
    
    private String label;
    
    private int    value;
    
    GameDisplayPosition(int value, String label)
    {
        this.label = label;
        this.value = value;
    }
    
    /**
     * The codes go 0, 1, 2, 5, so GAME_DISPLAY_CENTER returns 5 even though its ordinal is 3.
     */
    public int getValue()
    {
        return this.value;
    }
}
