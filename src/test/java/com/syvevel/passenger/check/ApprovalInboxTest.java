/*
 * Drives the approver's inbox and approval detail under Robolectric against the stub backend, then
 * checks what the passenger's order screens show. The static helpers seed and read the store under
 * the Backend class lock. They also simulate touches and wait through Idle.until for layout to
 * settle before reading child views, and the history test reuses them. Each test restores the
 * store, then open() logs in and builds CheckActivity; this must come before the private rows(int)
 * and tip(), which read its fields. Every decision passes through a confirmation dialog, and its
 * effect is checked both in the list and in the stored order.
 */
package com.syvevel.passenger.check;

import android.content.Intent;
import com.syvevel.passenger.bean.MyOrder;
import com.google.gson.Gson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvevel.passenger.Idle;
import com.syvevel.passenger.R;
import com.syvevel.passenger.Screens;
import com.syvevel.passenger.order.MyOrderActivity;
import com.syvevel.passenger.order.OrderDetailCheckActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;

/** The approver's inbox (CheckActivity), the approval detail it opens, and what the passenger then sees. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalInboxTest {
    private ActivityController<CheckActivity> controller;
    private CheckActivity inbox;
    private ListView list;

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void reset() {
        Backend.reset();
        Idle.newRequestQueueAndEventBus();
    }

    /** Copies of the seeded order 1002 awaiting the given approver, ids 2000 on (newest first in the inbox). */
    static void awaiting(int n, String approver) {
        // Each clone is a deep copy, so editing it leaves 1002 untouched. Ids and order numbers
        // count up from 2000: awaiting(3, "5") adds 2000, 2001 and 2002, all assigned to approver
        // "5".
        synchronized (Backend.class) {
            for (int i = 0; i < n; i++) {
                JsonObject o = Backend.store().order("1002").deepCopy();
                o.addProperty("order_id", "" + (2000 + i));
                o.addProperty("order_no", "YC" + (2000 + i));
                o.addProperty("approval_id", approver);
                Backend.store().orders.add(o);
            }
        }
    }

    static JsonObject order(String id) {
        synchronized (Backend.class) {
            // Returns a deep copy, so callers can read the order after the lock is released.
            return Backend.store().order(id).deepCopy();
        }
    }

    static String state(String id) {
        // The tests read "1" as undecided, "2" as approved and "3" as rejected.
        return order(id).get("order_state").getAsString();
    }

    /** A drag up from the list's end, as a finger would make it. */
    static void pullUp(PullToRefreshListView ptr) {
        ListView l = ptr.getRefreshableView();
        // Scrolling a list that still has a layout pending would work on stale positions, so the
        // scroll waits for layout to finish.
        Idle.until(() -> !l.isLayoutRequested());
        // Scrolls half a screen at a time until the list cannot scroll down. The cap of 100 steps
        // ends the loop even if the end is never reported.
        for (int i = 0; i < 100 && l.canScrollList(1); i++) {
            l.scrollListBy(l.getHeight() / 2);
        }
        long t = SystemClock.uptimeMillis();
        // All three events carry one timestamp and x of 100. y goes from 200 to 100, a 100-pixel
        // drag upward, sent to the pull-to-refresh wrapper so it starts its footer load.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 200}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
    }

    /** Row i of a list, scrolled into view. */
    static View row(ListView l, int i) {
        l.setSelection(i);
        // The child index is the row index minus the first visible position: row 5 with row 3
        // first on screen is child 2.
        Idle.until(() -> !l.isLayoutRequested() && l.getFirstVisiblePosition() <= i && i <= l.getLastVisiblePosition());
        return l.getChildAt(i - l.getFirstVisiblePosition());
    }

    /** Clicks a view of the dialog showing last, after typing the text into its input when one is given. */
    static Dialog dialog(int button, String input) {
        // Robolectric's record of the last dialog shown. The typed text goes into its edit_content
        // field.
        Dialog d = ShadowDialog.getLatestDialog();
        if (input != null) {
            ((TextView) d.findViewById(R.id.edit_content)).setText(input);
        }
        d.findViewById(button).performClick();
        // The dialog is returned so a caller can check whether it stayed open after the click.
        return d;
    }

    private void open(String phone) {
        Screens.login(phone);
        controller = Robolectric.buildActivity(CheckActivity.class).setup();
        inbox = controller.get();
        // The list field holds the inner ListView, which every row helper in this class reads.
        list = ((PullToRefreshListView) inbox.findViewById(R.id.lv_pull_refresh)).getRefreshableView();
        // the screen loads its list twice (onCreate and onResume): let both replies land
        Idle.forMillis(1000);
    }

    /** Waits until the list holds n rows and has laid them out. */
    static void rows(ListView list, int n) {
        // Compares the adapter's item count, not the child count, so the check holds even for rows
        // scrolled out of view.
        Idle.until(() -> list.getAdapter().getCount() == n && !list.isLayoutRequested());
    }

    private void rows(int n) {
        rows(list, n);
    }

    private boolean tip() {
        // The tip is the view shown when the list has nothing to show.
        return inbox.findViewById(R.id.tv_tip).getVisibility() == View.VISIBLE;
    }

    @Test
    public void inboxApprovesAndRejectsWithAReason() {
        // With the seeded order 1002, the approver's inbox shows two rows, the clone 2000 first.
        awaiting(1, "2");
        open("13800000002");
        rows(2);
        assertTrue(Screens.texts(inbox).contains("三清山风景区"));
        // Ticks row 1, which is order 1002, as the wait on its stored state confirms.
        row(list, 1).findViewById(R.id.image_select).performClick();
        inbox.findViewById(R.id.tv_yes).performClick();
        dialog(R.id.tv_sure, null);
        // Waits for both the stored state and the shorter list, since the inbox reloads after the
        // reply.
        Idle.until(() -> state("1002").equals("2") && list.getAdapter().getCount() == 1);
        assertEquals("审批完成", ShadowToast.getTextOfLatestToast());

        rows(1);
        list.getChildAt(0).findViewById(R.id.image_select).performClick();
        inbox.findViewById(R.id.tv_no).performClick();
        dialog(R.id.tv_sure, "时间冲突");
        // Rejecting the last order empties the list and brings up the tip; the typed reason is
        // stored as reject_note.
        Idle.until(() -> state("2000").equals("3") && tip() && list.getAdapter().getCount() == 0);
        assertEquals("时间冲突", order("2000").get("reject_note").getAsString());
    }

    @Test
    public void emptyReasonAndAnotherApproversOrderAreRefused() {
        open("13800000002");
        rows(1);
        list.getChildAt(0).findViewById(R.id.image_select).performClick();
        inbox.findViewById(R.id.tv_no).performClick();
        // With no reason typed, a toast asks for content and the dialog stays open; the cancel
        // button then closes it.
        Dialog reason = dialog(R.id.tv_sure, null);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(reason.isShowing());
        dialog(R.id.tv_cancel, null);

        // the passenger has meanwhile handed the order to the second approver
        synchronized (Backend.class) {
            // Reassigning approval_id makes the backend refuse this approver, so the order stays
            // at "1".
            Backend.store().order("1002").addProperty("approval_id", "5");
        }
        inbox.findViewById(R.id.tv_yes).performClick();
        dialog(R.id.tv_sure, null);
        Idle.until(() -> "无权审批该订单".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", state("1002"));
    }

    @Test
    public void pagingRestartsAfterAReloadAndAfterAFailedLoad() {
        // This approver starts with nothing, so the tip shows; the eleven orders added next arrive
        // only by paging.
        open("13800000005");
        Idle.until(this::tip);
        awaiting(11, "5");
        PullToRefreshListView ptr = (PullToRefreshListView) inbox.findViewById(R.id.lv_pull_refresh);
        pullUp(ptr);
        rows(10);
        pullUp(ptr);
        rows(11);
        // A pull-down refresh restarts at page one and shows 10 rows; the next pull-up asks for
        // page two again.
        ptr.setRefreshing();
        rows(10);
        pullUp(ptr);
        rows(11);
        // Pausing and resuming reloads page one just like the refresh.
        controller.pause().resume();
        rows(10);
        pullUp(ptr);
        rows(11);
    }

    @Test
    public void aPullUpThatFailedAsksForTheSamePageAgain() {
        awaiting(10, "5");
        open("13800000005");
        rows(10);
        PullToRefreshListView ptr = (PullToRefreshListView) inbox.findViewById(R.id.lv_pull_refresh);
        // Ten orders fill page one exactly, so asking for page two fails with the empty-inbox
        // toast.
        pullUp(ptr);   // page 2 is empty: the server answers with a failure
        Idle.until(() -> ShadowToast.showedToast("暂无审批订单"));
        // One more order is added and moved to the front of the store.
        awaiting(1, "5");
        synchronized (Backend.class) {   // the oldest one, so on page 2
            Backend.store().orders.add(0, Backend.store().orders.remove(Backend.store().orders.size() - 1));
        }
        // This pull-up asks for page two again rather than page three, so the moved order arrives
        // and the list reaches 11 rows.
        pullUp(ptr);
        rows(11);
    }

    @Test
    public void approvalDetailRejectsAndTheInboxReloads() {
        open("13800000002");
        rows(1);
        list.getChildAt(0).performClick();
        // Peeking leaves the started intent queued, so Screens.next() can still build the detail
        // activity from it.
        int request = shadowOf(inbox).peekNextStartedActivityForResult().requestCode;
        CheckOrderDetailActivity detail = Screens.next();
        String texts = Screens.texts(detail);
        // An undecided order's detail offers approve and reject but no withdraw.
        assertTrue(texts.contains("张伟") && texts.contains("批准") && !texts.contains("撤回"));
        detail.findViewById(R.id.tv_no).performClick();
        dialog(R.id.tv_sure, "无需用车");
        // The detail finishes after the backend accepts the rejection, so the stored state is
        // final here.
        Idle.until(detail::isFinishing);
        assertEquals("3", state("1002"));
        assertEquals("无需用车", order("1002").get("reject_note").getAsString());

        // The test hands the detail's result code and intent to the inbox itself. The inbox then
        // reloads and, with no orders left, shows its tip.
        shadowOf(inbox).callOnActivityResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        Idle.until(() -> tip() && list.getAdapter().getCount() == 0);
    }

    @Test
    public void passengerSeesTheApprovedOrder() {
        open("13800000002");
        rows(1);
        list.getChildAt(0).performClick();
        CheckOrderDetailActivity detail = Screens.next();
        detail.findViewById(R.id.tv_yes).performClick();
        dialog(R.id.tv_sure, null);
        Idle.until(detail::isFinishing);

        // After the approval, the passenger logs in and opens their own order list.
        Screens.login("13800000001");
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView mine = ((PullToRefreshListView) orders.findViewById(R.id.lv_pull_refresh)).getRefreshableView();
        // Waits until rows are drawn and one carries the approved label before clicking row 1.
        Idle.until(() -> mine.getChildCount() > 0 && Screens.texts(orders).contains("已批准"));
        row(mine, 1).performClick();
        OrderDetailCheckActivity shown = Screens.next();
        assertTrue(Screens.texts(shown).contains("审批已通过"));
        // The detail must show the approved text and no longer the submitted-for-approval text.
        assertFalse(Screens.texts(shown).contains("已提交审批"));
    }

    @Test
    public void passengerSeesTheRejectionReason() {
        open("13800000002");
        rows(1);
        list.getChildAt(0).findViewById(R.id.image_select).performClick();
        inbox.findViewById(R.id.tv_no).performClick();
        dialog(R.id.tv_sure, "时间冲突");
        // the inbox reloads after the reply: let it land before the passenger logs in
        Idle.until(() -> state("1002").equals("3") && tip());

        Screens.login("13800000001");
        MyOrder rejected;
        synchronized (Backend.class) {
            // The stored order is parsed into the app's MyOrder bean and passed as the detail's
            // "key_object_myorder" extra, so the screen shows exactly what the backend holds.
            rejected = new Gson().fromJson(order("1002"), MyOrder.class);
        }
        OrderDetailCheckActivity shown = Robolectric.buildActivity(OrderDetailCheckActivity.class,
                new Intent().putExtra("key_object_myorder", rejected)).setup().get();
        // The rejection is shown together with the approver's reason.
        assertTrue(Screens.texts(shown).contains("审批未通过：时间冲突"));
    }
}
