/*
 * Loads message history for the history screen by reading the local database first, and then, when
 * online, pulling newer messages from the server, storing them and reloading from the database.
 * The list is always built from the database: the network success and failure paths both end in
 * getMessageFromDatabase, so the view shows whatever was stored. Font-size taps change a stored
 * preference and ask the view to redraw the existing rows. The user and setting preference objects
 * are created once at construction and reused for every network request.
 */
package calrorel.spt.ttrsmessage.HistoryMessage;

import java.util.Collections;
import java.util.List;

import calrorel.spt.ttrsmessage.API.Api;
import calrorel.spt.ttrsmessage.API.ApiClient;
import calrorel.spt.ttrsmessage.Adapter.HistoryMessageAdapter;
import calrorel.spt.ttrsmessage.Contextor;
import calrorel.spt.ttrsmessage.DB.Dao.MessageHistoryDaoHelper;
import calrorel.spt.ttrsmessage.DB.Entities.MessageHistory;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoHistoryMessage.MessageHistoryDao;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferHistoryMessage;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferSetting;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferUser;
import calrorel.spt.ttrsmessage.Utils.NetworkUtil;

import timber.log.Timber;

public class HistoryMessagePresenter implements HistoryMessageContract.StoryMessagePresenter {

    private HistoryMessageContract.StoryMessageView mView;
    private PreferUser user;
    private PreferSetting setting;

    HistoryMessagePresenter(HistoryMessageContract.StoryMessageView view) {
        mView = view;
        user = new PreferUser(Contextor.getInstance().getContext());
        setting = new PreferSetting(Contextor.getInstance().getContext());
    }

    @Override
    public void onClickSendMessageButton() {
        // Sending needs a connection; offline taps only show an error message.
        if (NetworkUtil.isOnline()) {
            mView.startSendMessageActivity();
        } else {
            mView.showErrorMessage("Please connect internet");
        }
    }

    @Override
    public void initData() {
        // Stored rows are shown at once, before any network result arrives.
        getMessageFromDatabase();
        if (NetworkUtil.isOnline()) {
            getMessageFromApi();
        }
    }

    @Override
    public void getMessageFromDatabase() {
        // Results arrive through a callback, so the view updates happen when the helper delivers
        // them, not necessarily before this method returns.
        MessageHistoryDaoHelper.getInstance().getAllHistory(messageHistories -> {
            if (messageHistories.isEmpty()) {
                mView.showNoData();
                mView.dismissLoading();
            } else {
                // Reverses the list in place before handing it to the adapter, so the helper's
                // last entry becomes row 0 and the fragment's scroll to the end lands on the
                // helper's first entry.
                Collections.reverse(messageHistories);
                HistoryMessageAdapter historyAdapter = new HistoryMessageAdapter(messageHistories);
                mView.setListAdapter(historyAdapter);
                mView.dismissLoading();
                mView.hideNoData();
            }
        });
    }

    @Override
    public void getMessageFromApi() {
        // Only the database reload dismisses the loading indicator, and both network callbacks
        // below trigger that reload.
        mView.showLoading();
        // Only messages newer than the latest stored one are requested
        MessageHistoryDaoHelper.getInstance().getLatestMessageId(id -> {
            // Stores the newest local id on the user preference object that is passed to the
            // request below.
            user.setLastMessageID(id);
            Api.historyGLListener historyListener = new Api.historyGLListener() {
                @Override
                public void success(List<MessageHistoryDao> messageHistoryDaoList) {
                    // Each downloaded item is converted to a database entity and inserted one at a
                    // time, and the reload is requested after the loop.
                    for (MessageHistoryDao historyDao : messageHistoryDaoList) {
                        MessageHistoryDaoHelper.getInstance().insert(new MessageHistory(historyDao));
                    }
                    getMessageFromDatabase();
                }

                @Override
                public void fail(String error) {
                    Timber.e("fail: %s", error);
                    // A failure still reloads, so the loading indicator is dismissed and the
                    // stored rows stay on screen.
                    getMessageFromDatabase();
                }
            };
            ApiClient apiClient = new ApiClient();
            apiClient.historyMessageGL(user, setting, historyListener);
        });
    }

    @Override
    public void onIncreaseFontSizeBtnClick() {
        // A fresh preference object is created on each tap; invalidateUi then rebinds the rows so
        // the new size can apply.
        PreferHistoryMessage preferHistoryMessage = new PreferHistoryMessage(Contextor.getInstance().getContext());
        preferHistoryMessage.increaseFontSize();
        mView.invalidateUi();
    }

    @Override
    public void onDecreaseFontSizeBtnClick() {
        PreferHistoryMessage preferHistoryMessage = new PreferHistoryMessage(Contextor.getInstance().getContext());
        preferHistoryMessage.decreaseFontSize();
        mView.invalidateUi();
    }

}
