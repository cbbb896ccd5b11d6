package calrorel.spt.ttrsmessage.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import calrorel.spt.ttrsmessage.Model.Contact;
import calrorel.spt.ttrsmessage.R;

/**
 * Lists contacts as rows of picture and name. In the contacts list (isSpeedDial false) the first
 * row of each starting letter shows that letter above it; the speed-dial list shows no letters.
 * Sections come from the given indexer, which must describe the same list in the same order.
 */
public class ContactsListAdapter extends RecyclerView.Adapter<ContactsListAdapter.ViewHolder> implements SectionIndexer {

    /**
     * The list is kept by reference. If it changes, the indexer must be rebuilt as well, or the
     * sections will point to the wrong rows.
     */
    private List<Contact> contacts;
    private AlphabetIndexer indexer;
    private boolean isSpeedDial;

    public ContactsListAdapter(List<Contact> contacts, AlphabetIndexer indexer, boolean isSpeedDial) {
        this.contacts = contacts;
        this.indexer = indexer;
        this.isSpeedDial = isSpeedDial;
    }

    public Contact getItem(int position) {
        return contacts.get(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Contact contact = contacts.get(position);
        holder.name.setText(contact.getName());
        // Set on every bind, even to null, so a recycled row never keeps the previous contact's
        // photo.
        holder.picture.setImageBitmap(contact.getPhoto());

        // The letter is shown on the first row whose name starts with it; it is compared with the
        // previous row's name, so it needs no lookup in the indexer.
        String letter = firstLetter(contact.getName());
        // Comparing with the previous row assumes the list is sorted by name. Names "adam" and
        // "Anna" share the letter "A", so only the first of them shows it.
        if (!isSpeedDial && !letter.isEmpty()
                && (position == 0 || !letter.equals(firstLetter(contacts.get(position - 1).getName())))) {
            holder.separator.setText(letter);
            holder.separator.setVisibility(View.VISIBLE);
        } else {
            // Always hidden otherwise, since a recycled holder may still show the letter of
            // another row.
            holder.separator.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * Fast scrolling asks the indexer for these, not the list, so the two must agree.
     */
    @Override
    public Object[] getSections() {
        return indexer.getSections();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return indexer.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return indexer.getSectionForPosition(position);
    }

    private static String firstLetter(String name) {
        // A null or empty name gives no letter, so that row never shows a separator.
        if (name == null || name.isEmpty()) {
            return "";
        }
        return name.substring(0, 1).toUpperCase();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView separator;
        ImageView picture;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            separator = itemView.findViewById(R.id.separator);
            picture = itemView.findViewById(R.id.picture);
            name = itemView.findViewById(R.id.name);
        }
    }
}
