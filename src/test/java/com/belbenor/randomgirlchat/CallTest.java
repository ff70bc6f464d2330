/*
 * Runs a real VideoCallActivity under Robolectric against the ApiServer, which is started once for
 * the class. A TestPeer plays the second user over the signalling server. Each test starts with
 * Erik logged in and paired with Maria, and it waits until her nickname shows. Each test ends by
 * closing Maria's socket and tearing down the activity, so no test relies on another's peer. A
 * shadow of KeyguardLock tracks which locks have disabled the keyguard, so a test can check that
 * the screen gives back the lock it took.
 */
package com.belbenor.randomgirlchat;

import static com.belbenor.randomgirlchat.TestSupport.login;
import static com.belbenor.randomgirlchat.TestSupport.nextStarted;
import static com.belbenor.randomgirlchat.TestSupport.nicknames;
import static com.belbenor.randomgirlchat.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbenor.randomgirlchat.Activity.Friend;
import com.belbenor.randomgirlchat.Activity.Main;
import com.belbenor.randomgirlchat.VideoCallModual.FragmentCalling;
import com.belbenor.randomgirlchat.VideoCallModual.VideoCallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import apiserver.ApiServer;

/**
 * A call of user 4 (Erik), waiting in the call screen, with user 3 (Maria) who joins after him.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallTest.ShadowOwnKeyguardLock.class)
public class CallTest {
    /**
     * Kept so that leave can drive the activity through pause, stop and destroy.
     */
    private ActivityController<VideoCallActivity> controller;
    private VideoCallActivity activity;
    private FragmentCalling call;
    private TestPeer maria;

    @BeforeClass
    public static void startServer() {
        ApiServer.start();
    }

    @Before
    public void callMaria() throws InterruptedException {
        login(4);
        // setup takes the activity through create, start and resume before the fragment is looked
        // up in call_container.
        controller = Robolectric.buildActivity(VideoCallActivity.class).setup();
        activity = controller.get();
        call = (FragmentCalling) activity.getSupportFragmentManager().findFragmentById(R.id.call_container);
        Thread.sleep(300); // Erik joins first and waits
        // Maria joins with no last user, so nothing keeps her from being paired with the waiting
        // Erik.
        maria = new TestPeer("3", null);
        // Pairing counts as done only once Maria's profile has been fetched and her nickname shows
        // on Erik's screen.
        until(() -> "Maria".equals(text(R.id.nickName)));
    }

    @After
    public void leave() {
        maria.client.close();
        controller.pause().stop().destroy();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String personProfile() {
        return activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                .getString("personProfile", null);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void pairedPeersExchangeStreamsAndTheRemoteProfileShows() {
        // Each side knows the other by profile id: Maria's remote user is "4", and the screen's
        // static remoteUserId is "3".
        assertEquals("4", maria.remoteUser);
        assertEquals("3", FragmentCalling.remoteUserId);
        // Maria receives Erik's stream with first video track id "100", and at least one ICE
        // candidate has reached her.
        assertEquals("100", maria.remoteStream.videoTracks.get(0).id());
        assertTrue(maria.candidates > 0);
        // The location field joins the fetched profile's age, gender and place.
        assertEquals("28 Female, Madrid", text(R.id.location));
        // Maria's picture is a full URL, kept as it is.
        assertEquals("https://api.example:9101/media/profile/large-picture-of-maria.png", personProfile());
        // Once paired, the local preview shrinks to 100 dp in the bottom right corner and the
        // pre-call layout is gone.
        FrameLayout.LayoutParams preview = (FrameLayout.LayoutParams) view(R.id.local_gl_surface_view).getLayoutParams();
        assertEquals(call.dpToPx(100), preview.width);
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, preview.gravity);
        assertEquals(View.GONE, view(R.id.call_fragment_precall_lay).getVisibility());
        // The end call button stays hidden at first and appears after the main looper has moved on
        // 15 seconds.
        assertEquals(View.GONE, view(R.id.end_call).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(View.VISIBLE, view(R.id.end_call).getVisibility());
    }

    @Test
    public void friendRequestToTheRemoteUserShowsInTheFriendsList() {
        // Sends a friend request to Maria, then opens the friends screen so that the request is
        // read back from the server.
        view(R.id.btnSendRequest).performClick();
        until(() -> "Friend request sent".equals(ShadowToast.getTextOfLatestToast()));
        Friend friend = Robolectric.buildActivity(Friend.class).setup().get();
        RecyclerView list = friend.findViewById(R.id.frndList);
        until(() -> list.getAdapter() != null);
        // Erik's row with Tom has status 2 and stays out; the new request has status 0.
        assertEquals(Collections.singletonList("Maria"), nicknames(list));
    }

    @Test
    public void reportSendsThePickedReasonOnly() {
        // Taken before any submit, to show that a submit with no reason picked adds no toast.
        String toast = ShadowToast.getTextOfLatestToast();
        view(R.id.btnReportUser).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnSubmit).performClick();
        // After a second of looper time the dialog is still open and the toast is unchanged, so a
        // submit with no reason is refused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(dialog.isShowing());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());

        // Picking reason 2 shows its mark, and the sent report's toast names profile 3 and that
        // reason.
        dialog.findViewById(R.id.reason2).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.reasonSelect2).getVisibility());
        dialog.findViewById(R.id.btnSubmit).performClick();
        until(() -> !dialog.isShowing());
        assertEquals("Reported profile 3 for Pornography", ShadowToast.getTextOfLatestToast());

        // A second report dialog closes through its close button without sending anything.
        view(R.id.btnReportUser).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.btnClose).performClick();
        assertFalse(again.isShowing());
    }

    /** As on a device, only the lock that disabled the keyguard enables it again. */
    @Implements(KeyguardManager.KeyguardLock.class)
    public static class ShadowOwnKeyguardLock {
        /**
         * Holds each lock whose disable has not been undone. Set membership uses the lock object
         * itself, so only the same lock can remove it.
         */
        static final Set<KeyguardManager.KeyguardLock> disabling = new HashSet<>();
        @RealObject KeyguardManager.KeyguardLock lock;

        @Implementation
        protected void disableKeyguard() {
            disabling.add(lock);
        }

        @Implementation
        protected void reenableKeyguard() {
            disabling.remove(lock);
        }
    }

    @Test
    public void endCallHangsUpAndOpensMain() {
        // By the time of pairing, the call screen has disabled the keyguard through a lock.
        assertFalse(ShadowOwnKeyguardLock.disabling.isEmpty());
        view(R.id.end_call).performClick();
        // Ending the call re-enables through that same lock, which empties the set. The activity
        // then finishes and starts Main.
        assertTrue(ShadowOwnKeyguardLock.disabling.isEmpty());
        assertTrue(activity.isFinishing());
        assertEquals(Main.class.getName(), nextStarted(activity));
        // Maria's client learns from the server that Erik has hung up.
        until(() -> maria.left);
    }

    @Test
    public void whenThePeerLeavesANewSessionMeetsTheNextPeer() {
        // When Maria leaves, Erik's screen goes back to the pre-call layout for a new session.
        maria.client.close();
        until(() -> view(R.id.call_fragment_precall_lay).getVisibility() == View.VISIBLE);
        // Maria rejoins with last user "4", so she is not paired back with Erik and waits.
        TestPeer mariaAgain = new TestPeer("3", "4");
        until(() -> mariaAgain.joined);
        // Luc's last call was with Maria, so only Erik can be his peer.
        TestPeer luc = new TestPeer("6", "3");
        // Erik's screen shows Luc once Luc's profile arrives, and Maria's remote user stays null.
        until(() -> "Luc".equals(text(R.id.nickName)));
        assertEquals("4", luc.remoteUser);
        assertNull(mariaAgain.remoteUser);
        // Luc's picture is a file name, under the media path.
        assertEquals("https://api.example/media/profile/luc.png", personProfile());
        // Both extra peers close here, because leave closes only the first Maria.
        mariaAgain.client.close();
        luc.client.close();
    }
}
