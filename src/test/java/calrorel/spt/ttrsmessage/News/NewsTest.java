package calrorel.spt.ttrsmessage.News;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import calrorel.spt.ttrsmessage.DisplayMedia.PhotoActivity;
import calrorel.spt.ttrsmessage.Home.HomeActivity;
import calrorel.spt.ttrsmessage.HostSteps;
import calrorel.spt.ttrsmessage.Model.NewsModel;
import calrorel.spt.ttrsmessage.News.DetailNews.DetailNewsActivity;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.VideoPlayer.VideoPlayerActivity;
import calrorel.spt.ttrsmessage.stubs.HostStandIns;
import calrorel.spt.ttrsmessage.stubs.MessageCentreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewsTest {

    /**
     * Set by openNewsTab; a second call replaces both with a new home screen and its list.
     */
    private HomeActivity home;
    private RecyclerView list;

    @Before
    public void setUp() {
        HostStandIns.install();
        HostSteps.storeUser();
    }

    private void openNewsTab() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2);
        HostSteps.until(() -> home.findViewById(R.id.recycle_news_feed) != null);
        list = home.findViewById(R.id.recycle_news_feed);
    }

    /**
     * findViewByPosition gives null for a row that is not laid out, so callers scroll to the row
     * and wait before reading its header.
     */
    private String title(int position) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.header_feed))
                .getText().toString();
    }

    /** The two local items, then the server's pinned news; a tap opens its text and media pages. */
    @Test
    public void pinnedServerNewsFollowLocalItemsAndOpenWithMedia() {
        openNewsTab();
        // Four rows means the two local items at positions 0 and 1, followed by server rows from
        // position 2.
        HostSteps.until(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("การทำ CPR ผู้ใหญ่", title(0));
        // Row 2 may lie below the 640dp-high screen, so it is scrolled into view before its header
        // is read.
        list.scrollToPosition(2);
        HostSteps.until(() -> list.getLayoutManager().findViewByPosition(2) != null);
        assertEquals("เปิดให้บริการศูนย์ TTRS ตลอด 24 ชั่วโมง", title(2));

        HostSteps.tapRow(list, 2);
        Intent next = shadowOf(home).getNextStartedActivity();
        while (!next.getComponent().getClassName().equals(DetailNewsActivity.class.getName())) {
            next = shadowOf(home).getNextStartedActivity();
        }
        DetailNewsActivity detail = Robolectric.buildActivity(DetailNewsActivity.class, next).setup().get();
        ViewPager pages = detail.findViewById(R.id.pager);
        // The page count reaches 3 only some time after setup, so it is polled rather than read at
        // once.
        HostSteps.until(() -> pages.getAdapter().getCount() == 3);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(View.GONE, detail.findViewById(R.id.detailNewsLoading).getVisibility());

        // Moving to the last page and waiting for two attached children ensures that the page with
        // the video is laid out before the loop looks for its play icon.
        pages.setCurrentItem(2);
        HostSteps.until(() -> pages.getChildCount() == 2);
        for (int i = 0; i < pages.getChildCount(); i++) {
            // Only the page with a visible play icon is clicked, so the next started activity is
            // the player.
            if (pages.getChildAt(i).findViewById(R.id.play_icon).getVisibility() == View.VISIBLE) {
                pages.getChildAt(i).performClick();
            }
        }
        Intent video = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        // The expected URL is the stub server's base URL with files/news201.mp4 appended.
        assertEquals(MessageCentreServer.get().url() + "files/news201.mp4", video.getData().toString());
    }

    /** A server error answer, or no network: only the local items, the error toast; offline, no loading left. */
    @Test
    public void serverErrorOrOfflineKeepsLocalItems() {
        // The stub answers the news request with HTTP 500.
        MessageCentreServer.get().setOutage("news", 500);
        openNewsTab();
        // The answer arrives asynchronously, so the test waits for the toast before checking its
        // text.
        HostSteps.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(home.getString(R.string.cant_connect_to_server), ShadowToast.getTextOfLatestToast());
        // On failure the feed keeps only the two local items.
        assertEquals(2, list.getAdapter().getItemCount());

        // The second half opens a fresh home screen with the network off, which replaces home and
        // list.
        HostSteps.goOffline();
        openNewsTab();
        assertEquals(2, list.getAdapter().getItemCount());
        // The loading view is a sibling of the list, found through the list's parent; offline it
        // must already be hidden without any wait.
        assertEquals(View.GONE, ((View) list.getParent()).findViewById(R.id.loading).getVisibility());
    }

    /** The server's error arriving after the user has left the news screen still shows the toast. */
    @Test
    public void serverErrorAfterLeavingNewsShowsToast() {
        MessageCentreServer server = MessageCentreServer.get();
        server.setOutage("news", 500);
        // The server answers only once the home screen is gone.
        synchronized (server) {
            ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
            ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(2);
            HostSteps.until(() -> controller.get().findViewById(R.id.recycle_news_feed) != null);
            // The activity is paused, stopped and destroyed while still inside the block, so it is
            // gone before the server's answer can arrive.
            controller.pause().stop().destroy();
        }
        HostSteps.until(() -> ShadowToast.getLatestToast() != null);
        // The string comes from the application because the activity that made the request is
        // destroyed.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cant_connect_to_server),
                ShadowToast.getTextOfLatestToast());
    }

    /** Web media with a query string or an upper-case extension: a photo page and a video page. */
    @Test
    public void webMediaWithQueryOrUpperCaseExtensionShowAsPhotoAndVideo() {
        String files = MessageCentreServer.get().url() + "files/";
        // The photo URL ends in a query string and the video ends in upper-case MP4, so the page
        // type must not depend on a plain lower-case ending.
        NewsModel news = new NewsModel("0", "ข่าว", "ข่าว", 1700000000L, files + "news201_1.png?v=2", files + "news201.MP4", true);
        // The detail screen is opened directly with the model, bypassing the feed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailNewsActivity.class).putExtra("news", news);
        DetailNewsActivity detail = Robolectric.buildActivity(DetailNewsActivity.class, intent).setup().get();
        ViewPager pages = detail.findViewById(R.id.pager);
        HostSteps.until(() -> pages.getChildCount() == 2);
        int videos = 0;
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            // The play icon is read before the click to decide which screen the click should open.
            boolean video = page.findViewById(R.id.play_icon).getVisibility() == View.VISIBLE;
            page.performClick();
            assertEquals((video ? VideoPlayerActivity.class : PhotoActivity.class).getName(),
                    shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
            if (video) {
                videos++;
            } else {
                // A photo page must show a loaded image, not an empty view.
                assertNotNull(((ImageView) page.findViewById(R.id.image_detailview)).getDrawable());
            }
        }
        // Of the two pages, exactly one is a video.
        assertEquals(1, videos);
    }
}
