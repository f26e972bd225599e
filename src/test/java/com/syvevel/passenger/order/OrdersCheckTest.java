/*
 * Drives OrderDetailCheckActivity for orders awaiting approval, approved and cancelled, against
 * the stub Backend. Every test first resets the store and the request queue and event bus, then
 * logs in through Screens and opens an order. The helpers open a screen from the store's JSON,
 * wait for a dialog of a given type, and collect the next started activity. Tests edit store
 * orders in place either before opening, so the screen's extra matches, or afterwards, so that
 * only the server sees the change. They then assert on the screen, on toasts, on the started
 * intent or on the store.
 */
package com.syvevel.passenger.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvevel.passenger.Idle;
import com.syvevel.passenger.R;
import com.syvevel.passenger.Screens;
import com.syvevel.passenger.bean.MyOrder;
import com.syvevel.passenger.car.activity.UseCarActivityNew;
import com.torvira.common.view.dialog.CheckManDialog;
import com.torvira.common.view.dialog.DriverCarWheelDialog;
import com.torvira.common.view.dialog.IosAlertDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;

/** OrderDetailCheckActivity: awaiting approval (1), approved (2), cancelled (12). */
@RunWith(RobolectricTestRunner.class)
public class OrdersCheckTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /**
     * Runs before every test, so edits such as those made by approved() or removing drivers do not
     * leak into the next test.
     */
    @Before
    public void reset() {
        Backend.reset();
        Idle.newRequestQueueAndEventBus();
    }

    /**
     * The MyOrder extra is parsed from the store's JSON when the screen opens. Later store edits
     * change only what the server answers, not what the screen was given.
     */
    static OrderDetailCheckActivity open(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailCheckActivity.class);
        intent.putExtra("key_object_myorder", new Gson().fromJson(Backend.store().order(orderId), MyOrder.class));
        return Robolectric.buildActivity(OrderDetailCheckActivity.class, intent).setup().get();
    }

    /** An approved order of the user, with the given pay type and prop. */
    static OrderDetailCheckActivity approved(String passengerId, String payType, String prop) {
        JsonObject o = Backend.store().order("1002");
        o.addProperty("passenger_id", passengerId);
        o.addProperty("order_state", "2");
        o.addProperty("pay_type", payType);
        o.addProperty("prop", prop);
        return open("1002");
    }

    /**
     * getLatestDialog returns only the most recent dialog, so the wait keeps going while an older
     * dialog of another type is the latest one.
     */
    static <T extends Dialog> T dialog(Class<T> type) {
        Idle.until(() -> type.isInstance(ShadowDialog.getLatestDialog()));
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /**
     * Reads the current text of a TextView by id. The cast fails if the id names a view of another
     * kind.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static Intent useCar() {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the value is kept from the
        // assignment that ended the wait instead of being fetched a second time.
        Idle.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(UseCarActivityNew.class, shadowOf(next[0]).getIntentClass());
        return next[0];
    }

    @Test
    public void eachStateShowsItsTitleAndActions() {
        Screens.login("13800000001");
        OrderDetailCheckActivity waiting = open("1002");
        assertEquals("待审批", text(waiting, R.id.title));
        assertEquals("李娜 13800000002", text(waiting, R.id.tv_checkname));
        assertEquals("用车时间：2024-05-07 15:00:00", text(waiting, R.id.tv_time));
        // While the order awaits approval the submit view is present but disabled, and the view
        // for changing the approver is shown.
        assertFalse(waiting.findViewById(R.id.tv_submit).isEnabled());
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.tv_alertcheck).getVisibility());

        OrderDetailCheckActivity cancelled = open("1003");
        assertEquals("已取消", text(cancelled, R.id.title));
        assertEquals(View.GONE, cancelled.findViewById(R.id.tv_submit).getVisibility());
        assertEquals(View.GONE, cancelled.findViewById(R.id.tv_right).getVisibility());

        // Pay type 2 with prop 1 goes directly to UseCarActivityNew, carrying the order, and the
        // check screen finishes.
        OrderDetailCheckActivity ok = approved("1", "2", "1");
        assertEquals("已批准", text(ok, R.id.title));
        ok.findViewById(R.id.tv_submit).performClick();   // neither own car nor leader: straight to the car
        assertEquals("1002", ((MyOrder) useCar().getSerializableExtra("key_object_myorder")).getOrder_id());
        assertTrue(ok.isFinishing());
    }

    @Test
    public void changingTheApproverThenCancelling() {
        Screens.login("13800000001");
        OrderDetailCheckActivity screen = open("1002");
        screen.findViewById(R.id.tv_alertcheck).performClick();
        CheckManDialog pick = dialog(CheckManDialog.class);
        ListView men = pick.findViewById(R.id.listview);
        // The approver list loads asynchronously. Index 1 picks the second of its two entries.
        Idle.until(() -> men.getAdapter().getCount() == 2);
        men.getAdapter().getView(1, null, men).performClick();
        pick.findViewById(R.id.tv_sure).performClick();
        Idle.until(() -> ShadowToast.showedToast("修改成功"));
        // The change must reach the store as approval_id 5, and the screen must show the new
        // approver's name and phone.
        assertEquals("5", Backend.store().order("1002").get("approval_id").getAsString());
        assertEquals("陈静 13800000005", text(screen, R.id.tv_checkname));

        screen.findViewById(R.id.tv_right).performClick();
        // Cancelling asks for confirmation in an IosAlertDialog first. The order ends in state 12
        // only after its sure view is clicked.
        dialog(IosAlertDialog.class).findViewById(R.id.tv_sure).performClick();
        Idle.until(screen::isFinishing);
        assertEquals("12", Backend.store().order("1002").get("order_state").getAsString());
        // The store's plainHttp list must still be empty after every request this test made.
        assertEquals("[]", Backend.store().plainHttp.toString());
    }

    @Test
    public void changingTheApproverOfAnOrderApprovedMeanwhileFails() {
        Screens.login("13800000001");
        OrderDetailCheckActivity screen = open("1002");
        // The order is approved in the store only after the screen opened, so the screen still
        // offers the change while the server refuses it.
        Backend.store().order("1002").addProperty("order_state", "2");
        screen.findViewById(R.id.tv_alertcheck).performClick();
        CheckManDialog pick = dialog(CheckManDialog.class);
        ListView men = pick.findViewById(R.id.listview);
        Idle.until(() -> men.getAdapter().getCount() == 2);
        men.getAdapter().getView(1, null, men).performClick();
        pick.findViewById(R.id.tv_sure).performClick();
        Idle.until(() -> ShadowToast.showedToast("修改失败"));
        // The refused change leaves the seeded approval_id 2 in place.
        assertEquals("2", Backend.store().order("1002").get("approval_id").getAsString());
    }

    @Test
    public void ownCarOrderTakesAUnitDriverAndCar() {
        Screens.login("13800000001");
        // Pay type 4 opens a DriverCarWheelDialog. Confirming its first choice passes driver 3,
        // car 3 and pay type 4 on to UseCarActivityNew.
        approved("1", "4", "1").findViewById(R.id.tv_submit).performClick();
        dialog(DriverCarWheelDialog.class).findViewById(R.id.tv_sure).performClick();
        Intent next = useCar();
        assertEquals("3", next.getStringExtra("key_driverid"));
        assertEquals("3", next.getStringExtra("key_carid"));
        assertEquals("4", next.getStringExtra("pay_type"));
    }

    @Test
    public void ownCarOrderOfAUnitWithoutDriversOnlyToasts() {
        Screens.login("13800000004");
        // User 4's unit has no drivers, so submitting only shows a toast and no dialog is ever
        // created.
        approved("4", "4", "1").findViewById(R.id.tv_submit).performClick();
        Idle.until(() -> ShadowToast.showedToast("暂无自有车辆司机"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void leaderOrderTakesOneOfTheLeadersDriversAndKeepsItsPayType() {
        Screens.login("13800000003");
        // Prop 13 offers the logged-in user's own drivers, while pay type 2 is passed on unchanged
        // and not replaced by 4.
        approved("3", "2", "13").findViewById(R.id.tv_submit).performClick();
        dialog(DriverCarWheelDialog.class).findViewById(R.id.tv_sure).performClick();
        Intent next = useCar();
        assertEquals("3", next.getStringExtra("key_driverid"));
        assertEquals("3", next.getStringExtra("key_carid"));
        assertEquals("2", next.getStringExtra("pay_type"));
    }

    @Test
    public void leaderWithoutDriversGetsAToastNotACrash() {
        Screens.login("13800000003");
        // Removing the user's drivers array from the store must end in a toast and no dialog.
        Backend.store().user("3").remove("drivers");
        approved("3", "2", "13").findViewById(R.id.tv_submit).performClick();
        Idle.until(() -> ShadowToast.showedToast("暂无司机"));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
