/*
 * Supplies the four main pages to a FragmentPagerAdapter: message history, emergency speed dial,
 * news and settings, each with a title and an icon. The constructor creates all four fragments at
 * once in a fixed order, which fixes their positions at 0 to 3. getItem, getPageTitle and getView
 * all index the same list, so a page, its title and its tab view always match. getView builds a
 * custom tab view from main_tab_item for the caller to place in a tab.
 */
package calrorel.spt.ttrsmessage.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import calrorel.spt.ttrsmessage.HistoryMessage.HistoryMessageFragment;
import calrorel.spt.ttrsmessage.News.NewsFragment;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.Setting.SettingFragment;
import calrorel.spt.ttrsmessage.SpeedDial.SpeedDialFragment;

public class MainFragmentAdapter extends FragmentPagerAdapter {
    private Context mContext;
    /**
     * List order is page order; every lookup by position goes through this list.
     */
    private ArrayList<MainFragment> fragmentArrayList;


    /**
     * Holds one page's fragment, title and icon drawable id together so a single index fetches all
     * three.
     */
    private class MainFragment {
        Fragment fragment;
        String title;
        int iconId;

        MainFragment(Fragment fragment, String title, int iconId) {
            this.fragment = fragment;
            this.title = title;
            this.iconId = iconId;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public String getTitle() {
            return title;
        }

        int getIconId() {
            return this.iconId;
        }
    }

    public MainFragmentAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
        fragmentArrayList = new ArrayList<>();
        // Titles are read from string resources once, here, so they stay as resolved at
        // construction for the adapter's lifetime.
        fragmentArrayList.add(new MainFragment(new HistoryMessageFragment(), mContext.getResources().getString(R.string.message), R.drawable.ic_action_mail));
        fragmentArrayList.add(new MainFragment(new SpeedDialFragment(), mContext.getResources().getString(R.string.emergency), R.drawable.ic_emergency));
        fragmentArrayList.add(new MainFragment(new NewsFragment(), mContext.getResources().getString(R.string.news), R.drawable.ic_news));
        fragmentArrayList.add(new MainFragment(new SettingFragment(), mContext.getResources().getString(R.string.setting), R.drawable.ic_settings));
    }

    /**
     * Returns the instance made in the constructor, so every call for a position gives the same
     * fragment object rather than a new one.
     */
    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        return fragmentArrayList.get(position).getFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragmentArrayList.get(position).getTitle();
    }

    @Override
    public int getCount() {
        return fragmentArrayList.size();
    }

    private int getIcon(int position) {
        return fragmentArrayList.get(position).getIconId();
    }

    /**
     * Inflates a new tab view with no parent on every call, with the icon and title of that
     * position; a position outside 0 to 3 throws from the list lookup.
     */
    public View getView(int position) {

        View view = View.inflate(mContext, R.layout.main_tab_item, null);

        ImageView tabIcon = view.findViewById(R.id.tabIcon);
        // The icon id comes from the same list entry as the page, so the tab and its page stay
        // paired.
        tabIcon.setImageDrawable(mContext.getDrawable(getIcon(position)));
        TextView title = view.findViewById(R.id.tabText);
        title.setText(getPageTitle(position));

        return view;
    }
}
