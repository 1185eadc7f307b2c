package com.vg.fastboost.model;

/**
 * The one skip list that both scans share.
 */
public class WhiteListHolder {
    public static final WhiteListManager INSTANCE = new WhiteListManager();
}
