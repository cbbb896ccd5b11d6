package calrorel.spt.ttrsmessage.DataAccessObject.DaoNews;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of one server news item's media: the full-size image and video addresses, each list
 * in display order. A key the server leaves out reads as an empty list.
 */
public class DataVideoDao {

    /**
     * Each default here holds only when the key is absent.
     */
    @SerializedName("newsid")
    @Expose
    private String newsid = "";
    /**
     * An explicit JSON null still overwrites the default, because Gson sets the field to null.
     */
    @SerializedName("image_url")
    @Expose
    private List<String> imageUrl = new ArrayList<>();
    @SerializedName("video_url")
    @Expose
    private List<String> videoUrl = new ArrayList<>();

    public String getNewsid() {
        return newsid;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    /**
     * The list itself, not a copy; DetailNewsActivity copies its entries into its own list.
     */
    public List<String> getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(List<String> imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<String> getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(List<String> videoUrl) {
        this.videoUrl = videoUrl;
    }
}
