/*
 * Describes one news item as Gson reads it, with each field bound to a snake_case JSON key by
 * @SerializedName and reached through a plain getter and setter. String fields stay null when
 * their key is absent.
 */
package calrorel.spt.ttrsmessage.DataAccessObject.DaoNews;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataNewsDao {
    @SerializedName("newsid")
    @Expose
    private String newsid;
    @SerializedName("news_title")
    @Expose
    private String newsTitle;
    @SerializedName("news_text")
    @Expose
    private String newsText;
    /**
     * Kept as the raw string that was sent; nothing here parses it into a date.
     */
    @SerializedName("start_show")
    @Expose
    private String startShow;
    /**
     * A primitive long, so a missing key leaves 0 rather than null, and a value Gson cannot read
     * as a number makes the parse fail.
     */
    @SerializedName("modify_time")
    @Expose
    private long modifyTime;
    /**
     * Both URLs are stored exactly as sent and are not checked here.
     */
    @SerializedName("thum_image_url")
    @Expose
    private String thumImageUrl;
    @SerializedName("thum_video_url")
    @Expose
    private String thumVideoUrl;

    public String getNewsid() {
        return newsid;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsText() {
        return newsText;
    }

    public void setNewsText(String newsText) {
        this.newsText = newsText;
    }

    public String getStartShow() {
        return startShow;
    }

    public void setStartShow(String startShow) {
        this.startShow = startShow;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getThumImageUrl() {
        return thumImageUrl;
    }

    public void setThumImageUrl(String thumImageUrl) {
        this.thumImageUrl = thumImageUrl;
    }

    public String getThumVideoUrl() {
        return thumVideoUrl;
    }

    public void setThumVideoUrl(String thumVideoUrl) {
        this.thumVideoUrl = thumVideoUrl;
    }
}
