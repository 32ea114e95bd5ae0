/*
 * Runs one bubble game screen and reacts to its end. The game view is sized to the display and
 * reports back through the IGameOver callbacks. This activity then shows either a game-over panel
 * or, in play type 1 when the score reaches the threshold from BTApplication.thresDS, a target
 * panel. The onScoreCrossed callback loads a rewarded video once per game, and earning its reward
 * opens CashoutActivity with the kept score. Restarting or leaving after a game over is gated by
 * an interstitial, and startNewGame and isAdShown decide whether closing that ad restarts play or
 * lets the next back press leave.
 */
package com.zalsatro.burst.activities;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.zalsatro.burst.BTApplication;
import com.zalsatro.burst.R;
import com.zalsatro.burst.interfaces.IGameOver;
import com.zalsatro.burst.util.Const;
import com.zalsatro.burst.util.GameView;

public class BubbleActivity extends AppCompatActivity implements IGameOver, View.OnClickListener{

    private GameView gameView;
    private View gameOverLL, targetAchvdLL, playAgainBtn, shareBtn, shareBtn2, controlLL, addSpeedBtn, minusSpeedBtn, addLifeBtn;
    private TextView gameOverTV, scoreTV, bestTV, winAmtTV, speedTV;
    private AdView adView;
    private InterstitialAd mInterstitialAd;
    private TextView watchBtn;
    private boolean isAdShown = false;
    /**
     * Play mode from the launching intent: 1 enables high-score saving and the cash target, and 2
     * shows the speed and life controls and hides sharing. It is static, so every instance of this
     * screen shares it.
     */
    private static int type;
    /**
     * startNewGame false makes startGameAgain skip the reset. videoLoaded limits the rewarded load
     * to once per game. waitingForVideo makes the load callback show a video the user already
     * asked for.
     */
    private boolean startNewGame = true, videoLoaded = false, waitingForVideo = false;

    /**
     * Static game-over counter that starts at 2, so the first game over raises it to 3 and the
     * first play-again tries an interstitial. Showing one resets it to 0, so the next attempt
     * comes three game overs later.
     */
    private static int gameOverCount = 2;
    /**
     * Score that met the threshold, handed to cashout after the reward and cleared on each
     * restart.
     */
    private int thresScore = 0;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * True only between the reward callback and the video closing, so closing without a reward
     * does not open cashout.
     */
    private boolean rewarded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bubble);
        bindElements();
        setValues();
    }

    private void setValues() {
        // A missing extra means play type 1.
        type = getIntent().getIntExtra("playType",1);
        if (type == 2){
            controlLL.setVisibility(View.VISIBLE);
            shareBtn.setVisibility(View.GONE);
        }

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // Shows the video at once if the user tapped watch before it had finished loading.
                if (waitingForVideo){
                    mRewardedVideoAd.show();
                    waitingForVideo = false;
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
                rewarded = false;
            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // The flag is cleared before cashout starts, so it opens once per reward, and
                // finishing this screen keeps back from returning to the ended game.
                if (rewarded){
                    rewarded = false;
                    Intent i = new Intent(BubbleActivity.this, CashoutActivity.class);
                    i.putExtra("score",thresScore);
                    startActivity(i);
                    finish();
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                rewarded = true;
                // The button stays disabled after the reward so one winning score cannot be
                // claimed twice.
                watchBtn.setText(R.string.loading);
                watchBtn.setEnabled(false);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                Const.toast(getApplicationContext(), R.string.err_fail_load_video);
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
    }

    private void bindElements() {
        gameView = (GameView) findViewById(R.id.bt_bubble_game_view);
        gameOverLL = findViewById(R.id.bt_bubble_game_over_ll);
        targetAchvdLL = findViewById(R.id.bt_bubble_target_achivd_ll);
        playAgainBtn = findViewById(R.id.bt_bubble_play_again_btn);
        gameOverTV = (TextView) findViewById(R.id.bt_bubble_game_over_tv);
        scoreTV = (TextView) findViewById(R.id.bt_bubble_game_over_score_tv);
        bestTV = (TextView) findViewById(R.id.bt_bubble_game_over_best_tv);
        adView = (AdView) findViewById(R.id.bt_bubble_ad_view);
        controlLL = findViewById(R.id.bt_bubble_control_ll);
        winAmtTV = (TextView) findViewById(R.id.bt_target_achivd_won_tv);
        shareBtn = findViewById(R.id.bt_bubble_share_btn);
        shareBtn2 = findViewById(R.id.bt_target_share_btn);
        watchBtn = (TextView) findViewById(R.id.bt_bubble_watch_video_btn);

        speedTV = (TextView) findViewById(R.id.bt_bubble_speed_tv);
        addLifeBtn = findViewById(R.id.bt_bubble_add_life_btn);
        addSpeedBtn = findViewById(R.id.bt_bubble_speed_add_btn);
        minusSpeedBtn = findViewById(R.id.bt_bubble_speed_minus_btn);

        addSpeedBtn.setOnClickListener(BubbleActivity.this);
        minusSpeedBtn.setOnClickListener(BubbleActivity.this);
        addLifeBtn.setOnClickListener(BubbleActivity.this);
        shareBtn.setOnClickListener(BubbleActivity.this);
        shareBtn2.setOnClickListener(BubbleActivity.this);
        watchBtn.setOnClickListener(BubbleActivity.this);

        // Shows the speed setting, which lives in Const and so carries over between games.
        speedTV.setText(Const.MAX_SPEED + "");

        playAgainBtn.setOnClickListener(BubbleActivity.this);

        Typeface tf = ResourcesCompat.getFont(getApplicationContext(),R.font.dot);
        gameOverTV.setTypeface(tf);

        resetGame();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                // Loads the next interstitial right away so a later showAd can find one ready. It
                // then marks that an ad was seen and restarts or not according to startNewGame.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                isAdShown = true;
                startGameAgain();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Const.loadAd(getApplicationContext(), adView);
    }

    private void resetGame() {

        Const.loadAd(getApplicationContext(), adView);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Sizes the game to the full display and registers this activity for the game callbacks;
        // this runs on first bind and on every restart.
        gameView.initialize(getApplicationContext(),size.x, size.y, BubbleActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing with the activity stops the game from running while the screen is hidden.
        gameView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        gameView.resume();
    }

    @Override
    public void onBackPressed() {
        // After a game over, back leaves at once if an interstitial was shown. Otherwise it tries
        // one with startNewGame false, so closing it only sets isAdShown and the next back leaves.
        // During play, the first back pauses and a second one leaves.
        if (gameView.isGameOver()){
            if (isAdShown){
                finish();
            }else{
                startNewGame = false;
                showAd(false);
            }
        }else{
            if (gameView.isPaused()){
                finish();
            }else{
                gameView.setPaused(true);
            }
        }
    }

    @Override
    public void onGameOver(final int score) {
        // Posting to the UI thread lets this be called from any thread, since views may only
        // change there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scoreTV.setText(score + "");
                final int highScore = Const.getHighScore(getApplicationContext());
                bestTV.setText(highScore + "");
                if (type == 1){
                    // The high score is saved only for a positive score, and an equal score
                    // rewrites the same value.
                    if (score >= highScore && score > 0){
                        Const.saveHighScore(getApplicationContext(),score);
                        bestTV.setText(score + "");
                    }
                    if (BTApplication.thresDS != null){
                        int threshold = BTApplication.thresDS.getThreshold();
                        // Example: with threshold 50, a score of 50 opens the target panel. A
                        // threshold of 0 turns the target off, and a null thresDS always leads to
                        // the plain game-over panel.
                        if (threshold > 0 && score >= threshold){
                            //you win

                            thresScore = score;

                            watchBtn.setText(R.string.watch_video);
                            watchBtn.setEnabled(true);

                            targetAchvdLL.setVisibility(View.VISIBLE);
                            int winAmt = BTApplication.thresDS.getPrize();
                            winAmtTV.setText(Html.fromHtml(getString(R.string.you_won_cd, winAmt)));

                            //blink target achived
                            blinkTV((TextView) findViewById(R.id.bt_bubble_target_achivd_tv));

                            TextView targetScoreTV = (TextView) findViewById(R.id.bt_bubble_target_achivd_score_tv);
                            targetScoreTV.setText("" + score);

                            TextView rulesTV = (TextView) findViewById(R.id.bt_bubble_target_achivd_rule_tv);
                            rulesTV.setText(Html.fromHtml(getString(R.string.rules_cd)));
                        }else{
                            gameOverLL.setVisibility(View.VISIBLE);
                        }
                    }else{
                        gameOverLL.setVisibility(View.VISIBLE);
                    }

                }else{
                    gameOverLL.setVisibility(View.VISIBLE);
                }
                // Counted for every game over in every play type, and it sets how often playAgain
                // tries an interstitial.
                gameOverCount++;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_bubble_play_again_btn:
                playAgain();
                break;
            case R.id.bt_bubble_add_life_btn:
                gameView.addLife();
                break;
            case R.id.bt_bubble_speed_add_btn:
                // The speed has no upper bound here.
                Const.MAX_SPEED = Const.MAX_SPEED + 1;
                speedTV.setText(Const.MAX_SPEED + "");
                gameView.resetSpeed();
                break;
            case R.id.bt_bubble_speed_minus_btn:
                // MAX_SPEED stays above MIN_SPEED + 1. Example: with MIN_SPEED 2, a value of 4
                // drops to 3 and then stays at 3.
                if (Const.MAX_SPEED > Const.MIN_SPEED + 1){
                    Const.MAX_SPEED = Const.MAX_SPEED - 1;
                }
                speedTV.setText(Const.MAX_SPEED + "");
                break;
            case R.id.bt_bubble_share_btn:
                Const.shareScore(BubbleActivity.this);
                break;
            case R.id.bt_target_share_btn:
                Const.shareScore(BubbleActivity.this);
                break;
            case R.id.bt_bubble_watch_video_btn:
                watchVideoBtnClicked();
                break;
        }
    }

    private void watchVideoBtnClicked() {
        if (mRewardedVideoAd.isLoaded()){
            mRewardedVideoAd.show();
        }else{
            Const.toast(getApplicationContext(), R.string.waiting_for_vid);
            waitingForVideo = true;
        }
    }

    private void playAgain() {
        startNewGame = true;
        // Example: after the first game over the counter is 3, so play again tries the
        // interstitial. If none is loaded the game restarts at once and the counter stays at 3, so
        // the next play again tries again.
        if (gameOverCount >= 3){
            showAd(true);
        }else{
            startGameAgain();
        }
    }

    /**
     * With no interstitial ready, it restarts or finishes directly, so the user never waits on an
     * ad.
     */
    private void showAd(boolean startAgain){
        if(mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
            gameOverCount = 0;
        }else{
            if (startAgain)
                startGameAgain();
            else
                finish();
        }
    }

    private void startGameAgain() {
        // The threshold score is cleared even when the reset is skipped.
        thresScore = 0;
        if (getApplicationContext() != null && startNewGame) {
            resetGame();
            gameView.resume();

            targetAchvdLL.setVisibility(View.GONE);
            gameOverLL.setVisibility(View.GONE);

            videoLoaded = false;
        }
        // Set back to true so later ad closes restart the game by default.
        startNewGame = true;
    }

    private void blinkTV(TextView tv){
        if (tv != null){
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(100); //You can manage the time of the blink with this parameter
            anim.setStartOffset(20);
            anim.setRepeatMode(Animation.REVERSE);
            // A repeat count of 20 gives 21 passes of 100 ms, about 2.1 s of alternate fading. The
            // odd pass count ends on a forward pass, so the text finishes fully visible.
            anim.setRepeatCount(20);
            tv.startAnimation(anim);
        }
    }

    @Override
    public void onScoreCrossed() {
        // startGameAgain clears videoLoaded, so each new game can load a video again.
        if (!videoLoaded){
            mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
            videoLoaded = true;
        }
    }
}
