/*
 * Checks the messages tab of HomeActivity. History stored through MessageHistoryDaoHelper is
 * merged with messages MessageCentreServer holds, a refresh pulls in a server reply, the font
 * buttons clamp the stored size and resize shown bubbles, and HistoryMessageAdapterV2 binds server
 * rows on a reused holder. setUp clears the stored history and stores the test user before each
 * test. openMessagesTab must run before home or list is used.
 */
package calrorel.spt.ttrsmessage.HistoryMessage;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import calrorel.spt.ttrsmessage.Adapter.HistoryMessageAdapterV2;
import calrorel.spt.ttrsmessage.DB.Dao.MessageHistoryDaoHelper;
import calrorel.spt.ttrsmessage.DB.Entities.MessageHistory;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoHistoryMessage.HistoryCollectionDao;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoHistoryMessage.HistoryDao;
import calrorel.spt.ttrsmessage.Home.HomeActivity;
import calrorel.spt.ttrsmessage.HostSteps;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferHistoryMessage;
import calrorel.spt.ttrsmessage.stubs.HostStandIns;
import calrorel.spt.ttrsmessage.stubs.MessageCentreServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HistoryMessageTest {

    /**
     * Both are set by openMessagesTab; list is the history RecyclerView on pager page 0.
     */
    private HomeActivity home;
    private RecyclerView list;

    @Before
    public void setUp() {
        HostStandIns.install();
        MessageHistoryDaoHelper.getInstance().clear();
        HostSteps.storeUser();
    }

    private void openMessagesTab() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(0);
        list = home.findViewById(R.id.history_list);
    }

    private List<Integer> storedIds() {
        List<Integer> ids = new ArrayList<>();
        // The list is returned right after the call, so it is complete only if getAllHistory calls
        // back before returning, which the equality checks rely on.
        MessageHistoryDaoHelper.getInstance().getAllHistory(rows -> rows.forEach(row -> ids.add(row.getIdMessage())));
        return ids;
    }

    /** The stored row, then only the server's messages after it (lastid); refresh adds a reply. */
    @Test
    public void historyAddsServerMessagesAfterLastStoredId() {
        MessageHistory stored = new MessageHistory();
        // 101 is the last stored id, so only the server's messages after it are fetched; the list
        // then shows two items and the ids read back newest first as 102, 101.
        stored.setIdMessage(101);
        stored.setSender("app");
        stored.setMessageType("normal");
        stored.setInputTime("1700000000");
        stored.setMessageOrgText("ทดสอบส่งข้อความถึงศูนย์");
        MessageHistoryDaoHelper.getInstance().insert(stored);

        openMessagesTab();
        HostSteps.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(List.of(102, 101), storedIds());

        // A reply queued on the server for the test user shows up after refresh as id 104 and as
        // the bubble at position 2.
        MessageCentreServer.get().reply("somchai", "เจ้าหน้าที่กำลังเดินทางไป");
        home.findViewById(R.id.refreshBtn).performClick();
        HostSteps.until(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        assertEquals(List.of(104, 102, 101), storedIds());
        assertEquals("เจ้าหน้าที่กำลังเดินทางไป", bubbleText(2).getText().toString());

        // Thirty presses each way run past both limits, so the stored size stops at 48 going up
        // and at 10 going down.
        for (int i = 0; i < 30; i++) {
            home.findViewById(R.id.increaseFontSizeBtn).performClick();
        }
        assertEquals(48, new PreferHistoryMessage(home).getFontSize());
        for (int i = 0; i < 30; i++) {
            home.findViewById(R.id.decreaseFontSizeBtn).performClick();
        }
        assertEquals(10, new PreferHistoryMessage(home).getFontSize());
        // The expected size is 10 sp in pixels, 10 times scaledDensity; the wait lasts until the
        // shown bubble is rebound at that size.
        float small = 10 * home.getResources().getDisplayMetrics().scaledDensity;
        HostSteps.until(() -> bubbleText(2).getTextSize() == small);
        assertEquals(small, bubbleText(2).getTextSize(), 0.01);
    }

    /** Server history rows: a reused row shows its own text and time; a time not in milliseconds shows the placeholder. */
    @Test
    public void serverHistoryRowShowsOnlyItsOwnTextAndTime() {
        openMessagesTab();
        HistoryCollectionDao history = new HistoryCollectionDao();
        history.setMessage(List.of(serverRow("ช่วยด้วย", "0"), serverRow("", null), serverRow("ไฟไหม้", "2026-12-13 06:00")));
        // The adapter is driven directly, with the activity only as its context and a single
        // holder of view type 1.
        HistoryMessageAdapterV2 adapter = new HistoryMessageAdapterV2(home, history);
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(home), 1);
        TextView text = row.itemView.findViewById(R.id.txt_message);
        TextView time = row.itemView.findViewById(R.id.time_message);
        // The same holder is bound three times, so each bind must overwrite the text and time left
        // by the row before.
        adapter.bindViewHolder(row, 0);
        assertEquals("ช่วยด้วย", text.getText().toString());
        adapter.bindViewHolder(row, 1);
        // The empty row with a null time clears both fields rather than keeping the first row's
        // values.
        assertEquals("", text.getText().toString());
        assertEquals("", time.getText().toString());
        adapter.bindViewHolder(row, 2);
        assertEquals("--/--/---- --:--", time.getText().toString());
    }

    private static HistoryDao serverRow(String text, String inputTime) {
        HistoryDao row = new HistoryDao();
        row.setAdduser("api.addmobileapp");
        row.setMessageOrgtext(text);
        row.setInputtime(inputTime);
        // Every server row gets the same adduser and source 6; only the text and input time vary.
        row.setSource(6);
        return row;
    }

    private TextView bubbleText(int position) {
        // findViewByPosition gives null for a position that is not laid out, so callers first wait
        // until the list has that many children.
        return list.getLayoutManager().findViewByPosition(position).findViewById(R.id.txt_message);
    }
}
