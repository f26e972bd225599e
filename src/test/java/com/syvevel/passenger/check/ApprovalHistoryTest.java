/*
 * Drives the approver's history screen under Robolectric against the stub backend, reusing the
 * inbox test's static helpers to seed orders, pull lists and wait for rows. Each test restores the
 * seeded store, seeds any extra order state under the Backend class lock, then calls open().
 * open() reaches the history through the inbox's header link, and it must run before tab() or
 * list(), because both read the history field. Tabs are found by each fragment's "type" argument:
 * type 2 lists approved orders and type 3 rejected ones, as the row assertions show. Withdrawal is
 * checked through a row's detail screen and the order's stored state.
 */
package com.syvevel.passenger.check;

import static com.syvevel.passenger.check.ApprovalInboxTest.awaiting;
import static com.syvevel.passenger.check.ApprovalInboxTest.pullUp;
import static com.syvevel.passenger.check.ApprovalInboxTest.row;
import static com.syvevel.passenger.check.ApprovalInboxTest.rows;
import static com.syvevel.passenger.check.ApprovalInboxTest.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvevel.passenger.Idle;
import com.syvevel.passenger.R;
import com.syvevel.passenger.Screens;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;

/** The approver's history (CheckHistoryActivity, tabs of CheckHistoryFragment) and withdrawing a decision. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalHistoryTest {
    /**
     * Kept so tests can pause and resume the history, which makes its tabs reload from the first
     * page.
     */
    private ActivityController<CheckHistoryActivity> controller;
    private CheckHistoryActivity history;

    @BeforeClass
    public static void startBackend() {
        // The backend is started once for the class; reset() restores its seeded store before
        // every test.
        Backend.start();
    }

    @Before
    public void reset() {
        Backend.reset();
        Idle.newRequestQueueAndEventBus();
    }

    /** Orders rejected by their approver, as approval_opration leaves them. */
    private static void rejected(String note, String... ids) {
        // Takes the same lock every other helper holds while it reads or writes the store. Each id
        // must name an order already in the store.
        synchronized (Backend.class) {
            for (String id : ids) {
                JsonObject o = Backend.store().order(id);
                o.addProperty("order_state", "3");
                o.addProperty("approval_state", "3");
                o.addProperty("reject_note", note);
            }
        }
    }

    private void open() {
        // Logs in as the approver whose decisions the seeded orders carry.
        Screens.login("13800000002");
        // the inbox's right text 审批历史 opens the history
        Robolectric.buildActivity(CheckActivity.class).setup().get().findViewById(R.id.tv_right).performClick();
        // The started intent is checked for its target and then passed to buildActivity, so the
        // history runs with whatever extras the inbox put on it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CheckHistoryActivity.class, shadowOf(next).getIntentClass());
        controller = Robolectric.buildActivity(CheckHistoryActivity.class, next).setup();
        history = controller.get();
        // each tab loads its list twice (on creating its view and on resuming): let both replies land
        Idle.forMillis(1000);
    }

    private View tab(int type) {
        // Matches on the "type" argument rather than on tab position. When no fragment matches, an
        // AssertionError names the missing type so the test fails at once.
        for (Fragment f : history.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("type") == type) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + type);
    }

    private ListView list(int type) {
        // The pull-to-refresh view wraps the real ListView, which the shared row and rows helpers
        // work on.
        return ((PullToRefreshListView) tab(type).findViewById(R.id.lv_pull_refresh)).getRefreshableView();
    }

    @Test
    public void tabsShowApprovedAndRejectedOrdersWithTheReason() {
        // The order is rejected before open() so that the rejected tab's first load already holds
        // it; the approved tab holds order 1001.
        rejected("时间冲突", "1002");
        open();
        rows(list(2), 1);
        rows(list(3), 1);
        String texts = Screens.texts(history);
        assertTrue(texts.contains("已批准") && texts.contains("已驳回"));
        View approved = row(list(2), 0);
        assertEquals("上饶站", ((TextView) approved.findViewById(R.id.tv_addend)).getText().toString());
        assertEquals("约￥ 40.00", ((TextView) approved.findViewById(R.id.tv_cost)).getText().toString());
        // Approved rows hide the reject-note block, while rejected rows fill it with the stored
        // reason.
        assertEquals(View.GONE, approved.findViewById(R.id.linear_reject_note).getVisibility());
        assertEquals("时间冲突", ((TextView) row(list(3), 0).findViewById(R.id.text_reject_note)).getText().toString());
    }

    @Test
    public void pagingRestartsOnResumeAndAfterAFailedLoad() {
        open();
        // Waits for the empty rejected tab's tip first, so the orders added next can only arrive
        // through pull-ups.
        Idle.until(() -> tab(3).findViewById(R.id.tv_tip).getVisibility() == View.VISIBLE);
        // Clones order 1002 as ids 2000 to 2010; the call on the next line then marks all eleven
        // rejected.
        awaiting(11, "2");
        rejected("行程取消", "2000", "2001", "2002", "2003", "2004", "2005", "2006", "2007", "2008", "2009", "2010");
        PullToRefreshListView ptr = (PullToRefreshListView) tab(3).findViewById(R.id.lv_pull_refresh);
        // After the empty first load, the pull-up fetches page one (10 rows) rather than page two.
        // The second pull-up adds the eleventh row.
        pullUp(ptr);
        rows(list(3), 10);
        pullUp(ptr);
        rows(list(3), 11);
        // Pause and resume reload from page one, so the list drops back to 10 rows and the next
        // pull-up asks for page two again.
        controller.pause().resume();
        rows(list(3), 10);
        pullUp(ptr);
        rows(list(3), 11);
    }

    @Test
    public void withdrawShowsForStatesTwoToFourAndUndoesTheDecision() {
        rejected("时间冲突", "1002");
        open();
        // 1001 was approved and has since been driven (state 11): nothing left to withdraw
        row(list(2), 0).performClick();
        CheckOrderDetailActivity done = Screens.next();
        Idle.until(() -> done.findViewById(R.id.linear_withdraw).getVisibility() == View.GONE);

        row(list(3), 0).performClick();
        CheckOrderDetailActivity detail = Screens.next();
        String texts = Screens.texts(detail);
        // The rejected order's detail shows the reason and the withdraw control but no approve
        // button.
        assertTrue(texts.contains("时间冲突") && texts.contains("撤回") && !texts.contains("批准"));
        detail.findViewById(R.id.text_withdraw).performClick();
        // The detail finishes only after the withdraw reply arrives, so the stored state can be
        // read once this wait ends.
        Idle.until(detail::isFinishing);
        assertEquals("撤回成功！", ShadowToast.getTextOfLatestToast());
        // Withdrawing returns the order to "1", the undecided state the inbox tests also see.
        assertEquals("1", state("1002"));
        controller.pause().resume();
        // Once resumed, the rejected tab reloads, finds nothing and shows its tip.
        Idle.until(() -> tab(3).findViewById(R.id.tv_tip).getVisibility() == View.VISIBLE);
    }
}
