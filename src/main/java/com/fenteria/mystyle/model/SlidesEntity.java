/*
 * Plain bean for a slide, with an id, a path, a summary and three string references, exposed
 * through matching getters and setters. Unlike the other models it extends nothing and declares no
 * serialVersionUID.
 */
package com.fenteria.mystyle.model;

public final class SlidesEntity {

    /**
     * A boxed Integer, so it is null on an entity built with the empty constructor, and unboxing
     * it to int then throws NullPointerException.
     */
    private Integer slideid;
    private String slidepath;
    private String slidesummary;
    private String contentid;
    private String contenttype;
    private String activityid;

    public SlidesEntity() {

    }

    /**
     * The arguments come in the order id, path, summary, content id, content type, activity id.
     * Each one is stored as given, nulls included.
     */
    public SlidesEntity(Integer slideid, String slidepath, String slidesummary, String contentid, String contenttype,
            String activityid) {
        this.slideid = slideid;
        this.slidepath = slidepath;
        this.slidesummary = slidesummary;
        this.contentid = contentid;
        this.contenttype = contenttype;
        this.activityid = activityid;
    }

    public Integer getSlideid() {
        return slideid;
    }

    public void setSlideid(Integer slideid) {
        this.slideid = slideid;
    }

    public String getSlidepath() {
        return slidepath;
    }

    public void setSlidepath(String slidepath) {
        this.slidepath = slidepath;
    }

    public String getSlidesummary() {
        return slidesummary;
    }

    public void setSlidesummary(String slidesummary) {
        this.slidesummary = slidesummary;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getContenttype() {
        return contenttype;
    }

    public void setContenttype(String contenttype) {
        this.contenttype = contenttype;
    }

    public String getActivityid() {
        return activityid;
    }

    public void setActivityid(String activityid) {
        this.activityid = activityid;
    }

}
