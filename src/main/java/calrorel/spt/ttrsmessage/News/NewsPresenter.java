/*
 * Builds the news list for the view: each getData clears the list, adds two built-in CPR items
 * from raw resources, hands the view a new adapter, then, if online, asks the server for pinned
 * news and appends it. The adapter field doubles as a marker of the latest load, so a server reply
 * for a load that a refresh has since replaced is dropped. Loading is shown at the start and
 * hidden on reply, on failure or when offline.
 */
package calrorel.spt.ttrsmessage.News;

import java.sql.Timestamp;
import java.util.ArrayList;

import calrorel.spt.ttrsmessage.API.Api;
import calrorel.spt.ttrsmessage.API.ApiClient;
import calrorel.spt.ttrsmessage.Adapter.NewsAdapter;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoNews.DataNewsCollectionDao;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoNews.DataNewsDao;
import calrorel.spt.ttrsmessage.Model.NewsModel;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.Utils.FileUtil;
import calrorel.spt.ttrsmessage.Utils.NetworkUtil;

public class NewsPresenter implements NewsContract.NewsPresenter {

    private final NewsContract.NewsView newsView;
    private NewsAdapter adapter;

    private final ArrayList<NewsModel> listNews = new ArrayList<>();

    NewsPresenter(NewsContract.NewsView newsView) {
        this.newsView = newsView;
    }

    @Override
    public void onListItemClick(int clickItemIndex) {
        // The position indexes listNews directly: 0 and 1 are the built-in items and server items
        // start at 2; a position outside the list throws.
        newsView.showDetailNews(listNews.get(clickItemIndex));
    }

    @Override
    public void getData() {
        newsView.showLoading();
        listNews.clear();
        getFeedNewsInDevice();
        adapter = new NewsAdapter(listNews);
        newsView.setListAdapter(adapter);
        // When offline the loading indicator is hidden and only the error is shown.
        if (NetworkUtil.isOnline()) {
            getFeedNewsInServer();
        } else {
            newsView.hideLoading();
            newsView.showErrorMessage();
        }
    }

    private void getFeedNewsInDevice() {
        // Both items share this time, in whole seconds: 5,999 ms becomes 5.
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());

        NewsModel newsCPRAdultLocal = new NewsModel("0", "การทำ CPR ผู้ใหญ่", "การทำ CPR ผู้ใหญ่", (timestamp.getTime() / 1000), FileUtil.getRawFilePath(R.raw.cpr_picture_adult2_png), FileUtil.getRawFilePath(R.raw.cpr_vdo_adult2_mp4), true);
        newsCPRAdultLocal.setVideoPath(FileUtil.getRawFilePath(R.raw.cpr_vdo_adult2_mp4));
        NewsModel newsCPRKidsLocal = new NewsModel("0", "การทำ CPR เด็ก", "การทำ CPR เด็ก", (timestamp.getTime() / 1000), FileUtil.getRawFilePath(R.raw.cpr_picture_kid2_png), FileUtil.getRawFilePath(R.raw.cpr_vdo_kid2_mp4), true);
        newsCPRKidsLocal.setVideoPath(FileUtil.getRawFilePath(R.raw.cpr_vdo_kid2_mp4));

        listNews.add(newsCPRAdultLocal);
        listNews.add(newsCPRKidsLocal);
    }

    private void getFeedNewsInServer() {
        // Compared by identity on reply; getData assigns a new adapter each time, so a mismatch
        // means a newer load has begun.
        final NewsAdapter requestAdapter = adapter;
        new ApiClient().newsTTRS(new Api.newsListener() {
            @Override
            public void success(DataNewsCollectionDao newsCollectionDao) {
                // The answer to an older load, since replaced by a refresh, adds nothing.
                if (requestAdapter != adapter) {
                    return;
                }
                setToModel(newsCollectionDao);
                newsView.hideLoading();
            }

            @Override
            public void fail(String message) {
                newsView.hideLoading();
                newsView.showErrorMessage();
            }
        });
    }

    private void setToModel(DataNewsCollectionDao newsCollectionDao) {
        // Appended after the two built-in items, in the order the server returned them.
        for (DataNewsDao dao : newsCollectionDao.getNewsPinned()) {
            listNews.add(new NewsModel(dao));
        }
        adapter.notifyDataSetChanged();
        newsView.setListAdapter(adapter);
    }

}
