/*
 * Creates IdentityReturnActivity and checks that onCreate alone starts MainActivity and finishes
 * the activity.
 */
package ru.elrero.elrero_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IdentityReturnActivityTest {
    @Test
    public void bringsMainActivityBackAndFinishes() {
        IdentityReturnActivity activity = Robolectric.buildActivity(IdentityReturnActivity.class).create().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The flags must equal exactly CLEAR_TOP, SINGLE_TOP and NEW_TASK, so an existing
        // MainActivity is reused with the activities above it cleared.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
        assertTrue(activity.isFinishing());
    }
}
