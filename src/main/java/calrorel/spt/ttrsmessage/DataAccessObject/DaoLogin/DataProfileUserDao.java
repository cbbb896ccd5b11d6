/*
 * Holds a user profile as Gson maps it from JSON keys, keeping the points of interest and their
 * images as raw JSON text rather than as objects. getLocations parses the poi text into
 * PersonalizeLocation objects and pairs each one, by index, with an image path that
 * getPoiImagePaths reads from poiImage. The parsed list is stored in a field that starts empty and
 * is returned on every call.
 */
package calrorel.spt.ttrsmessage.DataAccessObject.DaoLogin;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import calrorel.spt.ttrsmessage.Model.PersonalizeLocation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataProfileUserDao {
    @SerializedName("status")
    @Expose
    private String status = "";
    @SerializedName("identification")
    @Expose
    private String identification = "";
    @SerializedName("profile_image")
    @Expose
    private String profileImage = "";
    /**
     * Holds JSON text in one of two shapes: an object with a "locations" array, or a bare array.
     * Only getLocations reads it.
     */
    @SerializedName("poi")
    @Expose
    private String poi = "";
    @SerializedName("poi_image")
    @Expose
    private String poiImage = "";

    /**
     * Filled only by getLocations; while poi is null or empty, it stays as it was: empty at first,
     * or the last parsed list.
     */
    private List<PersonalizeLocation> personalizeLocations = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getPoi() {
        return poi;
    }

    public void setPoi(String poi) {
        this.poi = poi;
    }

    public String getPoiImage() {
        return poiImage;
    }

    public void setPoiImage(String poiImage) {
        this.poiImage = poiImage;
    }

    public List<PersonalizeLocation> getLocations() {
        // With no poi text nothing is parsed, and the previously stored list is returned
        // unchanged.
        if (poi != null && !poi.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            try {
                // The object form is tried first. An object without "locations" keeps the empty
                // array, which yields an empty list. Text that is not an object falls to the catch
                // and is retried as a bare array. If both attempts fail, the empty array stays, so
                // the result is an empty list and no exception is thrown.
                JSONObject jsonObject = new JSONObject(poi);
                if (jsonObject.has("locations")) {
                    jsonArray = jsonObject.getJSONArray("locations");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    jsonArray = new JSONArray(poi);
                } catch (JSONException arrayException) {
                    arrayException.printStackTrace();
                }
            }

            Gson gson = new Gson();
            personalizeLocations = gson.fromJson(jsonArray.toString(), new TypeToken<Collection<PersonalizeLocation>>() {
            }.getType());

            // Gson returns null for null or empty poiImage, which the null check below covers;
            // with paths ["a","b"] and three locations, the third gets "".
            List<String> paths = getPoiImagePaths();
            // Pairs each location with the image path at the same index; a location with no path
            // there gets none.
            for (int i = 0; i < personalizeLocations.size(); i++) {
                PersonalizeLocation personalizeLocation = personalizeLocations.get(i);
                personalizeLocation.setImagePath(paths != null && i < paths.size() ? paths.get(i) : "");
            }
        }
        return personalizeLocations;
    }

    /**
     * Parses poiImage as a JSON array of strings. Null or empty input gives null, and text that is
     * not valid JSON makes Gson throw.
     */
    public List<String> getPoiImagePaths() {
        Gson gson = new Gson();
        return gson.fromJson(poiImage, new TypeToken<Collection<String>>() {
        }.getType());
    }
}
