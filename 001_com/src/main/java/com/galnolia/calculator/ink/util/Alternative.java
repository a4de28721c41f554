/*
 * Holds one candidate result of any type with its confidence. Both fields are final and set once
 * by the constructor; afterwards they are only read, through the getters and toString.
 */
package com.galnolia.calculator.ink.util;

public class Alternative <T> {
    //内容，例如汉字“拿”
    private final T content;
    //置信度，例如0.12
    private final double confidence;

    public Alternative(T content, double confidence) {
        this.content = content;
        this.confidence = confidence;
    }

    //获取置信度
    public double getConfidence() {
        return confidence;
    }

    //获取内容
    public T getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "Alternative{" +
                "content='" + content + '\'' +
                ", confidence=" + confidence +
                '}';
    }
}
