package calrorel.spt.ttrsmessage.QRcode.History;

import java.util.ArrayList;
import java.util.Collections;

import calrorel.spt.ttrsmessage.Adapter.HistoryQrCodeAdapter;
import calrorel.spt.ttrsmessage.Contextor;
import calrorel.spt.ttrsmessage.Model.HistoryQRcodeModel;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferHistoryQRcode;

class QrHistoryPresenterImpl implements QrHistoryPresenter {

    private PreferHistoryQRcode preferHistoryQRcode;
    private ArrayList<HistoryQRcodeModel> historyQrCodeModels;
    private QrHistoryView mView;

    QrHistoryPresenterImpl(QrHistoryView mView) {
        this.mView = mView;
        preferHistoryQRcode = new PreferHistoryQRcode(Contextor.getInstance().getContext());
    }

    @Override
    public void initData() {
        // Reloads from preferences each time, replacing the list the positions refer to.
        historyQrCodeModels = preferHistoryQRcode.getHistoryQRcodeFromJson();
        if (historyQrCodeModels == null || historyQrCodeModels.isEmpty()) {
            mView.showNoHistory();
        } else {
            // The stored list is reversed so the newest entries appear first.
            Collections.reverse(historyQrCodeModels);
            HistoryQrCodeAdapter historyQrCodeAdapter = new HistoryQrCodeAdapter(historyQrCodeModels);
            historyQrCodeAdapter.notifyDataSetChanged();
            mView.hideNoHistory();
            mView.setListAdapter(historyQrCodeAdapter);
        }
    }

    @Override
    public void onClickListItem(int position) {
        HistoryQRcodeModel historyQRcodeModel = historyQrCodeModels.get(position);
        mView.showVideoPlayer(historyQRcodeModel.getUrl());
    }

    @Override
    public void onLongClickListItem(int position) {
        HistoryQRcodeModel historyQRcodeModel = historyQrCodeModels.get(position);
        mView.showConfirmToDeleteDialog(historyQRcodeModel);
    }

    @Override
    public void deleteHistory(HistoryQRcodeModel historyQRcodeModel) {
        // Removal relies on the model's equals; the shown list is newest first, so it is reversed
        // back to the stored order (oldest first) before saving, and initData reverses it on reload.
        historyQrCodeModels.remove(historyQRcodeModel);
        Collections.reverse(historyQrCodeModels);
        String historyQRcodeJson = preferHistoryQRcode.getHistoryQRcodeToJson(historyQrCodeModels);
        preferHistoryQRcode.setHistoryQRcode(historyQRcodeJson);
        // A new adapter is built after each delete; deleting the last item shows the empty message
        // and clears the list.
        initData();
    }

}
