/*
 * Covers MyOrderActivity, the paged list of current orders, and OrderHistoryActivity, with one tab
 * per order type. add() clones a seeded order into the store. Each screen's PullToRefreshListView
 * is read through list(), and started() collects the activity that a click launches. Waits use
 * Idle.until on adapter counts and tip visibility, because pages load asynchronously. After each
 * load the tests also check that the store's plainHttp list stayed empty.
 */
package com.syvevel.passenger.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvevel.passenger.Idle;
import com.syvevel.passenger.R;
import com.syvevel.passenger.Screens;
import com.syvevel.passenger.car.activity.UseCarActivityNew;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.backend.Backend;

/** Current orders (MyOrderActivity) and order history (OrderHistoryActivity). */
@RunWith(RobolectricTestRunner.class)
public class OrdersListTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void reset() {
        Backend.reset();
        Idle.newRequestQueueAndEventBus();
    }

    /** Adds a copy of a seeded order to the store as the newest one. */
    static JsonObject add(String from, String id, String passengerId, String state, String orderType) {
        JsonObject o = Backend.store().order(from).deepCopy();
        o.addProperty("order_id", id);
        o.addProperty("passenger_id", passengerId);
        o.addProperty("order_state", state);
        o.addProperty("order_type", orderType);
        Backend.store().orders.add(o);
        return o;
    }

    static Intent started() {
        Intent[] next = new Intent[1];
        Idle.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * PullToRefreshListView wraps the real ListView, and the adapter and clicks are reached
     * through getRefreshableView.
     */
    static ListView list(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.lv_pull_refresh)).getRefreshableView();
    }

    @Test
    public void currentOrdersLoadTwentyThenTenAPageAndOpenTheScreenOfEachState() {
        Screens.login("13800000001");
        // Each copy is moved from the end to the front, so the 25 copies count as older than the
        // seeded three. That makes 28 current orders, with the seeded ones first.
        for (int i = 0; i < 25; i++) {   // older than the seeded three, so listed after them
            add("1002", String.valueOf(2000 + i), "1", "5", "1");
            Backend.store().orders.add(0, Backend.store().orders.remove(Backend.store().orders.size() - 1));
        }
        MyOrderActivity screen = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView list = list(screen.getWindow().getDecorView());
        // The first page holds 20 of the 28 orders.
        Idle.until(() -> list.getAdapter().getCount() == 20);
        Class<?>[] expected = {OrderDetailCheckActivity.class, OrderDetailCheckActivity.class,
                OrderDetailOverActivity.class, UseCarActivityNew.class};
        // Row i must open expected[i]: the check screen for cancelled and awaiting orders, the
        // finished-order screen for the done one, and the car screen for a dispatched one.
        for (int i = 0; i < 4; i++) {   // 1003 cancelled, 1002 awaiting approval, 1001 done, then a dispatched one
            list.getAdapter().getView(i, null, list).performClick();
            assertEquals(expected[i], shadowOf(started()).getIntentClass());
        }

        // Scrolling near the end of the first page asks for the next page. 20 plus the remaining 8
        // gives 28.
        list.setSelection(15);
        Idle.until(() -> list.getAdapter().getCount() == 28);
        // After a pause the count is checked again, so a second request for the same page, which
        // would add rows twice, also fails the test.
        Idle.forMillis(300);
        assertEquals(28, list.getAdapter().getCount());
        assertEquals("[]", Backend.store().plainHttp.toString());

        screen.findViewById(R.id.tv_right).performClick();
        assertEquals(OrderHistoryActivity.class, shadowOf(started()).getIntentClass());
    }

    @Test
    public void noCurrentOrdersShowsTheTipUntilAPullDownFindsOne() {
        // User 4 has no orders in the store, so the empty tip must appear once the first load
        // ends.
        Screens.login("13800000004");
        MyOrderActivity screen = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        View tip = screen.findViewById(R.id.tv_tip);
        Idle.until(() -> tip.getVisibility() == View.VISIBLE);

        // An approved order for user 4 is added. setRefreshing starts a pull-down reload, which
        // must hide the tip and list that one order.
        add("1002", "2001", "4", "2", "1");
        ((PullToRefreshListView) screen.findViewById(R.id.lv_pull_refresh)).setRefreshing();
        Idle.until(() -> tip.getVisibility() == View.GONE);
        assertEquals(1, list(screen.getWindow().getDecorView()).getAdapter().getCount());
    }

    @Test
    public void historyTabsListOrdersOfTheirOrderType() {
        Screens.login("13800000001");
        ActivityController<OrderHistoryActivity> controller = Robolectric.buildActivity(OrderHistoryActivity.class).setup();
        OrderHistoryActivity screen = controller.get();
        // The first child of sliding_tabs holds one TextView per tab, in pager order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.sliding_tabs)).getChildAt(0);
        assertEquals("统付订单", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("公务订单", ((TextView) tabs.getChildAt(1)).getText().toString());
        // The second tab's fragment view is kept, so its list and tip can be checked before and
        // after switching to it.
        Fragment official = screen.getSupportFragmentManager().getFragments().get(1);
        View second = official.getView();
        ListView firstList = list(screen.getSupportFragmentManager().getFragments().get(0).getView());
        // The first tab lists the 3 seeded orders of user 1, while the second tab finds none and
        // shows its tip.
        Idle.until(() -> firstList.getAdapter().getCount() == 3
                && second.findViewById(R.id.tv_tip).getVisibility() == View.VISIBLE);

        // Order type 2 belongs to the second tab only, so after its refresh that tab lists 1 order
        // and the first tab keeps 3.
        add("1002", "2001", "1", "11", "2");
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.vp_main)).getCurrentItem());
        ((PullToRefreshListView) second.findViewById(R.id.lv_pull_refresh)).setRefreshing();
        Idle.until(() -> list(second).getAdapter().getCount() == 1);
        assertEquals(View.GONE, second.findViewById(R.id.tv_tip).getVisibility());
        assertTrue(firstList.getAdapter().getCount() == 3);
        assertEquals("[]", Backend.store().plainHttp.toString());

        // After recreation the fragments come back from saved state. The restored first tab must
        // load its 3 orders again and not stay empty.
        controller.recreate();   // the tabs come back from the saved state, as after the process was killed
        Fragment restored = controller.get().getSupportFragmentManager().getFragments().get(0);
        Idle.until(() -> restored.getView() != null && list(restored.getView()).getAdapter().getCount() == 3);
    }
}
