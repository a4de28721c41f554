package com.oplus.vfxsdk.naive.coe.engine;

import androidx.annotation.Keep;

import com.oplus.vfxsdk.naive.coe.engine.Event.Event;

/**
 * 渲染线程内的接口回调
 */
@Keep
public interface NativeCallback {

  /**
   * 获取线程编号以回调正确的方法
   * @return 线程编号
   */
  int getID();

  /**
   * 由渲染线程回调, 告知java端渲染线程已经开始
   */
  default void onRenderStart() {

  }

  /**
   * 由渲染线程回调, 告知java端渲染线程已经退出
   */
  default void onRenderQuit() {

  }

  /**
   * 渲染线程开始回调
   */
  void onStart();

  /**
   * 渲染线程每一帧的回调
   * @param frameCost 时间消耗
   */
  void onUpdate(double frameCost);

  /**
   * 帧末回调
   * @param frameCost 时间消耗
   */
  default  void postUpdate(double frameCost) {

  }

  // event & animation
  void onEvent(Event event);

  /**
   * s is the animation name, as in onAnimUpdate.
   */
  void onAnimStart(String s);

  /**
   * value carries the animation's current values at the given time; its length depends on the
   * animation.
   */
  void onAnimUpdate(String animationName, double time, float... value);

  void onAnimEnd(String s);
}
