/*
 * Volume commands, each with a command value, a step size and a label; getValue exposes the value.
 */
package com.fenteria.mystyle.model.box;

/**
 * @description：音量调节命令
 */
public enum VolumeAdjust
{
    /**
     * For each constant the value equals the step: +1 raises, -1 lowers and 0 mutes.
     */
    RAISE(1, 1,"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"),
    LOWER(-1,-1, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"),
    MUTE(0,0, "\ufffd\ufffd\ufffd\ufffd");

    /**
     * 命令值
     */
    private int value;
    /**
     * 调节步长
     */
    private int step;
    /**
     * 命令描述
     */
    private String label;

    VolumeAdjust(int value, int step,String description)
    {
        this.value = value;
        this.step = step;
        this.label = description;
    }

    public int getValue()
    {
        return value;
    }
}
