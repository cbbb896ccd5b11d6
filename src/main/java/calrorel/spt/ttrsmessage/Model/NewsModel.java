package calrorel.spt.ttrsmessage.Model;

import java.io.Serializable;

import calrorel.spt.ttrsmessage.DataAccessObject.DaoNews.DataNewsDao;

/**
 * One news item of the News tab: either shipped with the app (inDevice, media are raw resource
 * paths) or from the server (media are http addresses). Texts default to "".
 */
public class NewsModel implements Serializable {

    private String id = "";
    private String title = "";
    private String content = "";
    /**
     * Seconds since epoch.
     */
    private long time;
    private String img_thumb = "";
    private String videoPath = "";
    private boolean inDevice;

    /**
     * Takes the values exactly as given; only the DAO constructor replaces null with "".
     */
    public NewsModel(String id, String title, String content, long time, String imgThumb, String videoPath,
            boolean inDevice) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.time = time;
        this.img_thumb = imgThumb;
        this.videoPath = videoPath;
        this.inDevice = inDevice;
    }

    /**
     * A server item; keys the server left out read as "".
     */
    public NewsModel(DataNewsDao dao) {
        // inDevice is always false here, so the detail screen fetches this item's media from the
        // server.
        this(orEmpty(dao.getNewsid()), orEmpty(dao.getNewsTitle()), orEmpty(dao.getNewsText()), dao.getModifyTime(),
                orEmpty(dao.getThumImageUrl()), orEmpty(dao.getThumVideoUrl()), false);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public String getImg_thumb() {
        return img_thumb;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * The only setter, so the video path is the one field that can change after the item is built.
     */
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public boolean isInDevice() {
        return inDevice;
    }
}
