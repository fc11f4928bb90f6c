package com.fenteria.mystyle.task.tokenHandler;

import com.fenteria.mystyle.abs.FenteriaRequest;

import java.io.File;
import java.util.Map;

/**
 * Fields for creating a composition. Unlike the chorus request, map is typed as the Map interface,
 * so any Map implementation can be assigned.
 */
public final class CreateCompositionTask$CreateCompositionRequet extends FenteriaRequest
{
    /**
     * Preset to "android" on every instance.
     */
    public String flag = "android";

    public String fileNames;

    public Map<String, File> map;

    public String requestId;

    /**
     * 上传者ID
     */
    public String playerId;

    /**
     * 合唱ID
     */
    public String chorusId;

    /**
     * 是否车机
     */
    public String isCar;

    /**
     * 手机机型
     */
    public String deviceDetail;

    /**
     * 播放次数
     */
    public String playedTimes;

    /**
     * 歌曲名称
     */
    public String songName;

    /**
     * 省
     */
    public String province;

    /**
     * 城市
     */
    public String city;

    /**
     * 歌曲ID
     */
    public String songId;

    public String fileMD5;

    public String mediaType;

    /**
     * 标签
     */
    public String tags;

    /**
     * 是否公开
     */
    public String isShare;

    /**
     * 活动标示
     */
    public String activityTag;
    
    /**
     * 备注
     */
    public String remark;
}
