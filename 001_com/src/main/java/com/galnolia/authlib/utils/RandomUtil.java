/*
 * Returns a pseudo-random int from a fresh Random on each call.
 */
package com.galnolia.authlib.utils;

import java.util.Random;

public class RandomUtil {

    /**
     * 生成从minNum（包含）到maxNum（不包含）的随机数
     */
    public static int getRandomNum(int minNum, int maxNum) {
        // The result lies in [minNum, maxNum), so (1, 10000) gives 1 to 9999; maxNum <= minNum
        // makes nextInt throw IllegalArgumentException.
        return new Random().nextInt(maxNum - minNum) + minNum;
    }

    public static void main(String[] args) {
        int num = getRandomNum(1, 10000);
        System.out.println(num);
    }

}
