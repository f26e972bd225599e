package com.syvevel.passenger;

import android.app.Activity;

import com.syvevel.passenger.main.MainActivityPre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.backend.Backend;

/**
 * The start: the backend stand-in, then MyApplication and the launcher activity as Android starts them;
 * prints the screen that MainActivityPre leads to and its visible texts. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Backend.start();
        Robolectric.buildActivity(MainActivityPre.class).setup();
        Activity screen = Screens.next();
        Idle.forMillis(1000);
        System.out.println("Screen: " + screen.getClass().getName() + "\nTexts:\n" + Screens.texts(screen));
    }
}
