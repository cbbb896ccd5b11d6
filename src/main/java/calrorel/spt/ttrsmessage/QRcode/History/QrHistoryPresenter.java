/*
 * Actions the QR history screen forwards to its presenter: loading, tap, long press and confirmed
 * deletion.
 */
package calrorel.spt.ttrsmessage.QRcode.History;

import calrorel.spt.ttrsmessage.Model.HistoryQRcodeModel;

interface QrHistoryPresenter {
    void initData();

    void onClickListItem(int position);

    void onLongClickListItem(int position);

    void deleteHistory(HistoryQRcodeModel historyQRcodeModel);
}
