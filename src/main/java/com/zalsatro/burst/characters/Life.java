/*
 * Holds the player's remaining lives, reports through decrementLife when none are left, and draws
 * them as a row of circles.
 */
package com.zalsatro.burst.characters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class Life {
    private int count;
    private Context context;
    private int screenX = 0;
    private int lifeWidth = 30;
    private int pad = 15;

    public Life(Context context, int count, int screenX) {
        this.count = count;
        this.context = context;
        this.screenX = screenX - lifeWidth;
    }

    public boolean decrementLife() {
        count--;
        if (count <= 0) {
            return true;
        } else
            return false;
    }

    public void addLife() {
        if (count < 10) {
            count++;
        }

    }

    public void draw(Canvas canvas, Paint paint) {
        for (int i = 0; i < count; i++) {
            // Circle i is centred 45 pixels left of circle i-1, starting 30 left of the screen
            // edge, at y 30 with radius 15.
            canvas.drawCircle((screenX - (lifeWidth + pad) * (i)), (lifeWidth / 2) + pad, lifeWidth - pad, paint);
        }
    }
}
