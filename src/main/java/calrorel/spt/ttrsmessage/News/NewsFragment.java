/*
 * Shows the news list and passes user actions to a presenter, which calls back through the view
 * methods here. The presenter is built in onCreate because onCreateView, which the fragment
 * lifecycle runs afterwards, needs it to wire the list's tap listener and refresh button and to
 * start a load. A fresh load runs each time the view is created.
 */
package calrorel.spt.ttrsmessage.News;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import calrorel.spt.ttrsmessage.Contextor;
import calrorel.spt.ttrsmessage.Model.NewsModel;
import calrorel.spt.ttrsmessage.News.DetailNews.DetailNewsActivity;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.RecyclerTouchListener;

public class NewsFragment extends Fragment implements NewsContract.NewsView {

    @BindView(R.id.recycle_news_feed)
    RecyclerView recyclerView;
    @BindView(R.id.loading)
    View loading;
    @BindView(R.id.refreshBtn)
    View refreshBtn;
    private NewsContract.NewsPresenter newsPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newsPresenter = new NewsPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_ttrs_layout, container, false);
        // Fills the three annotated fields through the generated binding; they are null before
        // this line.
        ButterKnife.bind(this, view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(Contextor.getInstance().getContext());
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Only single taps matter; the position goes straight to the presenter, which indexes its
        // news list with it.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(Contextor.getInstance().getContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                newsPresenter.onListItemClick(position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // Refresh reruns the whole load, including rebuilding the built-in items and the adapter.
        refreshBtn.setOnClickListener((view1) -> newsPresenter.getData());
        newsPresenter.getData();
        return view;
    }

    @Override
    public void setListAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
        // Each load delivers a new adapter, so the list is rebound rather than only refreshed.
        adapter.notifyDataSetChanged();
    }


    @Override
    public void showDetailNews(NewsModel newsModel) {
        Intent intent = new Intent(getContext(), DetailNewsActivity.class);
        Bundle bundle = new Bundle();
        // Passed under the key "news", so the receiving activity must look it up with that same
        // key.
        bundle.putSerializable("news", newsModel);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // GONE also frees the indicator's layout space, unlike INVISIBLE.
        loading.setVisibility(View.GONE);
    }

    @Override
    public void showErrorMessage() {
        // The application context: a server failure can arrive after this fragment is detached.
        Toast.makeText(Contextor.getInstance().getContext(), R.string.cant_connect_to_server, Toast.LENGTH_SHORT).show();
    }
}
