package com.fenteria.mystyle.task.tokenHandler;

import com.fenteria.mystyle.abs.FenteriaRequest;

import java.io.File;
import java.util.HashMap;

/**
 * Fields for creating a chorus. Every value is carried as a string, including yes/no flags and
 * counts.
 */
public final class CreateChorusTask$CreateChorusRequet extends FenteriaRequest
{
    /**
     * Preset to "android" on every instance, so callers never need to set it.
     */
    public String flag = "android";

    public String requestId;

    public String fileNames;

    public HashMap<String, File> map;

    public String fileMD5;

    public String statuses;

    /**
     * 是否公开
     */
    public String opened;

    /**
     * 上传者ID
     */
    public String playerId;

    /**
     * 父级ID
     */
    public String parentId;

    /**
     * 手机机型
     */
    public String deviceDetail;

    /**
     * 播放次数
     */
    public String playedTimes;

    /**
     * 省
     */
    public String province;

    /**
     * 城市
     */
    public String city;

    /**
     * 是否车机
     */
    public String isCar;

    /**
     * 歌曲名称
     */
    public String songName;

    public String lyricPath;

    public String name;

    public String comment;

    /**
     * 歌曲ID
     */
    public String songId;
}
