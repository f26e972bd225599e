/*
 * Resets the app's shared static state as if the process had just started, logs users in directly
 * through the Backend's store, and follows the app from one activity to the next. next() polls
 * with Idle.until for the activity the application was asked to start, then builds it through the
 * full Robolectric lifecycle. texts() flattens a screen's visible text views into
 * newline-separated lines, which tests search with contains.
 */
package com.syvevel.passenger;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syvevel.passenger.activity.ext.BottomActivity;
import com.syvevel.passenger.application.MyApplication;
import com.syvevel.passenger.bean.UserInfoNew;
import com.syvevel.passenger.common.helper.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.backend.Backend;

/** Test helpers: the screen the app starts next, and the texts a screen shows. */
public final class Screens {
    private Screens() {
    }

    /** A fresh process: the seed again, nobody logged in, no screen shown yet, nothing bound, a new Volley queue and EventBus. */
    public static void freshProcess() {
        // Each step clears one piece of static state that would otherwise carry over between tests
        // running in the same JVM.
        Backend.reset();
        UserManager.getInstance().setLoginUserInfo(null);
        BottomActivity.activityState = BottomActivity.STATE_DEFAULT;
        MyApplication.mIsPushBound = false;
        Idle.newRequestQueueAndEventBus();
        // The grants make the app's permission checks report these permissions as granted, so
        // screens never stop at a runtime permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Logs a seeded user in at the backend stand-in and keeps it as the app's login user (password 123456). */
    public static UserInfoNew login(String phone) {
        // The Backend's login reply JSON is parsed straight into UserInfoNew; no screen and no
        // Volley request take part in this login.
        UserInfoNew user = new Gson().fromJson(Backend.store().login(phone, "123456"), UserInfoNew.class);
        UserManager.getInstance().setLoginUserInfo(user);
        return user;
    }

    /** Waits for the next activity the app starts and creates it as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next() {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it consumed:
        // getNextStartedActivity removes what it returns, so calling it again after the loop would
        // return the next intent or null.
        Idle.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Class<T> screen = (Class<T>) shadowOf(next[0]).getIntentClass();
        // setup() runs create, start, post-create, resume and visible, so the returned activity is
        // already on screen.
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /** The visible texts of a screen, one a line. */
    public static String texts(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is INVISIBLE or GONE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views add no line; for example, a title "已派车" above a label "吴海涛" gives
        // "已派车\n吴海涛\n" in depth-first order, which is why tests can look for "确定\n".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
