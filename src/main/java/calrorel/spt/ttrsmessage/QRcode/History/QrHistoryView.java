/*
 * Callbacks the presenter uses to drive the QR history screen: list adapter, empty message, video
 * playback and delete confirmation.
 */
package calrorel.spt.ttrsmessage.QRcode.History;

import androidx.recyclerview.widget.RecyclerView;

import calrorel.spt.ttrsmessage.Model.HistoryQRcodeModel;

interface QrHistoryView {
    void setListAdapter(RecyclerView.Adapter adapter);

    void showNoHistory();

    void hideNoHistory();

    void showVideoPlayer(String videoUrl);

    void showConfirmToDeleteDialog(HistoryQRcodeModel historyQRcodeModel);
}
