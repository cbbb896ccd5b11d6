package calrorel.spt.ttrsmessage.API;

import calrorel.spt.ttrsmessage.DataAccessObject.DaoLogin.DataProfileUserDao;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoSetting.DataSettingDao;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Profile calls; the "method" field ("addprofile" or "getprofile") names the operation.
 */
public interface SettingService {

    /**
     * @param body a multipart form built by the caller, with its method, fields and images
     */
    @POST("api/profile")
    Call<DataSettingDao> getStatusSetting(@Body RequestBody body);

    /**
     * The user is identified by the identification field alone.
     */
    @FormUrlEncoded
    @POST("api/profile")
    Call<DataProfileUserDao> getProfile(@Field("method") String method, @Field("identification") String identification);
}
