package com.sytelix.pes;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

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

    /** Lets running background requests finish and their results reach the main thread. */
    static void settle() throws Exception {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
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

    /** The fragment shown in the app's content container, once pending transactions ran. */
    static android.app.Fragment shown(Activity activity) {
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentById(R.id.maincontent);
    }
}
