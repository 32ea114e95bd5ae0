/*
 * Models one rising bubble for a game loop. reset gives it a random size, column and speed and
 * places it at the bottom edge. update moves it up each tick and keeps its collision box in step.
 * After setBursting, update freezes the bubble and plays a five-cell sprite sheet, then resets it;
 * a bubble that rises off the top unburst is reported through IMissed and reset.
 */
package com.zalsatro.burst.characters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.zalsatro.burst.R;
import com.zalsatro.burst.interfaces.IMissed;
import com.zalsatro.burst.util.Const;

import java.util.Random;

public class Bubble {
    private Bitmap bitmap;
    private int x;
    private int y;
    private int speed = 0;
    private Rect detectCollision;
    private int screenY;
    private int screenX;
    /**
     * Vertical range: reset sets minY to 0 and maxY is the screen height, so bubbles start at maxY
     * and count as missed once above minY.
     */
    private int minY;
    private int maxY;
    private Random r = new Random();
    private Context context;
    private IMissed missed;
    private int spriteX;
    private int spriteY;
    private int spriteWidth;
    private int spriteHeight;
    private int currentFrame = 0;
    private int numFrames = 5;
    /**
     * Source cell within the sprite sheet; it is reused and rewritten on each burst frame.
     */
    private Rect spriteRect;
    private boolean bursting;
    private float scale;
    private static final float MAX_SCALE = 0.8F;
    private static final float MIN_SCALE = 0.5F;
    /**
     * Growth per burst frame: frame n is drawn at (1 + 0.05n) times the bubble's size, so an
     * 80-pixel bubble is 92 pixels wide on frame 3.
     */
    private float burstScale = 0.05f;

    /**
     * Placeholders only; reset, called from the constructor, overwrites both with the scaled
     * bubble's size.
     */
    private int bmHeight = 80;
    private int bmWidth = 80;

    public Bubble(Context context, int screenX, int screenY, IMissed missed) {
        this.missed = missed;
        spriteRect = new Rect(0, 0, 0, 0);
        this.context = context;
        this.screenX = screenX;
        this.screenY = screenY;
        maxY = screenY;
        reset();
    }

    public void setBursting() {
        bursting = true;
    }

    public void stopBursting() {
        bursting = false;
    }

    public void update() {
        //updating speed with upper cap
        if (speed > Const.MAX_SPEED) {
            speed = Const.MAX_SPEED;
        }

        //updating animation
        if (bursting) {
            speed = 0;
            currentFrame++;
            // Frames run 1 to numFrames; the update after the fifth frame resets the bubble, which
            // also clears bursting.
            if (currentFrame <= numFrames) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_sprite);
                spriteWidth = (int) (bmWidth * ((burstScale * currentFrame)+1));
                spriteHeight = (int) (bmHeight * ((burstScale * currentFrame)+1));
                // The sheet is rescaled every frame so that each cell is spriteWidth wide, and
                // spriteRect then picks cell currentFrame - 1 (frames run from 1).
                bitmap = Bitmap.createScaledBitmap(bitmap, spriteWidth * numFrames, spriteHeight, false);

                spriteRect.top = 0;
                spriteRect.bottom = spriteHeight;
                spriteRect.left = spriteWidth * (currentFrame - 1);
                spriteRect.right = spriteRect.left + spriteWidth;
            } else {
                reset();
            }
        }

        //updating position
        y -= speed;
        //when missed
        if (y + bmHeight < minY) {
            missed.onMissed();
            reset();
        }
        if (y > maxY) {
            y = minY;
        }

        //updating detectcollision
        detectCollision.left = x;
        detectCollision.top = y;
        detectCollision.right = x + bitmap.getWidth();
        detectCollision.bottom = y + bitmap.getHeight();
    }

    public Rect getDetectCollision() {
        return detectCollision;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getSpeed() {
        return speed;
    }

    public void resetSpeed() {
        r = new Random();
        // nextInt needs MAX_SPEED greater than MIN_SPEED; the result runs from MIN_SPEED to
        // MAX_SPEED - 1, e.g. 2 to 5 for bounds 2 and 6.
        speed = r.nextInt(Const.MAX_SPEED - Const.MIN_SPEED) + Const.MIN_SPEED;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void reset() {
        //setting up size
        scale = r.nextFloat();
        // Clamping a uniform draw from 0 to 1 piles values onto the ends: about half of bubbles
        // get 0.5 and a fifth get 0.8.
        if (scale > MAX_SCALE) {
            scale = MAX_SCALE;
        }
        if (scale < MIN_SCALE) {
            scale = MIN_SCALE;
        }
        //state
        bursting = false;
        //animation frame
        currentFrame = 0;

        //random position
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble);
        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getHeight() * scale), (int) (bitmap.getWidth() * scale), false);
        bmWidth = bitmap.getWidth();
        bmHeight = bitmap.getHeight();
        r = new Random();
        speed = r.nextInt(Const.MAX_SPEED - Const.MIN_SPEED) + Const.MIN_SPEED;
        // Requires screenX wider than the scaled bitmap, or nextInt throws; the chosen column
        // keeps the right edge on screen.
        x = r.nextInt(screenX - bitmap.getWidth());
        y = maxY;
        minY = 0;

        //collision box
        detectCollision = new Rect(x, y, x + bitmap.getWidth(), y + bitmap.getHeight());
    }

    public void draw(Canvas canvas, Paint paint) {
        if (bursting) {
            // Draws the selected cell at the bubble's position, sized spriteWidth by spriteHeight.
            Rect destRect = new Rect(x, y, x + spriteWidth, y + spriteHeight);
            if (canvas != null) {
                canvas.drawBitmap(bitmap, spriteRect, destRect, paint);
            }
        } else {
            canvas.drawBitmap(getBitmap(), getX(), getY(), paint);
        }
    }

    public boolean isBursting() {
        return bursting;
    }
}
