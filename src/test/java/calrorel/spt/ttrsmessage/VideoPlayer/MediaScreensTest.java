/*
 * Robolectric tests of the video player and photo viewer screens. player() builds the
 * VideoPlayerActivity intent with an optional data URI, a title and the controller flag. The
 * player tests then call the VideoView's prepared and error listeners by hand through
 * ShadowVideoView, standing in for the real VideoView's callbacks. The photo test runs in native
 * graphics mode so decoded bitmaps have real pixels to compare.
 */
package calrorel.spt.ttrsmessage.VideoPlayer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import android.app.AlertDialog;

import calrorel.spt.ttrsmessage.DisplayMedia.PhotoActivity;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.HostSteps;
import calrorel.spt.ttrsmessage.Utils.FileUtil;
import calrorel.spt.ttrsmessage.stubs.HostStandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {

    private static Intent player(String uri, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class);
        // A null uri leaves the intent without data, the case the player reports as a missing URI.
        if (uri != null) {
            intent.setData(Uri.parse(uri));
        }
        intent.putExtra("player_video_title", title);
        intent.putExtra("player_video_controller_enable", true);
        return intent;
    }

    /** The player opens the given URI under its title; once prepared it plays with the controller. */
    @Test
    public void playerPlaysTheUriWithTitleAndController() throws Exception {
        HostStandIns.install();
        String uri = FileUtil.getRawFilePath(R.raw.emer_vdo_qt1_mp4);
        VideoPlayerActivity screen = Robolectric.buildActivity(VideoPlayerActivity.class, player(uri, "CPR")).setup().get();
        ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.surface_view));
        assertEquals(uri, video.getVideoURIString());
        assertEquals("CPR", ((TextView) screen.findViewById(R.id.title)).getText().toString());

        // ShadowMediaPlayer needs media info registered for a data source before prepare(): a 5000
        // ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(screen, Uri.parse(uri)),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(screen, Uri.parse(uri));
        mediaPlayer.prepare();
        // Hands the prepared player to the activity's own listener, where a real VideoView would
        // call it; the activity is then expected to start playback and show the title bar.
        video.getOnPreparedListener().onPrepared(mediaPlayer);
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mediaPlayer).getState());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.title_container).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** No URI, or a playback error: the dialog whose OK closes the player. */
    @Test
    public void missingOrBrokenVideoShowsDialogThatClosesThePlayer() {
        HostStandIns.install();
        // The null entry covers a missing URI; for the other entry an error is sent through the
        // player's error listener.
        for (String uri : new String[]{null, "http://127.0.0.1:9/none.mp4"}) {
            VideoPlayerActivity screen = Robolectric.buildActivity(VideoPlayerActivity.class, player(uri, "x")).setup().get();
            if (uri != null) {
                // With a URI present, no dialog is shown until an error arrives.
                assertNull(ShadowDialog.getLatestDialog());
                shadowOf((VideoView) screen.findViewById(R.id.surface_view)).getOnErrorListener()
                        .onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Both cases show the same missing_uri message, and OK finishes the player.
            assertEquals(screen.getString(R.string.missing_uri), shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(screen.isFinishing());
            // Clears the recorded dialogs so the next iteration's null check does not see this
            // one's dialog.
            ShadowDialog.reset();
        }
    }

    /** The photo viewer shows the picture at "photo_path", not its placeholder; close ends it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoViewerShowsThePhoto() {
        HostStandIns.install();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class)
                .putExtra("photo_path", FileUtil.getRawFilePath(R.raw.cpr_picture_adult2_png));
        PhotoActivity screen = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        ImageView photo = screen.findViewById(R.id.photoImv);
        // Decodes the same raw image directly to get the expected centre pixel; a 400 by 300 image
        // samples (200, 150), as middlePixel does for the shown bitmap.
        Bitmap raw = BitmapFactory.decodeResource(screen.getResources(), R.raw.cpr_picture_adult2_png);
        int middle = raw.getPixel(raw.getWidth() / 2, raw.getHeight() / 2);
        // Waits for a BitmapDrawable whose centre matches, so a placeholder image does not satisfy
        // the check.
        HostSteps.until(() -> photo.getDrawable() instanceof BitmapDrawable && middle == middlePixel(photo));
        assertEquals(middle, middlePixel(photo));
        screen.findViewById(R.id.photoCloseBtn).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Casts without checking, so callers must first confirm the drawable is a BitmapDrawable.
     */
    private static int middlePixel(ImageView view) {
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }
}
