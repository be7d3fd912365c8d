package com.elmedor.ivisit3d;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void splashOpensTheMainScreen() {
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(iVisit3DActivity.class.getName(), next.getComponent().getClassName());
    }
}
