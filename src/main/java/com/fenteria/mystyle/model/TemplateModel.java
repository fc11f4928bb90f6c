/*
 * Template resource record read from JSON, with cover, script and JSON paths, a name, a uid and an
 * isNew marker. It also carries a selected flag that starts false and is never read from JSON.
 */
package com.fenteria.mystyle.model;

import com.obtazo.library.abs.AbsModel;
import com.obtazo.library.util.StringUtil;

import org.json.JSONObject;

public class TemplateModel extends AbsModel {
    
    /**
     * 该资源是最新的
     */
    public static String      NEW              = "1";
    
    public String             coverPath;
    public String             jsPath;
    
    public String             jsonPath;
    public String             name;
    public String             uid;
    
    /**
     * {@link #NEW}标识这是最新的
     */
    public String             isNew;
    
    public boolean            selected         = false;
    
    public TemplateModel() {
        super();
        
    }
    
    /**
     * Each string passes through StringUtil.ConvertNull after optString. The AbsModel constructor
     * sees the object before any field is read.
     */
    public TemplateModel(JSONObject json) {
        super(json);
        uid = StringUtil.ConvertNull(json.optString("uid"));
        name = StringUtil.ConvertNull(json.optString("name"));
        jsPath = StringUtil.ConvertNull(json.optString("jsPath"));
        coverPath = StringUtil.ConvertNull(json.optString("coverPath"));
        jsonPath = StringUtil.ConvertNull(json.optString("jsonPath"));
        isNew = StringUtil.ConvertNull(json.optString("isNew"));
    }
    
}
