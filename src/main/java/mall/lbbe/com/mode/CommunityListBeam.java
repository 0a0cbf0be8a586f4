/*
 * Describes one community post: author avatar and nickname, title, summary, body content, an image
 * URL, a video URL, a publish date and an int content id. It implements Serializable, and since
 * every field is an int or a String, it can be written with Java serialization without anything
 * more. CommunityBean and SearchBean both hold lists of it. Every field is set by the
 * nine-argument constructor and can be replaced through its own setter.
 */
package mall.lbbe.com.mode;

import java.io.Serializable;

public class CommunityListBeam implements Serializable {
    private String avatar;
    private String content;
    private String imgUrl;
    private int contentId;
    private String nickName;
    /**
     * publishDate is held as plain text; nothing here parses it or checks its format.
     */
    private String publishDate;
    private String title;
    private String videoUrl;
    private String summarize;

    /**
     * contentId, the fourth argument, is the only int; the other eight are Strings, so swapping
     * any two of them compiles and stores each value in the wrong field.
     */
    public CommunityListBeam(String avatar, String content, String imgUrl, int contentId, String nickName, String publishDate, String title, String videoUrl, String summarize) {
        this.avatar = avatar;
        this.content = content;
        this.imgUrl = imgUrl;
        this.contentId = contentId;
        this.nickName = nickName;
        this.publishDate = publishDate;
        this.title = title;
        this.videoUrl = videoUrl;
        this.summarize = summarize;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public int getContentId() {
        return contentId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getSummarize() {
        return summarize;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public void setSummarize(String summarize) {
        this.summarize = summarize;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
