/*
 * Checks runtime permissions and requests the missing ones, either through a Fragment or through
 * an Activity passed as Context. Each check method calls its Listener right away when the
 * permission is already held. Otherwise it sends a request under a fixed code and does not call
 * the listener, so the answer must be handled in the owner's onRequestPermissionsResult by
 * matching that code.
 */
package calrorel.spt.ttrsmessage.Managers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

public class PermissionManager {

    /**
     * Read and write storage both use 444, so a result handler cannot tell those two requests
     * apart by code.
     */
    public static final int REQUEST_ALL_WANTED_PERMISSION_CODE = 666;
    public static final int REQUEST_PERMISSION_LOCATION_CODE = 333;
    public static final int REQUEST_PERMISSION_STORAGE_CODE = 444;
    public static final int REQUEST_PERMISSION_CAMERA_CODE = 888;
    public static final int REQUEST_PERMISSION_READ_CONTACTS_CODE = 555;
    public static final int REQUEST_PERMISSION_WRITE_CONTACTS_CODE = 777;
    public static final int REQUEST_PERMISSION_MEDIA_SOURCE_CODE = 789;

    public interface Listener {

        void onGrant();
    }

    /**
     * Null when built from a Context; requestPermission uses this to choose the request path.
     */
    private Fragment mFragment;
    private Context mContext;

    public PermissionManager(Fragment fragment) {
        this.mFragment = fragment;
        this.mContext = fragment.getContext();
    }

    public PermissionManager(Context context) {
        this.mContext = context;
    }

    public void checkAllWantedPermissionGrant() {
        // If any one of the six is missing, all six are requested together under 666; none of the
        // permissions already held is skipped from the array.
        if (
                !isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                        || !isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                        || !isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || !isGranted(Manifest.permission.READ_CONTACTS)
                        || !isGranted(Manifest.permission.WRITE_CONTACTS)
                        || !isGranted(Manifest.permission.CAMERA)) {
            requestPermission(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS,
                    Manifest.permission.CAMERA
            }, REQUEST_ALL_WANTED_PERMISSION_CODE);
        }
    }

    public void checkIsAccessLocationGrant(Listener listener) {
        if (isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            listener.onGrant();
        } else {
            requestPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION_CODE);
        }
    }

    public void checkIsReadExternalStorageGrant(Listener listener) {
        if (isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            listener.onGrant();
        } else {
            requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE_CODE);
        }
    }

    public void checkIsWriteExternalStorageGrant(Listener listener) {
        if (isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            listener.onGrant();
        } else {
            requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE_CODE);
        }
    }

    public void checkIsReadContactsGrant(Listener listener) {
        if (isGranted(Manifest.permission.READ_CONTACTS)) {
            listener.onGrant();
        } else {
            requestPermission(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_PERMISSION_READ_CONTACTS_CODE);
        }
    }

    public void checkIsWriteContactsGrant(Listener listener) {
        if (isGranted(Manifest.permission.WRITE_CONTACTS)) {
            listener.onGrant();
        } else {
            requestPermission(new String[]{Manifest.permission.WRITE_CONTACTS}, REQUEST_PERMISSION_WRITE_CONTACTS_CODE);
        }
    }

    /**
     * When isRequestWhenNotGranted is false and the camera is not granted, nothing happens and the
     * listener is not called.
     */
    public void checkIsCameraGrant(Listener listener, boolean isRequestWhenNotGranted) {
        if (isGranted(Manifest.permission.CAMERA)) {
            listener.onGrant();
        } else if (isRequestWhenNotGranted) {
            requestPermission(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA_CODE);
        }
    }

    public void checkMediaSourceIsGrant(Listener listener) {
        // Both storage read and camera must be held; if either is missing, both are requested
        // under 789.
        if (isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                && isGranted(Manifest.permission.CAMERA)) {
            listener.onGrant();
        } else {
            requestPermission(new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA},
                    REQUEST_PERMISSION_MEDIA_SOURCE_CODE);
        }
    }

    private void requestPermission(String[] permission, int requestCode) {
        if (mFragment != null) {
            mFragment.requestPermissions(permission, requestCode);
        } else {
            // Without a fragment, mContext must be an Activity or this cast throws
            // ClassCastException.
            ActivityCompat.requestPermissions((Activity) mContext, permission, requestCode);
        }
    }

    public void requestPermission(String[] permissions, int requestCode, Listener listener) {
        // Counts granted permissions in order and stops at the first missing one, so the count
        // equals the array length only when all are held. With three permissions where the second
        // is missing, the count is 1 and all three are requested; an empty array gives 0 equal to
        // 0 and calls onGrant.
        int isGrantedPermissionCount = 0;
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                break;
            } else {
                isGrantedPermissionCount++;
            }
        }

        if (isGrantedPermissionCount == permissions.length) {
            listener.onGrant();
        } else {
            requestPermission(permissions, requestCode);
        }
    }

    private boolean isGranted(String permission) {
        // Always checks against mContext, even when requests go through the fragment.
        return ActivityCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
