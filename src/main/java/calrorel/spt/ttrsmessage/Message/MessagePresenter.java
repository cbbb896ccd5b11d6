/*
 * Drives the compose screen: it collects a destination number, an optional contact, text and at
 * most one photo path and one video path, then builds a MessageModel when Send is pressed. When
 * the device is online the model goes through a chain of server calls: sendMessage, then one
 * upload for each attached medium, then setShowMessage once both completion flags are true, then a
 * local history insert. When offline, the same model goes out by SMS instead. Every failure in the
 * chain ends at showUploadFail, and onResendButtonClick resumes from the stored message id when
 * the server has returned one. The fields are the state shared by these callbacks, so setEmergency
 * and the contact and media handlers must run before onSendButtonClick reads them.
 */
package calrorel.spt.ttrsmessage.Message;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

import calrorel.spt.ttrsmessage.API.Api;
import calrorel.spt.ttrsmessage.API.ApiClient;
import calrorel.spt.ttrsmessage.Contextor;
import calrorel.spt.ttrsmessage.DB.Dao.MessageHistoryDaoHelper;
import calrorel.spt.ttrsmessage.DB.Entities.MessageHistory;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoMessage.SendMessageDao;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoNormalMess.MessageSetShowMessageCollectionDao;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoNormalMess.MessageUploadFileMediaMessage;
import calrorel.spt.ttrsmessage.Dialog.DialogManager;
import calrorel.spt.ttrsmessage.Model.Contact;
import calrorel.spt.ttrsmessage.Model.MessageModel;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferUser;
import calrorel.spt.ttrsmessage.Utils.NetworkUtil;
import calrorel.spt.ttrsmessage.Utils.NotificationUtil;
import calrorel.spt.ttrsmessage.Utils.SmsUtil;

import th.or.calrorel.userlocationmanager.Models.Location;
import th.or.calrorel.userlocationmanager.UserLocationManager;

public class MessagePresenter implements MessageContract.MessagePresenter {

    private MessageContract.MessageView messageView;
    private Api sendMessageApi;
    private Api uploadImageApi;
    private Api uploadVideoApi;
    private Api setShowMessageApi;
    /**
     * Zero until the server returns an id; onResendButtonClick treats zero as "message not created
     * yet" and restarts from sendMessage.
     */
    private int messageId;
    /**
     * Built only in onSendButtonClick and reused as is by resend and by the history insert, so
     * attachments changed after a failed send are not picked up until Send is pressed again.
     */
    private MessageModel messageModel;
    private boolean isEmergency;
    private Contact mContact;
    /**
     * The number shown in the suffix when a contact is set; it comes from the contact's first
     * number, a picked number or typed text.
     */
    private String savePhoneNumber = "";
    /**
     * An empty string means nothing is attached; the send check and checkAndUploadMedia call
     * isEmpty on these, so clearing must set "" and never null.
     */
    private String savePhotoPath = "";
    private String saveVideoPath = "";
    // Where the camera is asked to write; kept aside until the capture returns.
    private String takePhotoPath = "";
    private String takeVideoPath = "";
    /**
     * Both flags must be true before setShowMessage runs; a medium that is not attached counts as
     * done from the start of each round.
     */
    private boolean isSendPhotoComplete = false;
    private boolean isSendVideoComplete = false;
    /**
     * Only set by setEmergency and passed into the model unchanged; it stays null if setEmergency
     * was never called.
     */
    private boolean[] mQuestions;

    /**
     * Package-private, so only code in this package creates the presenter; the view is kept for
     * every later callback.
     */
    MessagePresenter(MessageContract.MessageView messageView) {
        this.messageView = messageView;
    }

    @Override
    public void setEmergency(boolean isEmergency, Contact contact,boolean[] questions) {
        this.mContact = contact;
        this.mQuestions= questions;
        // The flag is read at send time, where it selects the message type "1" or "0".
        this.isEmergency = isEmergency;
        // Without a contact the number is typed as in normal mode. A contact is assumed to have at
        // least one number; an empty list throws here. The first entry becomes the number appended
        // to the outgoing text.
        if (contact != null) {
            savePhoneNumber = contact.getNumberOrAddresses().get(0);
            messageView.showEmergencyContactInfo(mContact, mContact.getNumberOrAddresses().get(0));
        }
    }

    @Override
    public void onClickPickContactButton() {
        messageView.showContactPhoneNumber();
    }

    @Override
    public void getAlertCancelSendMessage(Activity activity) {
        // Nothing is cleared unless the user confirms; on confirm the saved draft preferences are
        // wiped first and then the activity finishes.
        new DialogManager().dialogCancelSendMessage(activity, () -> {
            clearSaveState();
            activity.finish();
        });
    }

    @Override
    public void onSendButtonClick(String message, String contactNumber) {
        // The number is checked before the content, so a completely empty form reports the missing
        // number first.
        if (contactNumber.isEmpty()) {
            messageView.showRequireDestinationNumberDialog();
        } else if (message.isEmpty() && savePhotoPath.isEmpty() && saveVideoPath.isEmpty()) {
            messageView.showInvalidMessageDialog();
        } else {
            PreferUser mPreferUser = new PreferUser(Contextor.getInstance().getContext());
            // mContact is null once the number is typed, so a typed number takes the number-only
            // wording below.
            if (mContact != null) {
                // The suffix is added even to empty text, so a media-only message still carries
                // the contact name and savePhoneNumber inside fixed wording.
                message = message + " ( \u0e0a\u0e37\u0e48\u0e2d\u0e04\u0e19\u0e2b\u0e39\u0e14\u0e35 " + mContact.getName() + ",  \u0e40\u0e1a\u0e2d\u0e23\u0e4c\u0e42\u0e17\u0e23\u0e04\u0e19\u0e2b\u0e39\u0e14\u0e35 " + savePhoneNumber + " )";
            } else {
                // This branch uses the number passed in by the view, not savePhoneNumber.
                message = message + " ( \u0e40\u0e1a\u0e2d\u0e23\u0e4c\u0e42\u0e17\u0e23\u0e04\u0e19\u0e2b\u0e39\u0e14\u0e35 " + contactNumber + " )";
            }
            // Takes the last known fix from the location library and stores it as returned, with
            // no freshness check here.
            Location mlocation = UserLocationManager.getInstance(Contextor.getInstance().getContext()).getLastKnownLocation();
            messageModel = new MessageModel();
            messageModel.setTypa(isEmergency ? "1" : "0");
            messageModel.setMethod("addmobileapp");
            messageModel.setAddUser("api.addmobileapp");
            messageModel.setEntrance("android");
            messageModel.setTelephone(mPreferUser.getMobile());
            messageModel.setIdentification_patient(mPreferUser.getIdentification());
            messageModel.setTxtMessage(message);
            messageModel.setQuestionMessage("0");
            // sender time in seconds since epoch
            messageModel.setSenderTime(String.valueOf(Calendar.getInstance().getTimeInMillis() / 1000L));
            messageModel.setNotificationToken(NotificationUtil.getNotificationToken(Contextor.getInstance().getContext()));
            messageModel.setPhoto(savePhotoPath);
            messageModel.setVideo(saveVideoPath);
            messageModel.setSource(6);
            messageModel.setQuestions(mQuestions);
            messageModel.setLocation(mlocation);
            // The model is complete at this point; sendMessage and resend both read it from the
            // field rather than taking it as a parameter.
            sendMessage();
        }
    }

    @Override
    public void sendMessage() {
        // The online check picks the path. Without a connection the model goes to SmsUtil, and no
        // upload, publish or history step follows.
        if (NetworkUtil.isOnline()) {
            messageView.showUploadingDialog();
            // A new client is made for each call, so onCancelButtonClick always holds the handle
            // for the current step.
            sendMessageApi = new ApiClient();
            sendMessageApi.sendMessage(messageModel, new Api.sendMessageListener() {
                @Override
                public void success(SendMessageDao sendMessageDao) {
                    // Storing the id before any upload lets a later resend skip creating the
                    // message again.
                    messageId = sendMessageDao.getMessageId();
                    checkAndUploadMedia(messageModel, messageId);
                }

                @Override
                public void fail(String error) {
                    messageView.showUploadFail();
                }
            });

        } else {
            SmsUtil.sendSms(messageModel);
        }
    }

    private void checkAndUploadMedia(MessageModel messageModel, int messageId) {
        // With nothing attached, the message is published right away.
        if (messageModel.getPhoto().isEmpty() && messageModel.getVideo().isEmpty()) {
            setShowMessage(String.valueOf(messageId));
        } else {
            messageView.showSending();
            // A resend uploads both media again, so neither counts as done from an earlier round.
            isSendPhotoComplete = false;
            isSendVideoComplete = false;
            // The photo and video uploads are started here without waiting for each other's
            // callback; the success that finds the other flag already true triggers
            // setShowMessage.
            if (!messageModel.getPhoto().isEmpty()) {
                uploadFilePhoto(String.valueOf(messageId), messageModel.getPhoto());
            } else {
                // Example: with a photo only, the video flag is set true here, so the photo's
                // success alone completes the pair.
                isSendPhotoComplete = true;
            }
            if (!messageModel.getVideo().isEmpty()) {
                uploadFileVDO(String.valueOf(messageId), messageModel.getVideo());
            } else {
                isSendVideoComplete = true;
            }
        }
    }

    private void uploadFilePhoto(String messageid, String pathFile) {
        messageView.showImageUploading();
        uploadImageApi = new ApiClient();
        uploadImageApi.uploadFile(messageid, pathFile, new Api.uploadFileListener() {
            @Override
            public void onSuccess(MessageUploadFileMediaMessage mediaMessageCollectionDao) {
                // On resend a medium already uploaded is sent again; its flag was reset for the
                // round.
                isSendPhotoComplete = true;
                onSendMediaComplete(messageid);
            }

            @Override
            public void onFail(String error) {
                // A failed upload leaves its flag false, so setShowMessage does not run for this
                // round; resend starts both uploads again.
                messageView.showUploadFail();
            }

            @Override
            public void onProgress(int percent) {
                // The percent from the upload client is forwarded unchanged to the photo progress
                // display.
                messageView.setUploadingImageProgress(percent);
            }
        });
    }

    private void uploadFileVDO(String messageid, String pathFile) {
        messageView.showVdoUploading();
        uploadVideoApi = new ApiClient();
        uploadVideoApi.uploadFile(messageid, pathFile, new Api.uploadFileListener() {
            @Override
            public void onSuccess(MessageUploadFileMediaMessage mediaMessageCollectionDao) {
                isSendVideoComplete = true;
                onSendMediaComplete(messageid);
            }

            @Override
            public void onFail(String error) {
                messageView.showUploadFail();
            }

            @Override
            public void onProgress(int percent) {
                messageView.setUploadingVdoProgress(percent);
            }
        });
    }

    /**
     * Called after each upload success. With two media attached, the first success does nothing
     * and the second publishes the message.
     */
    private void onSendMediaComplete(String messageId) {
        if (isSendPhotoComplete && isSendVideoComplete) {
            setShowMessage(messageId);
        }
    }

    private void setShowMessage(String messageid) {
        setShowMessageApi = new ApiClient();
        setShowMessageApi.setShowMessage(messageid, new Api.setShowMessageListener() {
            @Override
            public void onSuccess(MessageSetShowMessageCollectionDao mediaMessageCollectionDao) {
                // The history entry is written only after the server accepts the show request; it
                // saves the model field together with the server id.
                MessageHistoryDaoHelper.getInstance().insert(new MessageHistory(messageModel, messageid));
                messageView.showUploadComplete();
            }

            @Override
            public void onFail(String error) {
                messageView.showUploadFail();
            }
        });
    }

    @Override
    public void onAddImageButtonClick() {
        messageView.showMediaSourceSelectDialog(false);
    }

    @Override
    public void onAddVideoButtonClick() {
        messageView.showMediaSourceSelectDialog(true);
    }

    @Override
    public void onSelectPhoto(String photoPath) {
        savePhotoPath = photoPath;
        messageView.showSelectPhoto(photoPath);
        messageView.showDeleteSelectPhotoButton();
    }

    @Override
    public void onTakeNewPicture(String uriPath) {
        takePhotoPath = uriPath;
    }

    @Override
    public void onTakeNewPictureComplete() {
        // Copies the pending capture path into the attachment; if onTakeNewPicture was never
        // called, the empty default clears the photo instead.
        savePhotoPath = takePhotoPath;
        messageView.showSelectPhoto(savePhotoPath);
        messageView.showDeleteSelectPhotoButton();
    }

    @Override
    public void onClickDeleteSelectPhotoButton() {
        // Setting the path to "" is what removes the photo from the next send check and from the
        // model.
        savePhotoPath = "";
        messageView.hideDeleteSelectPhotoButton();
        messageView.hideSelectPhoto();
    }

    @Override
    public void onSelectVideo(String videoPath) {
        saveVideoPath = videoPath;
        messageView.showSelectVideo(videoPath);
        messageView.showDeleteSelectVideoButton();
    }

    @Override
    public void onTakeNewVideo(String videoUri) {
        takeVideoPath = videoUri;
    }

    @Override
    public void onTakeNewVideoComplete() {
        // Works like the photo version: the pending capture path becomes the video attachment.
        saveVideoPath = takeVideoPath;
        messageView.showSelectVideo(saveVideoPath);
        messageView.showDeleteSelectVideoButton();

    }

    @Override
    public void onClickDeleteSelectVideoButton() {
        saveVideoPath = "";
        messageView.hideDeleteSelectVideoButton();
        messageView.hideSelectVideo();
    }

    @Override
    public void onContactNumberChanged(String s) {
        // Typing drops the contact, so the suffix falls back to the number-only wording, and
        // savePhoneNumber follows the typed text.
        mContact = null;
        savePhoneNumber = s;
        messageView.resetContactPhoto();
    }

    @Override
    public void onCancelButtonClick() {
        // A client is cancelled only if it was created and is still running, so finished or
        // never-started steps are skipped; the dialog is hidden in every case.
        if (sendMessageApi != null && sendMessageApi.isRunning()) {
            sendMessageApi.cancel();
        }
        if (uploadImageApi != null && uploadImageApi.isRunning()) {
            uploadImageApi.cancel();
        }
        if (uploadVideoApi != null && uploadVideoApi.isRunning()) {
            uploadVideoApi.cancel();
        }
        if (setShowMessageApi != null && setShowMessageApi.isRunning()) {
            setShowMessageApi.cancel();
        }
        messageView.hideUploadingDialog();
    }

    @Override
    public void onResendButtonClick() {
        // Example: if the first send failed, messageId is still 0 and the whole message is sent
        // again; if only an upload failed, the id exists and just the media and publish steps are
        // retried.
        if (messageId == 0) {
            sendMessage();
        } else {
            checkAndUploadMedia(messageModel, messageId);
        }
    }

    @Override
    public String getPhotoPath() {
        return savePhotoPath;
    }

    @Override
    public String getVideoPath() {
        return saveVideoPath;
    }

    @Override
    public void onContactPicked(Contact contact, String number) {
        // Picking a contact sets both the number and the contact, which restores the
        // name-and-number suffix.
        savePhoneNumber = number;
        messageView.showContactInfo(contact, number);
        mContact = contact;
    }

    @Override
    public void clearSaveState() {
        // Clears every entry in the "savePageMessage" preferences file, not just selected keys.
        SharedPreferences sharedPreferences = Contextor.getInstance().getContext().getSharedPreferences("savePageMessage", Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().apply();
    }

}
