/*
 * Runs the bubble-bursting game on a SurfaceView. initialize must run before resume, because it
 * builds the bubbles, Life, background, holder and sound. resume starts a thread that loops
 * update, draw and a 13 ms sleep until playing is cleared by pause or by onMissed. Touches on the
 * UI side burst bubbles and raise the score, speed and bubble count. Bubbles report misses back
 * through onMissed, which spends a life and can end the game. The IGameOver listener hears both
 * game over and reaching the threshold.
 */
package com.zalsatro.burst.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalsatro.burst.BTApplication;
import com.zalsatro.burst.R;
import com.zalsatro.burst.characters.Bubble;
import com.zalsatro.burst.characters.Life;
import com.zalsatro.burst.interfaces.IGameOver;
import com.zalsatro.burst.interfaces.IMissed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameView extends SurfaceView implements Runnable, IMissed {

    /**
     * Starting number of bubbles; checkBurst adds more as levels rise.
     */
    private final int bubbleCount = 5;
    MediaPlayer burstSound;
    /**
     * Volatile because the loop thread reads it while pause, resume and onMissed write it from
     * other callers.
     */
    volatile boolean playing;
    private Thread gameThread = null;
    private SurfaceHolder surfaceHolder;
    private Paint paint;
    private Canvas canvas;
    volatile List<Bubble> bubbleList;
    int screenX, screenY;
    private Bitmap bg;
    Context context;
    volatile Life life;
    private IGameOver gameOverListnr;
    int score;
    volatile boolean isGameOver;
    Typeface font;

    // Level system
    private int prev = 0;
    /**
     * A level passes when score exceeds prev by more than this, i.e. every 11 bursts.
     */
    private final int LEVEL_STEP = 10;

    // Pause state
    private boolean paused = false;

    // Score at or above which onScoreCrossed is reported
    private int threshold = 0;

    public GameView(Context context) {
        super(context);
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public GameView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    //Instantiates the GameView with Listener and screen
    // dimensions.
    public void initialize(Context context, int width, int height, IGameOver gameOverListener) {

        // Copy-on-write so checkBurst can add bubbles while the loop thread iterates the list.
        bubbleList = new CopyOnWriteArrayList<>();
        for (int i = 0; i < bubbleCount; i++)
            bubbleList.add(new Bubble(context, width, height, this));
        life = new Life(context, 4, width);
        font = ResourcesCompat.getFont(context, R.font.bubble_ttf);

        bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.background);
        // Scaled to the view size so drawing at 0,0 fills the whole surface.
        bg = Bitmap.createScaledBitmap(bg, width, height, true);

        surfaceHolder = getHolder();
        paint = new Paint();
        this.context = context;
        this.gameOverListnr = gameOverListener;
        score = 0;
        // These bounds are static and checkBurst raises MAX_SPEED, so each new game resets them
        // here.
        Const.MAX_SPEED = 9;
        Const.MIN_SPEED = 2;

        // Frees the previous player when initialize is called again for a new game.
        if (burstSound != null)
            burstSound.release();
        burstSound = MediaPlayer.create(context, R.raw.burst);
        screenX = width;
        screenY = height;

        this.isGameOver = false;

        // With no loaded thresDS the threshold keeps its previous value, 0 on the first game,
        // which disables onScoreCrossed.
        if (BTApplication.thresDS != null) {
            threshold = BTApplication.thresDS.getThreshold();
        }
    }

    @Override
    public void run() {
        while (playing) {
            update(); // Update screen properties
            draw();
            control();
        }
    }

    private void update() {
        // Paused or finished games freeze the bubbles, but draw still runs so the last frame and
        // pause prompt stay visible.
        if (!isGameOver && !paused) {
            for (int i = 0; i < bubbleList.size(); i++) {
                bubbleList.get(i).update();
            }
        }
    }

    private void draw() {
        // Skips the frame while the surface is not valid, so lockCanvas is never called without
        // one.
        if (surfaceHolder.getSurface().isValid()) {
            canvas = surfaceHolder.lockCanvas();

            paint.setColor(Color.WHITE);
            paint.setTextSize(20f);
            canvas.drawBitmap(bg, 0, 0, paint);

            paint.setColor(Color.BLUE);
            life.draw(canvas, paint);

            for (int i = 0; i < bubbleList.size(); i++) {
                Bubble bubble = bubbleList.get(i);
                bubble.draw(canvas, paint);
            }
            paint.setTextSize(25f);
            paint.setTypeface(font);
            paint.setColor(Color.BLUE);
            canvas.drawText("Score: " + score, 50, 50, paint);

            if (paused) {
                // Paused: prompt to resume
                paint.setColor(Color.WHITE);
                paint.setTextSize(45f);
                // Null restores the default typeface for the prompt; the font is set again before
                // the score on the next frame.
                paint.setTypeface(null);
                final int yPos = canvas.getHeight() / 2;
                canvas.drawText("TAP TO CONTINUE", canvas.getWidth() / 5, yPos, paint);
            }

            // Posting the frame also releases the canvas lock taken above.
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    private void control() {
        try {
            // Caps the loop at roughly 77 iterations per second, plus the time spent updating and
            // drawing.
            Thread.sleep(13);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike setPaused, this stops the loop thread and waits for it to finish, so no frame is
     * drawn after it returns.
     */
    public void pause() {
        playing = false;
        try {
            if (gameThread != null)
                gameThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }

    public void resume() {
        playing = true;
        // A new Thread each time, because a finished thread cannot be started again.
        gameThread = new Thread(this);
        gameThread.start();
    }

    public static void stopMusic() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer-index bits; only the first finger going down is handled.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The tap that unpauses the game also tries to burst a bubble.
                if (paused) {
                    paused = false;
                }
                checkBurst(event.getX(), event.getY());
                break;
        }
        return true;
    }

    /**
     * Checks bubbles in list order and bursts the first one whose rectangle holds the point and
     * that is not already bursting; the break limits each tap to one bubble.
     */
    private void checkBurst(float x, float y) {
        for (int i = 0; i < bubbleList.size(); i++) {
            Bubble bubble = bubbleList.get(i);

            if (bubble.getDetectCollision().contains((int) x, (int) y) && !bubble.isBursting() && !isGameOver) {
                score++;
                // Example: with prev 0, score 11 raises MAX_SPEED, adds a bubble and sets prev to
                // 11; the next level comes at score 22.
                if (score - prev > LEVEL_STEP) {
                    prev = score;
                    Const.MAX_SPEED++;
                    bubbleList.add(new Bubble(context, screenX, screenY, this));
                }
                bubble.setBursting();
                burstSound.start();

                // Fires on every burst at or above the threshold, not only the first crossing.
                if (threshold > 0)
                    if (score >= threshold)
                        gameOverListnr.onScoreCrossed();

                break;
            }
        }
    }

    @Override
    public void onMissed() {
        // The game ends only when decrementLife returns true and a listener is set; clearing
        // playing stops the loop after its current pass.
        if (life.decrementLife()) {
            if (gameOverListnr != null) {
                this.playing = false;
                isGameOver = true;
                gameOverListnr.onGameOver(score);
            }
        }
    }

    public void addLife() {
        // Guards calls made before initialize has created life.
        if (life != null)
            life.addLife();
    }

    public void resetSpeed() {
        for (int i = 0; i < bubbleList.size(); i++)
            bubbleList.get(i).resetSpeed();
    }

    public void togglePause() {
        this.paused = !paused;
    }

    public boolean isGameOver() {
        return this.isGameOver;
    }

}
