/*
 * Checks that a fresh install, started the way AppLauncher does it, ends on WellcomeActivity and
 * that this activity is still running rather than finishing.
 */
package com.quarelin.smartapplockpro;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.quarelin.smartapplockpro.activity.WellcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void freshInstallStartsTheLauncherAndShowsTheIntro() {
        Activity front = AppLauncher.launch();
        assertEquals(WellcomeActivity.class, front.getClass());
        assertEquals(false, front.isFinishing());
    }
}
