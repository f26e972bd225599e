/*
 * Drives SelectCityActivity without any backend: the hot-city header, the letter side bar, and the
 * search list that matches names or pinyin. Each pick must finish the screen with result code 1
 * and the city name under key_city_name, which picked() checks.
 */
package com.syvevel.passenger.car.activity;

import static com.syvevel.passenger.car.activity.PickerAddressTest.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.syvevel.passenger.Idle;
import com.syvevel.passenger.R;
import com.syvevel.passenger.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PickerCityTest {

    private static String picked(SelectCityActivity a) {
        assertTrue(a.isFinishing());
        // Code 1 is Activity.RESULT_FIRST_USER, not RESULT_OK (-1), so this picker's result is
        // checked against the literal 1.
        assertEquals(1, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getStringExtra("key_city_name");
    }

    @Test
    public void sideBarJumpsToTheLetterAndTheLastCityShowsAndIsPicked() {
        SelectCityActivity a = Robolectric.setupActivity(SelectCityActivity.class);
        assertTrue(Screens.texts(a).contains("热门城市\n北京\n上海"));
        View bar = a.findViewById(R.id.sidrbar);
        // A touch one pixel above the bottom edge lands on the last letter of the bar; the list is
        // awaited because it moves to the Z section only on later frames.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() - 1, 0));
        Idle.until(() -> Screens.texts(a).contains("Z\n郑州\n珠海"));
        assertTrue(clickText(a.findViewById(R.id.my_recycler_view), "珠海"));
        assertEquals("珠海", picked(a));
    }

    @Test
    public void searchFindsByNameOrPinyin() {
        SelectCityActivity a = Robolectric.setupActivity(SelectCityActivity.class);
        EditText key = a.findViewById(R.id.edit_search);
        // The search row is part of the recycler view's content, so it is looked up under
        // my_recycler_view; clicking it shows the search field.
        a.findViewById(R.id.my_recycler_view).findViewById(R.id.linear_search).performClick();
        assertTrue(key.isShown());
        ListView list = a.findViewById(R.id.lv_search);
        // Filtering happens at once on each text change: 珠 leaves one city, xyz none.
        key.setText("珠");
        assertEquals(1, list.getCount());
        key.setText("xyz");
        assertEquals(0, list.getCount());
        // Cancel clears and hides the field, yet typing into it still filters, and the pinyin
        // prefix Kunm finds 昆明.
        a.findViewById(R.id.tv_cancel).performClick();
        assertEquals("", key.getText().toString());
        assertFalse(key.isShown());

        key.setText("Kunm");
        assertEquals(1, list.getCount());
        shadowOf(list).performItemClick(0);
        assertEquals("昆明", picked(a));
    }
}
