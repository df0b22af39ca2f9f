/*
 * Shared base for the Robolectric tests. Before each test it starts the local AccountServer and
 * RecognitionServer on first use, then points BasisInfo.host, BaiDuUtils.host and BaiDuUtils2.host
 * at them. Subclasses drive the app with idle, which drains queued main-looper work, and with
 * waitFor, which repeats that until a condition holds. login chains three steps: the SMS request,
 * the code the account server recorded for that phone, and the login call.
 */
package com.yc.readaloud;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.utils.SPUtils;
import com.yc.readaloud.baidu.http.BaiDuUtils;
import com.yc.readaloud.baidu.http.BaiDuUtils2;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubserver.AccountServer;
import stubserver.RecognitionServer;

/** Starts the stand-in servers once and points the app's address settings at them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static AccountServer account;
    protected static RecognitionServer recognition;
    private static String accountHost, recognitionHost;

    @Before
    public void servers() {
        // The servers are static, so the first test's setup starts them and every later test in
        // the same JVM shares them. start() returns the port, which completes each host URL.
        if (account == null) {
            account = new AccountServer();
            accountHost = "http://127.0.0.1:" + account.start();
            recognition = new RecognitionServer();
            recognitionHost = "http://127.0.0.1:" + recognition.start();
        }
        // These fields are assigned before every test, not only the first one, so each test begins
        // with all three pointing at the local servers.
        BasisInfo.host = accountHost;
        BaiDuUtils.host = recognitionHost;
        BaiDuUtils2.host = recognitionHost;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most 60 s. */
    protected static void waitFor(BooleanSupplier condition) {
        // Each round drains the main looper before checking. The 20 ms sleep between rounds gives
        // work on other threads time to progress.
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The test fails with "timed out" once 60 s pass without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Logs in through the account stand-in: the code it "sends", then the login call. */
    protected static void login(String phone) {
        // The callbacks are empty because success is judged by SPUtils.isLogin, not by the
        // listener.
        BaseHttpListener none = new BaseHttpListener() {
            public void success(Object o) {
            }

            public void error(String msg) {
            }
        };
        HttpCommon.sms(phone, none);
        // This waits until the account server has recorded a code for this phone, then sends that
        // same code back in mobileLogin.
        waitFor(() -> account.code(phone) != null);
        HttpCommon.mobileLogin(phone, account.code(phone), none);
        waitFor(SPUtils::isLogin);
    }
}
