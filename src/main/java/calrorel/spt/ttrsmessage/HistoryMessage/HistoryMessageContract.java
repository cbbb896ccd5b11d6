/*
 * Declares the two sides of the message-history screen. The presenter takes clicks and lifecycle
 * calls and loads data. The view toggles the loading and empty states, shows errors, swaps the
 * list adapter and opens the send screen.
 */
package calrorel.spt.ttrsmessage.HistoryMessage;

import androidx.recyclerview.widget.RecyclerView;

public interface HistoryMessageContract {

    public interface StoryMessagePresenter {
        void onClickSendMessageButton();

        void initData();

        void getMessageFromDatabase();

        void getMessageFromApi();

        void onIncreaseFontSizeBtnClick();

        void onDecreaseFontSizeBtnClick();
    }

    public interface StoryMessageView {
        void invalidateUi();

        void setListAdapter(RecyclerView.Adapter adapter);

        void showErrorMessage(String s);

        void startSendMessageActivity();

        void showLoading();

        void dismissLoading();

        void showNoData();

        void hideNoData();
    }
}
