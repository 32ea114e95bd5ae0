/*
 * Robolectric tests of BubbleActivity and its GameView. They cover scoring, lives, level steps,
 * the best score, pause and back, the interstitial after game over, the practice controls,
 * sharing, banners and the win at the server's threshold. start() opens the activity without
 * resuming it, so the game loop runs only in tests that call controller.resume(). Other tests
 * drive the bubbles by hand through tap, burst and miss. Each GameView opened is kept so tearDown
 * can pause it and stop its loop.
 */
package com.zalsatro.burst.util;

import static com.zalsatro.burst.GameServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.zalsatro.burst.BTApplication;
import com.zalsatro.burst.GameServer;
import com.zalsatro.burst.R;
import com.zalsatro.burst.ShadowGameSurface;
import com.zalsatro.burst.activities.BubbleActivity;
import com.zalsatro.burst.activities.CashoutActivity;
import com.zalsatro.burst.activities.MainActivity;
import com.zalsatro.burst.characters.Bubble;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private final List<GameView> games = new ArrayList<>();
    private ActivityController<BubbleActivity> controller;
    private BubbleActivity activity;
    private GameView game;

    @Before
    public void setUp() throws Exception {
        // Gives each media file a 100 ms length with no prepare delay, so the burst sound can be
        // prepared and played under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // With no threshold data, a play game cannot reach the win screen unless a test fetches
        // it.
        BTApplication.thresDS = null;
        // A new process starts with two game overs counted towards the interstitial.
        Field count = BubbleActivity.class.getDeclaredField("gameOverCount");
        // gameOverCount is a private static, so reflection is needed to set it; being static, it
        // would otherwise carry over from test to test in one process.
        count.setAccessible(true);
        count.setInt(null, 2);
    }

    @After
    public void tearDown() {
        for (GameView view : games) {
            // Pausing stops each game's loop, so no thread keeps running after the test.
            view.pause();
        }
    }

    /** Opens the game; its loop runs from resume(), as when the activity resumes. */
    private void start(int playType) {
        // Stops after start(), so bubbles stay where a test puts them until it resumes the
        // controller.
        controller = Robolectric.buildActivity(BubbleActivity.class,
                new Intent().putExtra("playType", playType)).create().start();
        activity = controller.get();
        game = activity.findViewById(R.id.bt_bubble_game_view);
        games.add(game);
    }

    private void tap(Bubble bubble) {
        // Touches the centre of the bubble's hit rectangle.
        Rect r = bubble.getDetectCollision();
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
    }

    /** Bursts n bubbles, each coming anew as the loop makes it after its burst frames. */
    private void burst(int n) {
        for (int i = 0; i < n; i++) {
            Bubble bubble = game.bubbleList.get(0);
            tap(bubble);
            // Resets the bubble at once instead of waiting for the loop to play the burst frames,
            // so the next tap finds a whole bubble at index 0.
            bubble.reset();
        }
    }

    /** n bubbles leave the top of the screen. */
    private void miss(int n) {
        for (int i = 0; i < n; i++) {
            Bubble bubble = game.bubbleList.get(0);
            // Any y far above the screen; update() then counts the bubble as missed and takes a
            // life.
            bubble.setY(-1000);
            bubble.update();
        }
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void playBurstsBubblesAndTheLastLifeEndsTheGame() throws Exception {
        start(1);
        final Bubble bubble = game.bubbleList.get(0);
        tap(bubble);
        // A single tap scores 1 and starts the burst animation and sound before the loop has run
        // at all.
        assertEquals(1, game.score);
        assertTrue(bubble.isBursting());
        assertTrue(game.burstSound.isPlaying());
        controller.resume();
        waitFor(() -> !bubble.isBursting()); // the loop plays the burst frames, then it comes anew

        for (int i = 0; i < 4; i++) {
            // Sending four bubbles off the top uses up all four lives while the loop runs, which
            // shows the game-over view.
            game.bubbleList.get(i).setY(-1000);
        }
        waitFor(() -> view(R.id.bt_bubble_game_over_ll).getVisibility() == View.VISIBLE);
        assertTrue(game.isGameOver());
        assertEquals("1", text(R.id.bt_bubble_game_over_score_tv));
        assertEquals("1", text(R.id.bt_bubble_game_over_best_tv));
    }

    @Test
    public void livesLevelStepAndBestScoreRules() {
        // A stored best of 5 that the game's 11 must replace.
        Const.saveHighScore(RuntimeEnvironment.getApplication(), 5);
        start(1);
        burst(10);
        // After 10 bursts there are 5 bubbles and MAX_SPEED is 9; the eleventh burst adds a bubble
        // and raises MAX_SPEED to 10.
        assertEquals(5, game.bubbleList.size());
        assertEquals(9, Const.MAX_SPEED);
        burst(1); // more than 10 since the last step
        assertEquals(6, game.bubbleList.size());
        assertEquals(10, Const.MAX_SPEED);
        miss(3);
        assertFalse(game.isGameOver());
        miss(1); // the fourth life was the last
        assertTrue(game.isGameOver());
        assertEquals("11", text(R.id.bt_bubble_game_over_best_tv));
        assertEquals(11, Const.getHighScore(activity));

        start(1); // not beaten: kept
        burst(3);
        miss(4);
        assertEquals("3", text(R.id.bt_bubble_game_over_score_tv));
        assertEquals("11", text(R.id.bt_bubble_game_over_best_tv));

        start(2); // practice never saves
        burst(12);
        miss(4);
        assertEquals(11, Const.getHighScore(activity));
    }

    private boolean drew(ShadowCanvas canvas, String text) {
        // Walks the drawn-text history from the newest event back to the oldest.
        for (int i = canvas.getTextHistoryCount() - 1; i >= 0; i--) {
            ShadowCanvas.TextHistoryEvent event = canvas.getDrawnTextEvent(i);
            if (event != null && text.equals(event.text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void backPausesTapResumesAndBackLeaves() throws Exception {
        start(1);
        controller.resume();
        activity.onBackPressed();
        // The shadow canvas records the text the running loop draws, which is how the pause
        // message is seen.
        final ShadowCanvas canvas = shadowOf(((ShadowGameSurface) Shadow.extract(game)).canvas);
        waitFor(() -> drew(canvas, "TAP TO CONTINUE"));
        int y = game.bubbleList.get(0).getY();
        // Sleeping while the loop runs shows that bubbles do not move during the pause.
        Thread.sleep(100);
        assertEquals(y, game.bubbleList.get(0).getY());
        // A tap anywhere on the view resumes the game.
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(game.isPaused());
        // The first back pauses, and a second back while paused finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed(); // back while paused leaves
        assertTrue(activity.isFinishing());

        start(1);
        miss(4);
        // gameOverCount started at 2, so this is the third game over; the first back shows the
        // interstitial instead of leaving.
        activity.onBackPressed(); // the interstitial shows once
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        start(1);
        Field interstitial = BubbleActivity.class.getDeclaredField("mInterstitialAd");
        interstitial.setAccessible(true);
        // A fresh InterstitialAd has nothing loaded, so back after game over leaves at once.
        interstitial.set(activity, new InterstitialAd(activity)); // none loaded
        miss(4);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void burstFramesAreCutFromTheSheetInOrder() {
        start(1);
        Bubble bubble = game.bubbleList.get(0);
        final List<Rect> cuts = new ArrayList<>();
        // A canvas that records the source rectangle of each bitmap draw instead of drawing it.
        Canvas canvas = new Canvas() {
            @Override
            public void drawBitmap(Bitmap sheet, Rect src, Rect dst, Paint paint) {
                // No cut may reach past the right edge of the sheet.
                assertTrue(src.right <= sheet.getWidth());
                cuts.add(new Rect(src));
            }
        };
        tap(bubble);
        for (int i = 0; i < 5; i++) {
            // Each update followed by a draw moves the burst on by one frame.
            bubble.update();
            bubble.draw(canvas, new Paint());
        }
        for (int i = 0; i < 5; i++) {
            assertEquals(i * cuts.get(i).width(), cuts.get(i).left); // frame i + 1 is cell i
        }
    }

    @Test
    public void practiceControlsSpeedAndLives() {
        start(2);
        assertEquals(View.VISIBLE, view(R.id.bt_bubble_control_ll).getVisibility());
        assertEquals(View.GONE, view(R.id.bt_bubble_share_btn).getVisibility());
        // Speed-up from 9 gives 10; ten presses of speed-down then stop at MIN_SPEED + 1, which is
        // 3 with MIN_SPEED 2.
        view(R.id.bt_bubble_speed_add_btn).performClick();
        assertEquals(10, Const.MAX_SPEED);
        assertEquals("10", text(R.id.bt_bubble_speed_tv));
        for (int i = 0; i < 10; i++) {
            view(R.id.bt_bubble_speed_minus_btn).performClick();
        }
        assertEquals(Const.MIN_SPEED + 1, Const.MAX_SPEED);
        assertEquals("3", text(R.id.bt_bubble_speed_tv));

        for (int i = 0; i < 10; i++) {
            // Ten presses of add-life hit the cap: 9 misses leave the game going and the tenth
            // ends it, so lives top out at 10.
            view(R.id.bt_bubble_add_life_btn).performClick();
        }
        miss(9); // 10 lives at most
        assertFalse(game.isGameOver());
        miss(1);
        assertEquals(View.VISIBLE, view(R.id.bt_bubble_game_over_ll).getVisibility());
    }

    @Test
    public void playAgainStartsANewGameAfterTheInterstitial() {
        start(1);
        burst(2);
        miss(4); // the third game over
        view(R.id.bt_bubble_play_again_btn).performClick();
        // Stops the loop that play-again may start, so bubbles stay where miss() puts them.
        game.pause();
        assertEquals(View.GONE, view(R.id.bt_bubble_game_over_ll).getVisibility());
        assertEquals(0, game.score);
        assertFalse(game.isGameOver());
        miss(3);
        assertFalse(game.isGameOver());
        miss(1);
        activity.onBackPressed(); // the interstitial was shown: back leaves
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareButtonsSendTheBestScore() {
        Const.saveHighScore(RuntimeEnvironment.getApplication(), 7);
        start(1);
        // Both the game-over share and the target share send the stored best score, 7.
        for (int id : new int[]{R.id.bt_bubble_share_btn, R.id.bt_target_share_btn}) {
            view(id).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("7"));
        }
    }

    @Test
    public void bannersLoadOnTheGameAndCashOutScreens() {
        start(1);
        // Each screen's banner view must read "Ad", which is the check this test uses for a loaded
        // banner.
        assertEquals("Ad", text(R.id.bt_bubble_ad_view));
        CashoutActivity cashout = Robolectric.setupActivity(CashoutActivity.class);
        assertEquals("Ad", ((TextView) cashout.findViewById(R.id.bt_cashout_ad_view)).getText().toString());
    }

    @Test
    public void scoreAtTheServersThresholdWinsAndTheVideoOpensCashOut() throws Exception {
        // Fetches threshold 3 and prize 40 through MainActivity; the static thresDS keeps them
        // after the server stops.
        try (GameServer server = new GameServer("--threshold", "3", "--prize", "40")) {
            Robolectric.setupActivity(MainActivity.class);
            waitFor(() -> BTApplication.thresDS != null);
        }
        start(1);
        burst(2);
        miss(4); // below the threshold
        assertEquals(View.VISIBLE, view(R.id.bt_bubble_game_over_ll).getVisibility());
        start(2);
        burst(3);
        miss(4); // practice never wins
        assertEquals(View.VISIBLE, view(R.id.bt_bubble_game_over_ll).getVisibility());

        start(1);
        burst(3);
        // A score of 3 equals the threshold, so reaching it is enough to win; the win view
        // replaces the game-over view.
        miss(4);
        assertEquals(View.GONE, view(R.id.bt_bubble_game_over_ll).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.bt_bubble_target_achivd_ll).getVisibility());
        assertEquals("3", text(R.id.bt_bubble_target_achivd_score_tv));
        assertTrue(text(R.id.bt_target_achivd_won_tv).contains("40"));
        assertFalse(text(R.id.bt_bubble_target_achivd_rule_tv).isEmpty());
        // The win title must have an animation set on it.
        assertTrue(view(R.id.bt_bubble_target_achivd_tv).getAnimation() != null);

        // The watch-video button opens CashoutActivity with the score and finishes the game
        // screen.
        view(R.id.bt_bubble_watch_video_btn).performClick();
        Intent cashout = shadowOf(activity).getNextStartedActivity();
        assertEquals(CashoutActivity.class.getName(), cashout.getComponent().getClassName());
        assertEquals(3, cashout.getIntExtra("score", 0));
        assertTrue(activity.isFinishing());
    }
}
