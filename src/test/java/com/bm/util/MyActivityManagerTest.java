/*
 * Pushes two activities onto MyActivityManager's static stack and checks that the last one pushed
 * is current. It then expects popAllActivityExceptOne(Activity.class) to finish both and leave no
 * current activity.
 */
package com.bm.util;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyActivityManagerTest {

    /** The screen stack that MainAc clears on exit: every screen above the given one is finished. */
    @Test
    public void popAllFinishesTheScreensAboveTheGivenOne() {
        Activity main = Robolectric.buildActivity(Activity.class).create().get();
        // ListActivity gives the top screen a class other than Activity.class. The bottom screen's
        // class is exactly Activity.class, yet it is expected to finish as well.
        Activity top = Robolectric.buildActivity(android.app.ListActivity.class).create().get();
        MyActivityManager.pushStack(main);
        MyActivityManager.pushStack(top);
        assertSame(top, MyActivityManager.getCurrentActivity());

        MyActivityManager.popAllActivityExceptOne(Activity.class);

        assertTrue(top.isFinishing());
        assertTrue(main.isFinishing());
        assertNull(MyActivityManager.getCurrentActivity());
    }
}
