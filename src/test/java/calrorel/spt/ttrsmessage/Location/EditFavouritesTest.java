/*
 * Runs the favourite places editor end to end. LocationChooserActivity in edit mode lists the
 * favourites plus an add row, and tapping a row starts EditLocationActivity for that slot. The
 * editor's place row goes through a second chooser and its photo through the gallery. Saving
 * writes PreferLocationFavorites and sends the places and image to the user's MessageCentreServer
 * account. Results between activities are handed over explicitly with receiveResult, and the test
 * ends by checking the offline dialog.
 */
package calrorel.spt.ttrsmessage.Location;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import calrorel.spt.ttrsmessage.EditLocation.EditLocationActivity;
import calrorel.spt.ttrsmessage.LocationChooser.LocationChooserActivity;
import calrorel.spt.ttrsmessage.Model.LocationModel;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.HostSteps;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferLocationFavorites;
import calrorel.spt.ttrsmessage.stubs.MessageCentreServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditFavouritesTest {

    /**
     * The isEdit extra puts the chooser in edit mode, where the map is hidden and row taps open
     * the editor.
     */
    private static final Intent EDIT_MODE = new Intent().putExtra("isEdit", true);
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = LocationTestSupport.setUp();
    }

    /**
     * In edit mode the add row opens a new favourite: name, description, a place searched in
     * the chooser and a photo from the gallery are saved and sent with the profile; tapping the
     * favourite then edits it in its slot; offline, a tap shows the offline dialog.
     */
    @Test
    public void newFavouriteAndItsEditAreSavedAndSentToTheServer() throws Exception {
        LocationChooserActivity list = LocationTestSupport.openChooser(EDIT_MODE);
        assertFalse(list.findViewById(R.id.content_map).isShown());
        // With no favourites stored yet, position 0 is the add row.
        EditLocationActivity edit = openEditor(list, 0);
        ((EditText) edit.findViewById(R.id.editLocationNameEdt)).setText("โรงเรียนลูก");
        ((EditText) edit.findViewById(R.id.editLocationDescriptionEdt)).setText("ประตูหน้า");
        edit.findViewById(R.id.editLocationPlaceRow).performClick();
        // The place row starts a chooser for a result; the test opens a chooser from that same
        // intent, searches, chooses, then returns the chooser's result intent to the editor.
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        LocationChooserActivity chooser = LocationTestSupport.openChooser(pick.intent);
        LocationTestSupport.search(chooser, "Wat Arun");
        LocationTestSupport.choose(chooser);
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        String place = ((TextView) edit.findViewById(R.id.editLocationPlaceTv)).getText().toString();
        // The place text is built from the chosen search result; only its start is checked because
        // the rest of the address can vary.
        assertTrue(place, place.startsWith("วัดอรุณราชวราราม (Wat Arun), 158"));

        File photo = new File(app.getCacheDir(), "school.png");
        // A few bytes in a cache file serve as the photo; the editor receives its file Uri as the
        // picked data.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        edit.findViewById(R.id.editLocationImv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.galleryBtn).performClick();
        pick = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // save returns once the editor is finishing, which marks the save as done.
        save(edit);

        LocationModel saved = new PreferLocationFavorites(app).getLocationModel(0);
        assertEquals("โรงเรียนลูก", saved.getLocationName());
        assertEquals("ประตูหน้า", saved.getLocationDescription());
        // The geocoder text is exactly the place string shown in the editor, and the latitude
        // comes from the chosen search result.
        assertEquals(place, saved.getLocationGeoCoder());
        assertEquals(13.7437f, saved.getLocationLatitude(), 0);
        // The saved image path is the picked file's own path.
        assertEquals(photo.getPath(), saved.getLocationImagePath());
        // On the server, the first sent place carries the name and coordinates, and its image name
        // points to a server file holding the photo's bytes.
        MessageCentreServer.Account account = MessageCentreServer.get().account("somchai");
        JsonObject sent = account.places.get(0).getAsJsonObject();
        assertEquals("โรงเรียนลูก", sent.get("location_name").getAsString());
        assertEquals(100.4889, sent.getAsJsonObject("location_coordinate").get("longitude").getAsDouble(), 1e-4);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), MessageCentreServer.get().file(account.placeImages.get(0)));

        // Tapping row 0 again now edits the saved favourite, so its description is loaded into the
        // editor.
        edit = openEditor(LocationTestSupport.openChooser(EDIT_MODE), 0);
        assertEquals("ประตูหน้า", ((EditText) edit.findViewById(R.id.editLocationDescriptionEdt)).getText().toString());
        ((EditText) edit.findViewById(R.id.editLocationNameEdt)).setText("โรงเรียน");
        save(edit);
        // The change stays in slot 0 and slot 1 stays empty, so editing replaces the favourite
        // rather than adding one; the server's first place has the new name too.
        assertEquals("โรงเรียน", new PreferLocationFavorites(app).getLocationModel(0).getLocationName());
        assertEquals("", new PreferLocationFavorites(app).getLocationModel(1).getLocationName());
        assertEquals("โรงเรียน", account.places.get(0).getAsJsonObject().get("location_name").getAsString());

        HostSteps.goOffline();
        list = LocationTestSupport.openChooser(EDIT_MODE);
        // Activities started earlier are cleared so the null check below sees only what this tap
        // starts.
        shadowOf(app).clearNextStartedActivities();
        HostSteps.tapRow((RecyclerView) list.findViewById(R.id.list_map), 0);
        // Offline, the tap starts no activity and shows the offline warning dialog instead.
        assertNull(shadowOf(list).getNextStartedActivity());
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());
        assertEquals(app.getString(R.string.offline_warning_message),
                ((TextView) offline.findViewById(android.R.id.message)).getText().toString());
    }

    /** Taps the list's row at position (the add row after the favourites) and opens the editor. */
    private static EditLocationActivity openEditor(LocationChooserActivity list, int position) {
        RecyclerView rows = list.findViewById(R.id.list_map);
        HostSteps.tapRow(rows, position);
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The started intent carries the tapped position, which tells the editor which slot to
        // fill.
        assertEquals(position, intent.getIntExtra("position", -1));
        return Robolectric.buildActivity(EditLocationActivity.class, intent).setup().get();
    }

    private static void save(EditLocationActivity edit) {
        edit.findViewById(R.id.editLocationSaveBtn).performClick();
        // Waits up to the five-second limit of HostSteps.until for the editor to finish, then
        // fails if it has not.
        HostSteps.until(edit::isFinishing);
        assertTrue(edit.isFinishing());
    }
}
