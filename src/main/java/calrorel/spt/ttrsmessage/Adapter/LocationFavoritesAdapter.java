/*
 * Shows saved favourite locations in a RecyclerView, followed by an "add location" cell while
 * editing. getItemCount adds that extra slot while editing with fewer than four locations, and
 * getItemViewType marks that same position as the footer. onCreateViewHolder inflates either the
 * location row or the add cell. onBindViewHolder fills each row and reports clicks to the listener
 * by index, with the footer reporting list.size(). Tapping a location's image opens PhotoActivity
 * with the image path.
 */
package calrorel.spt.ttrsmessage.Adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import calrorel.spt.ttrsmessage.Contextor;
import calrorel.spt.ttrsmessage.DisplayMedia.PhotoActivity;
import calrorel.spt.ttrsmessage.Model.LocationModel;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.Utils.ImageLoaderUtil;

public class LocationFavoritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 2;

    private ArrayList<LocationModel> list;
    /**
     * Once four locations are saved, the footer slot is no longer added and no new entry can be
     * requested from the list.
     */
    private static final int MAX_PERSONALIZE_LOCATION_SIZE = 4;

    private LocationFavoritesAdapterListener listener;
    private boolean isEdit;


    public LocationFavoritesAdapter(List<LocationModel> list, boolean isEdit, LocationFavoritesAdapterListener listener) {
        // The caller must pass an ArrayList or this cast throws ClassCastException; the list is
        // kept by reference.
        this.list = (ArrayList<LocationModel>) list;
        this.isEdit = isEdit;
        this.listener = listener;
    }


    @Override
    public int getItemViewType(int position) {
        // For example, three locations while editing give a count of four; position 3 equals the
        // size and is below four, so it is the footer. Outside edit mode the count equals the
        // size, so that position is never asked for.
        if (position == list.size() && position < MAX_PERSONALIZE_LOCATION_SIZE) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view;
        // Inflates with the app-wide context held by Contextor rather than the parent's context.
        LayoutInflater inflater = LayoutInflater.from(Contextor.getInstance().getContext());

        if (viewType == TYPE_FOOTER) {
            view = inflater.inflate(R.layout.cell_add_location, viewGroup, false);
            return new FooterHolder(view);
        } else if (viewType == TYPE_ITEM) {
            view = inflater.inflate(R.layout.content_location_favorites, viewGroup, false);
            return new ItemHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ItemHolder) {
            // Guards the lookup so an item holder at or past the end of the list binds nothing.
            if (i < list.size()) {
                LocationModel locationModel = list.get(i);
                ItemHolder itemHolder = (ItemHolder) viewHolder;

                itemHolder.locationNameTv.setText(locationModel.getLocationName());

                String locationImagePath = locationModel.getLocationImagePath();
                ImageLoaderUtil.showImage(locationImagePath, itemHolder.locationImv, 150, R.drawable.ic_location_added, R.drawable.ic_location_added);

                // Only a non-empty path becomes clickable; a recycled row drops the listener of the
                // location it showed before. A null path throws here.
                if (!locationImagePath.isEmpty())
                    itemHolder.locationImv.setOnClickListener(view -> startPhotoViewerActivity(locationImagePath));
                else {
                    itemHolder.locationImv.setOnClickListener(null);
                    itemHolder.locationImv.setClickable(false);
                }

                itemHolder.locationGeoCoderTv.setText(locationModel.getLocationGeoCoder());
                if (listener != null) {
                    // The lambda captures the position as it was at bind time, and that index is
                    // what the listener receives.
                    itemHolder.itemView.setOnClickListener(view -> listener.onViewHolderClick(i));
                }
            }
        } else if (viewHolder instanceof FooterHolder) {
            // The footer reports list.size(), which is the index the next location would take, for
            // example 2 when two are saved.
            viewHolder.itemView.setOnClickListener(view -> listener.onViewHolderClick(list.size()));
        }
    }

    private void startPhotoViewerActivity(String path) {
        Intent intent = new Intent(Contextor.getInstance().getContext(), PhotoActivity.class);
        intent.putExtra("photo_path", path);
        // The new-task flag lets startActivity be called with the context from Contextor, which
        // need not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Contextor.getInstance().getContext().startActivity(intent);
    }


    // While editing below the maximum, one extra slot holds the "add location" footer
    @Override
    public int getItemCount() {
        if (isEdit && list.size() < MAX_PERSONALIZE_LOCATION_SIZE) {
            // With three locations while editing this returns four, the last slot being the
            // footer.
            return list.size() + 1;
        } else return list.size();
    }


    class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.locationNameTv)
        TextView locationNameTv;
        @BindView(R.id.locationImv)
        ImageView locationImv;
        @BindView(R.id.locationGeoCoderTv)
        TextView locationGeoCoderTv;


        ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }


    class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);

        }
    }


    /**
     * The index is a row position, or list.size() when the add-location footer is tapped.
     */
    public interface LocationFavoritesAdapterListener {
        void onViewHolderClick(int i);
    }
}
