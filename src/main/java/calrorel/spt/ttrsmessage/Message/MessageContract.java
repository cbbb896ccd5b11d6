/*
 * Defines the model-view-presenter split for the message screen. MessagePresenter receives user
 * events, picker results and permission outcomes. MessageView, implemented by MessageActivity, is
 * the set of show/hide operations the presenter calls back.
 */
package calrorel.spt.ttrsmessage.Message;

import android.app.Activity;

import calrorel.spt.ttrsmessage.Model.Contact;

public interface MessageContract {

    interface MessagePresenter {

        /**
         * contact and questions are null when the starting intent lacked them.
         */
        void setEmergency(boolean isEmergency, Contact contact, boolean[] questions);

        void onClickPickContactButton();

        void onContactPicked(Contact contact, String phoneNumber);

        void onAddImageButtonClick();

        void onSelectPhoto(String photoPath);

        void onTakeNewPicture(String path);

        void onTakeNewPictureComplete();

        void onAddVideoButtonClick();

        void onSelectVideo(String videoPath);

        void onTakeNewVideo(String path);

        void onTakeNewVideoComplete();

        void onSendButtonClick(String detail, String contactPhoneNumber);

        void onClickDeleteSelectPhotoButton();

        void onClickDeleteSelectVideoButton();

        /**
         * Takes the Activity so the presenter can show its cancel confirmation on that screen.
         */
        void getAlertCancelSendMessage(Activity activity);

        void clearSaveState();

        void onCancelButtonClick();

        void sendMessage();

        void onResendButtonClick();

        void onContactNumberChanged(String phoneNumber);

        /**
         * MessageActivity calls isEmpty on this result and on getVideoPath, so both must return an
         * empty string, never null, when nothing is attached.
         */
        String getPhotoPath();

        String getVideoPath();
    }

    interface MessageView {

        void showUploadingDialog();

        void showSending();

        void hideUploadingDialog();

        void showContactPhoneNumber();

        void showContactInfo(Contact contact, String contactPhoneNumber);

        void resetContactPhoto();

        /**
         * true asks for video sources, false for photo sources.
         */
        void showMediaSourceSelectDialog(boolean isVdo);

        void showSelectPhoto(String photoPath);

        void hideSelectPhoto();

        void showSelectVideo(String videoPath);

        void hideSelectVideo();

        void showImageUploading();

        void setUploadingImageProgress(int progress);

        void showVdoUploading();

        void setUploadingVdoProgress(int progress);

        void showDeleteSelectPhotoButton();

        void hideDeleteSelectPhotoButton();

        void showDeleteSelectVideoButton();

        void hideDeleteSelectVideoButton();

        void showUploadComplete();

        void showUploadFail();

        void showInvalidMessageDialog();

        void showEmergencyContactInfo(Contact contact, String phoneNumber);

        void showRequireDestinationNumberDialog();
    }
}
