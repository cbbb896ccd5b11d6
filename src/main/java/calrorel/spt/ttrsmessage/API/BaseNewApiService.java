package calrorel.spt.ttrsmessage.API;

import calrorel.spt.ttrsmessage.DataAccessObject.DaoNormalMess.MessageSendCollectionDao;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Sending a message through the newer API; the fields carry the same names as in the first
 * version's addmobileapp call.
 */
public interface BaseNewApiService {

    /**
     * The field name "longtitude" is spelled as the server reads it, and renaming it changes the
     * request. Retrofit leaves out a field whose argument is null.
     */
    @FormUrlEncoded
    @POST("api/message")
    Call<MessageSendCollectionDao> getStatusSendMessage(@Field("type") String type, @Field("method") String method,
            @Field("entrance") String entrance, @Field("tel") String tel,
            @Field("identification_patient") String identificationPatient, @Field("text") String text,
            @Field("sendertime") String senderTime, @Field("latitude") String latitude,
            @Field("longtitude") String longtitude, @Field("regid_or_devicetoken") String token);
}
