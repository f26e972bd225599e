/*
 * Covers FilloutPassengerActivity and SelectPassengerActivity against the Backend with 13800000001
 * logged in. FilloutPassengerActivity loads a passenger history, fills its fields from a tapped
 * row and checks the name and phone on confirm. SelectPassengerActivity searches passengers by
 * keyword and keeps picked ones in a history list. Both must return the chosen PassengerInfo under
 * the passenger extra with RESULT_OK, which returned() checks.
 */
package com.syvevel.passenger.car.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.syvevel.passenger.Idle;
import com.syvevel.passenger.R;
import com.syvevel.passenger.Screens;
import com.syvevel.passenger.bean.PassengerInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PickerPassengerTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void setUp() {
        Backend.reset();
        Idle.newRequestQueueAndEventBus();
        Screens.login("13800000001");
    }

    private static PassengerInfo returned(Activity a) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return (PassengerInfo) shadowOf(a).getResultIntent().getSerializableExtra("passenger");
    }

    /**
     * The toast is checked right after the click, so each refusal must happen on the spot without
     * a request, and the screen must stay open.
     */
    private static void confirm(Activity a, String name, String phone, String toast) {
        ((EditText) a.findViewById(R.id.edit_name)).setText(name);
        ((EditText) a.findViewById(R.id.edit_phone)).setText(phone);
        a.findViewById(R.id.tv_right).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void tappedHistoryFillsTheFieldsAndConfirmReturnsThePassenger() {
        FilloutPassengerActivity a = Robolectric.setupActivity(FilloutPassengerActivity.class);
        RecyclerView history = a.findViewById(R.id.recycler_his);
        // The history arrives asynchronously; the seed has exactly one entry, 张伟.
        Idle.until(() -> history.getChildCount() > 0);
        assertEquals(1, history.getChildCount());
        history.getChildAt(0).performClick();
        assertEquals("张伟", ((EditText) a.findViewById(R.id.edit_name)).getText().toString());
        // Confirming without edits returns the values the history row filled in, including the
        // logged-in phone 13800000001.
        a.findViewById(R.id.tv_right).performClick();
        PassengerInfo p = returned(a);
        assertEquals("张伟", p.getName());
        assertEquals("13800000001", p.getPassenger_phone());
    }

    @Test
    public void confirmChecksTheNameAndAnElevenDigitPhone() {
        FilloutPassengerActivity a = Robolectric.setupActivity(FilloutPassengerActivity.class);
        // The history load must end here: Volley holds later requests to the same URL until it is delivered.
        Idle.until(() -> ((RecyclerView) a.findViewById(R.id.recycler_his)).getChildCount() > 0);
        // A name of one space counts as missing, an empty phone has its own message, and ten
        // digits (1390000001) fail the eleven-digit check.
        confirm(a, " ", "13900000011", "请输入姓名！");
        confirm(a, "刘洋", "", "请输入手机号码！");
        confirm(a, "刘洋", "1390000001", "请输入正确的手机号码！");
    }

    @Test
    public void searchedPassengerIsReturnedAndKeptInTheHistory() {
        SelectPassengerActivity a = Robolectric.setupActivity(SelectPassengerActivity.class);
        ListView found = a.findViewById(R.id.lv_passenger);
        ((EditText) a.findViewById(R.id.edit_search)).setText("刘");
        // The list becomes visible only once the search reply is shown; 刘 matches one passenger,
        // id 201, and the history panel is hidden meanwhile.
        Idle.until(() -> found.getVisibility() == View.VISIBLE);
        assertEquals(1, found.getCount());
        assertEquals(View.GONE, a.findViewById(R.id.linear_cache).getVisibility());
        shadowOf(found).performItemClick(0);
        PassengerInfo p = returned(a);
        assertEquals("刘洋", p.getName());
        assertEquals(201, p.getPassenger_id());

        // A second screen lists 刘洋 in its history, and tapping that row returns the phone
        // 13900000011 without a search.
        SelectPassengerActivity again = Robolectric.setupActivity(SelectPassengerActivity.class);
        assertTrue(Screens.texts(again).contains("刘洋"));
        shadowOf((ListView) again.findViewById(R.id.lv_passenger_cache)).performItemClick(0);
        assertEquals("13900000011", returned(again).getPassenger_phone());
    }

    @Test
    public void searchWithoutMatchesSaysSoAndKeepsTheHistory() {
        SelectPassengerActivity a = Robolectric.setupActivity(SelectPassengerActivity.class);
        ((EditText) a.findViewById(R.id.edit_search)).setText("不存在");
        // When nothing matches, the toast is awaited, the result list stays gone and the history
        // panel stays visible.
        Idle.until(() -> "未找到相关乘车人".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, a.findViewById(R.id.lv_passenger).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.linear_cache).getVisibility());
    }
}
