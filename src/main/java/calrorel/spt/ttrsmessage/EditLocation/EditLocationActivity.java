package calrorel.spt.ttrsmessage.EditLocation;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import calrorel.spt.ttrsmessage.API.Api;
import calrorel.spt.ttrsmessage.API.ApiClient;
import calrorel.spt.ttrsmessage.Contextor;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoSetting.DataSettingDao;
import calrorel.spt.ttrsmessage.Dialog.MediaSourceSelectDialog;
import calrorel.spt.ttrsmessage.LocationChooser.LocationChooserActivity;
import calrorel.spt.ttrsmessage.Managers.PermissionManager;
import calrorel.spt.ttrsmessage.Model.LocationModel;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferLocationFavorites;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferUser;
import calrorel.spt.ttrsmessage.Utils.FileUtil;
import calrorel.spt.ttrsmessage.Utils.ImageLoaderUtil;
import calrorel.spt.ttrsmessage.base.BaseActivity;

import th.or.calrorel.userlocationmanager.Models.Location;

/**
 * Edits one favourite place, given as the "location" LocationModel at slot "position": its name,
 * description, photo and place. Saving stores it in that slot and sends all favourites to the
 * server; the chooser that opened this screen reloads the list when it resumes.
 */
public class EditLocationActivity extends BaseActivity {

    /**
     * This only has to differ from MediaSourceSelectDialog's SELECT_PICTURE and TAKE_PICTURE
     * codes, because all three come back through onActivityResult.
     */
    private static final int CHOOSE_LOCATION_REQUEST_CODE = 999;

    private LocationModel locationModel;
    /**
     * The slot in PreferLocationFavorites that save writes back to; getInt gives 0 when the extra
     * is missing.
     */
    private int position;
    /**
     * Camera target handed over by the media dialog before the camera opens; it becomes the
     * photo once the capture returns RESULT_OK.
     */
    private String takePhotoPath = "";

    private ImageView locationImv;
    private EditText nameEdt;
    private EditText descriptionEdt;
    private TextView placeTv;
    private View saveBtn;
    private View loadingContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_location);

        locationImv = findViewById(R.id.editLocationImv);
        nameEdt = findViewById(R.id.editLocationNameEdt);
        descriptionEdt = findViewById(R.id.editLocationDescriptionEdt);
        placeTv = findViewById(R.id.editLocationPlaceTv);
        saveBtn = findViewById(R.id.editLocationSaveBtn);
        loadingContainer = findViewById(R.id.editLocationLoading);

        Bundle extras = getIntent().getExtras();
        // Edits change only this object; the stored favourite changes only when save runs.
        locationModel = (LocationModel) extras.getSerializable("location");
        position = extras.getInt("position");

        nameEdt.setText(locationModel.getLocationName());
        descriptionEdt.setText(locationModel.getLocationDescription());
        showLocationImage(locationModel.getLocationImagePath());
        showPlace();

        findViewById(R.id.backBtn).setOnClickListener(v -> onBackPressed());
        locationImv.setOnClickListener(v -> showMediaSourceSelectDialog());
        findViewById(R.id.editLocationPlaceRow).setOnClickListener(v ->
                // No extras: the chooser opens in choose mode and returns the place as its result.
                startActivityForResult(new Intent(this, LocationChooserActivity.class),
                        CHOOSE_LOCATION_REQUEST_CODE));
        saveBtn.setOnClickListener(v -> save());
    }

    private void showMediaSourceSelectDialog() {
        // Without the permissions the request goes out with code 789 and the dialog opens from
        // onRequestPermissionsResult once they are granted.
        new PermissionManager(this).checkMediaSourceIsGrant(() ->
                new MediaSourceSelectDialog().create(this, false, path -> takePhotoPath = path).show());
    }

    /**
     * Reopens the media dialog only when every requested permission was granted; a single refusal
     * leaves the screen as it was. An empty result array leaves isAllow true, so the permission
     * check runs again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionManager.REQUEST_PERMISSION_MEDIA_SOURCE_CODE) {
            boolean isAllow = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isAllow = false;
                    break;
                }
            }
            if (isAllow) {
                showMediaSourceSelectDialog();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, capture or place choice leaves the model untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == MediaSourceSelectDialog.SELECT_PICTURE) {
                locationModel.setLocationImagePath(
                        FileUtil.getImagePathFromResult(Contextor.getInstance().getContext(), data));
                showLocationImage(locationModel.getLocationImagePath());
            } else if (requestCode == MediaSourceSelectDialog.TAKE_PICTURE) {
                // The photo is the file named before the camera opened; data is not read for a
                // capture.
                locationModel.setLocationImagePath(takePhotoPath);
                showLocationImage(takePhotoPath);
            } else if (requestCode == CHOOSE_LOCATION_REQUEST_CODE) {
                // The chooser returns a Location under "location"; its coordinates are cast to
                // float, the type LocationModel keeps.
                Location location = (Location) data.getExtras().getSerializable("location");
                // The place's own name and description stay as typed here; only where it is
                // changes.
                locationModel.setLocationLatitude((float) location.getLatitude());
                locationModel.setLocationLongitude((float) location.getLongitude());
                locationModel.setLocationGeoCoder(location.getGeoCode());
                showPlace();
            }
        }
    }

    /**
     * An empty path shows the add-picture icon. Any other path goes to ImageLoaderUtil, with the
     * same icon shown while loading and on error.
     */
    private void showLocationImage(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            locationImv.setImageResource(R.drawable.ic_add_picture);
        } else {
            ImageLoaderUtil.showImage(imagePath, locationImv, 300,
                    R.drawable.ic_add_picture, R.drawable.ic_add_picture);
        }
    }

    /**
     * Shows the geocoded address, the coordinates when there is none, or a prompt while no place
     * has been chosen.
     */
    private void showPlace() {
        if (!hasPlace()) {
            placeTv.setText(R.string.edit_location_place_empty);
        } else if (TextUtils.isEmpty(locationModel.getLocationGeoCoder())) {
            // The float coordinates are joined with ", ", for example 13.75 and 100.5 give "13.75,
            // 100.5".
            placeTv.setText(locationModel.getLocationLatitude() + ", " + locationModel.getLocationLongitude());
        } else {
            placeTv.setText(locationModel.getLocationGeoCoder());
        }
    }

    /**
     * The chooser's list drops favourites at latitude or longitude 0, so such a slot counts as
     * having no place.
     */
    private boolean hasPlace() {
        // Both must be non-zero, so a place exactly on the equator or the prime meridian also
        // reads as empty.
        return locationModel.getLocationLatitude() != 0 && locationModel.getLocationLongitude() != 0;
    }

    /**
     * Checks for a place, stores the favourite locally, then sends all favourites; the screen
     * closes only once the request succeeds.
     */
    private void save() {
        // A favourite without a place would vanish from the list and shift the slots after it.
        if (!hasPlace()) {
            Toast.makeText(this, R.string.edit_location_choose_place_first, Toast.LENGTH_SHORT).show();
            return;
        }
        // The typed texts are copied in only now, so leaving without saving keeps the stored
        // favourite as it was.
        locationModel.setLocationName(nameEdt.getText().toString());
        locationModel.setLocationDescription(descriptionEdt.getText().toString());

        // Stored locally before the upload, as the profile photo is, so a failed request keeps
        // the edit on the device.
        PreferLocationFavorites preferLocationFavorites = new PreferLocationFavorites(this);
        preferLocationFavorites.saveLocationModel(position, locationModel);

        // Save is disabled while the request runs, so a second tap cannot send it twice; fail
        // turns it back on.
        loadingContainer.setVisibility(View.VISIBLE);
        saveBtn.setEnabled(false);
        // Sends the whole favourites store, not just this slot, for the logged-in user.
        new ApiClient().updateProfile(new PreferUser(this).getUserLogin(), preferLocationFavorites,
                new Api.updateProfileListener() {
                    @Override
                    public void success(DataSettingDao dataSettingDao) {
                        Toast.makeText(EditLocationActivity.this, R.string.edit_location_saved,
                                Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void fail(String message) {
                        // The local save already happened, so a retry sends the same data again.
                        loadingContainer.setVisibility(View.GONE);
                        saveBtn.setEnabled(true);
                        Toast.makeText(EditLocationActivity.this, R.string.error_please_try_again,
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
