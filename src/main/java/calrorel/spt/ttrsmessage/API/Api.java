/*
 * Declares the server operations the app calls. Each one takes its inputs and a listener that
 * later receives either a parsed result object or a failure text. Each nested listener interface
 * pairs one success method with one failure method, so a caller implements exactly the listener
 * named in the call's signature. Most result types are the same types that the Retrofit service
 * interfaces in this package return, so each listener's data has the shape of one server answer.
 */
package calrorel.spt.ttrsmessage.API;

import java.util.List;

import calrorel.spt.ttrsmessage.DataAccessObject.DaoHistoryMessage.HistoryCollectionDao;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoHistoryMessage.MessageHistoryDao;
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
import calrorel.spt.ttrsmessage.Model.MessageModel;
import calrorel.spt.ttrsmessage.Model.User;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferLocationFavorites;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferSetting;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferUser;

/**
 * The calls the app makes to the message-centre server. Every call is asynchronous: its listener
 * is told the outcome on the main thread once the server answers or the request fails.
 */
public interface Api {

    void login(String identification, String password, loginListener loginListener);

    /**
     * updateProfile reports a DataSettingDao, the type SettingService.getStatusSetting returns,
     * while getProfile reports a DataProfileUserDao, the type SettingService.getProfile returns.
     */
    void updateProfile(User user, PreferLocationFavorites locationFavorites, updateProfileListener updateProfileListener);

    void getProfile(User user, pointProfileListener pointProfileListener);

    /**
     * @param key "phone" or "email", naming what emailOrPhone holds
     */
    void updatePhoneNumberOrEmail(String key, String emailOrPhone, String password, UpdatePhoneNumberOrEmailListener listener);

    /**
     * There are two history paths with different results: this one gives one HistoryCollectionDao,
     * as TestApiService returns, while historyMessageGL gives a plain MessageHistoryDao list, as
     * ApiServiceV1.getHistoryMessage returns. Both read the user and setting preferences.
     */
    void historyMessage(PreferUser preferUser, PreferSetting preferSetting, historyListener historyListener);

    void historyMessageGL(PreferUser preferUser, PreferSetting preferSetting, historyGLListener historyListener);

    void newsTTRS(newsListener newsListener);

    void videoNews(String newsId, videoNewsListener videoNewsListener);

    /**
     * sendMessage and sendMessageNewApi take the same MessageModel but report different types,
     * SendMessageDao versus MessageSendCollectionDao, so a caller that moves from one to the other
     * must change its listener as well.
     */
    void sendMessage(MessageModel message, sendMessageListener sendMessageListener);

    void sendMessageNewApi(MessageModel message, sendMessageNewApiListener sendMessageListener);

    void downloadFile(String url, DownloadFileListener downloadfileListener);

    void uploadFile(String messageid, String filePath, uploadFileListener fileListener);

    void setShowMessage(String messageId, setShowMessageListener setShowMessageListener);

    void getQrCodeDetail(String id, GetQrCodeDetailListener listener);

    /**
     * Cancels the running upload, if any.
     */
    void cancel();

    boolean isRunning();

    interface loginListener {
        void onSuccess(User user);

        void onFail(String message);
    }

    interface updateProfileListener {
        void success(DataSettingDao dataSettingDao);

        void fail(String message);
    }

    interface pointProfileListener {
        void onSuccess(DataProfileUserDao dataProfileUserDao);

        void onFail(String message);
    }

    interface UpdatePhoneNumberOrEmailListener {
        void onSuccess(DataStatusUpdateMobileOrEmailDao statusUpdateMobileOrEmailDao);

        void onFail(String message);
    }

    interface historyListener {
        void success(HistoryCollectionDao historyCollectionDao);

        void fail(String message);
    }

    interface historyGLListener {
        void success(List<MessageHistoryDao> messageHistoryDaoList);

        void fail(String error);
    }

    interface newsListener {
        void success(DataNewsCollectionDao newsCollectionDao);

        void fail(String message);
    }

    interface videoNewsListener {
        void success(DataVideoDao dataVideoDao);

        void fail(String message);
    }

    interface sendMessageListener {
        void success(SendMessageDao sendMessageDao);

        void fail(String error);
    }

    interface sendMessageNewApiListener {
        void success(MessageSendCollectionDao messageSendCollectionDao);

        void fail(String message);
    }

    interface DownloadFileListener {
        /**
         * @param filePath absolute path of the saved file
         */
        void onSuccess(String filePath);

        void onFail(String error);
    }

    /**
     * This is the only listener with a third method: progress values come besides the final
     * success or failure.
     */
    interface uploadFileListener {
        void onSuccess(MessageUploadFileMediaMessage mediaMessageCollectionDao);

        void onFail(String error);

        /**
         * @param percent share of the file sent so far, 0 to 100
         */
        void onProgress(int percent);
    }

    interface setShowMessageListener {
        void onSuccess(MessageSetShowMessageCollectionDao mediaMessageCollectionDao);

        void onFail(String error);
    }

    interface GetQrCodeDetailListener {
        void onSuccess(HistoryQRcodeModel historyQRcodeModel);

        /**
         * Unlike every other listener, this failure method carries no text, so a caller cannot
         * show why the lookup failed.
         */
        void onFail();
    }
}
