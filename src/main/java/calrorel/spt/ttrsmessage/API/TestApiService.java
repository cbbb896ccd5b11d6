package calrorel.spt.ttrsmessage.API;

import calrorel.spt.ttrsmessage.DataAccessObject.DaoHistoryMessage.HistoryCollectionDao;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The full-record message history of a user.
 */
public interface TestApiService {

    /**
     * @param lastId only messages after this id
     * @param limit  at most this many messages
     */
    @GET("api/history")
    Call<HistoryCollectionDao> getHistoryMessage(@Query("phonenumber") String phoneNumber,
            @Query("identification") String identification, @Query("lastid") int lastId, @Query("limit") int limit);
}
