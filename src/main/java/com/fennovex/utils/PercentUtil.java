package com.fennovex.utils;

import java.util.Random;

public class PercentUtil {

    private static final Random random = new Random();

    /**
     * True for about percent out of 100 calls: 0 never passes, 100 always does.
     */
    public static boolean check(int percent) {
        return random.nextInt(100) < percent;
    }
}
