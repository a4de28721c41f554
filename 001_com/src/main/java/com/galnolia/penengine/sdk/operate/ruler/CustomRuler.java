/*
 * Abstract base whose subclasses report which RulerType they represent.
 */
package com.galnolia.penengine.sdk.operate.ruler;

/**
 * 自定义尺子
 */

abstract public class CustomRuler {
    abstract public RulerType getRulerType();
}
