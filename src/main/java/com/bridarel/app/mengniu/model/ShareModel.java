/*
 * Holds one shared item as text fields, a list of image strings and two flag-like strings. Every
 * getter returns the stored value and every setter stores its argument without checks, so null
 * passes through unchanged.
 */
package com.bridarel.app.mengniu.model;

import java.util.ArrayList;

public class ShareModel {

    private String share_time;
    private String share_avatar;
    private String id;
    private String createtime;
    private String share_name;
    private String share_id;
    /**
     * The list reference itself is stored and returned, so changes a caller makes to it are
     * visible through this object.
     */
    private ArrayList<String> share_images;
    /**
     * Kept as a string rather than a boolean, so callers must compare it against the string value
     * they expect.
     */
    private String is_video;
    /**
     * video_1 and video are separate fields with independent getters and setters; nothing here
     * links them to is_video.
     */
    private String video_1;
    private String video;
    private String share_content;
    /**
     * Also a string flag; no conversion or validation happens here.
     */
    private String isdel;

    public String getShare_time() {
        return share_time;
    }

    public void setShare_time(String share_time) {
        this.share_time = share_time;
    }

    public String getIs_video() {
        return is_video;
    }

    public void setIs_video(String is_video) {
        this.is_video = is_video;
    }

    public String getVideo_1() {
        return video_1;
    }

    public void setVideo_1(String video_1) {
        this.video_1 = video_1;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getShare_avatar() {
        return share_avatar;
    }

    public void setShare_avatar(String share_avatar) {
        this.share_avatar = share_avatar;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShare_id() {
        return share_id;
    }

    public void setShare_id(String share_id) {
        this.share_id = share_id;
    }

    public ArrayList<String> getShare_images() {
        return share_images;
    }

    public void setShare_images(ArrayList<String> share_images) {
        this.share_images = share_images;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public String getIsdel() {
        return isdel;
    }

    public void setIsdel(String isdel) {
        this.isdel = isdel;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getShare_name() {
        return share_name;
    }

    public void setShare_name(String share_name) {
        this.share_name = share_name;
    }
}
