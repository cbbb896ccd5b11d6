/*
 * Actions the alert screen calls: set the contact, start, stop, accept.
 */
package calrorel.spt.ttrsmessage.Alert;

interface AlertPresenter {
    void setContactNumber(String phoneNumber);
    void alert();
    void stopAlert();
    void onClickAccept();
}
