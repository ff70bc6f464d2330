/*
 * Opens the friends and history screens under Robolectric for a logged-in profile against the
 * ApiServer. Each test waits until the loader dialog is gone, then checks which rows and which
 * empty-state view appear. Profile 1 has rows in both lists and profile 5 has none, so each screen
 * is tested once full and once empty.
 */
package com.belbenor.randomgirlchat;

import static com.belbenor.randomgirlchat.TestSupport.login;
import static com.belbenor.randomgirlchat.TestSupport.nicknames;
import static com.belbenor.randomgirlchat.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbenor.randomgirlchat.Activity.Friend;
import com.belbenor.randomgirlchat.Activity.HistoryAct;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import apiserver.ApiServer;

/**
 * The friends list and the call history, as the server stand-in's seed data has them.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @BeforeClass
    public static void startServer() {
        ApiServer.start();
    }

    /**
     * The latest dialog is the loader shown while the request runs. Once it has closed, the list
     * has been filled or noData has been set.
     */
    private static <T extends android.app.Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    @Test
    public void friendsListShowsOnlyFriendsWithStatusZeroOrOne() {
        login(1);
        Friend friend = open(Friend.class);
        RecyclerView list = friend.findViewById(R.id.frndList);
        // Profile 1's rows: Anna (status 1), Maria (status 0), Erik (status 2, left out).
        assertEquals(Arrays.asList("Anna", "Maria"), nicknames(list));
        // The friends list is laid out as a grid of one column.
        assertEquals(1, ((androidx.recyclerview.widget.GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, friend.findViewById(R.id.noData).getVisibility());
    }

    @Test
    public void noFriendLeftAfterTheFilterShowsNoData() {
        login(5);
        Friend friend = open(Friend.class);
        // The adapter is still set when the filter leaves no rows. It reports zero items, and
        // noData is shown.
        assertEquals(0, ((RecyclerView) friend.findViewById(R.id.frndList)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, friend.findViewById(R.id.noData).getVisibility());
    }

    @Test
    public void historyShowsCallsCentredAndScaled() {
        login(1);
        HistoryAct history = open(HistoryAct.class);
        RecyclerView list = history.findViewById(R.id.historyList);
        // The first call stands in the centre once the list has laid out its side padding.
        until(() -> list.getChildCount() == 2 && list.getChildAt(0).getLeft() == list.getPaddingLeft()
                && list.getPaddingLeft() > 0);
        assertEquals(Arrays.asList("Anna", "Maria"), nicknames(list));
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) list.getLayoutManager()).getOrientation());
        View centre = list.getChildAt(0);
        View next = list.getChildAt(1);
        // The first item's midpoint lies within one pixel of the list's midpoint.
        assertEquals(list.getWidth() / 2f, (centre.getLeft() + centre.getRight()) / 2f, 1f);
        // The centred item is full size, and its neighbour is scaled to at least 0.8 but below 1.
        assertEquals(1f, centre.getScaleX(), 0.01f);
        assertTrue(next.getScaleX() < 1f && next.getScaleX() >= 0.8f);
        // With calls shown, noData is not visible; it may be either gone or invisible.
        assertFalse(history.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
    }

    @Test
    public void emptyHistoryShowsNoData() {
        login(5);
        HistoryAct history = open(HistoryAct.class);
        // Profile 5 has no calls, so the history screen shows noData.
        assertEquals(View.VISIBLE, history.findViewById(R.id.noData).getVisibility());
    }
}
