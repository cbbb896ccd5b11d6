package calrorel.spt.ttrsmessage.Ui;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import calrorel.spt.ttrsmessage.DB.Entities.MessageHistory;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferHistoryMessage;
import calrorel.spt.ttrsmessage.Utils.ImageLoaderUtil;

/**
 * One history row drawn as a chat bubble, from either chat_bubble_outgoing or
 * chat_bubble_incoming (both hold the same ids). Shows the day above the first bubble of each day,
 * the text in the font size the user chose, the photo and video thumbnails, the time, and the
 * emergency style for emergency messages.
 */
public class ChatBubble extends RecyclerView.ViewHolder {

    /**
     * The match is exact and case-sensitive; every other type, including null, gets the default
     * style.
     */
    private static final String EMERGENCY_TYPE = "emergency";
    private static final int MEDIA_SIZE = 300;

    private TextView dateText;
    private View messageContainer;
    private ImageView iconEmergency;
    private TextView messageText;
    private View mediaContainer;
    private ImageView messageImg;
    private ImageView messageVdo;
    private ImageView iconPlayVDO;
    private TextView timeText;
    /**
     * The bubble's background as the layout defines it, restored for non-emergency messages when
     * the holder is reused.
     */
    private Drawable defaultBackground;

    public ChatBubble(View itemView) {
        super(itemView);
        dateText = itemView.findViewById(R.id.date_message);
        messageContainer = itemView.findViewById(R.id.content_message);
        iconEmergency = itemView.findViewById(R.id.emer_message);
        messageText = itemView.findViewById(R.id.txt_message);
        mediaContainer = itemView.findViewById(R.id.mediaContainer);
        messageImg = itemView.findViewById(R.id.img_message);
        messageVdo = itemView.findViewById(R.id.vdo_message);
        iconPlayVDO = itemView.findViewById(R.id.icon_play);
        timeText = itemView.findViewById(R.id.time_message);
        // Captured before any bind replaces the background, so it is the layout's own drawable.
        defaultBackground = messageContainer.getBackground();
    }

    /**
     * Binds the first row, which always shows its day.
     */
    public void bind(MessageHistory message) {
        bind(message, null);
    }

    /**
     * Binds a row after previous; the day is shown only when it differs from previous's day.
     */
    public void bind(MessageHistory message, MessageHistory previous) {
        // Every step below sets each view's visibility in both branches, because holders are
        // reused; a branch that skipped one would show the previous row's date, text or media.
        bindDate(message, previous);
        bindText(message);
        bindMedia(message);

        if (EMERGENCY_TYPE.equals(message.getMessageType())) {
            messageContainer.setBackgroundResource(R.drawable.bg_chatmessage_em);
            iconEmergency.setVisibility(View.VISIBLE);
        } else {
            messageContainer.setBackground(defaultBackground);
            iconEmergency.setVisibility(View.GONE);
        }
    }

    private void bindDate(MessageHistory message, MessageHistory previous) {
        Date date = toDate(message.getInputTime());
        if (date == null) {
            // A row with no time hides both the time and the day header.
            timeText.setVisibility(View.GONE);
            dateText.setVisibility(View.GONE);
            return;
        }
        timeText.setVisibility(View.VISIBLE);
        // Formatting uses the device's default time zone, so the time shown and the day grouping
        // both follow the phone's zone.
        timeText.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date));

        SimpleDateFormat dayFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String day = dayFormat.format(date);
        Date previousDate = previous == null ? null : toDate(previous.getInputTime());
        // Days are compared as formatted dd/MM/yyyy strings in the local zone, so 23:59 and 00:01
        // fall on different days. A previous row with no time also counts as a new day.
        if (previousDate == null || !day.equals(dayFormat.format(previousDate))) {
            dateText.setText(day);
            dateText.setVisibility(View.VISIBLE);
        } else {
            dateText.setVisibility(View.GONE);
        }
    }

    private void bindText(MessageHistory message) {
        String text = message.getMessageOrgText();
        if (isEmpty(text)) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(text);
            // Read on every bind, so a font-size change shows once the list is rebound.
            int fontSize = new PreferHistoryMessage(itemView.getContext()).getFontSize();
            // The stored value is applied in sp, so it also scales with the system font setting.
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
    }

    private void bindMedia(MessageHistory message) {
        // The thumbnail is preferred, and the full image is used only when there is no thumbnail.
        String photo = isEmpty(message.getImageThumbnail()) ? message.getImageUrl() : message.getImageThumbnail();
        boolean hasPhoto = !isEmpty(photo);
        boolean hasVideo = !isEmpty(message.getVdoUrl());

        if (hasPhoto) {
            messageImg.setVisibility(View.VISIBLE);
            // The add-picture drawable is passed for both fallback images of the loader.
            ImageLoaderUtil.showImage(photo, messageImg, MEDIA_SIZE, R.drawable.ic_add_picture, R.drawable.ic_add_picture);
        } else {
            messageImg.setVisibility(View.GONE);
        }

        if (hasVideo) {
            messageVdo.setVisibility(View.VISIBLE);
            iconPlayVDO.setVisibility(View.VISIBLE);
            // A video without a thumbnail shows the camera icon in its place.
            if (isEmpty(message.getVdoThumbnail())) {
                messageVdo.setImageResource(R.drawable.ic_video_camera);
            } else {
                ImageLoaderUtil.showImage(message.getVdoThumbnail(), messageVdo, MEDIA_SIZE,
                        R.drawable.ic_video_camera, R.drawable.ic_video_camera);
            }
        } else {
            messageVdo.setVisibility(View.GONE);
            iconPlayVDO.setVisibility(View.GONE);
        }

        // The media frame is hidden only when there is neither a photo nor a video, so a text-only
        // bubble has no empty gap.
        mediaContainer.setVisibility(hasPhoto || hasVideo ? View.VISIBLE : View.GONE);
    }

    /**
     * Input times are epoch seconds as text; null means the row has no time.
     */
    private static Date toDate(String epochSeconds) {
        if (epochSeconds == null) {
            return null;
        }
        // Seconds times 1000 gives milliseconds: "1700000000" becomes 1700000000000L. An empty or
        // non-numeric string throws NumberFormatException.
        return new Date(Long.parseLong(epochSeconds) * 1000L);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
