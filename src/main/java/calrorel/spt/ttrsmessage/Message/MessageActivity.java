/*
 * Runs the compose-message screen and is the view half of MessageContract. It sends each click,
 * text change and returned result to a MessagePresenter, and the presenter calls back into the
 * show/hide methods here to change widgets. The contact, photo and video buttons first pass
 * through PermissionManager. When the user answers a permission prompt, onRequestPermissionsResult
 * repeats the same presenter call. Results from the contacts screen and the media pickers arrive
 * in onActivityResult and are routed by request code. The UploadingDialog made by
 * showUploadingDialog is shared state that the later progress and result callbacks update.
 */
package calrorel.spt.ttrsmessage.Message;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import calrorel.spt.ttrsmessage.Contacts.ContactsActivity;
import calrorel.spt.ttrsmessage.Contextor;
import calrorel.spt.ttrsmessage.Dialog.MediaSourceSelectDialog;
import calrorel.spt.ttrsmessage.Dialog.UploadingDialog;
import calrorel.spt.ttrsmessage.Managers.PermissionManager;
import calrorel.spt.ttrsmessage.Model.Contact;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.Utils.FileUtil;
import calrorel.spt.ttrsmessage.Utils.ImageLoaderUtil;
import calrorel.spt.ttrsmessage.Utils.NetworkUtil;
import calrorel.spt.ttrsmessage.base.BaseActivity;

import th.co.spinsoft.custom_ui.AddressText;
import th.co.spinsoft.custom_ui.CircleImageView;
import th.co.spinsoft.custom_ui.EraseButton;
import th.co.spinsoft.custom_ui.Numpad;

public class MessageActivity extends BaseActivity implements MessageContract.MessageView {

    @BindView(R.id.toolbar_send_message_ttrs)
    Toolbar toolbar;
    @BindView(R.id.telephone_directories)
    CircleImageView pickContactButton;
    @BindView(R.id.detail)
    EditText detailEdt;
    @BindView(R.id.phone_number_contract)
    AddressText phoneNumberEdt;
    @BindView(R.id.message_detail_container)
    View messageDetailContainer;
    @BindView(R.id.info_message)
    TextView infoMessage;
    @BindView(R.id.content_media)
    View contentMedia;
    @BindView(R.id.add_picture)
    ImageView addPicture;
    @BindView(R.id.photo_container)
    View photoContainer;
    @BindView(R.id.add_video)
    ImageView addVideo;
    @BindView(R.id.video_container)
    View videoContainer;
    @BindView(R.id.close_picture)
    ImageView closePicture;
    @BindView(R.id.close_video)
    ImageView closeVideo;
    @BindView(R.id.numpadContainer)
    View numpadContainer;
    @BindView(R.id.eraseBtn)
    EraseButton eraseButton;
    @BindView(R.id.numpad)
    Numpad numpad;
    @BindView(R.id.okBtn)
    View okBtn;
    @BindView(R.id.backBtn)
    View backBtn;

    /**
     * Null until showUploadingDialog runs. hideUploadingDialog, showSending and showImageUploading
     * check for null, but the other upload callbacks expect the dialog to exist already.
     */
    private UploadingDialog uploadingDialog;
    private MessageContract.MessagePresenter presenter;

    /**
     * PICK_CONTACT_REQUEST_CODE comes back through onActivityResult. The two ADD_* codes are
     * permission request codes read in onRequestPermissionsResult. All three must stay distinct
     * from each other and from the MediaSourceSelectDialog and PermissionManager codes.
     */
    private final static int PICK_CONTACT_REQUEST_CODE = 1234;
    private static final int ADD_IMAGE_REQUEST_CODE = 444;
    private static final int ADD_VDO_REQUEST_CODE = 556;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        // Must run after setContentView, because every @BindView field used below is filled in
        // here.
        ButterKnife.bind(this);

        // Created before any listener or setEmergency call, since all of them go through the
        // presenter.
        presenter = new MessagePresenter(this);

        // When offline the whole media section is removed, so no photo or video can be attached.
        if (!NetworkUtil.isOnline()) {
            contentMedia.setVisibility(View.GONE);
        }

        pickContactButton.setOnClickListener(view -> {
            // If the permission is not held yet, the read-contacts branch of
            // onRequestPermissionsResult makes the same presenter call after the grant.
            new PermissionManager(this).checkIsReadContactsGrant(() -> {
                presenter.onClickPickContactButton();
            });
        });

        photoContainer.setOnClickListener(view -> {
            // Storage and camera permissions are requested together. ADD_IMAGE_REQUEST_CODE tells
            // the grant handler to resume adding an image rather than a video.
            new PermissionManager(this).requestPermission(getWantedPermission(), ADD_IMAGE_REQUEST_CODE, () -> {
                presenter.onAddImageButtonClick();
            });
        });

        closePicture.setOnClickListener(view -> presenter.onClickDeleteSelectPhotoButton());

        // Passes the raw text of both fields as typed; nothing is trimmed or checked here.
        findViewById(R.id.content_send_message).setOnClickListener(view ->
                presenter.onSendButtonClick(detailEdt.getText().toString(), phoneNumberEdt.getText().toString()));

        videoContainer.setOnClickListener(view -> {
            new PermissionManager(this).requestPermission(getWantedPermission(), ADD_VDO_REQUEST_CODE, () -> {
                presenter.onAddVideoButtonClick();
            });
        });

        closeVideo.setOnClickListener(view -> presenter.onClickDeleteSelectVideoButton());

        // Extras are optional. A missing isEmergency reads as false, and a missing contact or
        // questions entry comes back as null.
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            boolean isEmergency = extras.getBoolean("isEmergency", false);
            Contact contact = (Contact) extras.getSerializable("contact");
            boolean[] questions = extras.getBooleanArray("questions");
            presenter.setEmergency(isEmergency, contact, questions);
        }

        // Puts the caret after any text already in the field.
        phoneNumberEdt.setSelection(phoneNumberEdt.getText().length());
        // Focusing the number field swaps the message detail area for the on-screen numpad, but
        // only while the numpad is hidden.
        phoneNumberEdt.setOnFocusChangeListener((view, b) -> {
            if (b && numpadContainer.getVisibility() == View.GONE) {
                numpadContainer.setVisibility(View.VISIBLE);
                messageDetailContainer.setVisibility(View.GONE);
            }
        });

        phoneNumberEdt.setListener(phoneNumber -> presenter.onContactNumberChanged(phoneNumber));

        // Reverses the focus swap. Clearing focus lets the next tap on the number field open the
        // numpad again.
        okBtn.setOnClickListener(view -> {
            numpadContainer.setVisibility(View.GONE);
            messageDetailContainer.setVisibility(View.VISIBLE);
            phoneNumberEdt.clearFocus();
        });

        backBtn.setOnClickListener(view -> onBackPressed());

        eraseButton.setAddressWidget(phoneNumberEdt);
        numpad.setAddressWidget(phoneNumberEdt);
    }

    /**
     * Builds a new array on each call; image and video ask for the same three permissions.
     */
    private String[] getWantedPermission() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button clears saved state and finishes without the unsaved-content
        // prompt that onBackPressed shows.
        if (item.getItemId() == android.R.id.home) {
            presenter.clearSaveState();
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showContactPhoneNumber() {
        Intent intent = new Intent(this, ContactsActivity.class);
        // The picked contact comes back to onActivityResult under this request code.
        startActivityForResult(intent, PICK_CONTACT_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so backing out of a picker leaves the current
        // state unchanged.
        if (resultCode == RESULT_OK) {
            // These codes are not started here: MediaSourceSelectDialog launches the gallery and
            // capture intents with them.
            if (requestCode == MediaSourceSelectDialog.SELECT_PICTURE) {
                presenter.onSelectPhoto(FileUtil.getImagePathFromResult(Contextor.getInstance().getContext(), data));
            } else if (requestCode == MediaSourceSelectDialog.TAKE_PICTURE) {
                // No data is read for a capture. The output path already reached the presenter
                // through onTakeNewPicture in the showMediaSourceSelectDialog callback.
                presenter.onTakeNewPictureComplete();
            } else if (requestCode == MediaSourceSelectDialog.SELECT_VDO) {
                presenter.onSelectVideo(FileUtil.getVideoPathFromResult(Contextor.getInstance().getContext(), data));
            } else if (requestCode == MediaSourceSelectDialog.TAKE_VDO) {
                presenter.onTakeNewVideoComplete();
            } else if (requestCode == PICK_CONTACT_REQUEST_CODE) {
                // The contacts screen returns the chosen number under "number" and the Contact
                // under "contact".
                String phoneNumber = data.getStringExtra("number");
                Contact contact = (Contact) data.getSerializableExtra("contact");
                presenter.onContactPicked(contact, phoneNumber);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Starts as true, so an empty grantResults array leaves the loop unused and the request
        // counts as granted.
        boolean isGrant = true;
        for (int eachGrantPermissionResult : grantResults) {
            // Any value other than PERMISSION_GRANTED counts as denied.
            if (eachGrantPermissionResult != PackageManager.PERMISSION_GRANTED) {
                isGrant = false;
                break;
            }
        }

        if (isGrant) {
            if (requestCode == ADD_IMAGE_REQUEST_CODE) {
                presenter.onAddImageButtonClick();
            } else if (requestCode == ADD_VDO_REQUEST_CODE) {
                presenter.onAddVideoButtonClick();
            } else if (requestCode == PermissionManager.REQUEST_PERMISSION_READ_CONTACTS_CODE) {
                presenter.onClickPickContactButton();
            }
        } else {
            // Only media requests show a toast on denial; a denied read-contacts request does
            // nothing.
            if (requestCode == ADD_IMAGE_REQUEST_CODE || requestCode == ADD_VDO_REQUEST_CODE) {
                Toast.makeText(this, getString(R.string.please_grant_all_permissions),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void showMediaSourceSelectDialog(boolean isVideo) {
        // isVideo is captured by the callback. The path the dialog returns goes to onTakeNewVideo
        // or onTakeNewPicture, and the matching TAKE_* result later arrives in onActivityResult.
        new MediaSourceSelectDialog().create(this, isVideo,
                path -> {
                    if (isVideo) {
                        presenter.onTakeNewVideo(path);
                    } else {
                        presenter.onTakeNewPicture(path);
                    }
                }).show();
    }

    @Override
    public void showContactInfo(Contact contact, String phoneNumber) {
        // Shows the number and moves the caret to its end. The photo is replaced only when the
        // contact has one, so a null photo keeps the current icon.
        phoneNumberEdt.setText(phoneNumber);
        phoneNumberEdt.setSelection(phoneNumberEdt.getText().length());
        if (contact.getPhoto() != null) {
            pickContactButton.setImageBitmap(contact.getPhoto());
        }
    }

    @Override
    public void showEmergencyContactInfo(Contact contact, String phoneNumber) {
        // Emergency mode shows the contact's name instead of a number, then locks the number field
        // and contact picker and hides the erase button so the recipient can't be changed.
        phoneNumberEdt.setText(contact.getName());
        if (contact.getPhoto() != null) {
            pickContactButton.setImageBitmap(contact.getPhoto());
        }
        phoneNumberEdt.setEnabled(false);
        pickContactButton.setEnabled(false);
        eraseButton.setVisibility(View.INVISIBLE);
        infoMessage.setText(R.string.emergency_wanted_message_detail);
    }

    @Override
    public void resetContactPhoto() {
        // Puts back the default picker icon that showContactInfo may have replaced.
        pickContactButton.setImageDrawable(getDrawable(R.drawable.contract_phone_number));
    }

    @Override
    public void showSelectPhoto(String photoPath) {
        ImageLoaderUtil.showImage(photoPath,
                addPicture, 150,
                R.drawable.ic_add_picture,
                R.drawable.ic_add_picture
        );
    }

    @Override
    public void hideSelectPhoto() {
        addPicture.setImageDrawable(null);
    }

    @Override
    public void showSelectVideo(String videoPath) {
        // The MINI_KIND thumbnail is decoded from the file on the calling thread. If decoding
        // fails createVideoThumbnail returns null, which leaves addVideo blank.
        Bitmap bMap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        addVideo.setImageBitmap(bMap);
    }

    @Override
    public void hideSelectVideo() {
        addVideo.setImageDrawable(null);
    }

    @Override
    public void showDeleteSelectPhotoButton() {
        closePicture.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDeleteSelectPhotoButton() {
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the media tiles
        // don't shift.
        closePicture.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showDeleteSelectVideoButton() {
        closeVideo.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDeleteSelectVideoButton() {
        closeVideo.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showUploadingDialog() {
        // Each call builds a new dialog and replaces the field. Resend hides its button until
        // showUploadFail shows it again; OK dismisses the dialog and closes the screen.
        uploadingDialog = new UploadingDialog(this, new UploadingDialog.UploadingDialogListener() {
            @Override
            public void onOkButtonClick() {
                uploadingDialog.dismiss();
                finish();
            }

            @Override
            public void onResendButtonClick() {
                presenter.onResendButtonClick();
                uploadingDialog.hideResendButton();
            }

            @Override
            public void onCancelButtonClick() {
                presenter.onCancelButtonClick();
            }
        });
        // Showing is posted through runOnUiThread, so the presenter may call this method from a
        // background thread.
        runOnUiThread(() -> uploadingDialog.show());
    }

    @Override
    public void hideUploadingDialog() {
        if (uploadingDialog != null) {
            uploadingDialog.dismiss();
        }
    }

    @Override
    public void showSending() {
        if (uploadingDialog != null) {
            uploadingDialog.showSending();
        }
    }

    @Override
    public void showImageUploading() {
        if (uploadingDialog != null) {
            uploadingDialog.showImageUpload();
        }
    }

    @Override
    public void setUploadingImageProgress(int progress) {
        uploadingDialog.setUploadImageProgress(progress);
    }

    @Override
    public void showVdoUploading() {
        uploadingDialog.showVdoUpload();
    }

    @Override
    public void setUploadingVdoProgress(int progress) {
        uploadingDialog.setUploadVdoProgress(progress);
    }

    @Override
    public void showUploadComplete() {
        // On success the sending indicator and the cancel button are hidden, leaving the result
        // and its OK button.
        uploadingDialog.showUploadComplete();
        uploadingDialog.hideSending();
        uploadingDialog.hideCancelButton();
    }

    @Override
    public void showUploadFail() {
        // On failure the resend button appears; its click hides it again and asks the presenter to
        // retry.
        uploadingDialog.showUploadFail();
        uploadingDialog.showResendButton();
    }

    @Override
    public void showInvalidMessageDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(getResources().getString(R.string.invalid_message_error_message));
        dialog.setPositiveButton(R.string.ok, (dialogInterface, i) -> dialogInterface.dismiss());
        dialog.create().show();
    }

    @Override
    public void showRequireDestinationNumberDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(getResources().getString(R.string.fill_destination_number_alert_message));
        dialog.setPositiveButton(R.string.ok, (dialogInterface, i) -> dialogInterface.dismiss());
        dialog.create().show();
    }

    @Override
    public void onBackPressed() {
        // Any typed number or detail, or any attached photo or video, makes the presenter show a
        // cancel confirmation with this activity. Only an empty screen closes right away, and
        // saved state is cleared after super handles the back press.
        if (!phoneNumberEdt.getText().toString().isEmpty() ||
                !detailEdt.getText().toString().isEmpty() ||
                !presenter.getPhotoPath().isEmpty() ||
                !presenter.getVideoPath().isEmpty()) {
            presenter.getAlertCancelSendMessage(this);
        } else {
            super.onBackPressed();
            presenter.clearSaveState();
        }
    }

}
