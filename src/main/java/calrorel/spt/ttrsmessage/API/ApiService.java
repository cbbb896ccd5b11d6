package calrorel.spt.ttrsmessage.API;

import calrorel.spt.ttrsmessage.DataAccessObject.DaoNews.DataNewsCollectionDao;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoNews.DataVideoDao;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * News calls; controller "news" with action "news-title" (the list) or "news-data" (one item's
 * media).
 */
public interface ApiService {

    /**
     * Both calls use the same path; only the action query tells the server which answer to give.
     */
    @GET("api/news")
    Call<DataNewsCollectionDao> getNews(@Query("controller") String controller, @Query("action") String action);

    /**
     * newsid selects the item whose media is wanted; it goes with action "news-data".
     */
    @GET("api/news")
    Call<DataVideoDao> getVideo(@Query("controller") String controller, @Query("action") String action,
            @Query("newsid") String newsId);
}
