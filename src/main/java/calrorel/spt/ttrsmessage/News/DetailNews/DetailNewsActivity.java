package calrorel.spt.ttrsmessage.News.DetailNews;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import calrorel.spt.ttrsmessage.API.Api;
import calrorel.spt.ttrsmessage.API.ApiClient;
import calrorel.spt.ttrsmessage.Adapter.NewsViewpagerAdapter;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoNews.DataVideoDao;
import calrorel.spt.ttrsmessage.DisplayMedia.PhotoActivity;
import calrorel.spt.ttrsmessage.Model.NewsModel;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.Utils.DateTimeUtil;
import calrorel.spt.ttrsmessage.Utils.FileUtil;
import calrorel.spt.ttrsmessage.VideoPlayer.VideoPlayerActivity;
import calrorel.spt.ttrsmessage.base.BaseActivity;

/**
 * One news item from the "news" extra: title, date, text and its media as swipeable pages. A local
 * item shows its bundled picture and video; a server item shows its thumbnail until the server
 * sends the item's images and videos. Tapping a page plays the video or opens the photo viewer.
 */
public class DetailNewsActivity extends BaseActivity implements NewsViewpagerAdapter.NewsViewpagerAdapterListener {

    private NewsModel newsModel;
    /**
     * Kept as an ArrayList because NewsViewpagerAdapter casts the list it is given.
     */
    private final ArrayList<String> mediaPaths = new ArrayList<>();
    private ViewPager pager;
    private View mediaHint;
    private View loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_news);

        pager = findViewById(R.id.pager);
        mediaHint = findViewById(R.id.detailNewsMediaHint);
        loading = findViewById(R.id.detailNewsLoading);
        findViewById(R.id.backBtn).setOnClickListener(v -> onBackPressed());

        // The extras must hold a NewsModel under "news"; there is no fallback for a missing one.
        newsModel = (NewsModel) getIntent().getExtras().getSerializable("news");

        ((TextView) findViewById(R.id.detailNewsTitleTv)).setText(newsModel.getTitle());
        // The item's time is in seconds and the formatter takes milliseconds.
        ((TextView) findViewById(R.id.detailNewsDateTv))
                .setText(DateTimeUtil.timestampToHumanDateAndTime(newsModel.getTime() * 1000L));
        ((TextView) findViewById(R.id.detailNewsContentTv)).setText(newsModel.getContent());

        // A local item's media are all known now, so no request is made for them.
        if (newsModel.isInDevice()) {
            addIfNotEmpty(newsModel.getImg_thumb());
            addIfNotEmpty(newsModel.getVideoPath());
            showMediaPages();
        } else {
            // The thumbnail shows at once, so the page is not blank while the request runs.
            addIfNotEmpty(newsModel.getImg_thumb());
            showMediaPages();
            getServerMedia();
        }
    }

    /**
     * Null and "" are skipped, so no page is built for media that are absent.
     */
    private void addIfNotEmpty(String path) {
        if (path != null && !path.isEmpty()) {
            mediaPaths.add(path);
        }
    }

    /**
     * A new adapter each time, so pages already built for an older list are not kept.
     */
    private void showMediaPages() {
        pager.setAdapter(new NewsViewpagerAdapter(mediaPaths, this));
        // With no media, both the pager and its hint are hidden, leaving only the text.
        int visibility = mediaPaths.isEmpty() ? View.GONE : View.VISIBLE;
        pager.setVisibility(visibility);
        mediaHint.setVisibility(visibility);
    }

    private void getServerMedia() {
        loading.setVisibility(View.VISIBLE);
        new ApiClient().videoNews(newsModel.getId(), new Api.videoNewsListener() {
            @Override
            public void success(DataVideoDao dataVideoDao) {
                loading.setVisibility(View.GONE);
                // Full-size images replace the thumbnail; with none, the thumbnail stays as the
                // first page. Videos follow the pictures.
                if (!dataVideoDao.getImageUrl().isEmpty()) {
                    mediaPaths.clear();
                    mediaPaths.addAll(dataVideoDao.getImageUrl());
                }
                // Example: thumbnail t with images a and b and video v gives pages a, b, v; with
                // no images it gives t, v.
                mediaPaths.addAll(dataVideoDao.getVideoUrl());
                showMediaPages();
            }

            @Override
            public void fail(String message) {
                // The pages already shown, the thumbnail or none, stay as they are.
                loading.setVisibility(View.GONE);
                Toast.makeText(DetailNewsActivity.this, R.string.cant_connect_to_server, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The type comes from the path as the pager adapter reads it: the extension of a web address,
     * or the file name of a raw resource.
     */
    @Override
    public void onMediaClick(String path) {
        // Only type "mp4" plays; every other path, including one without an extension, opens in
        // the photo viewer.
        String typeFile = FileUtil.getTypeFile(path);

        if (typeFile.equals("mp4")) {
            Intent intent = new Intent(this, VideoPlayerActivity.class);
            intent.setData(Uri.parse(path));
            intent.putExtra(VideoPlayerActivity.VideoPlayerFlags.INTENT_VIDEO_TITLE, newsModel.getTitle());
            intent.putExtra(VideoPlayerActivity.VideoPlayerFlags.INTENT_VIDEO_CONTROLLER_ENABLE, true);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, PhotoActivity.class);
            intent.putExtra("photo_path", path);
            startActivity(intent);
        }
    }
}
