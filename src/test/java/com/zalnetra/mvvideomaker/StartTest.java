/*
 * Checks the app's start: launching shows SplashScreenActivity, after 3000 ms of idle time
 * MainActivity is on top with its four entries "Make Video", "Photo Frame", "DP Maker" and "My
 * Creation", and one back press from there empties the driver's activity stack.
 */
package com.zalnetra.mvvideomaker;

import static org.junit.Assert.assertTrue;

import com.zalnetra.mvvideomaker.activities.MainActivity;
import com.zalnetra.mvvideomaker.activities.SplashScreenActivity;
import com.zalnetra.mvvideomaker.stubs.Driver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsSplashThenMainActivityWithItsEntries() {
        Driver driver = new Driver();
        driver.launch();
        driver.top(SplashScreenActivity.class);
        driver.idleFor(3000);
        driver.top(MainActivity.class);
        assertTrue(driver.texts().containsAll(java.util.Arrays.asList("Make Video", "Photo Frame", "DP Maker", "My Creation")));
        // Back from the main screen leaves the app: the splash is not left behind.
        driver.back();
        assertTrue(driver.stack.isEmpty());
    }
}
