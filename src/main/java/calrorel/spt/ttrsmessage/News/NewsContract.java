/*
 * Pairs the news screen's view and presenter: the view displays what the presenter hands it, and
 * the presenter loads data and maps a tapped list position to a detail.
 */
package calrorel.spt.ttrsmessage.News;

import androidx.recyclerview.widget.RecyclerView;

import calrorel.spt.ttrsmessage.Model.NewsModel;

public interface NewsContract {

    interface NewsView {
        void setListAdapter(RecyclerView.Adapter adapter);

        void showDetailNews(NewsModel newsModel);

        void showErrorMessage();

        void showLoading();

        void hideLoading();

    }

    interface NewsPresenter {
        void onListItemClick(int position);
        void getData();
    }
}
