/*
 * Starts the Backend, can store an account as a previous run would, launches MainActivityPre, and
 * prints the next screen and its texts after one second of idling.
 */
package com.syvevel.passenger;

import android.app.Activity;

import com.syvevel.passenger.bean.UserInfo;
import com.syvevel.passenger.common.helper.UserManager;
import com.syvevel.passenger.main.MainActivityPre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.backend.Backend;

/**
 * The start: the backend stand-in, then MyApplication and the launcher activity as Android starts them;
 * prints the screen that MainActivityPre leads to and its visible texts. Run: mvn -q test -Dtest=Start
 * (-Dstart.account=13800000001 starts as a later run would, with that account and 123456 stored).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Backend.start();
        // The stored account and the first-in flag are written before the launcher activity is
        // built, so they are already in place when it is created.
        if (System.getProperty("start.account") != null) {
            UserInfo stored = new UserInfo();
            stored.setUseract(System.getProperty("start.account"));
            stored.setUserpwd("123456");
            UserManager.saveStoredUserInfo(stored);
            UserManager.getInstance().setFirstIn(false);
        }
        Robolectric.buildActivity(MainActivityPre.class).setup();
        Activity screen = Screens.next();
        // The one-second idle lets replies requested by the new screen arrive before its texts are
        // printed.
        Idle.forMillis(1000);
        System.out.println("Screen: " + screen.getClass().getName() + "\nTexts:\n" + Screens.texts(screen));
    }
}
