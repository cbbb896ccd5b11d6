/*
 * Holds one user-named place (name, coordinate, geocoder text, description and image path) in a
 * form Gson and Java serialisation can carry, using the JSON keys given by the annotations. The
 * coordinate object is the stored position: setLocation copies into it, getLocation builds a fresh
 * Location from it, and getJsonObject writes it as a nested latitude and longitude object.
 */
package calrorel.spt.ttrsmessage.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import th.or.calrorel.userlocationmanager.Models.Location;

public class PersonalizeLocation implements Serializable {

    /**
     * String fields start empty and the coordinate starts at 0.0, 0.0, so getters return non-null
     * values until a setter passes null.
     */
    @SerializedName("location_name")
    private String locationName = "";
    @SerializedName("location_coordinate")
    private LocationCoordinate locationCoordinate = new LocationCoordinate();
    @SerializedName("location_geocoder")
    private String locationGeoCoder = "";
    @SerializedName("location_description")
    private String locationDescription = "";
    @SerializedName("location_image")
    private String imagePath = "";

    /**
     * Derived rather than stored: getLocation overwrites it on each call, and only the copy
     * setLocation makes into locationCoordinate reaches the JSON output.
     */
    private Location location;

    private static final String LOCATION_NAME = "location_name";
    private static final String LOCATION_COORDINATE = "location_coordinate";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String LOCATION_GEOCODER = "location_geocoder";
    private static final String LOCATION_DESCRIPTION = "location_description";
    private static final String LOCATION_IMAGE = "location_image";

    public String getLocationName() {
        return locationName;
    }

    public LocationCoordinate getLocationCoordinate() {
        return locationCoordinate;
    }

    public String getLocationGeoCoder() {
        return locationGeoCoder;
    }

    public String getLocationDescription() {
        return locationDescription;
    }

    public Location getLocation() {
        location = new Location(locationCoordinate.latitude, locationCoordinate.longitude);
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
        // Writes into the current coordinate object rather than replacing it, so a
        // LocationCoordinate passed to setLocationCoordinate earlier sees the change too.
        locationCoordinate.latitude = location.getLatitude();
        locationCoordinate.longitude = location.getLongitude();
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setLocationCoordinate(LocationCoordinate locationCoordinate) {
        this.locationCoordinate = locationCoordinate;
    }

    public void setLocationGeoCoder(String locationGeoCoder) {
        this.locationGeoCoder = locationGeoCoder;
    }

    public void setLocationDescription(String locationDescription) {
        this.locationDescription = locationDescription;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * The image path is not written here. JSONObject.put rejects NaN and infinite doubles; with
     * latitude NaN, for example, the exception leaves only location_name in the returned object.
     */
    public JSONObject getJsonObject() {
        JSONObject result = new JSONObject();
        try {
            result.put(LOCATION_NAME, locationName);
            JSONObject coordinate = new JSONObject();
            coordinate.put(LATITUDE, locationCoordinate.latitude);
            coordinate.put(LONGITUDE, locationCoordinate.longitude);
            result.put(LOCATION_COORDINATE, coordinate);
            result.put(LOCATION_GEOCODER, locationGeoCoder);
            result.put(LOCATION_DESCRIPTION, locationDescription);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static class LocationCoordinate implements Serializable {
        @SerializedName("latitude")
        public double latitude;
        @SerializedName("longitude")
        public double longitude;
    }

}
