/*
 * Robolectric tests of the start screen. With a local game server, the threshold data lands in
 * BTApplication.thresDS and both buttons open BubbleActivity with the right playType. With nothing
 * listening, thresDS stays null. setUp clears that static first because other tests set it.
 */
package com.zalsatro.burst.activities;

import static com.zalsatro.burst.GameServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zalsatro.burst.BTApplication;
import com.zalsatro.burst.GameServer;
import com.zalsatro.burst.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Without this reset, a value left by an earlier test could make the no-answer test pass
        // wrongly.
        BTApplication.thresDS = null;
    }

    @After
    public void tearDown() {
        System.clearProperty("burst.server");
    }

    @Test
    public void startFetchesThresholdAndPlayAndPracticeOpenTheGame() throws Exception {
        try (GameServer server = new GameServer("--threshold", "15", "--prize", "40", "--wallets", "2,7")) {
            MainActivity main = Robolectric.setupActivity(MainActivity.class);
            // The answer is handled on the main looper, which waitFor runs step by step.
            waitFor(() -> BTApplication.thresDS != null);
            assertEquals(15, BTApplication.thresDS.getThreshold());
            assertEquals(40, BTApplication.thresDS.getPrize());
            assertEquals(Arrays.asList(2, 7), BTApplication.thresDS.getWallets());

            main.findViewById(R.id.bt_main_play_btn).performClick();
            // Play gives playType 1 and hides the practice controls; practice gives 2 and shows
            // them.
            assertGameOpens(shadowOf(main).getNextStartedActivity(), 1, View.GONE);
            main.findViewById(R.id.bt_main_practice_btn).performClick();
            assertGameOpens(shadowOf(main).getNextStartedActivity(), 2, View.VISIBLE);
        }
    }

    private void assertGameOpens(Intent intent, int playType, int controls) {
        assertEquals(BubbleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(playType, intent.getIntExtra("playType", 0));
        // pause() after setup stops the game loop that resume started, so it does not keep running
        // after the check.
        BubbleActivity game = Robolectric.buildActivity(BubbleActivity.class, intent).setup().pause().get();
        assertEquals(controls, game.findViewById(R.id.bt_bubble_control_ll).getVisibility());
    }

    @Test
    public void serverThatDoesNotAnswerLeavesNoThreshold() throws Exception {
        // Uses a port that was bound and freed at once, so the connection is refused.
        GameServer.pointAtNothing();
        Robolectric.setupActivity(MainActivity.class);
        long end = System.currentTimeMillis() + 1000;
        // Runs the looper for a full second so that a late callback would have had time to set
        // thresDS.
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(BTApplication.thresDS);
    }
}
