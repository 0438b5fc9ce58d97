/*
 * Checks the launch screen's two paths, chosen by the firstLogin preference read through
 * PrefsUtil. With no stored value, the four-page guide shows, and its start view opens
 * MainActivity, finishes and stores false. With false already stored, no guide is built and
 * MainActivity starts at once.
 */
package com.pellanex.cuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.pellanex.cuo.common.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.bingoogolapple.bgabanner.BGABanner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void firstLaunchShowsGuideAndItsStartViewOpensMain() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        BGABanner banner = activity.findViewById(R.id.banner_guide_content);
        assertEquals(4, banner.getItemCount());

        activity.findViewById(R.id.text_start).performClick();

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The default true is passed so that the assertion proves false was actually stored.
        assertFalse(PrefsUtil.getBoolean(activity, "firstLogin", true));
    }

    @Test
    public void laterLaunchGoesStraightToMain() {
        // Stored before the activity is built, so that its startup already sees it.
        PrefsUtil.saveBoolean(RuntimeEnvironment.getApplication(), "firstLogin", false);

        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        // No guide banner exists on this path, since findViewById returns null.
        assertNull(activity.findViewById(R.id.banner_guide_content));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
