/*
 * Chorus entry parsed from JSON on top of FenteriaModel: media paths are made absolute against two
 * different base URLs, the display name prefers the author's name, and cover falls back to the
 * avatar. Numeric fields missing from the JSON default to 0.
 */
package com.fenteria.mystyle.model;

import com.fenteria.mystyle.abs.FenteriaModel;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.fenteria.mystyle.utils.StringUtils;

import org.json.JSONObject;

public final class ChorusEntity extends FenteriaModel{

	private static final long serialVersionUID = 3288393739896008312L;

	public String name;
	
	public String songId;
    /**歌的名称****/
    public String songName;
	
    public String originalPath;
	
    public String lyricPath;
	
    public String parentId;
	
    public Integer isDown = 0;
	
    public String authorId;
	
    public String comment;
	
    public String authorName;
	
    public String avatar;
	
    public String cover;
    /**这个合唱的用户****/
    public String parents;
   
    public Long eventDate;
  
    public Integer deletedFlag;

    public Integer opened;
    
    public Integer compositions;
    
    public Long currentTime;
	
    /**
     * Leaves every field null except isDown, which starts at 0.
     */
    public ChorusEntity() {
		
	}
    
	public ChorusEntity(JSONObject jsonObject) {
		super(jsonObject);
		this.name = StringUtils.nullToEmpty(jsonObject.optString("name"));
		this.songId = jsonObject.optString("songId");
		this.songName = StringUtils.nullToEmpty(jsonObject.optString("songName"));
		
		String tmp = jsonObject.optString("originalPath","").trim();
		// A relative path such as a/b.mp3 gets AppConfig.mystyleMediaUrl prepended; a value
		// already starting with http, or an empty one, is kept.
		if(!tmp.isEmpty() && !tmp.startsWith("http")){
			tmp = AppConfig.mystyleMediaUrl + tmp;
		}
		this.originalPath = tmp;
		
		tmp = StringUtils.nullToEmpty(jsonObject.optString("lyricPath", "")).trim();
		// Lyrics use AppConfig.mediaBaseUrl, a different base from the audio path above.
		if(!tmp.isEmpty() && !tmp.startsWith("http")){
			tmp = AppConfig.mediaBaseUrl + tmp;
		}
		this.lyricPath = tmp;
		
		this.parentId = StringUtils.nullToEmpty(jsonObject.optString("parentId"));
		this.authorId = jsonObject.optString("authorId");
		this.comment = StringUtils.nullToEmpty(jsonObject.optString("comment"));
		this.authorName = jsonObject.optString("authorName");
		
		// A non-empty authorName overrides the name read earlier; optString returns an empty
		// string rather than null for a missing key.
		if(this.authorName.length() > 0) {
			this.name = this.authorName;
		}
		
		this.avatar = ImageUrlUtils.ensureAbsoluteUrl(StringUtils.nullToEmpty(jsonObject.optString("avatar")));
		this.cover = ImageUrlUtils.ensureAbsoluteUrl(StringUtils.nullToEmpty(jsonObject.optString("cover")));
		if(this.cover.length() == 0) {
			this.cover = this.avatar;//为空就取avatar 头像
		}
		this.parents = StringUtils.nullToEmpty(jsonObject.optString("parents"));
		this.eventDate = jsonObject.optLong("eventDate", 0);
		this.deletedFlag = jsonObject.optInt("deletedFlag", 0);
		this.opened = jsonObject.optInt("opened", 0);//默认为0  未发布  1为发布
		this.compositions = jsonObject.optInt("compositions", 0);
		
	}

}
