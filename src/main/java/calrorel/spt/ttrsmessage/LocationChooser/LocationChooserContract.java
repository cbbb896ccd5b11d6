/*
 * Defines the two sides of the location chooser: View holds the screen operations the presenter
 * drives, such as moving the map, showing the list or returning a result, and Presenter holds the
 * user and map events the screen forwards. LocationChooserActivity implements View and
 * LocationChooserPresenter implements Presenter.
 */
package calrorel.spt.ttrsmessage.LocationChooser;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.libraries.places.api.model.Place;

import calrorel.spt.ttrsmessage.Model.LocationModel;

import th.or.calrorel.userlocationmanager.Models.Location;

public interface LocationChooserContract {
  interface View {
    void setLocationListAdapter(RecyclerView.Adapter adapter);

    void animateMap(Location location);

    void moveMap(Location location);

    void returnResult(Location chooseLocation);

    void showEditMode();

    void showEditLocation(LocationModel locationModel, int position);

    void showOfflineDialog();
  }

  interface Presenter {

    void setIsEdit(boolean isEdit);

    void onMapReady();

    void getLocationFavorites();

    void onListItemClick(int position);

    void onPlaceSelected(Place place);

    void onCurrentLocationButtonClick();

    void onChooseLocationButtonClick();

    void onCameraMoveStarted();

    void onMapCameraIdle(Location location);
  }
}
