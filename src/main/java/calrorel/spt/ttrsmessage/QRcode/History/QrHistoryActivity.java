/*
 * Displays the stored QR-code history in a vertical RecyclerView and hands its logic to a
 * QrHistoryPresenterImpl created in onCreate. The presenter calls back through the QrHistoryView
 * methods. With them it sets the adapter, shows or hides the empty message, opens
 * VideoPlayerActivity for a tapped entry and asks for confirmation before deleting a long-pressed
 * one. Views are bound before the presenter is created and before initData runs, since the
 * presenter's callbacks touch those views.
 */
package calrorel.spt.ttrsmessage.QRcode.History;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import calrorel.spt.ttrsmessage.Contextor;
import calrorel.spt.ttrsmessage.Model.HistoryQRcodeModel;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.RecyclerTouchListener;
import calrorel.spt.ttrsmessage.VideoPlayer.VideoPlayerActivity;
import calrorel.spt.ttrsmessage.base.BaseActivity;

public class QrHistoryActivity extends BaseActivity implements QrHistoryView {

    @BindView(R.id.list_History_qrcode)
    RecyclerView recyclerView;
    @BindView(R.id.backBtn)
    View backBtn;
    @BindView(R.id.noHistoryTv)
    TextView noHistoryTv;

    private QrHistoryPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_qrcode);
        // Binding must follow setContentView so the ids resolve; the view fields stay null until
        // this runs.
        ButterKnife.bind(this);
        presenter = new QrHistoryPresenterImpl(this);

        // The layout manager and touch listener use the context from Contextor rather than this
        // activity.
        LinearLayoutManager layoutManager = new LinearLayoutManager(Contextor.getInstance().getContext());
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(Contextor.getInstance().getContext(),
                recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Positions index into the presenter's newest-first list, which is the same order
                // the adapter shows.
                presenter.onClickListItem(position);
            }

            @Override
            public void onLongClick(View view, final int position) {
                presenter.onLongClickListItem(position);
            }
        }));

        backBtn.setOnClickListener(view -> onBackPressed());

        // Loading runs last, after the RecyclerView is configured, so the adapter attaches to a
        // ready list.
        presenter.initData();
    }

    @Override
    public void setListAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showNoHistory() {
        noHistoryTv.setVisibility(View.VISIBLE);
        // Drops the rows of an earlier adapter, such as the entry deleted last.
        recyclerView.setAdapter(null);
    }

    @Override
    public void hideNoHistory() {
        noHistoryTv.setVisibility(View.GONE);
    }

    @Override
    public void showVideoPlayer(String videoPath) {
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        // The stored history URL becomes the intent's data URI, and player_video_controller_enable
        // is passed as true.
        intent.setData(Uri.parse(videoPath));
        intent.putExtra("player_video_controller_enable", true);
        startActivity(intent);
    }

    @Override
    public void showConfirmToDeleteDialog(HistoryQRcodeModel historyQRcodeModel) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // Back presses and outside taps do not dismiss the dialog, so the user must pick one of
        // its buttons.
        alertDialog.setCancelable(false);
        alertDialog.setTitle(getString(R.string.want_to_delete));
        alertDialog.setMessage(historyQRcodeModel.getUrl());
        // The same model object is handed back, so the presenter's removal by equals finds it in
        // its list.
        alertDialog.setPositiveButton(getText(R.string.delete), (dialog, which) -> presenter.deleteHistory(historyQRcodeModel));
        alertDialog.setNegativeButton(getText(R.string.cancel), null);

        AlertDialog alert = alertDialog.create();
        alert.show();
    }
}
