package calrorel.spt.ttrsmessage.News;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import calrorel.spt.ttrsmessage.DisplayMedia.PhotoActivity;
import calrorel.spt.ttrsmessage.Home.HomeActivity;
import calrorel.spt.ttrsmessage.Model.NewsModel;
import calrorel.spt.ttrsmessage.News.DetailNews.DetailNewsActivity;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.HostSteps;
import calrorel.spt.ttrsmessage.Utils.DateTimeUtil;
import calrorel.spt.ttrsmessage.VideoPlayer.VideoPlayerActivity;
import calrorel.spt.ttrsmessage.stubs.HostStandIns;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailNewsLocalTest {

    /** A local CPR item opens with its text, time and two pages: the photo viewer and the player. */
    @Test
    public void localItemShowsTextAndOpensItsPhotoAndVideo() {
        HostStandIns.install();
        HostSteps.storeUser();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2);
        // The news list exists only after the pager has moved to page 2 and laid it out, so the
        // test waits for it rather than reading it at once.
        HostSteps.until(() -> home.findViewById(R.id.recycle_news_feed) != null);
        RecyclerView list = home.findViewById(R.id.recycle_news_feed);
        HostSteps.until(() -> list.getChildCount() > 0);
        HostSteps.tapRow(list, 0);
        // Startup or the tap may have started other activities first, so the loop drains the
        // recorded starts until it finds DetailNewsActivity; it assumes one is there.
        Intent next = shadowOf(home).getNextStartedActivity();
        while (!next.getComponent().getClassName().equals(DetailNewsActivity.class.getName())) {
            next = shadowOf(home).getNextStartedActivity();
        }
        // The model carried in the intent is the source of truth for the expected values below.
        NewsModel news = (NewsModel) next.getSerializableExtra("news");
        DetailNewsActivity detail = Robolectric.buildActivity(DetailNewsActivity.class, next).setup().get();
        // Runs posted main-thread work so the detail views are filled before they are read.
        ShadowLooper.idleMainLooper();

        assertEquals("การทำ CPR ผู้ใหญ่", ((TextView) detail.findViewById(R.id.detailNewsTitleTv)).getText().toString());
        // For this local item the content view holds the same text as the title.
        assertEquals("การทำ CPR ผู้ใหญ่", ((TextView) detail.findViewById(R.id.detailNewsContentTv)).getText().toString());
        // The model's time is in seconds; multiplying by 1000L makes the product a long, so
        // 1700000000 s becomes 1700000000000 ms instead of overflowing an int.
        assertEquals(DateTimeUtil.timestampToHumanDateAndTime(news.getTime() * 1000L),
                ((TextView) detail.findViewById(R.id.detailNewsDateTv)).getText().toString());
        ViewPager pages = detail.findViewById(R.id.pager);
        // This local item has one photo page and one video page.
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(View.GONE, detail.findViewById(R.id.detailNewsLoading).getVisibility());

        Intent photo = null;
        Intent video = null;
        // Each attached page is clicked and the activity it starts is read straight away, so each
        // intent is paired with its page; a visible play icon marks the video page. If either kind
        // is missing, its variable stays null and the asserts below fail.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            page.performClick();
            if (page.findViewById(R.id.play_icon).getVisibility() == View.VISIBLE) {
                video = shadowOf(detail).getNextStartedActivity();
            } else {
                photo = shadowOf(detail).getNextStartedActivity();
            }
        }
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        // The photo screen gets the item's thumbnail path, not a separate full image.
        assertEquals(news.getImg_thumb(), photo.getStringExtra("photo_path"));
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        // The player receives the video path as the intent's data URI and the title as an extra.
        assertEquals(news.getVideoPath(), video.getDataString());
        assertEquals(news.getTitle(), video.getStringExtra("player_video_title"));
    }
}
