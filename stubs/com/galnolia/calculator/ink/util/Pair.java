// Stand-in for the handwriting calculator SDK's key/value pair (com.galnolia.calculator.ink.util), written from its
// callers in com.galnolia.calculator.
package com.galnolia.calculator.ink.util;

public class Pair<K, V> {
    private final K key;
    private final V value;

    public Pair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
