package com.sytelix.pes;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.Backend;

/**
 * What the tests share: the backend stand-in on the sample data, and waiting for the app's
 * background requests to come back to the main thread.
 */
final class TestSupport {

    private TestSupport() {
    }

    /** Starts the backend stand-in, or resets it, on stubs/backend/data.json. */
    static void startBackend() throws Exception {
        Backend.start(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8)));
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Lets the app's background tasks finish and their results reach the main thread: returns once
     * AsyncTask's pool has been idle for 200 ms. Tests call it last, so that no task of theirs ends
     * inside the next test.
     */
    static void settle() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long idleSince = System.currentTimeMillis();
        long end = idleSince + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                idleSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - idleSince > 200) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /** Keeps the sample data's user with that id as the signed-in user. */
    static User signIn(int id) {
        User user = new User();
        user.setUserId(id);
        user.setUserName(id == 1 ? "Amira Haddad" : "Karim Benali");
        user.setActive(1);
        new SplashActivity().setLogedIn(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** The message of the latest dialog shown, or null when none was. */
    static String latestAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) {
            return null;
        }
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * Touches a control as a user does: a press, then a release, dispatched to the window's root
     * view at the middle of the control's word (the text laid over it in its frame), once the
     * screen is laid out.
     */
    static void touch(View control) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup frame = (ViewGroup) control.getParent();
        View word = frame.getChildAt(frame.getChildCount() - 1);
        int[] at = new int[2];
        word.getLocationInWindow(at);
        float x = at[0] + word.getWidth() / 2f;
        float y = at[1] + word.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = control.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment shown in the app's content container, once pending transactions ran. */
    static android.app.Fragment shown(Activity activity) {
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentById(R.id.maincontent);
    }
}
