/*
 * Follows a first launch from StartAc through GuideAc to MainAc, handing each started intent on to
 * the next screen and calling show on the guide and on the loaded home page. NATIVE graphics mode
 * and the qualifiers give drawing and a fixed 360×640 dp, xxhdpi screen.
 */
package com.bm.szs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bm.ServerTestBase;
import com.bm.shizishu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The first run: the launcher, the guide, then the main screen with the home page from the server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartTest extends ServerTestBase {

    @Test
    public void firstRunGoesThroughTheGuideToTheHomePage() {
        // Without a login or an earlier run, StartAc goes to the guide.
        StartAc start = Robolectric.buildActivity(StartAc.class).setup().get();
        Intent guideIntent = shadowOf(start).getNextStartedActivity();
        assertEquals(GuideAc.class.getName(), guideIntent.getComponent().getClassName());

        GuideAc guide = Robolectric.buildActivity(GuideAc.class, guideIntent).setup().get();
        show(guide, "1-guide");
        guide.findViewById(R.id.btn_jump).performClick();
        Intent mainIntent = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainAc.class.getName(), mainIntent.getComponent().getClassName());

        MainAc main = Robolectric.buildActivity(MainAc.class, mainIntent).setup().get();
        // The home page counts as loaded once this headline from the server appears.
        waitFor(() -> texts(main).contains("王园长：让孩子在游戏中成长"));
        show(main, "2-main");
        // Moving on to the main screen finishes the guide.
        assertTrue(guide.isFinishing());
    }
}
