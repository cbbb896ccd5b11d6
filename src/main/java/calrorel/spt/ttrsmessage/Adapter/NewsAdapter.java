/*
 * Shows news items in a RecyclerView, one row per NewsModel. onCreateViewHolder inflates a row and
 * wraps it in a Holder whose views ButterKnife binds, and onBindViewHolder hands the model at that
 * position to Holder.bind. bind fills in the time, title, background and thumbnail. Rows are
 * recycled, so bind sets the star, refer icon and image on each path, whatever a previous item
 * left there.
 */
package calrorel.spt.ttrsmessage.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import calrorel.spt.ttrsmessage.Contextor;
import calrorel.spt.ttrsmessage.Model.NewsModel;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.Utils.DateTimeUtil;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is kept by reference, not copied; its size is the item count.
     */
    private ArrayList<NewsModel> newsModels;


    public NewsAdapter(List<NewsModel> newsModels) {
        // The cast means the caller must pass an ArrayList; any other List type throws
        // ClassCastException here.
        this.newsModels = (ArrayList<NewsModel>) newsModels;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Inflates with the app-wide context from Contextor; attachToRoot is false because
        // RecyclerView adds the row itself.
        View view = LayoutInflater.from(Contextor.getInstance().getContext())
                .inflate(R.layout.content_news_ttrs, viewGroup, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ((Holder) viewHolder).bind(newsModels.get(i));
    }

    @Override
    public int getItemCount() {
        return newsModels.size();
    }


    /**
     * Row holder whose fields are filled by NewsAdapter$Holder_ViewBinding.
     */
    class Holder extends RecyclerView.ViewHolder {

        @BindView(R.id.time_feed)
        TextView timeFeed;
        @BindView(R.id.header_feed)
        TextView headerFeed;
        @BindView(R.id.content_feed)
        TextView contentFeed;
        @BindView(R.id.img_feed_news)
        ImageView photoTitleFeed;
        @BindView(R.id.refer)
        ImageView refer;
        @BindView(R.id.icon_star)
        ImageView star;
        @BindView(R.id.content_feed_news)
        LinearLayout feed;

        Holder(@NonNull View itemView) {
            super(itemView);
            // Until this runs, every @BindView field is null.
            ButterKnife.bind(this, itemView);
        }

        void bind(NewsModel newsModel) {

            // getTime is in seconds and the formatter takes milliseconds, so 1700000000 becomes
            // 1700000000000.
            timeFeed.setText(DateTimeUtil.timestampToHumanDateAndTime(newsModel.getTime() * 1000L));
            headerFeed.setText(newsModel.getTitle()); // show title
            // Items stored on the device get the sky background, all others white.
            feed.setBackgroundResource(newsModel.isInDevice() ? R.drawable.bg_radius_sky : R.drawable.bg_radius_white);
            // getImg_thumb must not be null; an empty string takes the no-thumbnail branch.
            if (!newsModel.getImg_thumb().isEmpty()) {
                if (newsModel.getImg_thumb().startsWith("http")) {
                    star.setVisibility(View.GONE);
                    refer.setImageResource(R.drawable.ic_world);

                    // Web thumbnails are scaled to 520x420 and skip the disk cache, so each bind
                    // fetches them again.
                    Picasso.get().load(newsModel.getImg_thumb())
                            .resize(520, 420)
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .placeholder(R.drawable.ic_add_picture)
                            .error(R.drawable.ic_add_picture)
                            .into(photoTitleFeed);

                } else {
                    star.setVisibility(View.VISIBLE);
                    refer.setImageResource(R.drawable.ic_device);
                    // Device images skip the memory cache, so the file is decoded again on each
                    // bind.
                    Picasso.get().load(newsModel.getImg_thumb())
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .placeholder(R.drawable.ic_add_picture)
                            .error(R.drawable.ic_add_picture)
                            .into(photoTitleFeed);
                }
            } else {
                // With no thumbnail, star and refer follow where the item comes from, and a load
                // still pending for the recycled row is cancelled.
                star.setVisibility(newsModel.isInDevice() ? View.VISIBLE : View.GONE);
                refer.setImageResource(newsModel.isInDevice() ? R.drawable.ic_device : R.drawable.ic_world);
                Picasso.get().cancelRequest(photoTitleFeed);
                // Resets the image, because a recycled row may still show an older item's picture.
                photoTitleFeed.setImageResource(R.drawable.ic_add_picture);
            }
        }
    }

}
