/*
 * Sends messages from MessageActivity to MessageCentreServer and checks the server record, the
 * uploaded bytes and the local MessageHistory rows, including outages, resends and media with no
 * data. setUp clears history, stores a user, grants storage and camera permissions and builds a
 * resumed MessageActivity; one test calls it again to start over midway. send fills the phone and
 * text fields, clicks send and keeps the dialog in uploading. waitShown and resend act on that
 * field, and resend must point it at the new dialog. pick and capture answer gallery and camera
 * requests through the activity's shadow.
 */
package calrorel.spt.ttrsmessage.Message;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import calrorel.spt.ttrsmessage.DB.Dao.MessageHistoryDaoHelper;
import calrorel.spt.ttrsmessage.DB.Entities.MessageHistory;
import calrorel.spt.ttrsmessage.HostSteps;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.Utils.FileUtil;
import calrorel.spt.ttrsmessage.start.AppStart;
import calrorel.spt.ttrsmessage.stubs.HostStandIns;
import calrorel.spt.ttrsmessage.stubs.MessageCentreServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendMessageTest {

    private MessageCentreServer server;
    private MessageActivity activity;
    /**
     * The dialog from the latest send or resend, where later steps find result views and buttons.
     */
    private Dialog uploading;

    @Before
    public void setUp() {
        HostStandIns.install();
        server = MessageCentreServer.get();
        // Clearing history per test makes historyRows().get(0) this test's row and lets the empty
        // checks hold.
        MessageHistoryDaoHelper.getInstance().clear();
        HostSteps.storeUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
    }

    /** Text only: a server id, shown on the server, a history row, OK closes the screen. */
    @Test
    public void textMessageIsShownOnServerAndStored() {
        send("ไฟไหม้ที่บ้านเลขที่ 12");
        waitShown(R.id.upload_ok_ll);

        MessageCentreServer.Message sent = server.lastMessage();
        assertTrue(sent.shown);
        // The server text ends with a bracketed suffix holding the contact number that send typed.
        assertEquals("ไฟไหม้ที่บ้านเลขที่ 12 ( เบอร์โทรคนหูดี 0891112222 )", sent.text);
        // The tel field is the stored user's mobile, not the number typed in the form.
        assertEquals("0812345678", sent.fields.get("tel"));
        MessageHistory row = historyRows().get(0);
        // The history row is keyed by the id the server gave the message.
        assertEquals(sent.id, row.getIdMessage());
        assertEquals(sent.text, row.getMessageOrgText());
        uploading.findViewById(R.id.ok_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * A photo from the gallery, kept when the user then backs out of the camera, and a video
     * taken with the camera, uploaded under the message id with progress.
     */
    @Test
    public void photoAndVideoAreUploadedWithProgress() throws Exception {
        File photo = sampleFile("photo.png");
        pick(R.id.photo_container, Uri.fromFile(photo));
        // Passing a null sample cancels the camera, and the gallery photo picked before it must
        // still be sent.
        capture(R.id.photo_container, MediaStore.ACTION_IMAGE_CAPTURE, null);
        // The sample is copied to the file named in EXTRA_OUTPUT, as a camera app would write it.
        File video = capture(R.id.video_container, MediaStore.ACTION_VIDEO_CAPTURE, sampleFile("video.mp4"));
        send("");
        waitShown(R.id.upload_ok_ll);

        // Progress reads current/total followed by %, which is 100/100% once an upload ends.
        assertEquals("100/100%", ((TextView) uploading.findViewById(R.id.image_upload_percent_tv)).getText().toString());
        assertEquals("100/100%", ((TextView) uploading.findViewById(R.id.vdo_upload_percent_tv)).getText().toString());
        MessageCentreServer.Message sent = server.lastMessage();
        assertTrue(sent.shown);
        // The server names the image as the message id plus ".png", and its bytes must equal the
        // picked file.
        assertEquals(sent.id + ".png", sent.image);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), server.file(sent.image));
        assertArrayEquals(Files.readAllBytes(video.toPath()), server.file(sent.video));
        // History keeps the local file paths, not the server names.
        assertEquals(photo.getPath(), historyRows().get(0).getImageUrl());
        assertEquals(video.getPath(), historyRows().get(0).getVdoUrl());
    }

    /** Server down, then an upload answered with an error: resend is offered and ends the send. */
    @Test
    public void failedSendOrUploadOffersResend() throws Exception {
        int before = server.messages().size();
        // A null path with DROP stops every request, so no message is created and the count stays
        // unchanged.
        server.setOutage(null, MessageCentreServer.DROP);
        send("ช่วยด้วย");
        waitShown(R.id.resend_btn);
        assertEquals(before, server.messages().size());
        server.endOutage();
        resend();
        waitShown(R.id.upload_ok_ll);
        assertTrue(server.lastMessage().shown);

        // Starts over with a new activity and cleared history for the upload-failure half.
        setUp();
        pick(R.id.photo_container, Uri.fromFile(sampleFile("photo.png")));
        // Only image uploads fail. The message exists but is not shown and has no image, and
        // history stays empty.
        server.setOutage("uploadimages", 500);
        send("ช่วยด้วย");
        waitShown(R.id.resend_btn);
        MessageCentreServer.Message sent = server.lastMessage();
        assertFalse(sent.shown);
        assertEquals("", sent.image);
        assertTrue(historyRows().isEmpty());
        server.endOutage();
        resend();
        waitShown(R.id.upload_ok_ll);
        // The resend completes the same message id rather than creating a new message.
        assertEquals(sent.id, server.lastMessage().id);
        assertTrue(sent.shown);
        assertEquals(sent.id + ".png", sent.image);
    }

    /** A gallery photo and video that the media store has no row for attach nothing; the text goes alone. */
    @Test
    public void galleryItemsWithNoMediaRowAttachNothing() {
        // NoMediaRows is registered under the "media" authority, so the content URIs picked below
        // resolve to its empty cursors.
        Robolectric.setupContentProvider(NoMediaRows.class, "media");
        pick(R.id.photo_container, Uri.parse("content://media/external/images/media/7"));
        pick(R.id.video_container, Uri.parse("content://media/external/video/media/8"));
        send("น้ำท่วมซอย 5");
        waitShown(R.id.upload_ok_ll);
        assertEquals("", server.lastMessage().image);
        assertEquals("", server.lastMessage().video);
    }

    /** A media provider that answers every query with no rows and no columns. */
    public static class NoMediaRows extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A cursor with no columns and no rows, so any column lookup or move to a first row
            // finds nothing.
            return new MatrixCursor(new String[0]);
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * A photo that went up, a video that did not: the resend whose photo then fails is not shown;
     * the next resend shows the message once.
     */
    @Test
    public void resendShowsMessageOnlyWhenEveryUploadSucceeds() throws Exception {
        pick(R.id.photo_container, Uri.fromFile(sampleFile("photo.png")));
        pick(R.id.video_container, Uri.fromFile(sampleFile("video.mp4")));
        // Videos fail on the first send. The waits below confirm the photo reached the server
        // anyway.
        server.setOutage("uploadvdos", 500);
        send("น้ำท่วม");
        waitShown(R.id.resend_btn);
        MessageCentreServer.Message sent = server.lastMessage();
        HostSteps.until(() -> !sent.image.isEmpty());
        // The condition is always false, so the 500 bound alone decides how long this runs before
        // the outage switches.
        AppStart.runLooperFor(500, () -> false);
        // Now photos fail and videos go through. With one upload failing, the message must stay
        // hidden and out of history.
        server.setOutage("uploadimages", 500);
        resend();
        HostSteps.until(() -> !sent.video.isEmpty());
        // Gives the message up to 2000 to become shown, and the assertion after it requires that
        // it did not.
        AppStart.runLooperFor(2000, () -> sent.shown);
        assertFalse(sent.shown);
        assertTrue(historyRows().isEmpty());
        waitShown(R.id.resend_btn);
        server.endOutage();
        resend();
        waitShown(R.id.upload_ok_ll);
        // Keeps running in case a second history row appears, since exactly one row must exist
        // after the final resend.
        AppStart.runLooperFor(1000, () -> historyRows().size() > 1);
        assertEquals(1, historyRows().size());
    }

    /** Opened in emergency mode with no contact: the typed number is used. */
    @Test
    public void emergencyWithoutContactSendsToTypedNumber() {
        // Replaces setUp's activity with one built from the isEmergency extra and no contact
        // extra.
        activity = Robolectric.buildActivity(MessageActivity.class, new Intent().putExtra("isEmergency", true)).setup().get();
        send("ช่วยด้วย");
        waitShown(R.id.upload_ok_ll);
        assertEquals("ช่วยด้วย ( เบอร์โทรคนหูดี 0891112222 )", server.lastMessage().text);
    }

    private void send(String text) {
        ((EditText) activity.findViewById(R.id.phone_number_contract)).setText("0891112222");
        ((EditText) activity.findViewById(R.id.detail)).setText(text);
        activity.findViewById(R.id.content_send_message).performClick();
        // The dialog appears only after the click is handled, so it is read once one exists.
        HostSteps.until(() -> ShadowDialog.getLatestDialog() != null);
        uploading = ShadowDialog.getLatestDialog();
    }

    /** A text never sent is sent again, with a new uploading dialog. */
    private void resend() {
        uploading.findViewById(R.id.resend_btn).performClick();
        // The click opens a new dialog, and later lookups must go to that one.
        uploading = ShadowDialog.getLatestDialog();
    }

    private void waitShown(int id) {
        View view = uploading.findViewById(id);
        HostSteps.until(view::isShown);
        // Asserting again after the wait makes a wait that ended without the view shown still
        // fail.
        assertTrue(view.isShown());
    }

    private void pick(int container, Uri item) {
        // The container opens a dialog with gallery and camera buttons. The gallery request is
        // answered with the given URI as its data.
        activity.findViewById(container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.galleryBtn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(item));
    }

    /** A camera app gets the file to write: it writes the sample there, or the user backs out (null). */
    private File capture(int container, String action, File sample) throws Exception {
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "com.example.camera.Capture";
        // Registers an app that resolves the capture action, so the activity has a handler to
        // start for a result.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(action), cameraApp);
        activity.findViewById(container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cameraBtn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Rebuilds the path from FileUtil.getPath() and the last segment of the EXTRA_OUTPUT URI,
        // so the sample lands where the activity will look.
        File file = new File(FileUtil.getPath(), output.getLastPathSegment());
        if (sample != null) {
            Files.copy(sample.toPath(), file.toPath());
        }
        // A null sample answers RESULT_CANCELED with no data, and in that case nothing is written
        // to the file.
        shadowOf(activity).receiveResult(request.intent, sample == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, null);
        return file;
    }

    private static File sampleFile(String name) throws Exception {
        // 150,000 random bytes seeded by the name's hash. Each name gives the same content every
        // run, while photo and video differ.
        byte[] bytes = new byte[150_000];
        new Random(name.hashCode()).nextBytes(bytes);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private List<MessageHistory> historyRows() {
        List<MessageHistory> rows = new ArrayList<>();
        // The list is read right after this call, so it relies on the callback having run before
        // getAllHistory returns.
        MessageHistoryDaoHelper.getInstance().getAllHistory(rows::addAll);
        return rows;
    }
}
