/*
 * Shows one scrolling status line with the user's location and opens LocationChooserActivity when
 * tapped. The presenter registers location listeners in onResume through init and removes them in
 * onPause through removeListener, so updates reach the text only while the fragment is resumed. A
 * chosen location comes back through onActivityResult and goes to presenter.onChooseLocation.
 */
package calrorel.spt.ttrsmessage.Status;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import calrorel.spt.ttrsmessage.LocationChooser.LocationChooserActivity;
import calrorel.spt.ttrsmessage.R;

import th.or.calrorel.userlocationmanager.Models.Location;

public class StatusFragment extends Fragment implements StatusView {

    @BindView(R.id.statusText)
    TextView statusTv;

    private StatusPresenter presenter;
    private int CHOOSE_LOCATION_REQUEST_CODE = 888;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is created with the view, before onResume calls init. A new one is made
        // each time the view is inflated.
        presenter = new StatusPresenterImpl(this);
        final View view = inflater.inflate(R.layout.fragment_status, container, false);
        ButterKnife.bind(this, view);
        // The whole root view acts as the status bar's click target.
        view.setOnClickListener(v -> presenter.onClickStatusBar());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.init();
    }

    @Override
    public void setStatusText(String text) {
        statusTv.setText(text);
        // A single line in the selected state lets a marquee ellipsize, if the layout uses one,
        // scroll text wider than the bar.
        statusTv.setSingleLine(true);
        statusTv.setSelected(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.removeListener();
    }

    @Override
    public void startLocationChooserActivity() {
        Intent intent = new Intent(getContext(), LocationChooserActivity.class);
        startActivityForResult(intent, CHOOSE_LOCATION_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this fragment's chooser request with RESULT_OK is handled. A cancelled chooser
        // leaves the status unchanged, and a null location extra is skipped.
        if (requestCode == CHOOSE_LOCATION_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Location location = (Location) data.getExtras().getSerializable("location");
            if (location != null) presenter.onChooseLocation(location);
        }
    }
}
