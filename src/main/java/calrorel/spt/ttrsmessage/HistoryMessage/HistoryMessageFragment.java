/*
 * Hosts the message history list and forwards every button tap to a presenter created in onCreate.
 * The presenter calls back through the view methods to show the loading indicator, the empty-state
 * text or a new list adapter. Views are bound in onCreateView, and the view methods dereference
 * those fields, so loading must not start earlier; it starts on each onResume, so returning to the
 * fragment refreshes the list. The adapter reference is kept so font-size changes can redraw rows
 * without rebuilding the list.
 */
package calrorel.spt.ttrsmessage.HistoryMessage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import calrorel.spt.ttrsmessage.Contextor;
import calrorel.spt.ttrsmessage.Message.MessageActivity;
import calrorel.spt.ttrsmessage.R;

public class HistoryMessageFragment extends Fragment implements HistoryMessageContract.StoryMessageView {

    @BindView(R.id.history_list)
    RecyclerView viewStoryMessage;

    @BindView(R.id.send_message)
    LinearLayout contentSendMessage;

    @BindView(R.id.refreshBtn)
    View refreshBtn;

    @BindView(R.id.decreaseFontSizeBtn)
    View decreaseFontSizeBtn;

    @BindView(R.id.increaseFontSizeBtn)
    View increaseFontSizeBtn;

    @BindView(R.id.loading)
    View loading;

    @BindView(R.id.noHistoryTv)
    TextView noHistoryTv;

    private RecyclerView.Adapter messageAdapter;
    private HistoryMessageContract.StoryMessagePresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than onCreateView, so one presenter serves this fragment
        // instance even when its view is re-created.
        presenter = new HistoryMessagePresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_history_message, container, false);
        // Fills the @BindView fields from the inflated layout; every setup call and listener below
        // uses those fields, so binding must come first.
        ButterKnife.bind(this, view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Contextor.getInstance().getContext());
        // A fixed size lets the RecyclerView skip re-measuring itself when the item set changes.
        viewStoryMessage.setHasFixedSize(true);
        viewStoryMessage.setLayoutManager(linearLayoutManager);
        viewStoryMessage.setItemAnimator(new DefaultItemAnimator());

        contentSendMessage.setOnClickListener(v -> presenter.onClickSendMessageButton());
        // Refresh goes straight to the network fetch, without the online check that initData
        // makes.
        refreshBtn.setOnClickListener(v -> presenter.getMessageFromApi());

        decreaseFontSizeBtn.setOnClickListener(v -> presenter.onDecreaseFontSizeBtnClick());
        increaseFontSizeBtn.setOnClickListener(v -> presenter.onIncreaseFontSizeBtnClick());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the local store each time the fragment becomes visible, then fetches from
        // the network if online.
        presenter.initData();
    }

    @Override
    public void invalidateUi() {
        // Null until the first non-empty database load installs an adapter, so font-size taps
        // before then redraw nothing.
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setListAdapter(RecyclerView.Adapter listAdapter) {
        messageAdapter = listAdapter;
        viewStoryMessage.setAdapter(listAdapter);

        messageAdapter.notifyDataSetChanged();

        // Jumps to the last row: with 5 items it scrolls to position 4. The presenter shown only
        // installs adapters for non-empty lists, so the index is at least 0.
        viewStoryMessage.scrollToPosition(listAdapter.getItemCount() - 1);
    }

    @Override
    public void showErrorMessage(String s) {
        Toast.makeText(Contextor.getInstance().getContext(), s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void startSendMessageActivity() {
        // Builds the intent with the app-wide context from Contextor, but launches it through the
        // fragment.
        startActivity(new Intent(Contextor.getInstance().getContext(), MessageActivity.class));
    }

    @Override
    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void showNoData() {
        // The empty-state text and the list are shown exclusively; hideNoData reverses both
        // visibilities.
        noHistoryTv.setVisibility(View.VISIBLE);
        viewStoryMessage.setVisibility(View.GONE);
    }

    @Override
    public void hideNoData() {
        noHistoryTv.setVisibility(View.GONE);
        viewStoryMessage.setVisibility(View.VISIBLE);
    }
}
