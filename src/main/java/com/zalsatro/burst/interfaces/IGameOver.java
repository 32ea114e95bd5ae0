package com.zalsatro.burst.interfaces;

/**
 * Contract for alerting activities when game over.
 *
 */

public interface IGameOver {

    void onGameOver(int score);

    void onScoreCrossed();
}
