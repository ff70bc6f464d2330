/*
 * Drives Friend, HistoryAct and Privacy under Robolectric and checks which screen each tap or back
 * press starts, read through TestSupport.nextStarted, which takes the oldest started intent not
 * yet read. The gift and banner checks rely on the ad stubs: their loads never succeed, so no
 * interstitial is ever ready and every banner load ends in a no-fill report.
 */
package com.belbenor.randomgirlchat;

import static com.belbenor.randomgirlchat.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.belbenor.randomgirlchat.Activity.Friend;
import com.belbenor.randomgirlchat.Activity.HistoryAct;
import com.belbenor.randomgirlchat.Activity.Main;
import com.belbenor.randomgirlchat.Activity.Privacy;
import com.belbenor.randomgirlchat.Activity.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The bottom bar, back and the gift on Friend and HistoryAct, with no interstitial loaded; the
 * banner slots; Privacy's back.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * performClick runs the view's click listener at once on the test thread. An id missing from
     * the layout gives a NullPointerException here.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void friendBottomBarAndBackOpenTheirScreens() {
        // Each nextStarted call removes the intent it reads, so each check sees only what the
        // click just before it started. A click that starts nothing makes nextStarted fail with a
        // NullPointerException.
        Friend friend = Robolectric.buildActivity(Friend.class).setup().get();
        click(friend, R.id.btnHome);
        assertEquals(Main.class.getName(), nextStarted(friend));
        click(friend, R.id.btnProfile);
        assertEquals(Profile.class.getName(), nextStarted(friend));
        click(friend, R.id.btnHistory);
        assertEquals(HistoryAct.class.getName(), nextStarted(friend));
        friend.onBackPressed();
        assertEquals(Main.class.getName(), nextStarted(friend));
    }

    @Test
    public void historyFriendsButtonAndBackOpenTheirScreens() {
        HistoryAct history = Robolectric.buildActivity(HistoryAct.class).setup().get();
        click(history, R.id.btnFriends);
        assertEquals(Friend.class.getName(), nextStarted(history));
        history.onBackPressed();
        assertEquals(Main.class.getName(), nextStarted(history));
    }

    @Test
    public void giftWithNoAdLoadedOpensNothing() {
        Activity[] screens = {
                Robolectric.buildActivity(Friend.class).setup().get(),
                Robolectric.buildActivity(HistoryAct.class).setup().get()};
        for (Activity screen : screens) {
            click(screen, R.id.btnGift);
            // The test checks both that no intent was started and that the screen is not
            // finishing, so a tap with no ad ready must leave the user where they were.
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void bannerSlotsFallBackToTheOtherNetworkAndStayHidden() {
        Friend friend = Robolectric.buildActivity(Friend.class).setup().get();
        // Runs the tasks posted to the main looper, among them the stubs' no-fill reports, so the
        // banner callbacks have fired before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The Facebook banner of slot 1 failed, so its AdMob banner was requested.
        assertNotNull(friend.admob_banner250);
        assertEquals(View.GONE, friend.findViewById(R.id.banner).getVisibility());
        assertEquals(View.GONE, friend.findViewById(R.id.banner1).getVisibility());
    }

    @Test
    public void privacyBackFinishes() {
        Privacy privacy = Robolectric.buildActivity(Privacy.class).setup().get();
        privacy.onBackPressed();
        assertTrue(privacy.isFinishing());
    }
}
