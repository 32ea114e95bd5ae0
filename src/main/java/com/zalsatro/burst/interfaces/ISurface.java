package com.zalsatro.burst.interfaces;

import android.graphics.Canvas;

/**
 * Contract to be implemented by surface objects to register
 * for updates and perform actions like updating/drawing internal objects.
 *
 */

public interface ISurface {

    void onInitalize();

    void onUpdate(long elapsedTime);

    void onDraw(Canvas canvas);
}
