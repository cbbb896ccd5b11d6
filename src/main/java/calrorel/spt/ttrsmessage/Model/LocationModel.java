package calrorel.spt.ttrsmessage.Model;

import java.io.Serializable;

/**
 * One favourite place as PreferLocationFavorites stores it. The texts default to "" and the
 * coordinates to 0, which callers read as an empty slot.
 */
public class LocationModel implements Serializable {

    private String locationName = "";
    private String locationDescription = "";
    /**
     * A local file path, an http address from the server, or "".
     */
    private String locationImagePath = "";
    /**
     * The address text from the chooser; "" makes the editor show the coordinates instead.
     */
    private String locationGeoCoder = "";
    /**
     * Float keeps about seven significant digits. A value of 0 on either axis marks the slot as
     * empty.
     */
    private float locationLatitude;
    private float locationLongitude;

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationDescription() {
        return locationDescription;
    }

    public void setLocationDescription(String locationDescription) {
        this.locationDescription = locationDescription;
    }

    public String getLocationImagePath() {
        return locationImagePath;
    }

    public void setLocationImagePath(String locationImagePath) {
        this.locationImagePath = locationImagePath;
    }

    public String getLocationGeoCoder() {
        return locationGeoCoder;
    }

    public void setLocationGeoCoder(String locationGeoCoder) {
        this.locationGeoCoder = locationGeoCoder;
    }

    public float getLocationLatitude() {
        return locationLatitude;
    }

    /**
     * Set together with the longitude; a slot where only one axis is non-zero still counts as
     * empty.
     */
    public void setLocationLatitude(float locationLatitude) {
        this.locationLatitude = locationLatitude;
    }

    public float getLocationLongitude() {
        return locationLongitude;
    }

    public void setLocationLongitude(float locationLongitude) {
        this.locationLongitude = locationLongitude;
    }
}
