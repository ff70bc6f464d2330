/*
 * Checks where Splash sends the user once its delay has passed, as chosen by the stored "Loging"
 * flag. It also checks that leaving before the delay starts nothing.
 */
package com.belbenor.randomgirlchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.belbenor.randomgirlchat.Activity.Main;
import com.belbenor.randomgirlchat.Activity.Signin;
import com.belbenor.randomgirlchat.Activity.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private Splash runSplash(boolean loggedIn) {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the flag is stored before Splash is built below.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("Loging", loggedIn).commit();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Advances the main looper's clock by four seconds and runs the delayed tasks that fall
        // due in that span, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return splash;
    }

    @Test
    public void loggedInUserGoesToMainAfterFourSeconds() {
        Splash splash = runSplash(true);
        assertEquals(Main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newUserGoesToSignin() {
        Splash splash = runSplash(false);
        assertEquals(Signin.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingBeforeTheDelayOpensNothing() {
        // The activity is taken all the way to destroyed before the clock moves, so any navigation
        // still pending must be dropped for the assertion below to hold.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().pause().stop().destroy().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
