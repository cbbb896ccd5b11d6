/*
 * Plays a video in full screen from the URI passed as the launching intent's data. onCreate checks
 * that the URI has a non-empty path, sets an optional title, and wires the VideoView with error
 * and prepared listeners. The optional controller is a MediaController subclass that shows and
 * hides the title bar along with its own controls and ends the activity on the back key. A missing
 * URI or a playback error both lead to showMissingDialog, whose OK button finishes the activity.
 */
package calrorel.spt.ttrsmessage.VideoPlayer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.base.BaseActivity;

public class VideoPlayerActivity extends BaseActivity {

    /**
     * Stays null when the intent disables the controller, so onPrepared must check it before use.
     */
    private MediaController mediaController;
    @BindView(R.id.title_container)
    LinearLayout ln_title_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        ButterKnife.bind(this);
        Intent playerIntent = getIntent();

        Uri videoUri = playerIntent.getData();

        // A URI counts as present only when it is non-null and its path is non-empty, so a URI
        // with no path part gets the missing dialog instead of playback.
        if (isHasString(videoUri)) {

            String videoTitle = playerIntent.getStringExtra(VideoPlayerFlags.INTENT_VIDEO_TITLE);
            // When the caller sets no flag the controller is enabled by default.
            boolean controllerEnable = playerIntent.
                    getBooleanExtra(VideoPlayerFlags.INTENT_VIDEO_CONTROLLER_ENABLE, true);

            // A null or empty title leaves the layout's own title text in place.
            if (videoTitle != null && !videoTitle.isEmpty())
            {
                ((TextView) findViewById(R.id.title)).setText(videoTitle);
            }

            // The force-not-fullscreen flag is cleared before fullscreen is set so the two flags
            // do not conflict.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            VideoView surfaceView = findViewById(R.id.surface_view);
            surfaceView.setVideoURI(videoUri);
            surfaceView.requestFocus();

            if (controllerEnable)
            {
                // The anonymous subclass ties the title bar to the controls: show reveals the
                // title before the controls appear, and hide removes it after they go.
                this.mediaController = new MediaController(this)
                {
                    @Override
                    public void hide() {
                        super.hide();
                        if (ln_title_container != null)
                            ln_title_container.setVisibility(View.GONE);
                    }

                    @Override
                    public void show() {
                        if (ln_title_container != null)
                            ln_title_container.setVisibility(View.VISIBLE);
                        super.show();
                    }

                    @Override
                    public boolean dispatchKeyEvent(KeyEvent event) {
                        // the controller consumes key events, so the back key is intercepted here.
                        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                            finish();

                        // finish() only schedules the end of the activity, so the key still
                        // reaches the controller's normal handling.
                        return super.dispatchKeyEvent(event);
                    }
                };
                surfaceView.setMediaController(this.mediaController);
            }

            // Returning true marks the error as handled, so VideoView shows neither its own error
            // dialog nor calls a completion listener, and only the missing dialog appears.
            surfaceView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.d(getClass().getName(), "onError");
                    showMissingDialog();
                    return true;
                }
            });

            surfaceView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();

                    // The timeout is in milliseconds: 10000000 ms is about 2.8 hours, so the
                    // controls stay until the user hides them.
                    if (mediaController != null)
                        mediaController.show(10000000);
                }
            });

            // start() is requested before preparation finishes, and onPrepared starts the player
            // again once it is ready.
            surfaceView.start();

        }else {
            this.showMissingDialog();
        }
    }

    private void showMissingDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder (this);
        builder.setTitle(R.string.missing_title);
        builder.setMessage(R.string.missing_uri);
        builder.setPositiveButton(R.string.missing_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog, int which) {
                        VideoPlayerActivity.this.finish();
                    }
                }
        );
        AlertDialog missingDialog = builder.create();
        missingDialog.show();
    }

    private boolean isHasString(Uri data) {
        return ((data != null)
                && (this.isHasString(data.getPath())));
    }

    private boolean isHasString(String text) {
        return ((text != null)
                && (!text.equalsIgnoreCase(""))
                && (text.length() > 0));
    }

    /**
     * These are the extra keys callers must use for the title and for the controller switch.
     */
    public class VideoPlayerFlags
    {
        public final static String INTENT_VIDEO_TITLE = "player_video_title";
        public final static String INTENT_VIDEO_CONTROLLER_ENABLE = "player_video_controller_enable";
    }
}
