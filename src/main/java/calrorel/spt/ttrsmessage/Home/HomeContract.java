/*
 * Links the home screen to its presenter; the view side declares no methods.
 */
package calrorel.spt.ttrsmessage.Home;

public interface HomeContract {
    interface View {}

    interface Presenter {

        void initData();

        void downloadPointImage();

        void requestLocationUpdate();

    }
}
