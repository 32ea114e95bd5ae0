package com.zalsatro.burst.network;

/**
 * Every answer of the game server: status s (0 for success), error code e and the data d.
 */
public class BTResponse<T> {
    private Integer s;
    private int e;
    private T d;

    public Integer getS() {
        return s;
    }

    public int getE() {
        return e;
    }

    public T getD() {
        return d;
    }
}
