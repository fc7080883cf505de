// The start under Robolectric, the app's host here: the launcher through the driver, 3 s on the
// clock, then the texts on screen and a screenshot in target/start.png.
package com.zalnetra.mvvideomaker.stubs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        FramesServer.start();
        Driver driver = new Driver();
        driver.launch();
        driver.idleFor(3000);
        System.out.println("On screen: " + driver.top().getClass().getSimpleName());
        for (String text : driver.texts()) {
            System.out.println("  " + text);
        }
        driver.screenshot("start");
        System.out.println("Screenshot: target/start.png");
    }
}
