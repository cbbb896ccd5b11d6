/*
 * Renders the messages held by a HistoryCollectionDao in a RecyclerView as sent or received rows.
 * getItemViewType classifies each message by its adduser value. onCreateViewHolder inflates one of
 * two layouts into a holder whose views ButterKnife binds. onBindViewHolder fills in the time, the
 * text, an emergency style for sent rows and an optional image that Picasso loads. Every lookup
 * goes through mMessageList.getMessage(), so counts and rows follow whatever that collection holds
 * when each call is made.
 */
package calrorel.spt.ttrsmessage.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import calrorel.spt.ttrsmessage.DataAccessObject.DaoHistoryMessage.HistoryCollectionDao;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoHistoryMessage.HistoryDao;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferUser;

public class HistoryMessageAdapterV2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_MESSAGE_SENT = 1;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 2;
    /**
     * Stored as passed; the count and every row are read through getMessage() each time.
     */
    private HistoryCollectionDao mMessageList;
    /**
     * Used only by SentMessageHolder, to read the user's stored profile image path.
     */
    private Context mContext;

    public HistoryMessageAdapterV2(Context context, HistoryCollectionDao messageList) {
        mContext = context;
        mMessageList = messageList;
    }

    /**
     * Holder for the outgoing layout; ButterKnife fills the annotated fields from the row view
     * when the holder is constructed.
     */
    class SentMessageHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_message)
        TextView messageText;
        @BindView(R.id.time_message)
        TextView timeText;
        @BindView(R.id.img_message)
        ImageView messageImg;
        @BindView(R.id.vdo_message)
        ImageView messageVdo;
        @BindView(R.id.profile_message)
        ImageView profile;
        @BindView(R.id.emer_message)
        ImageView iconEmergency;
        @BindView(R.id.content_message)
        View messageContainer;
        @BindView(R.id.icon_play)
        ImageView iconPlayVDO;
        @BindView(R.id.mediaContainer)
        View mediaContainer;

        SentMessageHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The profile picture is loaded once per holder, not per bind, so every sent row shows
            // the same image. An empty stored path leaves the layout's own picture.
            PreferUser preferUser = new PreferUser(mContext);
            if (!preferUser.getImageProfile().equals("")) {
                File imgFile = new File(preferUser.getImageProfile());
                // Picasso loads the local file resized to 150 by 200 and shows ic_add_picture
                // until it is ready.
                Picasso.get().load(imgFile).resize(150, 200).placeholder(R.drawable.ic_add_picture).into(profile);
            }
        }

    }

    /**
     * Same fields as the sent holder, but no profile picture is loaded, so received rows keep the
     * layout's own image.
     */
    class ReceivedMessageHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_message)
        TextView messageText;
        @BindView(R.id.time_message)
        TextView timeText;
        @BindView(R.id.img_message)
        ImageView messageImg;
        @BindView(R.id.vdo_message)
        ImageView messageVdo;
        @BindView(R.id.profile_message)
        ImageView profile;
        @BindView(R.id.emer_message)
        ImageView iconEmergency;
        @BindView(R.id.content_message)
        View messageContainer;
        @BindView(R.id.icon_play)
        ImageView iconPlayVDO;
        @BindView(R.id.mediaContainer)
        View mediaContainer;

        ReceivedMessageHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);


        }

    }

    @Override
    public int getItemCount() {
        // The count is re-read from the collection on every call, so it tracks the list currently
        // held there.
        return mMessageList.getMessage().size();
    }

    @Override
    public int getItemViewType(int position) {


        // Logs the adduser of the row at the highest severity each time a view type is requested.
        Log.wtf("positionLayout", "getItemViewType: " + mMessageList.getMessage().get(position).getAdduser());

        // Only the first letter of "api.addmobileapp" may vary in case. "Demo" is the only value
        // that yields a received row, so "demo" or any other user falls through to the last branch
        // and shows as sent. A null adduser throws here.
        if (mMessageList.getMessage().get(position).getAdduser().equals("api.addmobileapp")) {
            return VIEW_TYPE_MESSAGE_SENT;
        } else if( mMessageList.getMessage().get(position).getAdduser().equals("Api.addmobileapp")){
            return VIEW_TYPE_MESSAGE_SENT;
        }else if(mMessageList.getMessage().get(position).getAdduser().equals("Demo")){
            return VIEW_TYPE_MESSAGE_RECEIVED;
        }else {
            return VIEW_TYPE_MESSAGE_SENT;
        }

    }


    // Inflates the appropriate layout according to the ViewType.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // getItemViewType only yields the two constants, so one of these two branches creates each
        // holder.
        if (viewType == VIEW_TYPE_MESSAGE_SENT) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.content_story_message_user, parent, false);
            return new SentMessageHolder(view);
        } else if (viewType == VIEW_TYPE_MESSAGE_RECEIVED) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.content_story_message_ttrs, parent, false);
            return new ReceivedMessageHolder(view);
        }
        return null;

    }

    // Passes the message object to a ViewHolder so that the contents can be bound to UI.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The switch uses the holder's own view type, which matches the row because the holder was
        // created for that type, so the casts in each case hold.
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_MESSAGE_SENT:
                // A missing time or text is cleared, so a recycled holder does not keep the
                // previous row's.
                if (mMessageList.getMessage().get(position).getInputtime() != null) {
                    ((SentMessageHolder) holder).timeText.setText(getDate(mMessageList.getMessage().get(position).getInputtime()));
                } else {
                    ((SentMessageHolder) holder).timeText.setText("");
                }
                // An empty original text and a non-empty one both end in setText.
                // getMessageOrgtext must not be null here.
                if (!mMessageList.getMessage().get(position).getMessageOrgtext().equals("")) {
                    ((SentMessageHolder) holder).messageText.setText(mMessageList.getMessage().get(position).getMessageOrgtext());
                } else {
                    ((SentMessageHolder) holder).messageText.setText("");
                }
                // Source 19 shows the emergency background; every other source shows the plain
                // one.
                if (mMessageList.getMessage().get(position).getSource() != 19) {
                    ((SentMessageHolder) holder).iconEmergency.setVisibility(View.GONE);
                    ((SentMessageHolder) holder).messageContainer.setBackgroundResource(R.drawable.bg_chatmessage);
                }else {
                    ((SentMessageHolder) holder).messageContainer.setBackgroundResource(R.drawable.bg_chatmessage_em);
                    ((SentMessageHolder) holder).iconEmergency.setVisibility(View.VISIBLE);
                }

                // Any non-null path, even an empty one, is appended to the fixed server file
                // address and loaded into the image. A null path hides the image, so a recycled
                // row does not show the picture of an earlier message.
                if (mMessageList.getMessage().get(position).getMediaPath() != null) {
                    String mediaPath = mMessageList.getMessage().get(position).getMediaPath();
                    String mediaUrl = "http://messagebackend.example:8090/file" + mediaPath;
                    ((SentMessageHolder) holder).messageImg.setVisibility(View.VISIBLE);
                    Picasso.get().load(mediaUrl).resize(150, 200).placeholder(R.drawable.ic_add_picture).into(((SentMessageHolder) holder).messageImg);
                } else {
                    ((SentMessageHolder) holder).messageImg.setVisibility(View.GONE);
                }
                ((SentMessageHolder) holder).messageVdo.setVisibility(View.GONE);
                ((SentMessageHolder) holder).iconPlayVDO.setVisibility(View.GONE);
                // Sent rows always end with the video thumbnail and play icon hidden, whatever the
                // message holds.
                break;

            // Received rows set time, text and image like sent rows but never touch the emergency
            // icon or the container background, so those keep the received layout's own settings.
            case VIEW_TYPE_MESSAGE_RECEIVED:
                if (mMessageList.getMessage().get(position).getInputtime() != null) {
                    ((ReceivedMessageHolder) holder).timeText.setText(getDate(mMessageList.getMessage().get(position).getInputtime()));
                } else {
                    ((ReceivedMessageHolder) holder).timeText.setText("");
                }
                if (!mMessageList.getMessage().get(position).getMessageOrgtext().equals("")) {
                    ((ReceivedMessageHolder) holder).messageText.setText(mMessageList.getMessage().get(position).getMessageOrgtext());
                } else {
                    ((ReceivedMessageHolder) holder).messageText.setText("");
                }

                ((ReceivedMessageHolder) holder).messageVdo.setVisibility(View.GONE);
                ((ReceivedMessageHolder) holder).iconPlayVDO.setVisibility(View.GONE);

                // A null path hides the image so a reused holder does not keep an old picture;
                // otherwise the path is appended to the server file address and loaded at 150 by
                // 200.
                if (mMessageList.getMessage().get(position).getMediaPath() != null) {
                    String mediaPath = mMessageList.getMessage().get(position).getMediaPath();
                    String mediaUrl = "http://messagebackend.example:8090/file" + mediaPath;
                    ((ReceivedMessageHolder) holder).messageImg.setVisibility(View.VISIBLE);
                    Picasso.get().load(mediaUrl).resize(150, 200).placeholder(R.drawable.ic_add_picture).into(((ReceivedMessageHolder) holder).messageImg);
                } else {
                    ((ReceivedMessageHolder) holder).messageImg.setVisibility(View.GONE);
                }


                break;
        }
    }

    /**
     * Turns a millisecond epoch string into "dd/MM/yyyy HH:mm" in the device's default time zone;
     * for example "0" gives 01/01/1970 00:00 on a device set to UTC.
     */
    private String getDate(String timeStamp) {

        String date = null;

        // A timestamp that is not a number gives the placeholder.
        try {
            // parseLong rejects decimals, blanks and surrounding spaces, and a null argument also
            // fails here, so each of these cases ends in the catch.
            Long millis = Long.parseLong(timeStamp);
            // A new formatter is made on every call with the default locale.
            SimpleDateFormat sd = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            date = sd.format(new Date(millis));

        } catch (Exception e) {
            date = "--/--/---- --:--";
        }

        return date;

    }
}
