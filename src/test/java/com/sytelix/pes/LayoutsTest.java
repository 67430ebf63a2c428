/*
 * Checks that every XML file in the app's layout folder inflates under Robolectric: each file name
 * without ".xml" is looked up as a layout id through an AdminAprovalActivity's resources and
 * inflated into a throwaway FrameLayout parent without being attached.
 */
package com.sytelix.pes;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutOfTheAppInflates() {
        Activity activity = Robolectric.setupActivity(AdminAprovalActivity.class);
        File[] layouts = new File("src/main/res/layout").listFiles();
        // The size guard makes a missing or near-empty folder fail instead of letting the loop
        // pass with nothing checked.
        assertTrue(layouts.length > 30);
        for (File layout : layouts) {
            String name = layout.getName().replace(".xml", "");
            int id = activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
            assertNotNull(name, LayoutInflater.from(activity).inflate(id, new FrameLayout(activity), false));
        }
    }
}
