/*
 * Shows a map, a place search box and a list of saved favourites, and passes each user action to a
 * LocationChooserPresenter, which calls back through the View methods to move the camera, fill the
 * list, open the edit screen or finish. The map arrives asynchronously: onCreate requests it, and
 * onMapReady stores it, wires the camera listeners and then tells the presenter, which moves the
 * camera to the last known location. Camera moves the user starts with a gesture, and every camera
 * idle with the point at the centre of the map, are forwarded so the presenter can track that
 * point. The chosen Location goes back to the caller as a serializable "location" extra with
 * RESULT_OK.
 */
package calrorel.spt.ttrsmessage.LocationChooser;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.Arrays;

import calrorel.spt.ttrsmessage.Contextor;
import calrorel.spt.ttrsmessage.Dialog.OfflineWarningDialog;
import calrorel.spt.ttrsmessage.EditLocation.EditLocationActivity;
import calrorel.spt.ttrsmessage.Model.LocationModel;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.base.BaseActivity;

import th.or.calrorel.userlocationmanager.Models.Location;

public class LocationChooserActivity extends BaseActivity implements LocationChooserContract.View, OnMapReadyCallback {

    private static final String TAG = LocationChooserActivity.class.getSimpleName();
    @BindView(R.id.gps)
    ImageView gps;
    @BindView(R.id.type_map)
    ImageView typeMap;
    @BindView(R.id.toolbar_map)
    Toolbar toolbar;
    @BindView(R.id.list_map)
    RecyclerView recyclerView;
    @BindView(R.id.chooseLocationBtn)
    View chooseLocationBtn;
    @BindView(R.id.content_map)
    View mapContainer;
    /**
     * Tracks which map type the typeMap button last applied; it starts false for the normal map
     * type, and the button icon is swapped with it.
     */
    private Boolean isSatelliteMap = false;
    /**
     * Null until onMapReady runs; animateMap and moveMap read the zoom from it, so the presenter
     * calls them only after onMapReady has run.
     */
    private GoogleMap map;
    private LocationChooserContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests the latest map renderer before the layout holding the map fragment is inflated,
        // passing no callback for the outcome.
        MapsInitializer.initialize(getApplicationContext(), MapsInitializer.Renderer.LATEST, null);
        setContentView(R.layout.get_map_message_layout);
        ButterKnife.bind(this);
        // The presenter must exist before the intent is read, because setIsEdit below calls into
        // it.
        presenter = new LocationChooserPresenter(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The flag defaults to false when the extras lack an isEdit key; setIsEdit is reached
            // only when some extras are present.
            boolean isEdit = bundle.getBoolean("isEdit", false);
            presenter.setIsEdit(isEdit);
        }

        // Initialize Places
        Places.initialize(getApplicationContext(), getString(R.string.google_map_API_keys));

        // Initialize the AutocompleteSupportFragment.
        final AutocompleteSupportFragment autocompleteFragment = (AutocompleteSupportFragment)
                getSupportFragmentManager().findFragmentById(R.id.place_autocomplete);

        // Specify the types of place data to return.
        autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.LAT_LNG, Place.Field.NAME, Place.Field.ADDRESS));

        // A picked place carries only the coordinates, name and address requested above, which is
        // all the presenter reads; search errors are only logged.
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                presenter.onPlaceSelected(place);
            }

            @Override
            public void onError(Status status) {
                Log.e(TAG, "An error occurred: " + status);
            }
        });

        // Asks the presenter for a location fix; the camera moves later, when a fix arrives.
        gps.setOnClickListener(view -> presenter.onCurrentLocationButtonClick());

        typeMap.setOnClickListener(view -> {
            // The map is assigned only in onMapReady, so a tap on this button before the map loads
            // does nothing.
            if (map == null) {
                return;
            }
            // Each tap flips between satellite and normal map type, keeping the flag, the icon and
            // the map in step.
            isSatelliteMap = !isSatelliteMap;
            typeMap.setImageResource(isSatelliteMap ? R.drawable.ic_map : R.drawable.ic_satelite);
            map.setMapType(isSatelliteMap ? GoogleMap.MAP_TYPE_SATELLITE : GoogleMap.MAP_TYPE_NORMAL);
        });

        chooseLocationBtn.setOnClickListener(view -> presenter.onChooseLocationButtonClick());

        // A vertical linear list for the favourites; the adapter is set later by the presenter
        // through setLocationListAdapter.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Contextor.getInstance().getContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        findViewById(R.id.backBtn).setOnClickListener(v -> onBackPressed());

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // getMapAsync calls onMapReady later, and map stays null until then.
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Favourites are reloaded on every resume, including a return from EditLocationActivity,
        // which this screen starts without waiting for a result.
        presenter.getLocationFavorites();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;
        // The built-in my-location button is turned off; the gps image view takes its role through
        // the presenter.
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(true);

        map.setOnCameraMoveStartedListener(i -> {
            // Only gesture-started moves are reported, so camera moves made by animateMap or
            // moveMap do not clear the presenter's list-selection flag.
            if (i == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                presenter.onCameraMoveStarted();
            }
        });

        map.setOnCameraIdleListener(() -> {
            // The camera target is the point at the map centre; it is sent after every move,
            // whether started by a gesture or by code.
            LatLng latLng = map.getCameraPosition().target;
            presenter.onMapCameraIdle(new Location(latLng.latitude, latLng.longitude));
        });

        // Zoom 13 is set before the presenter's first moveMap, which keeps the current zoom, so
        // the first position appears at zoom 13.
        map.moveCamera(CameraUpdateFactory.zoomTo(13));
        presenter.onMapReady();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Home also falls through to the superclass, whose return value decides whether the item
        // counts as handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setLocationListAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void animateMap(Location location) {
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // The new position keeps the current zoom and sets tilt and bearing to 0; animateMap eases
        // the camera there while moveMap jumps at once.
        CameraPosition cameraPosition = new CameraPosition(latLng, map.getCameraPosition().zoom, 0, 0);
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @Override
    public void moveMap(Location location) {
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        CameraPosition cameraPosition = new CameraPosition(latLng, map.getCameraPosition().zoom, 0, 0);
        map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @Override
    public void returnResult(Location chooseLocation) {
        Intent returnIntent = new Intent();
        Bundle bundle = new Bundle();
        // The caller reads the chosen Location back under the key location, so Location must be
        // Serializable.
        bundle.putSerializable("location", chooseLocation);
        returnIntent.putExtras(bundle);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void showEditMode() {
        // GONE removes the map area from the layout, so it takes no space in edit mode.
        mapContainer.setVisibility(View.GONE);
    }

    @Override
    public void showEditLocation(LocationModel locationModel, int position) {
        Intent intent = new Intent(this, EditLocationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("location", locationModel);
        // For a new entry the presenter passes a blank LocationModel with a position at or past
        // the end of its list.
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void showOfflineDialog() {
        // The dialog gets an empty callback, so this screen takes no further step after it.
        OfflineWarningDialog.create(this, () -> {
        }).show();
    }
}
