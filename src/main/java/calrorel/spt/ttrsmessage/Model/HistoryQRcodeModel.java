package calrorel.spt.ttrsmessage.Model;

/**
 * One scanned QR code: the video it points to, its file name and when it was added (ms since
 * epoch). Stored as JSON by PreferHistoryQRcode.
 */
public class HistoryQRcodeModel {

    private int id;
    private String url;
    private String filename;
    /**
     * Milliseconds, unlike NewsModel's seconds, so divide by 1000 before comparing the two.
     */
    private long time;

    /**
     * There are no setters, so an entry cannot change after it is built.
     */
    public HistoryQRcodeModel(int id, String url, String filename, long time) {
        this.id = id;
        this.url = url;
        this.filename = filename;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFilename() {
        return filename;
    }

    public long getTime() {
        return time;
    }
}
