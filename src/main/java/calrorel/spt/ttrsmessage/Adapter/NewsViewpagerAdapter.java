/*
 * Pages through a list of media paths in a ViewPager, one page per path. instantiateItem inflates
 * a page and picks how to show it from the type FileUtil.getTypeFile returns. Images are loaded
 * with Picasso; mp4 videos show an early frame and a play icon. A click on a page passes its path
 * to the listener. The page view itself is the key object, which destroyItem and isViewFromObject
 * rely on.
 */
package calrorel.spt.ttrsmessage.Adapter;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import calrorel.spt.ttrsmessage.Contextor;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.Utils.FileUtil;

public class NewsViewpagerAdapter extends PagerAdapter {

    private static final String TAG = "NewsViewpagerAdapter";
    private NewsViewpagerAdapterListener mListener;
    private ArrayList<String> list;

    public NewsViewpagerAdapter(List<String> list, NewsViewpagerAdapterListener listener) {
        this.mListener = listener;
        // The cast requires an ArrayList; another List type throws ClassCastException.
        this.list = (ArrayList<String>) list;
    }

    /**
     * Implemented by the caller to open the clicked media.
     */
    public interface NewsViewpagerAdapterListener {
        void onMediaClick(String path);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        View view = LayoutInflater.from(Contextor.getInstance().getContext()).inflate(R.layout.viewpage_item, container, false);

        ImageView image = view.findViewById(R.id.image_detailview);
        ImageView btnPlay = view.findViewById(R.id.play_icon);

        String path = list.get(position);
        // Each page captures its own path; the listener is called with it on click.
        view.setOnClickListener(v -> mListener.onMediaClick(path));

        // Any exception from type detection or loading is only printed, and the page is still
        // added below.
        try {
            String typeFile = FileUtil.getTypeFile(path);

            // Any other type leaves the image empty but the page still shows.
            if (typeFile.equals("png") || typeFile.equals("jpg") || typeFile.equals("jpeg")) {
                btnPlay.setVisibility(View.GONE);
                Picasso.get().load(path)
                        .placeholder(R.drawable.ic_add_picture)
                        .error(R.drawable.ic_add_picture)
                        .fit()
                        .centerCrop()
                        .into(image);

            } else if (typeFile.equals("mp4")) {
                btnPlay.setVisibility(View.VISIBLE);

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(Contextor.getInstance().getContext(), Uri.parse(path));
                    // Takes the frame closest to 1 microsecond, which is the start of the video.
                    image.setImageBitmap(retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST));
                } finally {
                    // The retriever is released even if setDataSource throws; that exception then
                    // reaches the outer catch.
                    retriever.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The page must be added to the container before it is returned, as PagerAdapter expects.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem returned as the key object.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The key object is the page view, so identity is enough.
        return view == o;
    }
}
