/*
 * Checks ApiClient against the stub Backend, which is started once for the class and never reset
 * here, so every test relies on the seeded users. The login helper posts a JSON body of username
 * and password and hands the reply to a callback. onSuccess stores the decoded user and onResult
 * stores the Result, and Idle.until blocks until either field is set. JUnit makes a fresh instance
 * for each test, so both fields start null. The concurrency test takes over the AsyncTask
 * executor, so both replies arrive before either is decoded.
 */
package com.syvevel.passenger.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;


import com.syvevel.passenger.Idle;
import com.syvevel.passenger.bean.Result;
import com.syvevel.passenger.bean.UserInfoNew;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /**
     * Set only by onSuccess. Stays null when the server refuses the login.
     */
    private UserInfoNew user;
    /**
     * Set only by onResult, which receives the server's Result when decoding yields no user.
     */
    private Result failure;

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /**
     * The username is fixed to the first seeded user. Only the URL and the password vary between
     * tests.
     */
    private void login(String url, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", "13800000001");
        params.put("password", password);
        new ApiClient(RuntimeEnvironment.getApplication(), new JsonResponseParser<>(UserInfoNew.class))
                .sendRequest(url, new JSONObject(params), new ResponseCallback<UserInfoNew>() {
                    @Override
                    public void onSuccess(UserInfoNew data) {
                        user = data;
                    }

                    @Override
                    public void onResult(Result result) {
                        failure = result;
                    }
                });
        // Without this wait the assertions would run before the asynchronous reply arrives and see
        // both fields null.
        Idle.until(() -> user != null || failure != null);
    }

    @Test
    public void rightPasswordGivesTheUser() {
        login("http://api.example/api/passenger/login", "123456");
        assertNull(failure);
        assertEquals("13800000001", user.getPassenger_phone());
        assertNotNull(user.getPtoken());
    }

    @Test
    public void wrongPasswordGivesTheServersMessage() {
        login("http://api.example/api/passenger/login", "wrong");
        assertNull(user);
        assertEquals("用户名或密码错误", failure.getMsg());
    }

    /** Both replies are in before either is decoded: each caller must still get its own. */
    @Test
    public void eachRequestOfOneClientGetsItsOwnReply() {
        List<Runnable> decoding = new ArrayList<>();
        // AsyncTask work is added to the list instead of run, so both network replies come back
        // while neither has been decoded yet.
        ShadowPausedAsyncTask.overrideExecutor(decoding::add);
        ApiClient client = new ApiClient(RuntimeEnvironment.getApplication(), new JsonResponseParser<>(UserInfoNew.class));
        String[] names = new String[2];
        for (int i = 0; i < 2; i++) {
            int n = i;
            Map<String, Object> params = new HashMap<>();
            // n is 0 then 1, so the usernames end in 1 and 2, and slot n must receive the user
            // logged in by request n.
            params.put("username", "1380000000" + (n + 1));
            params.put("password", "123456");
            client.sendRequest("https://api.example/api/passenger/login", new JSONObject(params), new ResponseCallback<UserInfoNew>() {
                @Override
                public void onSuccess(UserInfoNew data) {
                    names[n] = data.getPassenger_name();
                }

                @Override
                public void onResult(Result result) {
                }
            });
        }
        // Both decoding tasks must be queued before any runs. Otherwise the first reply could be
        // decoded before the second request is sent.
        Idle.until(() -> decoding.size() == 2);
        // Restores the normal executor before the captured tasks run, so any AsyncTask they start
        // afterwards is not added to the list again.
        ShadowPausedAsyncTask.reset();
        decoding.forEach(Runnable::run);
        Idle.until(() -> names[0] != null && names[1] != null);
        // Arrays.toString gives "[a, b]", so the order of the two names shows that each callback
        // got the reply to its own request and not the other's.
        assertEquals("[张伟, 李娜]", Arrays.toString(names));
    }

    @Test
    public void httpsReachesTheSameServer() {
        // The same login over https must reach the stub and decode the same user as the http test.
        login("https://api.example/api/passenger/login", "123456");
        assertEquals("13800000001", user.getPassenger_phone());
    }
}
