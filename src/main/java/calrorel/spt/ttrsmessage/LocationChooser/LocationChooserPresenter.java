/*
 * Keeps the location the user is choosing and replaces it from several sources: the last known
 * location once the map is ready, a tapped favourite, a searched place, a current-location fix,
 * and the map centre once the camera stops. The isSelectFromList flag lets the camera idle that
 * follows a favourite or search keep that fuller location, while a user gesture clears the flag so
 * the next idle takes the bare centre point and, when online, a reverse geocode. In edit mode list
 * taps open the edit screen instead of moving the map.
 */
package calrorel.spt.ttrsmessage.LocationChooser;

import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.List;

import calrorel.spt.ttrsmessage.Adapter.LocationFavoritesAdapter;
import calrorel.spt.ttrsmessage.Contextor;
import calrorel.spt.ttrsmessage.Model.LocationModel;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferLocationFavorites;
import calrorel.spt.ttrsmessage.Utils.NetworkUtil;

import th.or.calrorel.userlocationmanager.Models.Location;
import th.or.calrorel.userlocationmanager.UserLocationManager;

public class LocationChooserPresenter implements LocationChooserContract.Presenter {
  private static final String TAG = LocationChooserPresenter.class.getSimpleName();
  private LocationChooserContract.View mView;
  /**
   * Starts as an empty Location, so a result can be returned even before the map is ready.
   */
  private Location chooseLocation = new Location();
  /**
   * True when chooseLocation came from the list or a search, so the camera idle that follows does
   * not overwrite it.
   */
  private boolean isSelectFromList = false;
  /**
   * Holds only the favourites with nonzero coordinates, in stored order; the positions the list
   * reports index into this filtered list.
   */
  private List<LocationModel> locationModels = new ArrayList<>();
  private boolean isEdit = false;

  LocationChooserPresenter(LocationChooserContract.View view) {
    this.mView = view;
  }

  @Override
  public void setIsEdit(boolean isEdit) {
    this.isEdit = isEdit;
    mView.showEditMode();
  }

  @Override
  public void onMapReady() {
    chooseLocation = UserLocationManager.getInstance(Contextor.getInstance().getContext()).getLastKnownLocation();
    mView.moveMap(chooseLocation);
  }

  @Override
  public void getLocationFavorites() {
    List<LocationModel> locationModelList = new PreferLocationFavorites(Contextor.getInstance().getContext()).getLocationList();
    locationModels.clear();
    for (LocationModel locationModel : locationModelList) {
      // A favourite is dropped if either coordinate is exactly 0, so latitude 0 with longitude 100
      // is skipped as well as 0,0.
      if (locationModel.getLocationLatitude() != 0 && locationModel.getLocationLongitude() != 0) {
        locationModels.add(locationModel);
      }
    }
    // A new adapter is built on each call, given the filtered list, the edit flag and
    // onListItemClick as its tap handler.
    LocationFavoritesAdapter adapter = new LocationFavoritesAdapter(locationModels, isEdit, this::onListItemClick);
    mView.setLocationListAdapter(adapter);
  }

  @Override
  public void onListItemClick(int position) {
    // A position inside the list picks that favourite; any other, such as 3 in a list of 3, means
    // adding a new favourite in edit mode and is ignored otherwise.
    if (!locationModels.isEmpty() && position < locationModels.size()) {
      isSelectFromList = true;
      LocationModel model = locationModels.get(position);
      if (isEdit) {
        if (NetworkUtil.isOnline()) {
          mView.showEditLocation(model, position);
        } else {
          mView.showOfflineDialog();
        }
      } else {
        // A fresh Location copies the favourite's coordinates, name, geocode and description, so
        // the returned result carries them and not a bare point.
        chooseLocation = new Location();
        chooseLocation.setLatitude(model.getLocationLatitude());
        chooseLocation.setLongitude(model.getLocationLongitude());
        chooseLocation.setLocationName(model.getLocationName());
        chooseLocation.setGeoCode(model.getLocationGeoCoder());
        chooseLocation.setDescription(model.getLocationDescription());
        mView.animateMap(chooseLocation);
      }
    } else {
      if (isEdit) {
        if (NetworkUtil.isOnline()) {
          mView.showEditLocation(new LocationModel(), position);
        } else {
          mView.showOfflineDialog();
        }
      }
    }
  }

  @Override
  public void onPlaceSelected(Place place) {
    // The geocode text joins name and address with a comma, so a place named A at address B gives
    // "A, B".
    chooseLocation = new Location(place.getLatLng().latitude, place.getLatLng().longitude);
    chooseLocation.setGeoCode(place.getName() + ", " + place.getAddress());
    // As for a favourite: the camera idle this move ends in keeps the place's name and address.
    isSelectFromList = true;
    mView.animateMap(chooseLocation);
  }

  @Override
  public void onCurrentLocationButtonClick() {
    // Each tap registers a new listener; each update it receives replaces the choice and animates
    // the map, while the other two callbacks do nothing.
    UserLocationManager.getInstance(Contextor.getInstance().getContext()).requestLocationUpdates(new UserLocationManager.Listener() {
      @Override
      public void onGettingLocation() {

      }

      @Override
      public void onLocationUpdate(Location location) {
        chooseLocation = location;
        mView.animateMap(chooseLocation);
      }

      @Override
      public void onLocationDisable() {

      }
    });
  }

  @Override
  public void onChooseLocationButtonClick() {
    mView.returnResult(chooseLocation);
  }

  @Override
  public void onCameraMoveStarted() {
    // A user drag makes the map centre, not the last list or search pick, the choice at the next
    // idle.
    isSelectFromList = false;
  }

  @Override
  public void onMapCameraIdle(Location location) {
    if (!isSelectFromList) {
      // The centre point is stored at once, so a result taken while offline or before the geocode
      // answers still holds this position.
      chooseLocation = location;
      if (NetworkUtil.isOnline()) {
        UserLocationManager.getInstance(Contextor.getInstance().getContext()).getGeoCoder(chooseLocation, new UserLocationManager.GetGeoCoderListener() {
          @Override
          public void onComplete(Location location) {
            // getGeoCoder answers before it returns, so this geocode is for this camera position.
            chooseLocation = location;
            // The listener removes itself after one answer, on success or failure; on failure
            // chooseLocation keeps the bare centre point.
            UserLocationManager.getInstance(Contextor.getInstance().getContext()).removeGetGeoCoderListener(this);
          }

          @Override
          public void onFail(Location location) {
            UserLocationManager.getInstance(Contextor.getInstance().getContext()).removeGetGeoCoderListener(this);
          }
        });
      }
    }
  }

}
