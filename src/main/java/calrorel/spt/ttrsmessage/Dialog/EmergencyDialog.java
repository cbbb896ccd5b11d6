/*
 * Builds a dialog with three yes/no toggles, plus a help button per question that plays a bundled
 * video in VideoPlayerActivity. The toggle listeners share one three-element answers array, which
 * goes to Listener.onClickNext when Next is pressed. Every helper reads the static mContext, so
 * create(Context, Listener) must run before the one-argument create is used alone. That context
 * must also be an AppCompatActivity, or the cast in create fails.
 */
package calrorel.spt.ttrsmessage.Dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.VideoPlayer.VideoPlayerActivity;

public class EmergencyDialog {
    /**
     * Shared by every static method here and replaced on each create(Context, Listener) call.
     */
    private static Context mContext;

    public static AlertDialog create(Context context, final Listener listener) {
        mContext = context;
        return create(listener);
    }

    public static AlertDialog create(final Listener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.emergencytitle);
        // An array rather than local booleans, so the lambdas can change its entries. Indexes 0 to
        // 2 hold questions 1 to 3, and all start as no.
        final boolean[] isAnswerYesOrNoes = {false, false, false};
        View view = ((AppCompatActivity) mContext).getLayoutInflater().inflate(R.layout.dialog_emergency, null);
        final ImageView question1Toggle = view.findViewById(R.id.question1Toggle);
        final ImageView question2Toggle = view.findViewById(R.id.question2Toggle);
        final ImageView question3Toggle = view.findViewById(R.id.question3Toggle);
        question1Toggle.setImageDrawable(getToggleDrawable(isAnswerYesOrNoes[0]));
        // Each tap flips the answer and redraws it; a first tap turns no into yes and shows
        // toggle_yes.
        question1Toggle.setOnClickListener(view1 -> {
            isAnswerYesOrNoes[0] = !isAnswerYesOrNoes[0];
            question1Toggle.setImageDrawable(getToggleDrawable(isAnswerYesOrNoes[0]));
        });
        question2Toggle.setImageDrawable(getToggleDrawable(isAnswerYesOrNoes[1]));
        question2Toggle.setOnClickListener(view1 -> {
            isAnswerYesOrNoes[1] = !isAnswerYesOrNoes[1];
            question2Toggle.setImageDrawable(getToggleDrawable(isAnswerYesOrNoes[1]));
        });
        question3Toggle.setImageDrawable(getToggleDrawable(isAnswerYesOrNoes[2]));
        question3Toggle.setOnClickListener(view1 -> {
            isAnswerYesOrNoes[2] = !isAnswerYesOrNoes[2];
            question3Toggle.setImageDrawable(getToggleDrawable(isAnswerYesOrNoes[2]));
        });
        // Next passes the same array the toggles changed, so the listener sees the final answers.
        builder.setPositiveButton(R.string.next, (dialogInterface, i) -> listener.onClickNext(isAnswerYesOrNoes));
        builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> listener.onClickCancel());
        view.findViewById(R.id.question1Help).setOnClickListener(view12 -> {
            String videoPath = getVideoPath(R.raw.emer_vdo_qt1_mp4);
            startVideoPlayer(videoPath, mContext.getString(R.string.emergency_question_1));
        });
        view.findViewById(R.id.question2Help).setOnClickListener(view13 -> {
            String videoPath = getVideoPath(R.raw.emer_vdo_qt2_mp4);
            startVideoPlayer(videoPath, mContext.getString(R.string.emergency_question_2));
        });
        view.findViewById(R.id.question3Help).setOnClickListener(view14 -> {
            String videoPath = getVideoPath(R.raw.emer_vdo_qt3_mp4);
            startVideoPlayer(videoPath, mContext.getString(R.string.emergency_question_3));
        });
        builder.setView(view);
        return builder.create();
    }

    private static String getVideoPath(int videoResId) {
        // Builds an android.resource URI from the package name and the numeric resource id; the
        // player receives it as the intent data.
        return "android.resource://" + mContext.getPackageName() + "/" + videoResId;
    }

    private static Drawable getToggleDrawable(boolean isYes) {
        int drawableResId = isYes ? R.drawable.toggle_yes : R.drawable.toggle_no;
        return mContext.getDrawable(drawableResId);
    }

    private static void startVideoPlayer(String videoPath, String videoTitle) {
        Intent intent = new Intent(mContext, VideoPlayerActivity.class);
        intent.setData(Uri.parse(videoPath));
        intent.putExtra("player_video_title", videoTitle);
        intent.putExtra("player_video_controller_enable", true);
        mContext.startActivity(intent);
    }

    public interface Listener {
        void onClickNext(boolean[] isAnswerYesOrNoes);

        void onClickCancel();
    }
}
