package calrorel.spt.ttrsmessage.stubs;

/**
 * Puts the host's stand-ins in place, as the phone and the network would have them, before the app
 * runs in Robolectric: the start (AppStart) and the tests call install() first.
 */
public final class HostStandIns {

    private HostStandIns() {
    }

    public static void install() {
        ContactsProviderStandIn.install();
        MessageCentreServer.start();
        GpsFixStandIn.install();
        // The manifest's Picasso provider, created at the app's start on a phone (Picasso.get reads it).
        org.robolectric.Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }
}
