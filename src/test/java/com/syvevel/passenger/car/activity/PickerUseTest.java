/*
 * Covers UseCarTypeActivity, which lists the use types for its key_pay_type extra in a
 * pull-to-refresh list, and UseCarExplainActivity, which edits a reason preset by key_str. Both
 * refuse to confirm until something is chosen or typed, then finish with RESULT_OK and the choice.
 * One test adds an item to the seed for pay type 3 to check that a recycled row does not keep text
 * from the item it showed before.
 */
package com.syvevel.passenger.car.activity;

import static com.syvevel.passenger.car.activity.PickerAddressTest.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvevel.passenger.Idle;
import com.syvevel.passenger.R;
import com.syvevel.passenger.Screens;
import com.syvevel.passenger.bean.UseCarType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PickerUseTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void chosenUseTypeIsReturned() {
        Backend.reset();
        Idle.newRequestQueueAndEventBus();
        Screens.login("13800000001");
        UseCarTypeActivity a = Robolectric.buildActivity(UseCarTypeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UseCarTypeActivity.class).putExtra("key_pay_type", "2")).setup().get();
        // Item clicks and adapter calls go to the ListView inside the PullToRefreshListView.
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv_type)).getRefreshableView();
        Idle.until(() -> Screens.texts(a).contains("公务接待"));
        // The confirm button must show as its own line, which texts() gives as 确定 followed by a
        // newline.
        assertTrue(Screens.texts(a).contains("确定\n"));
        a.findViewById(R.id.tv_right).performClick();
        // Confirming before any choice shows the toast and leaves the screen open.
        assertEquals("请选择用车类型", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // Position 1 selects the item with key 2, 特殊公务, as the assertions below show.
        shadowOf(list).performItemClick(1);
        a.findViewById(R.id.tv_right).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        UseCarType t = (UseCarType) shadowOf(a).getResultIntent().getSerializableExtra("key_object");
        assertEquals(2, t.getKey());
        assertEquals("特殊公务", t.getTitle());
    }

    @Test
    public void aReusedRowDropsTheInfoOfTheItemItShowedBefore() {
        Backend.reset();
        Idle.newRequestQueueAndEventBus();
        Screens.login("13800000001");
        // The store is changed under the Backend class lock, which the tests take whenever they
        // touch the store.
        synchronized (Backend.class) {
            Backend.store().useCarTypes.getAsJsonArray("3").add(JsonParser.parseString("{\"key\": 7, \"title\": \"应急保障\"}"));
        }
        UseCarTypeActivity a = Robolectric.buildActivity(UseCarTypeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UseCarTypeActivity.class).putExtra("key_pay_type", "3")).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv_type)).getRefreshableView();
        Idle.until(() -> Screens.texts(a).contains("应急保障"));
        // Row 0 is inflated fresh and then passed back as the convertView for position 2, so
        // tv_content must end up empty instead of keeping the text bound for position 0.
        View row = list.getAdapter().getView(0, null, list);
        list.getAdapter().getView(2, row, list);
        assertEquals("", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void presetReasonIsReturnedAndAnEmptyOneIsRefused() {
        // No backend reset or login is needed here: the screen is built from its key_str extra
        // alone.
        UseCarExplainActivity a = Robolectric.buildActivity(UseCarExplainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UseCarExplainActivity.class).putExtra("key_str", "下乡调研")).setup().get();
        EditText text = a.findViewById(R.id.edit_content);
        assertEquals("下乡调研", text.getText().toString());
        // Text of only spaces counts as empty when confirming.
        text.setText("  ");
        assertTrue(Screens.texts(a).contains("确定\n"));
        a.findViewById(R.id.tv_right).performClick();
        assertEquals("请填写用车事由", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // Tapping the preset 参加会议 replaces the typed text, and confirming returns it under
        // key_str.
        assertTrue(clickText(a.getWindow().getDecorView(), "参加会议"));
        a.findViewById(R.id.tv_right).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("参加会议", shadowOf(a).getResultIntent().getStringExtra("key_str"));
    }
}
