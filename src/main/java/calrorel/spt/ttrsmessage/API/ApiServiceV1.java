/*
 * Declares the first-version message calls as a Retrofit interface whose five methods all POST to
 * the one relative path api/v1, resolved against the base address HttpManager builds. Four send a
 * caller-built field map as a URL-encoded form, so that map alone decides the operation and its
 * values. uploadMedia instead sends a multipart body in which each map entry becomes a named text
 * part, next to the single file part.
 */
package calrorel.spt.ttrsmessage.API;

import java.util.List;
import java.util.Map;

import calrorel.spt.ttrsmessage.DataAccessObject.DaoHistoryMessage.MessageHistoryDao;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoMessage.SendMessageDao;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoNormalMess.MessageSetShowMessageCollectionDao;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoNormalMess.MessageUploadFileMediaMessage;
import calrorel.spt.ttrsmessage.Responses.GetQrCodeDetailResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Message calls of the first API version. All post to one address; the "method" value among the
 * fields names the operation (getmessage, addmobileapp, uploadimages / uploadvdos, setshowmessage,
 * getdetailqrcode).
 */
public interface ApiServiceV1 {

    /**
     * Each returned Call does nothing until the caller executes or enqueues it.
     */
    @FormUrlEncoded
    @POST("api/v1")
    Call<List<MessageHistoryDao>> getHistoryMessage(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("api/v1")
    Call<SendMessageDao> sendMessage(@FieldMap Map<String, String> fields);

    @Multipart
    @POST("api/v1")
    Call<MessageUploadFileMediaMessage> uploadMedia(@PartMap Map<String, RequestBody> fields, @Part MultipartBody.Part file);

    @FormUrlEncoded
    @POST("api/v1")
    Call<MessageSetShowMessageCollectionDao> setShowMessage(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("api/v1")
    Call<GetQrCodeDetailResponse> getQrCodeDetail(@FieldMap Map<String, String> fields);
}
