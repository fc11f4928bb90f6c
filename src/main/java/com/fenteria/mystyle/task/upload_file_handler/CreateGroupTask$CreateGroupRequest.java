package com.fenteria.mystyle.task.upload_file_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

import java.io.File;
import java.util.HashMap;

/**
 * Request for creating a group. longitude and latitude are boxed and may be left null. applyFlag
 * defaults to 0.
 */
public final class CreateGroupTask$CreateGroupRequest extends FenteriaRequest
{

    /**
     * 圈主用户id
     */
    public String playerId;
    
    public String requestId;
    
    public String playerIds;
    public String name;
    public String location;
    public int applyFlag;
    public Double longitude;
    public Double latitude;
    public String desc;
    public String fileName;
    public String statuses;
    public HashMap<String, File> map;
}
