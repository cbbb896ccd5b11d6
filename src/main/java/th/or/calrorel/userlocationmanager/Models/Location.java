package th.or.calrorel.userlocationmanager.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A point chosen or found by the user: coordinates plus an optional name, geocoded address and
 * description. Stored as JSON through Gson and passed between screens as a Serializable.
 */
public class Location implements Serializable {

    /**
     * The serialized names are the JSON keys. A Java field can be renamed freely, but changing a
     * name here makes stored JSON unreadable.
     */
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    /**
     * The text fields start empty, so a Location built here, or read by Gson from JSON that lacks
     * the key, holds "" rather than null. The setters still accept null.
     */
    @SerializedName("name")
    private String name = "";
    @SerializedName("geocode")
    private String geocode = "";
    @SerializedName("description")
    private String description = "";

    public Location() {
    }

    public Location(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Takes only the coordinates of a platform fix; name, geocode and description stay empty.
     */
    public Location(android.location.Location location) {
        this(location.getLatitude(), location.getLongitude());
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLocationName() {
        return name;
    }

    public void setLocationName(String name) {
        this.name = name;
    }

    public String getGeoCode() {
        return geocode;
    }

    public void setGeoCode(String geocode) {
        this.geocode = geocode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
