package calrorel.spt.ttrsmessage.Model;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import calrorel.spt.ttrsmessage.Contextor;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.Utils.ContactsUtil;
import calrorel.spt.ttrsmessage.Utils.SpeedDialUtils;

/**
 * A <tt>Contact</tt> class contains id, name, numbers or addresses
 * and a {@link Bitmap} of photo, if any.
 */
public class Contact implements Serializable {
    private String id = "0";
    private String name = "";
    private List<String> numberOrAddresses = new ArrayList<>();
    private transient Bitmap photo;
    private transient Uri photoUri;

    public Contact() {

    }

    public Contact(String id, String name) {
        this.id = id;
        this.name = name;
        this.photoUri = null;
    }

    public Contact(String id, String name, String numberOrAddress) {
        this.id = id;
        this.name = name;
        this.photoUri = null;
        numberOrAddresses.add(numberOrAddress);
    }

    public Contact(String id, String name, Bitmap photo) {
        this.id = id;
        this.name = name;
        this.photo = photo;
        // This constructor stores the name as the single number or address.
        numberOrAddresses.add(name);
    }

    public Contact(String id, String name, Uri photoUri, String numberOrAddress) {
        this.id = id;
        this.name = name;
        this.photoUri = photoUri;
        this.photo = null;
        numberOrAddresses.add(numberOrAddress);
    }

    public Contact(String id, String name, Uri photoUri, Bitmap photo, String numberOrAddress) {
        this.id = id;
        this.name = name;
        this.photoUri = photoUri;
        this.photo = photo;
        numberOrAddresses.add(numberOrAddress);
    }

    public Contact(String id, String name, Uri photoUri) {
        this.id = id;
        this.name = name;
        this.photoUri = photoUri;
        this.photo = null;
    }

    public Contact(String id, String name,Uri photoUri,Bitmap photo) {
        this.id = id;
        this.name = name;
        this.photoUri = photoUri;
        this.photo = photo;
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    /**
     * Get the photo for contact. Falls back to the photo URI, the speed dial
     * contact, the contacts provider and finally a default picture.
     *
     * @return a {@link Bitmap} of contact's photo.
     */
    public Bitmap getPhoto() {
        // The default picture is decoded on every call, even when another photo is found.
        Bitmap defaultPhoto = BitmapFactory.decodeResource(Contextor.getInstance().getContext().getResources(),R.drawable.ic_unknown_contact);
        Bitmap loadPic = this.photo;
        if (loadPic == null) {
            if (photoUri != null) {
                try {
                    // A URI that fails to load falls back to the default; a null result from the
                    // provider is returned as is.
                    loadPic = MediaStore.Images.Media.getBitmap(Contextor.getInstance().getContext().getContentResolver(), photoUri);
                } catch (IOException e) {
                    e.printStackTrace();
                    return defaultPhoto;
                }
            } else if (!numberOrAddresses.isEmpty()){
                // Speed dial lookup and provider lookup both key on the first number only.
                if(SpeedDialUtils.getInstance(Contextor.getInstance().getContext()).isSpeedDialContact(numberOrAddresses.get(0))){
                    loadPic= SpeedDialUtils.getInstance(Contextor.getInstance().getContext()).getContact(numberOrAddresses.get(0)).getPhoto();
                }else{
                    loadPic = ContactsUtil.getContactPictureBitmap(Contextor.getInstance().getContext().getContentResolver(), id);
                    if (loadPic == null) {
                        loadPic = defaultPhoto;
                    }
                }
            }else{
                loadPic = defaultPhoto;
            }
        }
        return loadPic;
    }

    /**
     * Get all phone numbers or addresses associated with the contact.
     *
     * @return return list of available numbers of the contact.
     */
    public List<String> getNumberOrAddresses() {
        // Guards against a null list passed to setNumberOrAddresses; the same list object is
        // returned, so callers can modify it.
        if(numberOrAddresses==null){
            numberOrAddresses = new ArrayList<>();
        }
        return numberOrAddresses;
    }

    public void setNumberOrAddresses(List<String> numberOrAddresses) {
        this.numberOrAddresses = numberOrAddresses;
    }

    /**
     * Refresh the contact details from data provider. This method will
     * update name and number or addresses.
     *
     * @param cr the content resolver used to query the contact data.
     */
    public void refresh(ContentResolver cr) {
        // Both values are replaced from the provider by id; the default id "0" queries that id as
        // well.
        numberOrAddresses = ContactsUtil.extractContactNumbersAndAddresses(id, cr);
        name = ContactsUtil.refreshContactName(cr, id);
    }

}
