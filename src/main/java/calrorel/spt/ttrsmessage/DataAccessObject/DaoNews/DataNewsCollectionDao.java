/*
 * Groups the news items of one response into four lists read from the keys news_pinned,
 * news_general, news_edit and news_delete, each entry mapped by Gson to a DataNewsDao. A list
 * whose key is absent from the JSON stays null, so callers must check for null before iterating.
 */
package calrorel.spt.ttrsmessage.DataAccessObject.DaoNews;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataNewsCollectionDao {
    @SerializedName("news_pinned")
    @Expose
    private List<DataNewsDao> newsPinned = null;
    @SerializedName("news_general")
    @Expose
    private List<DataNewsDao> newsGeneral = null;
    @SerializedName("news_edit")
    @Expose
    private List<DataNewsDao> newsEdit = null;
    @SerializedName("news_delete")
    @Expose
    private List<DataNewsDao> newsDelete = null;

    public List<DataNewsDao> getNewsPinned() {
        return newsPinned;
    }

    public void setNewsPinned(List<DataNewsDao> newsPinned) {
        this.newsPinned = newsPinned;
    }

    public List<DataNewsDao> getNewsGeneral() {
        return newsGeneral;
    }

    public void setNewsGeneral(List<DataNewsDao> newsGeneral) {
        this.newsGeneral = newsGeneral;
    }

    public List<DataNewsDao> getNewsEdit() {
        return newsEdit;
    }

    public void setNewsEdit(List<DataNewsDao> newsEdit) {
        this.newsEdit = newsEdit;
    }

    public List<DataNewsDao> getNewsDelete() {
        return newsDelete;
    }

    public void setNewsDelete(List<DataNewsDao> newsDelete) {
        this.newsDelete = newsDelete;
    }
}
