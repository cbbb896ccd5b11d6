/*
 * Callbacks the presenter needs from the fragment: a context for the adapter and dialog, a way to
 * install the list adapter, and a way to open messaging with optional answers.
 */
package calrorel.spt.ttrsmessage.SpeedDial;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import calrorel.spt.ttrsmessage.Model.Contact;

public interface SpeedDialView {
    Context getContext();

    void setListAdapter(RecyclerView.Adapter adapter);

    void startSendMessageActivity(Contact contact, boolean[] questions);
}
