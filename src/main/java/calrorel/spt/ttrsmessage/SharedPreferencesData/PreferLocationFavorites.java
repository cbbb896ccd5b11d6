/*
 * Keeps up to four favourite locations in preferences, each as six keys built from a field prefix
 * plus the slot number, such as location_name2. Writes come in as a slot string like poi2, a slot
 * index or a whole list. Reads always walk slots 0 to 3 and turn them into LocationModel objects,
 * a Gson JSON string, or a JSONArray of PersonalizeLocation objects. Unused slots read as empty
 * strings and zero coordinates.
 */
package calrorel.spt.ttrsmessage.SharedPreferencesData;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import calrorel.spt.ttrsmessage.Model.LocationModel;
import calrorel.spt.ttrsmessage.Model.PersonalizeLocation;

import org.json.JSONArray;

import th.or.calrorel.userlocationmanager.Models.Location;

public class PreferLocationFavorites {
    private static final String TAG = "PreferLocationFavorites";
    private static final String TAG_PREFER_LOCATION_FAVORITES = "saveLocationFavorites";
    private static final String PREF_LOCATION_NAME = "location_name";
    private static final String PREF_LOCATION_DESCRIPTION = "location_description";
    private static final String PREF_LOCATION_IMAGE_PATH = "location_image_path";
    private static final String PREF_LOCATION_GEO_CODER = "location_geo_coder";
    private static final String PREF_LOCATION_LATITUDE = "location_latitude";
    private static final String PREF_LOCATION_LONGITUDE = "location_longitude";
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public PreferLocationFavorites(Context context) {
        preferences = context.getSharedPreferences(TAG_PREFER_LOCATION_FAVORITES, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void setLocationFavoritesToPrefer(String location,
                                             String locationName,
                                             String locationDescription,
                                             String locationImagePath,
                                             String locationGeoCoder,
                                             float locationLatitude,
                                             float locationLongitude) {
        // Every occurrence of poi is removed, so poi2 becomes 2 and the keys line up with the
        // integer slot that getLocationModel reads. A name without poi is used as given.
        location = location.replace("poi", "");
        editor.putString(PREF_LOCATION_NAME + location, locationName);
        editor.putString(PREF_LOCATION_DESCRIPTION + location, locationDescription);
        editor.putString(PREF_LOCATION_IMAGE_PATH + location, locationImagePath);
        editor.putString(PREF_LOCATION_GEO_CODER + location, locationGeoCoder);
        editor.putFloat(PREF_LOCATION_LATITUDE + location, locationLatitude);
        editor.putFloat(PREF_LOCATION_LONGITUDE + location, locationLongitude);
        editor.apply();
    }

    public LocationModel getLocationModel(int location) {
        LocationModel locationModel = new LocationModel();
        // Missing keys fall back to empty strings and 0, so an empty slot still yields a model,
        // not null.
        locationModel.setLocationName(preferences.getString(PREF_LOCATION_NAME + location, ""));
        locationModel.setLocationDescription(preferences.getString(PREF_LOCATION_DESCRIPTION + location, ""));
        locationModel.setLocationImagePath(preferences.getString(PREF_LOCATION_IMAGE_PATH + location, ""));
        locationModel.setLocationGeoCoder(preferences.getString(PREF_LOCATION_GEO_CODER + location, ""));
        locationModel.setLocationLatitude(preferences.getFloat(PREF_LOCATION_LATITUDE + location, 0));
        locationModel.setLocationLongitude(preferences.getFloat(PREF_LOCATION_LONGITUDE + location, 0));
        return locationModel;
    }

    public void saveLocationModel(int locationPosition, LocationModel locationModel) {
        editor.putString(PREF_LOCATION_NAME + locationPosition, locationModel.getLocationName());
        editor.putString(PREF_LOCATION_DESCRIPTION + locationPosition, locationModel.getLocationDescription());
        editor.putString(PREF_LOCATION_IMAGE_PATH + locationPosition, locationModel.getLocationImagePath());
        editor.putString(PREF_LOCATION_GEO_CODER + locationPosition, locationModel.getLocationGeoCoder());
        editor.putFloat(PREF_LOCATION_LATITUDE + locationPosition, locationModel.getLocationLatitude());
        editor.putFloat(PREF_LOCATION_LONGITUDE + locationPosition, locationModel.getLocationLongitude());
        editor.apply();
    }

    /**
     * The JSON always holds four entries, including empty slots.
     */
    public String getListLocationFavorites() {
        List<LocationModel> locationModelList = getLocationList();
        Gson gson = new Gson();
        return gson.toJson(locationModelList);
    }

    public JSONArray getLocationsJsonArray() {
        JSONArray locationArrayData = new JSONArray();
        List<LocationModel> locationList = getLocationList();
        for (int i = 0; i < locationList.size(); i++) {
            PersonalizeLocation personalizeLocation = new PersonalizeLocation();
            LocationModel locationModel = locationList.get(i);
            personalizeLocation.setLocationName(locationModel.getLocationName());
            personalizeLocation.setImagePath(locationModel.getLocationImagePath());
            personalizeLocation.setLocationDescription(locationModel.getLocationDescription());
            personalizeLocation.setLocationGeoCoder(locationModel.getLocationGeoCoder());
            // Coordinates come back at float precision because they are stored with putFloat.
            personalizeLocation.setLocation(new Location(locationModel.getLocationLatitude(), locationModel.getLocationLongitude()));
            // Each slot becomes one JSON object through PersonalizeLocation, in slot order 0 to 3.
            locationArrayData.put(personalizeLocation.getJsonObject());
        }
        return locationArrayData;
    }

    public void saveLocationList(List<LocationModel> data) {
        // List index i becomes slot poi plus i. Slots beyond the list's size keep their old
        // values, and items past index 3 are written but never read by getLocationList.
        for (int i = 0; i < data.size(); i++) {
            LocationModel locationModel = data.get(i);
            setLocationFavoritesToPrefer("poi" + i,
                    locationModel.getLocationName(),
                    locationModel.getLocationDescription(),
                    locationModel.getLocationImagePath(),
                    locationModel.getLocationGeoCoder(),
                    locationModel.getLocationLatitude(),
                    locationModel.getLocationLongitude());
        }
    }

    public List<LocationModel> getLocationList() {
        List<LocationModel> locationModelList = new ArrayList<>();
        // The count is fixed at four slots, regardless of how many were saved.
        for (int i = 0; i < 4; i++) {
            LocationModel locationModel = getLocationModel(i);
            locationModelList.add(locationModel);
        }
        return locationModelList;
    }

    public void clearLocationFavorites() {
        // commit writes synchronously, so the clear is on disk when this returns, unlike the apply
        // used by the other writers.
        editor.clear().commit();
    }
}
