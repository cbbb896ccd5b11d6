/*
 * Builds a chooser dialog that lets the user either capture a new photo or video with a camera app
 * or pick an existing one from the gallery. The dialog can be created from an activity context or
 * a fragment, and the context and fragment are kept in fields so the button handlers can later
 * launch intents from the right host. Camera captures write to a timestamped file whose path is
 * handed to the caller first. Results come back to the host's activity-result callback under the
 * public request codes, for example TAKE_PICTURE (115) or SELECT_VDO (22).
 */
package calrorel.spt.ttrsmessage.Dialog;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;

import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.Utils.FileUtil;

public class MediaSourceSelectDialog {
    /**
     * Set by the public create methods and read later by the click handlers. Both fields stay set
     * across later create calls on the same instance.
     */
    private Context mContext;
    private Fragment mFragment;
    /**
     * Request codes passed to startActivityForResult, so the host can tell capture results from
     * gallery results and photos from videos.
     */
    public static final int TAKE_PICTURE = 115;
    public static final int TAKE_VDO = 116;
    public static final int SELECT_PICTURE = 11;
    public static final int SELECT_VDO = 22;

    /**
     * Receives the absolute path of the file a new capture will be written to, before the camera
     * app opens.
     */
    public interface Listener {
        void onClickTakeNew(String fileName);
    }

    /**
     * Results go to the activity that mContext refers to, unless mFragment was set by an earlier
     * create(Fragment, ...) call on this instance.
     */
    public AlertDialog create(Context context, boolean isVideo, Listener listener){
        mContext = context;
        return create(isVideo, listener);
    }
    /**
     * Results are routed to this fragment while it is added; otherwise they go to its activity.
     */
    public AlertDialog create(Fragment fragment, boolean isVideo, Listener listener){
        mFragment = fragment;
        mContext = fragment.getContext();
        return create(isVideo, listener);
    }

    /**
     * Returns the dialog without showing it. Every button closes the dialog, either directly or at
     * the end of its handler.
     */
    private AlertDialog create(boolean isVideo, Listener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // The context must be an AppCompatActivity, or this cast throws ClassCastException.
        LayoutInflater inflater = ((AppCompatActivity) mContext).getLayoutInflater();
        View view = inflater.inflate(R.layout.choice_picture, null);

        builder.setView(view);
        AlertDialog dialog = builder.create();

        view.findViewById(R.id.cancelBtn).setOnClickListener(v -> dialog.dismiss());

        // The same layout serves both modes; only the camera icon and label change for video.
        if (isVideo) {
            ((ImageView) view.findViewById(R.id.open_camera)).setImageDrawable(mContext.getDrawable(R.drawable.ic_video_camera));
            ((TextView) view.findViewById(R.id.cameraTv)).setText(mContext.getText(R.string.take_video));
        }
        view.findViewById(R.id.cameraBtn).setOnClickListener(v -> onClickCameraButton(dialog, isVideo, listener));
        view.findViewById(R.id.galleryBtn).setOnClickListener(v -> onClickGalleryButton(dialog, isVideo));
        return dialog;
    }

    /**
     * isVideo selects the file type, intent action and request code together, so a photo capture
     * always reports TAKE_PICTURE and a video capture TAKE_VDO.
     */
    private void onClickCameraButton(AlertDialog dialog, boolean isVideo, Listener listener) {
        File file;
        Intent intent;
        int intentRequestCode;
        if (isVideo) {
            file = FileUtil.getTimestampVideoFile();
            intent = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
            intentRequestCode = TAKE_VDO;
        } else {
            file = FileUtil.getTimestampImageFile();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentRequestCode = TAKE_PICTURE;
        }
        // The listener gets the path before the camera app starts, so the host can find the
        // captured file when the result arrives.
        listener.onClickTakeNew(file.getAbsolutePath());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        // The front-camera extra is added only when the device reports a front-facing camera.
        if (canOpenFrontFacingCamera()) {
            intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        // The capture intent is started only if some app can handle it. If none can, the listener
        // has already been told the path and the dialog still closes.
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            // The output URI comes from the FileProvider with the app's authority and is the value
            // the camera app receives.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(mContext, "calrorel.spt.ttrsmessage.provider", file));
            if(mFragment != null && mFragment.isAdded()){
                mFragment.startActivityForResult(intent, intentRequestCode);
            } else {
                ((AppCompatActivity) mContext).startActivityForResult(intent, intentRequestCode);
            }
        }

        // Asks the media scanner to index the file path; the completion callback does nothing.
        MediaScannerConnection.scanFile(mContext, new String[]{file.getPath()}, null, (pth, uri) -> {
        });
        dialog.dismiss();
    }

    /**
     * Opens a system chooser for an existing image or video, using a request code that matches the
     * media type.
     */
    private void onClickGalleryButton(AlertDialog dialog, boolean isVideo) {
        Intent intent = new Intent();
        int intentRequestCode;
        String chooser;
        Uri externalContentUri;

        if (isVideo){
            intent.setType("video/*");
            intentRequestCode = SELECT_VDO;
            chooser = "เลือกวีดิโอ";
            externalContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            intent.setType("image/*");
            intentRequestCode = SELECT_PICTURE;
            chooser = "เลือกรูปภาพจากแอปพลิเคชัน";
            externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        // From Android M onward, ACTION_PICK targets the MediaStore collection directly. Older
        // versions use ACTION_GET_CONTENT filtered only by MIME type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent.setAction(Intent.ACTION_PICK);
            intent.setData(externalContentUri);
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }

        // Broadcasts a media-scan request for the external storage root before the picker opens.
        Intent scanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse( "file://" +  Environment.getExternalStorageDirectory()));
        mContext.sendBroadcast(scanIntent);

        if(mFragment != null && mFragment.isAdded()){
            mFragment.startActivityForResult(Intent.createChooser(intent, chooser), intentRequestCode);
        } else {
            ((AppCompatActivity) mContext).startActivityForResult(Intent.createChooser(intent, chooser), intentRequestCode);
        }
        dialog.dismiss();
    }

    /**
     * Checks each camera index in turn and returns true at the first front-facing one. It returns
     * false when the device has no cameras.
     */
    private static boolean canOpenFrontFacingCamera() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }

}
