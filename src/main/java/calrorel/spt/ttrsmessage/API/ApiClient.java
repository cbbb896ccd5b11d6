/*
 * Turns each operation of the Api interface into a Retrofit call taken from the HttpManager
 * singleton and enqueued asynchronously, with the outcome reported through the listener the caller
 * passes in. Login and the phone or email update first put their fields into a JSON object,
 * replace the password with its SHA-1 hex digest, then AES-encrypt and Base64-encode the JSON
 * before sending it with APP_ID. The other calls send plain form fields, field maps or multipart
 * bodies. In the callbacks, a successful HTTP response usually goes to the listener's success
 * method, and an error status or transport failure goes to its fail method with a message. The
 * only mutable state is runningCall, which uploadFile sets, its callbacks clear, and cancel and
 * isRunning read.
 */
package calrorel.spt.ttrsmessage.API;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import calrorel.spt.ttrsmessage.Base64Coder;
import calrorel.spt.ttrsmessage.Contextor;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoHistoryMessage.HistoryCollectionDao;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoHistoryMessage.MessageHistoryDao;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoLogin.DataLoginStatusDao;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoLogin.DataProfileUserDao;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoLogin.DataStatusUpdateMobileOrEmailDao;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoMessage.SendMessageDao;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoNews.DataNewsCollectionDao;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoNews.DataVideoDao;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoNormalMess.MessageSendCollectionDao;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoNormalMess.MessageSetShowMessageCollectionDao;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoNormalMess.MessageUploadFileMediaMessage;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoSetting.DataSettingDao;
import calrorel.spt.ttrsmessage.Model.HistoryQRcodeModel;
import calrorel.spt.ttrsmessage.Model.LocationModel;
import calrorel.spt.ttrsmessage.Model.MessageModel;
import calrorel.spt.ttrsmessage.Model.User;
import calrorel.spt.ttrsmessage.Responses.GetQrCodeDetailResponse;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferLocationFavorites;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferSetting;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferUser;
import calrorel.spt.ttrsmessage.Utils.NotificationUtil;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ApiClient implements Api {
    private final static boolean IS_V1 = true;
    private static final String COMPLETE = "1";
    private static final String STATUSDETAIL = "";
    private static final String STATUS = "";
    /**
     * Used twice: as the app-id argument of the login and update-mobile requests, and, through its
     * bytes, as the CBC initialization vector in crypt. Its 16 ASCII characters give exactly one
     * 16-byte AES block.
     */
    private static final String APP_ID = "0000000000000001";
    private static final int MESSAGEVIEW = 1;
    /**
     * Holds only the most recent upload call. A second uploadFile overwrites it, so cancel and
     * isRunning then see only the newer call. Both upload callbacks set it back to null.
     */
    private Call runningCall;

    @Override
    public void login(String identification, final String password, final loginListener loginListener) {
        // The device's notification token is read from the app-wide context and sent as
        // notificationid in the login payload.
        String nid = NotificationUtil.getNotificationToken(Contextor.getInstance().getContext());
        JSONObject jsonparam = new JSONObject();
        // If put or SHA1 throws, the exception is only printed and the request is still sent,
        // carrying whatever fields were added before the failure.
        try {
            jsonparam.put("controller", "login");
            jsonparam.put("action", "login");
            jsonparam.put("originid", "android_0001");
            jsonparam.put("identification", identification);
            // Sends the password as a 40-character lowercase hex SHA-1 digest. The plain password
            // never goes into the payload.
            jsonparam.put("password", SHA1(password));
            jsonparam.put("notificationid", nid);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // crypt returns the Base64 ciphertext. If it throws internally, it returns the exception
        // message instead, and that string is what gets sent.
        String msg = crypt(jsonparam, "YOUR_AES_KEY_16B");
        HttpManager.getInstance().getServiceLogin().getStatusLogin(APP_ID, "" + msg).enqueue(new Callback<DataLoginStatusDao>() {
            @Override
            public void onResponse(Call<DataLoginStatusDao> call, Response<DataLoginStatusDao> response) {
                // A null body or a null user raises an exception inside this try, which the catch
                // below turns into onFail with the exception message.
                if (response.isSuccessful()) {
                    try {
                        DataLoginStatusDao dataLoginStatusDao = response.body();
                        User dao = dataLoginStatusDao.getUser();
                        // A response without an identification counts as a failed login even when
                        // the HTTP status is successful.
                        if (dao.getIdentification() == null) {
                            loginListener.onFail("id = null");
                        } else {
                            // The plain password from the argument is set on the returned User
                            // before it reaches onSuccess, so the caller gets a User that carries
                            // it.
                            dao.setPassword(password);
                            loginListener.onSuccess(dao);
                        }
                    } catch (Exception e) {
                        loginListener.onFail(e.getMessage());
                    }
                } else {
                    loginListener.onFail(response.message());
                }
            }

            @Override
            public void onFailure(Call<DataLoginStatusDao> call, Throwable t) {
                loginListener.onFail(t.getMessage());
            }
        });
    }

    @Override
    public void updateProfile(User user, PreferLocationFavorites locationFavorites,
            final updateProfileListener updateProfileListener) {
        // Builds a multipart form: text parts for method, identification and poi, then optional
        // image file parts for the profile and for each favourite location.
        MultipartBody.Builder requestBody = new MultipartBody.Builder();
        requestBody.setType(MultipartBody.FORM);
        requestBody.addFormDataPart("method", "addprofile");
        requestBody.addFormDataPart("identification", user.getIdentification());

        try {
            JSONObject object = new JSONObject();
            // The poi part is a JSON object of the form {"locations": [...]} built from the
            // favourites. If building it throws, the part is left out and the request is still
            // sent.
            object.put("locations", locationFavorites.getLocationsJsonArray());
            requestBody.addFormDataPart("poi", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only non-empty paths that do not start with "http" are read from disk and uploaded. The
        // part is always named profile_image_<identification>.png, whatever the file's real
        // format.
        if (!user.getProfileImagePath().isEmpty() && !user.getProfileImagePath().startsWith("http")) {
            RequestBody req = RequestBody.create(new File(user.getProfileImagePath()), MediaType.parse("image/*"));
            requestBody.addFormDataPart("file", "profile_image_" + user.getIdentification() + ".png", req);
        }
        List<LocationModel> locationModelList = locationFavorites.getLocationList();
        // Part names follow the list index. For example, the location at index 2 of a user with
        // identification 123 becomes part filepoi[2] with filename poi_image_2_123.png. Skipped
        // locations leave gaps in the index sequence.
        for (int i = 0; i < locationModelList.size(); i++) {
            String imagePath = locationModelList.get(i).getLocationImagePath();
            if (!imagePath.isEmpty() && !imagePath.startsWith("http")) {
                RequestBody req = RequestBody.create(new File(imagePath), MediaType.parse("image/*"));
                requestBody.addFormDataPart("filepoi[" + i + "]", "poi_image_" + i + "_" + user.getIdentification() + ".png",
                        req);
            }
        }
        HttpManager.getInstance().getServiceSetting().getStatusSetting(requestBody.build())
                .enqueue(new Callback<DataSettingDao>() {
                    @Override
                    public void onResponse(Call<DataSettingDao> call, Response<DataSettingDao> response) {
                        if (response.isSuccessful()) {
                            DataSettingDao daoStatus = response.body();

                            // Success needs a non-null body whose status is exactly "OK", compared
                            // case-sensitively. Anything else goes to fail with the fixed text
                            // "fail".
                            if (daoStatus == null || !daoStatus.getStatus().equals("OK")) {
                                updateProfileListener.fail("fail");
                            } else {
                                updateProfileListener.success(daoStatus);
                            }
                        } else if (response.errorBody() != null) {
                            updateProfileListener.fail(response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<DataSettingDao> call, Throwable t) {
                        updateProfileListener.fail(t.toString());
                    }
                });

    }

    @Override
    public void getProfile(User user, final pointProfileListener pointProfileListener) {
        // Concatenating with "" makes a null identification travel as the text "null".
        HttpManager.getInstance().getServiceSetting().getProfile("getprofile", user.getIdentification() + "")

                .enqueue(new Callback<DataProfileUserDao>() {
                    @Override
                    public void onResponse(Call<DataProfileUserDao> call, Response<DataProfileUserDao> response) {
                        if (response.isSuccessful()) {
                            DataProfileUserDao daoProfile = response.body();
                            if (daoProfile != null) {
                                pointProfileListener.onSuccess(daoProfile);
                            } else {
                                pointProfileListener.onFail("daoProfile is null");
                            }

                        } else if (response.errorBody() != null) {
                            pointProfileListener.onFail(response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<DataProfileUserDao> call, Throwable t) {
                        pointProfileListener.onFail(t.toString());

                    }
                });
    }

    @Override
    public void updatePhoneNumberOrEmail(String key, final String emailOrPhone, String password,
            final UpdatePhoneNumberOrEmailListener listener) {
        // Takes the identification from the logged-in user stored in preferences. The password
        // argument is hashed the same way as in login.
        User user = new PreferUser(Contextor.getInstance().getContext()).getUserLogin();
        JSONObject jsonparam = new JSONObject();
        try {
            jsonparam.put("action", "update");
            jsonparam.put("originid", "android_0001");
            jsonparam.put("identification", "" + user.getIdentification());
            jsonparam.put("password", "" + SHA1(password));
            // The key chooses both the controller and the field to send. Any key other than
            // "phone" or "email" leaves the controller unset and sends neither field.
            if (key.equals("phone")) {
                jsonparam.put("controller", "Updatemobile");
                jsonparam.put("mobile", "" + emailOrPhone);
            } else if (key.equals("email")) {
                jsonparam.put("controller", "Updateemail");
                jsonparam.put("email", "" + emailOrPhone);
            }
            // Encryption and the enqueue sit inside the try, so a JSON or hashing failure reports
            // onFail and sends nothing.
            String msg = crypt(jsonparam, "YOUR_AES_KEY_16B");
            HttpManager.getInstance().getServiceLogin().getStatusUpdateMobile(APP_ID, msg)
                    .enqueue(new Callback<DataStatusUpdateMobileOrEmailDao>() {
                        @Override
                        public void onResponse(Call<DataStatusUpdateMobileOrEmailDao> call,
                                Response<DataStatusUpdateMobileOrEmailDao> response) {
                            if (response.isSuccessful()) {
                                DataStatusUpdateMobileOrEmailDao dao = response.body();
                                if (dao != null) {
                                    // The server's data string decides the result: exactly
                                    // "success" is success, and any other value is passed on as
                                    // the failure reason.
                                    if (dao.getData().equals("success")) {
                                        listener.onSuccess(dao);
                                    } else {
                                        listener.onFail(dao.getData());
                                    }
                                } else {
                                    listener.onFail("dao = null");
                                }
                            } else if (response.errorBody() != null) {
                                listener.onFail(response.message());
                            }
                        }

                        @Override
                        public void onFailure(Call<DataStatusUpdateMobileOrEmailDao> call, Throwable t) {
                            listener.onFail(t.toString());
                        }
                    });

        } catch (JSONException e) {
            Timber.e(e);
            listener.onFail(e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            Timber.e(e);
            listener.onFail(e.getMessage());
        }
    }

    @Override
    public void historyMessage(PreferUser preferUser, PreferSetting preferSetting, final historyListener historyListener) {
        User user = preferUser.getUserLogin();
        // Sends mobile, identification, the stored last message id and the page size from
        // settings. The "" prefix turns null strings into "null".
        HttpManager.getInstance().getServiceTestAPI().getHistoryMessage("" + user.getMobile(), "" + user.getIdentification(),
                preferUser.getLastMessageID(), preferSetting.getNumberMessage())
                .enqueue(new Callback<HistoryCollectionDao>() {
                    @Override
                    public void onResponse(Call<HistoryCollectionDao> call, Response<HistoryCollectionDao> response) {
                        if (response.isSuccessful()) {
                            HistoryCollectionDao dao = response.body();
                            historyListener.success(dao);
                        } else {
                            historyListener.fail(response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<HistoryCollectionDao> call, Throwable t) {
                        historyListener.fail(t.toString());
                    }
                });
    }

    @Override
    public void historyMessageGL(PreferUser preferUser, PreferSetting preferSetting, final historyGLListener historyListener) {
        User user = preferUser.getUserLogin();
        // These entries are sent as form fields. lastid is the stored last message id converted
        // with String.valueOf.
        Map<String, String> fields = new HashMap<>();
        fields.put("method", "getmessage");
        fields.put("phonenumber", user.getMobile());
        fields.put("identification", user.getIdentification());
        fields.put("lastid", String.valueOf(preferUser.getLastMessageID()));

        HttpManager.getInstance().getApiServiceV1().getHistoryMessage(fields)
                .enqueue(new Callback<List<MessageHistoryDao>>() {
                    @Override
                    public void onResponse(Call<List<MessageHistoryDao>> call, Response<List<MessageHistoryDao>> response) {
                        if (response.isSuccessful()) {
                            List<MessageHistoryDao> dao = response.body();
                            historyListener.success(dao);
                        } else if (response.errorBody() != null) {
                            historyListener.fail(response.message());
                        } else {
                            historyListener.fail("Fail");
                        }

                    }

                    @Override
                    public void onFailure(Call<List<MessageHistoryDao>> call, Throwable t) {
                        historyListener.fail(t.toString());
                    }
                });
    }

    @Override
    public void newsTTRS(final newsListener newsListener) {
        // Uses the fixed selectors "news" and "news-title". videoNews below uses "news-data"
        // together with the news id.
        HttpManager.getInstance().getService().getNews("news", "news-title").enqueue(new Callback<DataNewsCollectionDao>() {
            @Override
            public void onResponse(Call<DataNewsCollectionDao> call, Response<DataNewsCollectionDao> response) {
                if (response.isSuccessful()) {
                    DataNewsCollectionDao dao = response.body();
                    newsListener.success(dao);
                } else if (response.errorBody() != null) {
                    newsListener.fail(response.message());
                } else {
                    newsListener.fail("Fail");
                }
            }

            @Override
            public void onFailure(Call<DataNewsCollectionDao> call, Throwable t) {
                newsListener.fail(t.toString());
            }
        });
    }

    @Override
    public void videoNews(String newsId, final videoNewsListener videoNewsListener) {
        HttpManager.getInstance().getService().getVideo("news", "news-data", "" + newsId).enqueue(new Callback<DataVideoDao>() {
            public static final String TAG = "";

            @Override
            public void onResponse(Call<DataVideoDao> call, Response<DataVideoDao> response) {
                if (response.isSuccessful()) {
                    DataVideoDao dao = response.body();
                    videoNewsListener.success(dao);
                } else {
                    videoNewsListener.fail(response.message());

                }

            }

            @Override
            public void onFailure(Call<DataVideoDao> call, Throwable t) {
                videoNewsListener.fail(t.toString());
            }
        });
    }

    @Override
    public void sendMessage(MessageModel message, final sendMessageListener sendMessageListener) {
        // Copies the message fields into a flat map that is sent as form fields. Latitude and
        // longitude are taken from the message's location object and converted to strings.
        HashMap<String, String> val = new HashMap<>();
        val.put("tel", message.getTelephone());
        val.put("identification_patient", message.getIdentification_patient());
        val.put("text", message.getTxtMessage());
        val.put("method", message.getMethod());
        val.put("entrance", message.getEntrance());
        val.put("sendertime", message.getSenderTime());
        val.put("latitude", String.valueOf(message.getLocation().getLatitude()));
        val.put("longtitude", String.valueOf(message.getLocation().getLongitude()));
        val.put("regid_or_devicetoken", message.getNotificationToken());
        val.put("type", message.getTypa());
        boolean[] questions = message.getQuestions();
        if (questions != null) {
            val.put("question_one", questions[0] ? "1" : "2");
            val.put("question_two", questions[1] ? "1" : "2");
            val.put("question_three", !questions[2] ? "2" : "1");
        }
        HttpManager.getInstance().getApiServiceV1().sendMessage(val).enqueue(new Callback<SendMessageDao>() {
            @Override
            public void onResponse(Call<SendMessageDao> call, Response<SendMessageDao> response) {
                if (response.isSuccessful()) {
                    SendMessageDao dao = response.body();
                    sendMessageListener.success(dao);
                } else {
                    sendMessageListener.fail(response.message());
                }
            }

            @Override
            public void onFailure(Call<SendMessageDao> call, Throwable t) {
                Timber.e(t);
                sendMessageListener.fail(t.getMessage());
            }
        });

    }

    /**
     * Wraps a text value as a request body with the multipart form media type. uploadFile uses it
     * for its text parts.
     */
    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(descriptionString, MultipartBody.FORM);
    }

    @Override
    public void sendMessageNewApi(MessageModel message, final sendMessageNewApiListener sendMessageListener) {
        // Every argument is prefixed with "", so null fields travel as "null" and non-string
        // values such as the coordinates are sent as their text form.
        HttpManager.getInstance().getServiceBaseNewAPI()
                .getStatusSendMessage("" + message.getTypa(), "" + message.getMethod(), "" + message.getEntrance(),
                        "" + message.getTelephone(), "" + message.getIdentification_patient(), "" + message.getTxtMessage(),
                        "" + message.getSenderTime(), "" + message.getLat(), "" + message.getLongg(),
                        "" + message.getNotificationToken())
                .enqueue(new Callback<MessageSendCollectionDao>() {
                    public static final String TAG = "";

                    @Override
                    public void onResponse(Call<MessageSendCollectionDao> call, Response<MessageSendCollectionDao> response) {
                        // When the response is unsuccessful and errorBody is null, no listener
                        // method is called.
                        if (response.isSuccessful()) {
                            MessageSendCollectionDao dao = response.body();
                            sendMessageListener.success(dao);
                        } else if (response.errorBody() != null) {
                            sendMessageListener.fail(response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<MessageSendCollectionDao> call, Throwable t) {
                        sendMessageListener.fail(t.getMessage());
                    }
                });
    }

    @Override
    public void downloadFile(final String url, final DownloadFileListener downloadfileListener) {
        HttpManager.getInstance().getServiceDownloadFile().downloadFile(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    // The local name is everything after the last '/'. For example,
                    // ".../media/a.mp4" gives "a.mp4". A URL with no '/' gives lastIndexOf -1,
                    // then start index 0, so the whole URL is used.
                    final String fileName = url.substring(url.lastIndexOf('/') + 1);
                    // Files go into a TTRS folder at the root of external storage. mkdir creates
                    // only that one level, and its result is not checked.
                    String directoryPath = Environment.getExternalStorageDirectory() + "/TTRS/";
                    File destinationDir = new File(directoryPath);
                    if (!destinationDir.exists()) {
                        destinationDir.mkdir();
                    }
                    // FileOutputStream replaces any existing file with the same name.
                    File path = new File(destinationDir.getAbsolutePath(), fileName);
                    InputStream inputStream = null;
                    OutputStream outputStream = null;
                    boolean failed = false;

                    try {
                        // Copies the body in 4 KB chunks until read returns -1, then flushes
                        // before the streams are closed.
                        byte[] fileReader = new byte[4096];
                        body.contentLength();
                        inputStream = body.byteStream();
                        outputStream = new FileOutputStream(path);
                        while (true) {
                            int read = inputStream.read(fileReader);
                            if (read == -1) {
                                break;
                            }
                            outputStream.write(fileReader, 0, read);
                        }
                        outputStream.flush();
                    } catch (IOException e) {
                        Timber.e(e);
                        // failed stops the success report. If a close below also throws, onFail
                        // can be called a second time.
                        failed = true;
                        downloadfileListener.onFail(e.getMessage());
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                Timber.e(e);
                                failed = true;
                                downloadfileListener.onFail(e.getMessage());
                            }
                        }

                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                Timber.e(e);
                                failed = true;
                                downloadfileListener.onFail(e.getMessage());
                            }
                            // Success is reported only once the output stream existed and was
                            // closed, and only if no step set failed. So onSuccess never follows
                            // an onFail from the same download.
                            if (!failed) {
                                downloadfileListener.onSuccess(path.getAbsolutePath());
                            }
                        }
                    }
                } else {
                    downloadfileListener.onFail(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                downloadfileListener.onFail(t.toString());
            }
        });
    }

    @Override
    public void uploadFile(String messageid, String filePath, final uploadFileListener fileListener) {

        File file = new File(filePath);
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("messageid", createPartFromString(messageid));
        String type;
        String filetype = "";

        // The extension is the text after the last '.'. For example, messageid "55" with
        // "/x/clip.mp4" gives fileName "55.mp4", method "uploadvdos" and content type "video/mp4".
        // "/x/p.jpg" gives method "uploadimages" and type "image/jpg".
        String extension = filePath.substring(filePath.lastIndexOf('.') + 1);
        String fileName = messageid + "." + extension;
        // The checks are case-sensitive and run on the whole path, so a path ending in "PNG" falls
        // into the last branch.
        if (filePath.endsWith("png") || filePath.endsWith("jpg") || filePath.endsWith("jpeg")) {
            filetype = "image";
            type = "uploadimages";
            // type first holds the method name sent as a part, then is reused for the content type
            // passed to ProgressRequestBody.
            map.put("method", createPartFromString(type));
            type = filetype + "/" + extension;
        } else if (filePath.endsWith("mp4")) {
            filetype = "video";
            type = "uploadvdos";
            map.put("method", createPartFromString(type));
            type = filetype + "/" + extension;
        } else {
            // Any other extension sends no method part and gives ProgressRequestBody an empty
            // content type.
            type = "";
        }

        // Upload percentages are passed on to the listener's onProgress. Errors and completion
        // reported here are only logged; the result comes from the Retrofit callback.
        ProgressRequestBody requestBody = new ProgressRequestBody(file, type, new ProgressRequestBody.UploadCallbacks() {
            @Override
            public void onProgressUpdate(int percentage) {
                fileListener.onProgress(percentage);
            }

            @Override
            public void onError() {
                Timber.d("onError: ");

            }

            @Override
            public void onFinish() {
                Timber.d("onFinish: ");
            }
        });

        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("file", fileName, requestBody);

        // The call is stored before enqueue so that cancel and isRunning can reach it while it is
        // in flight.
        runningCall = HttpManager.getInstance().getApiServiceV1().uploadMedia(map, fileToUpload);
        runningCall.enqueue(new Callback<MessageUploadFileMediaMessage>() {
            @Override
            public void onResponse(Call<MessageUploadFileMediaMessage> call, Response<MessageUploadFileMediaMessage> response) {
                runningCall = null;
                if (response.isSuccessful()) {
                    MessageUploadFileMediaMessage dao = response.body();
                    fileListener.onSuccess(dao);
                } else {
                    fileListener.onFail(response.message());
                }

            }

            @Override
            public void onFailure(Call<MessageUploadFileMediaMessage> call, Throwable t) {
                runningCall = null;
                fileListener.onFail(t.getMessage());
            }


        });
    }

    @Override
    public void setShowMessage(String messageId, final setShowMessageListener setShowMessageListener) {
        HashMap<String, String> val = new HashMap<>();
        // Sends the fixed method "setshowmessage" along with the message id as form fields.
        val.put("method", "setshowmessage");
        val.put("messageid", messageId);
        HttpManager.getInstance().getApiServiceV1().setShowMessage(val).enqueue(new Callback<MessageSetShowMessageCollectionDao>() {
            @Override
            public void onResponse(Call<MessageSetShowMessageCollectionDao> call,
                    Response<MessageSetShowMessageCollectionDao> response) {
                if (response.isSuccessful()) {
                    MessageSetShowMessageCollectionDao dao = response.body();
                    setShowMessageListener.onSuccess(dao);
                } else {
                    setShowMessageListener.onFail(response.message());
                }
            }

            @Override
            public void onFailure(Call<MessageSetShowMessageCollectionDao> call, Throwable t) {
                setShowMessageListener.onFail(t.getMessage());
            }
        });
    }

    @Override
    public void getQrCodeDetail(String id, final GetQrCodeDetailListener listener) {
        HashMap<String, String> val = new HashMap<>();
        val.put("method", "getdetailqrcode");
        val.put("id", id);
        HttpManager.getInstance().getApiServiceV1().getQrCodeDetail(val)
                .enqueue(new Callback<GetQrCodeDetailResponse>() {
                    @Override
                    public void onResponse(Call<GetQrCodeDetailResponse> call, Response<GetQrCodeDetailResponse> response) {
                        if (response.isSuccessful()) {
                            // The body's status is compared case-insensitively with "ok". On a
                            // match, the url, the filename and the current time in milliseconds go
                            // into a new HistoryQRcodeModel, with 0 as its first argument.
                            if (response.body().getStatus().equalsIgnoreCase("ok")) {
                                GetQrCodeDetailResponse dao = response.body();
                                HistoryQRcodeModel qr = new HistoryQRcodeModel(0, dao.getUrl(), dao.getFilename(),
                                        Calendar.getInstance().getTimeInMillis());
                                listener.onSuccess(qr);
                            } else {
                                // onFail takes no argument, so status failures, HTTP errors and
                                // transport failures all look the same to the caller.
                                listener.onFail();
                            }
                        } else {
                            listener.onFail();
                        }
                    }

                    @Override
                    public void onFailure(Call<GetQrCodeDetailResponse> call, Throwable t) {
                        Timber.e(t);
                        listener.onFail();
                    }
                });
    }

    @Override
    public void cancel() {
        if (runningCall != null) {
            runningCall.cancel();
        }
    }

    @Override
    public boolean isRunning() {
        return runningCall != null && runningCall.isExecuted();
    }

    /**
     * Pads the JSON bytes with zeros up to a multiple of the block size, because NoPadding
     * requires whole blocks. For example, 37 bytes with a 16-byte block gives 37 % 16 = 5 and 11
     * added, so 48; a length of 32 stays 32. Uses the key's bytes as the AES key and APP_ID's
     * bytes as the IV, then Base64-encodes the result with Base64Coder.
     */
    private static String crypt(JSONObject jsonObject, String key) {
        try {
            String org = jsonObject.toString();
            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
            int impl_blockSize = c.getBlockSize();
            // get the size of the byte array
            int stringByteSize = org.getBytes().length;
            int paddedStringByteSize = stringByteSize;

            if (((stringByteSize % impl_blockSize) != 0)) {
                paddedStringByteSize += (impl_blockSize - (stringByteSize % impl_blockSize));
            }

            // A new byte array starts out zero-filled, so copying the text in leaves zero bytes as
            // the padding.
            byte[] datapaded = new byte[paddedStringByteSize];
            byte[] datanormal = org.getBytes();

            System.arraycopy(datanormal, 0, datapaded, 0, datanormal.length);
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"),
                    new IvParameterSpec(ApiClient.APP_ID.getBytes()));
            byte[] encrypted = c.doFinal(datapaded);
            return new String(Base64Coder.encode(encrypted));
        } catch (Exception e) {
            Timber.e(e);
            // On any failure, the exception message is returned in place of ciphertext, so callers
            // cannot tell the two apart by type.
            return e.getMessage();
        }

    }

    /**
     * ISO-8859-1 encodes every char as exactly one byte, so password.length() matches the byte
     * count given to update. The 20-byte digest becomes 40 hex characters.
     */
    private static String SHA1(String password) throws NoSuchAlgorithmException {
        MessageDigest crypt = MessageDigest.getInstance("SHA1");
        crypt.update(password.getBytes(StandardCharsets.ISO_8859_1), 0, password.length());
        return convertToHex(crypt.digest());
    }

    /**
     * Emits two lowercase hex characters per byte: the high nibble first, then the low one. The
     * do-while runs twice, with two_halfs equal to 0 and then 1. For example, the byte 0xA3, which
     * is -93, gives (-93 >>> 4) & 0x0F = 10, so 'a', then -93 & 0x0F = 3, so '3', making "a3". The
     * mask removes the sign extension.
     */
    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte aData : data) {
            int halfbyte = (aData >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9)) {
                    buf.append((char) ('0' + halfbyte));
                } else {
                    buf.append((char) ('a' + (halfbyte - 10)));
                }
                halfbyte = aData & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }
}
