/*
 * Shows the speed-dial contacts in a RecyclerView and sends each tap to a SpeedDialPresenterImpl.
 * The presenter calls back through SpeedDialView: setListAdapter to fill the list and
 * startSendMessageActivity to open MessageActivity. The list is filled only through
 * presenter.init, which runs from the read-contacts permission check or from a granted permission
 * result. The presenter is created in onCreate because both paths and the click listener set up in
 * onCreateView depend on it.
 */
package calrorel.spt.ttrsmessage.SpeedDial;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import calrorel.spt.ttrsmessage.Contextor;
import calrorel.spt.ttrsmessage.Managers.PermissionManager;
import calrorel.spt.ttrsmessage.Message.MessageActivity;
import calrorel.spt.ttrsmessage.Model.Contact;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.RecyclerTouchListener;

public class SpeedDialFragment extends Fragment implements SpeedDialView {

    @BindView(R.id.list)
    RecyclerView contactListView;
    private SpeedDialPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the presenter exists before the touch listener and
        // permission callback registered there can call it.
        presenter = new SpeedDialPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_speed_dial, container, false);
        // Binding assigns contactListView from R.id.list in the inflated view, so it must happen
        // before any contactListView call below.
        ButterKnife.bind(this, view);

        RecyclerView.LayoutManager recyclerLayoutManager = new LinearLayoutManager(Contextor.getInstance().getContext());
        // A fixed size tells RecyclerView that adapter changes never resize the list itself, which
        // lets it skip re-measuring.
        contactListView.setHasFixedSize(true);
        contactListView.setLayoutManager(recyclerLayoutManager);
        contactListView.setItemAnimator(new DefaultItemAnimator());
        // Positions are passed to the presenter unchanged, and it treats position 0 as the
        // emergency row. Long clicks are ignored.
        contactListView.addOnItemTouchListener(new RecyclerTouchListener(Contextor.getInstance().getContext(), contactListView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                presenter.onItemClick(position);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        // presenter.init is the permission check's callback. onRequestPermissionsResult below also
        // calls init on a granted read-contacts result, so the list can be filled by either path.
        new PermissionManager(this).checkIsReadContactsGrant(() -> presenter.init());

        return view;


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the read-contacts request with a first grant result of granted triggers init; an empty
        // result array counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && requestCode == PermissionManager.REQUEST_PERMISSION_READ_CONTACTS_CODE) {
            //init contact list
            presenter.init();
        }
    }

    @Override
    public void setListAdapter(RecyclerView.Adapter adapter) {
        contactListView.setAdapter(adapter);
        // The adapter is attached first and then told to redraw all rows, so the list shows its
        // data at once.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void startSendMessageActivity(Contact contact, boolean[] questions) {
        // isEmergency is set to true on every call. The questions array is added only when it is
        // non-null, so taps on rows other than 0 carry no questions key.
        final Intent intent = new Intent(Contextor.getInstance().getContext(), MessageActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putBoolean("isEmergency", true);
        bundle.putSerializable("contact", contact);
        if (questions != null) {
            bundle.putBooleanArray("questions", questions);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
