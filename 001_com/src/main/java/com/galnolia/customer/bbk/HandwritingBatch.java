/*
 * Holds an initially empty, mutable list of BatchStroke entries, and BatchStroke declares no
 * fields.
 */
package com.galnolia.customer.bbk;

import java.util.ArrayList;

/**
 * 书写批次
 */
public final class HandwritingBatch {
    public final ArrayList<BatchStroke> strokes = new ArrayList<>();

    /**
     * 笔划
     */
    public static final class BatchStroke {
    }
}
