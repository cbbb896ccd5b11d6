package calrorel.spt.ttrsmessage.API;

import calrorel.spt.ttrsmessage.DataAccessObject.DaoLogin.DataLoginStatusDao;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoLogin.DataStatusUpdateMobileOrEmailDao;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Account calls. Both post the app id and an AES-encrypted, Base64 JSON message whose
 * "controller" and "action" keys tell the server what to do.
 */
public interface LoginService {

    /**
     * Both calls share the path and the fields. The controller and action inside the encrypted msg
     * decide the operation, and so what the answer holds.
     */
    @FormUrlEncoded
    @POST("api/account")
    Call<DataLoginStatusDao> getStatusLogin(@Field("appid") String appId, @Field("msg") String msg);

    @FormUrlEncoded
    @POST("api/account")
    Call<DataStatusUpdateMobileOrEmailDao> getStatusUpdateMobile(@Field("appid") String appId, @Field("msg") String msg);
}
