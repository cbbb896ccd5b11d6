/*
 * Keeps the status text in step with the shared UserLocationManager. init builds a new geocoder
 * listener and a new location listener, registers both, and then shows the last known location or
 * requests a fix. removeListener unregisters the pair stored by the most recent init, so the two
 * calls are meant to alternate. Wherever a location is shown, its geocode wins, with "lat, lng"
 * used when the geocode is empty.
 */
package calrorel.spt.ttrsmessage.Status;

import calrorel.spt.ttrsmessage.Contextor;
import calrorel.spt.ttrsmessage.R;

import th.or.calrorel.userlocationmanager.Models.Location;
import th.or.calrorel.userlocationmanager.UserLocationManager;
import th.or.calrorel.userlocationmanager.UserLocationManager.GetGeoCoderListener;
import th.or.calrorel.userlocationmanager.UserLocationManager.Listener;

class StatusPresenterImpl implements StatusPresenter {

    private StatusView mView;
    private GetGeoCoderListener getGeoCoderListener;
    private Listener locationListener;

    StatusPresenterImpl(StatusView view) {
        mView = view;
    }

    @Override
    public void init() {
        // Fresh listener objects are stored in fields so that removeListener later removes exactly
        // the instances registered here.
        createGeoCoderListener();
        createLocationListener();
        final UserLocationManager manager = UserLocationManager.getInstance(Contextor.getInstance().getContext());
        manager.addGetGeoCoderListener(getGeoCoderListener);
        manager.addListener(locationListener);
        // When location is off, the bar shows cant_get_location at once. The listeners stay
        // registered, though, and may replace that text later.
        if (manager.isLocationEnable()) {
            Location location = manager.getLastKnownLocation();
            // With no fix yet (0, 0) the bar asks for one and shows "getting location" until it
            // comes.
            if (location.getLatitude() == 0 && location.getLongitude() == 0) {
                manager.requestLocationUpdates(locationListener);
            } else {
                showLocation(location);
            }
        } else {
            mView.setStatusText(Contextor.getInstance().getContext().getString(R.string.cant_get_location));
        }
    }

    private void createGeoCoderListener() {
        getGeoCoderListener = new GetGeoCoderListener() {
            @Override
            public void onComplete(Location location) {
                // A finished geocode lookup replaces whatever text is shown.
                mView.setStatusText(location.getGeoCode());
            }

            @Override
            public void onFail(Location location) {
                // A failed lookup falls back to raw coordinates, for example "13.75, 100.5".
                mView.setStatusText(location.getLatitude() + ", " + location.getLongitude());
            }
        };
    }

    private void createLocationListener() {
        locationListener = new Listener() {
            @Override
            public void onGettingLocation() {
                // This text shows while a fix is pending, as with the (0, 0) case in init.
                mView.setStatusText(Contextor.getInstance().getContext().getString(R.string.getting_location));
            }

            @Override
            public void onLocationUpdate(Location location) {
                showLocation(location);
            }

            @Override
            public void onLocationDisable() {
                // This covers location being turned off while the listeners are registered.
                mView.setStatusText(Contextor.getInstance().getContext().getString(R.string.cant_get_location));
            }
        };
    }

    private void showLocation(Location location) {
        // Example: a geocode of "" with coordinates 13.7 and 100.5 shows "13.7, 100.5".
        if (location.getGeoCode().isEmpty()) {
            mView.setStatusText(location.getLatitude() + ", " + location.getLongitude());
        } else {
            mView.setStatusText(location.getGeoCode());
        }
    }

    @Override
    public void removeListener() {
        // The manager is a singleton, so these calls reach the same object that init registered
        // with.
        UserLocationManager.getInstance(Contextor.getInstance().getContext()).removeListener(locationListener);
        UserLocationManager.getInstance(Contextor.getInstance().getContext()).removeGetGeoCoderListener(getGeoCoderListener);
    }

    @Override
    public void onClickStatusBar() {
        mView.startLocationChooserActivity();
    }

    @Override
    public void onChooseLocation(Location location) {
        // A name is prefixed only if it is non-empty, giving "Name : geocode", or just the
        // geocode; with no geocode the coordinates stand for the place.
        String statusText = !location.getLocationName().isEmpty() ? (location.getLocationName() + " : ") : "";
        // Example: name "Home", empty geocode and coordinates 13.7, 100.5 give "Home : 13.7,
        // 100.5".
        statusText += location.getGeoCode().isEmpty()
                ? location.getLatitude() + ", " + location.getLongitude() : location.getGeoCode();
        UserLocationManager manager = UserLocationManager.getInstance(Contextor.getInstance().getContext());
        // The picked place is stored in the shared manager before the text is shown.
        manager.setLocation(location);
        mView.setStatusText(statusText);
    }
}
