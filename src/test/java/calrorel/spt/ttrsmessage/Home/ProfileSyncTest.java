/*
 * Checks what HomeActivity does with the profile the server holds for the stored user. Favourite
 * places are written slot by slot to PreferLocationFavorites, and the profile and place images are
 * downloaded to local files whose paths replace the server's. The sync finishes after setup
 * returns, so each test waits on the stored values before asserting.
 */
package calrorel.spt.ttrsmessage.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import calrorel.spt.ttrsmessage.HostSteps;
import calrorel.spt.ttrsmessage.Model.LocationModel;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferLocationFavorites;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferUser;
import calrorel.spt.ttrsmessage.stubs.HostStandIns;
import calrorel.spt.ttrsmessage.stubs.MessageCentreServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ProfileSyncTest {

    /** The server's favourite places are saved and their http images replaced by downloads. */
    @Test
    public void profilePlacesAndImagesAreSavedLocally() throws Exception {
        // Installed inside each test, before the server account is read or changed.
        HostStandIns.install();
        MessageCentreServer server = MessageCentreServer.get();
        PreferUser preferUser = HostSteps.storeUser();
        PreferLocationFavorites favorites = new PreferLocationFavorites(RuntimeEnvironment.getApplication());

        Robolectric.buildActivity(HomeActivity.class).setup();
        // A path starting with '/' marks a downloaded local file; the wait ends only when both the
        // first place's image and the profile image are local.
        HostSteps.until(() -> favorites.getLocationModel(0).getLocationImagePath().startsWith("/")
                && preferUser.getImageProfile().startsWith("/"));

        LocationModel home = favorites.getLocationModel(0);
        assertEquals("บ้าน", home.getLocationName());
        assertEquals("ลาดพร้าว กรุงเทพมหานคร", home.getLocationGeoCoder());
        assertEquals(13.8162f, home.getLocationLatitude(), 0.0001f);
        // The local file must hold exactly the bytes of the server file with that name.
        assertArrayEquals(server.file("place_home_somchai.png"),
                Files.readAllBytes(new File(home.getLocationImagePath()).toPath()));
        assertEquals("ที่ทำงาน", favorites.getLocationModel(1).getLocationName());
        // The second place has no image and keeps an empty path; slot 2 holds no place and reads
        // back with an empty name.
        assertEquals("", favorites.getLocationModel(1).getLocationImagePath());
        assertEquals("", favorites.getLocationModel(2).getLocationName());
        assertArrayEquals(server.file("profile_somchai.png"),
                Files.readAllBytes(new File(preferUser.getImageProfile()).toPath()));
    }

    /** Places the server sends with no image list are saved without images. */
    @Test
    public void placesWithoutImagesAreSaved() {
        HostStandIns.install();
        // The image list is emptied before the home screen starts, so the places arrive without
        // any images.
        MessageCentreServer.get().account("somchai").placeImages = new ArrayList<>();
        HostSteps.storeUser();
        PreferLocationFavorites favorites = new PreferLocationFavorites(RuntimeEnvironment.getApplication());

        Robolectric.buildActivity(HomeActivity.class).setup();
        // The second place's name shows that the save is done; the first place then has an empty
        // image path.
        HostSteps.until(() -> "ที่ทำงาน".equals(favorites.getLocationModel(1).getLocationName()));
        assertEquals("บ้าน", favorites.getLocationModel(0).getLocationName());
        assertEquals("", favorites.getLocationModel(0).getLocationImagePath());
    }
}
