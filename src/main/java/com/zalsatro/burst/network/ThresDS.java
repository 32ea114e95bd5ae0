package com.zalsatro.burst.network;

import java.util.List;

/**
 * The game server's answer to getThreshold: the score that wins, the prize and the wallet codes
 * that the server pays out to.
 */
public class ThresDS {
    private int threshold;
    private int prize;
    private List<Integer> wallets;

    public int getThreshold() {
        return threshold;
    }

    public int getPrize() {
        return prize;
    }

    public List<Integer> getWallets() {
        return wallets;
    }
}
