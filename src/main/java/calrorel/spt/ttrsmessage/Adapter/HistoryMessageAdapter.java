/*
 * Shows a list of MessageHistory entries in a RecyclerView as outgoing or incoming chat bubbles.
 * getItemViewType picks the kind for each row from the sender. onCreateViewHolder inflates the
 * matching layout into a ChatBubble. onBindViewHolder hands that bubble the row's message, plus
 * the message before it when there is one.
 */
package calrorel.spt.ttrsmessage.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import calrorel.spt.ttrsmessage.DB.Entities.MessageHistory;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.Ui.ChatBubble;

public class HistoryMessageAdapter  extends RecyclerView.Adapter {
    private static final int VIEW_TYPE_MESSAGE_SENT = 1;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 2;
    /**
     * Stored as passed, so the adapter always reads the caller's current list for counts and rows.
     */
    private List<MessageHistory> mMessageList;

    public HistoryMessageAdapter(List<MessageHistory> messageList) {
        mMessageList = messageList;
    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Only a sender exactly equal to "app" counts as sent; "App" or any other value gives a
        // received row. A null sender throws here.
        if (mMessageList.get(position).getSender().equals("app")) {
            return VIEW_TYPE_MESSAGE_SENT;
        } else {
            return VIEW_TYPE_MESSAGE_RECEIVED;
        }

    }


    // Inflates the appropriate layout according to the ViewType.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if (viewType == VIEW_TYPE_MESSAGE_SENT) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chat_bubble_outgoing, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chat_bubble_incoming, parent, false);
        }
        // Both layouts use the same ChatBubble holder, so onBindViewHolder can cast without
        // checking the view type.
        return new ChatBubble(view);

    }

    // Passes the message object to a ViewHolder so that the contents can be bound to UI.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Row 0 has no predecessor and gets the one-argument bind; later rows also pass the
        // previous message, for example position 3 passes items 3 and 2.
        if (position > 0) {
            ((ChatBubble) holder).bind(mMessageList.get(position), mMessageList.get(position - 1));
        }else{
            ((ChatBubble) holder).bind(mMessageList.get(position));
        }
    }
}
