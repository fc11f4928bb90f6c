/*
 * Fixed set of playback commands, each carrying the int code that getValue returns.
 */
package com.fenteria.mystyle.model.box;

public enum BoxOperation
{
    /**
     * 切歌：切换到下一首
     */
    CHANGE(1),
    /**
     * 重播：重新播放当前歌时
     */
    REPEAT(2),
    /**
     * 置顶：将该首歌设置成第一首，立即播放
     */
    TOP(4),
    /**
     * 删除：将该首歌从列表中删除
     */
    DELETE(5),
    /**
     * 开始播放：从暂停状态继续播放
     */
    START(6),
    /**
     * 继续或暂停
     */
    RESUME_OR_PAUSE(7),
    /**
     * 打开或关闭录播模式下的分屏模式
     */
    RECORDED_VIDEO_OPEN_OR_CLOSE(8);

    private int value;

    BoxOperation(int value)
    {
        this.value = value;
    }

    /**
     * Send this code rather than ordinal(). The codes skip 3, so the two differ from TOP onward:
     * TOP has ordinal 2 but value 4.
     */
    public int getValue()
    {
        return value;
    }
}
