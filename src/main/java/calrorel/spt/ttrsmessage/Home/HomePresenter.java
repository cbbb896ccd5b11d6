/*
 * Loads the signed-in user's profile and favourite locations for the home screen, and keeps the
 * device location current. initData starts location updates and requests the profile. On success,
 * the profile image path and each location are written to preferences by index, and image URLs
 * from a JSON array are attached in the same order. Then the user is saved, and downloadPointImage
 * replaces each http image reference with a downloaded local file path. Downloads run
 * independently, and each success writes back only its own entry. The view reference is held, but
 * no view method is called.
 */
package calrorel.spt.ttrsmessage.Home;

import java.util.ArrayList;
import java.util.List;

import calrorel.spt.ttrsmessage.API.Api;
import calrorel.spt.ttrsmessage.API.ApiClient;
import calrorel.spt.ttrsmessage.Contextor;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoLogin.DataProfileUserDao;
import calrorel.spt.ttrsmessage.Model.LocationModel;
import calrorel.spt.ttrsmessage.Model.PersonalizeLocation;
import calrorel.spt.ttrsmessage.Model.User;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferLocationFavorites;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferUser;

import org.json.JSONArray;
import org.json.JSONException;

import th.or.calrorel.userlocationmanager.Models.Location;
import th.or.calrorel.userlocationmanager.UserLocationManager;

import timber.log.Timber;

public class HomePresenter implements HomeContract.Presenter {

    private HomeContract.View homeView;

    HomePresenter(HomeContract.View view) {
        this.homeView = view;
    }

    @Override
    public void initData() {
        requestLocationUpdate();
        getPersonalizeData();
    }

    private void getPersonalizeData() {
        PreferUser preferUser = new PreferUser(Contextor.getInstance().getContext());
        User user = preferUser.getUserLogin();
        PreferLocationFavorites preferLocationFavorites = new PreferLocationFavorites(Contextor.getInstance().getContext());
        // Filled inside the success callback and captured here, so the image loop walks the same
        // locations in the same order.
        List<LocationModel> locationModelList = new ArrayList<>();

        Api.pointProfileListener pointProfileListener = new Api.pointProfileListener() {
            @Override
            public void onSuccess(DataProfileUserDao dataProfileUserDao) {

                // An empty image path from the server leaves the user's stored one unchanged.
                if (!dataProfileUserDao.getProfileImage().isEmpty()) {
                    user.setProfileImagePath(dataProfileUserDao.getProfileImage());
                }
                List<PersonalizeLocation> personalizeLocations = dataProfileUserDao.getLocations();

                // Index i is the storage slot, so location 0 overwrites favourite 0. Slots beyond
                // the new count are not cleared here.
                for (int i = 0; i < personalizeLocations.size(); i++) {
                    PersonalizeLocation personalizeLocation = personalizeLocations.get(i);
                    LocationModel locationModel = new LocationModel();
                    locationModel.setLocationName(personalizeLocation.getLocationName());
                    locationModel.setLocationDescription(personalizeLocation.getLocationDescription());
                    locationModel.setLocationGeoCoder(personalizeLocation.getLocationGeoCoder());
                    // Coordinates are narrowed to float before storing, which keeps about seven
                    // significant digits, e.g. 13.7563309 becomes roughly 13.756331.
                    locationModel.setLocationLatitude((float) personalizeLocation.getLocation().getLatitude());
                    locationModel.setLocationLongitude((float) personalizeLocation.getLocation().getLongitude());
                    locationModelList.add(locationModel);
                    preferLocationFavorites.saveLocationModel(i, locationModel);
                }

                // Image URLs arrive as a JSON array in the same order as the locations
                if (dataProfileUserDao.getPoiImage() != null) {
                    try {
                        // A string that is not valid JSON throws JSONException and skips every
                        // image path; the locations stay saved without them.
                        JSONArray imagePointArray = new JSONArray(dataProfileUserDao.getPoiImage());
                        // Walks the location count, not the array length. With 3 locations and 2
                        // URLs, the first two get images, then get(2) throws JSONException and the
                        // third keeps none.
                        for (int i = 0; i < locationModelList.size(); i++) {
                            LocationModel locationModel = locationModelList.get(i);
                            locationModel.setLocationImagePath(imagePointArray.get(i).toString());
                            // Saves again at the same index to overwrite the copy written earlier
                            // without an image.
                            preferLocationFavorites.saveLocationModel(i, locationModel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after all the location work, including after a JSON failure, because the
                // catch does not return.
                preferUser.saveUserLogin(user);
                // Started only after the profile succeeds; it reads back from preferences the
                // image URLs saved above.
                downloadPointImage();
            }

            @Override
            public void onFail(String message) {
                Timber.e("onFail: %s", message);
            }
        };
        ApiClient apiClient = new ApiClient();
        apiClient.getProfile(user, pointProfileListener);
    }

    @Override
    public void downloadPointImage() {
        PreferLocationFavorites preferLocationFavorites = new PreferLocationFavorites(Contextor.getInstance().getContext());
        PreferUser preferUser = new PreferUser(Contextor.getInstance().getContext());
        // Works on the stored list rather than the one just built, so this public method can also
        // run on its own.
        List<LocationModel> locationModelList = preferLocationFavorites.getLocationList();

        // Remote images are downloaded and replaced by their local file path
        if (preferUser.getImageProfile().startsWith("http")) {
            Api.DownloadFileListener downloadFileCallback = new Api.DownloadFileListener() {
                @Override
                public void onSuccess(String filePath) {
                    // Replacing the URL with a local path makes the http check fail on later
                    // calls, so each image is downloaded once.
                    preferUser.setImageProfile(filePath);
                }

                @Override
                public void onFail(String error) {
                    Timber.e("onFail: %s", error);
                }
            };
            ApiClient apiClient = new ApiClient();
            apiClient.downloadFile(preferUser.getImageProfile(), downloadFileCallback);
        }

        for (int i = 0; i < locationModelList.size(); i++) {
            LocationModel locationModel = locationModelList.get(i);
            // Entries that already hold a local path are skipped; only those still pointing at
            // http are fetched.
            if (locationModel.getLocationImagePath().startsWith("http")) {
                // A copy of the loop index, needed because the anonymous listener can capture only
                // effectively final locals.
                int finalI = i;
                Api.DownloadFileListener downloadFileListener = new Api.DownloadFileListener() {
                    @Override
                    public void onSuccess(String filePath) {
                        // Each callback updates and saves its own captured model, so downloads
                        // that finish in any order write to the right slot.
                        locationModel.setLocationImagePath(filePath);
                        preferLocationFavorites.saveLocationModel(finalI, locationModel);
                    }

                    @Override
                    public void onFail(String error) {
                        Timber.e("onFail: %s", error);
                    }
                };
                ApiClient apiClient = new ApiClient();
                apiClient.downloadFile(locationModel.getLocationImagePath(), downloadFileListener);

            }
        }
    }

    @Override
    public void requestLocationUpdate() {
        // The manager is fetched by context, and each callback goes back through getInstance to
        // store the location.
        UserLocationManager.getInstance(Contextor.getInstance().getContext())
                .requestLocationUpdates(new UserLocationManager.Listener() {
                    // The progress and location-disabled callbacks are empty, so nothing reacts
                    // when location is turned off.
                    @Override
                    public void onGettingLocation() {

                    }

                    @Override
                    public void onLocationDisable() {

                    }

                    @Override
                    public void onLocationUpdate(Location location) {
                        UserLocationManager.getInstance(Contextor.getInstance().getContext()).setLocation(location);
                    }
                });

        // Geocoder results also replace the stored location; a geocoding failure is ignored.
        UserLocationManager.getInstance(Contextor.getInstance().getContext()).addGetGeoCoderListener(new UserLocationManager.GetGeoCoderListener() {
            @Override
            public void onComplete(Location location) {
                UserLocationManager.getInstance(Contextor.getInstance().getContext()).setLocation(location);
            }

            @Override
            public void onFail(Location location) { }

        });
    }

}
