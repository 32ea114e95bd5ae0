package com.zalsatro.burst.interfaces;

/**
 * Contract for alerting when an item was missed.
 *
 */

public interface IMissed {

    void onMissed();
}
