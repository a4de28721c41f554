/*
 * Immutable axis-aligned rectangle given by left, right, top and bottom, with top the smaller y
 * for a nonempty box. Static helpers intersect, union and test overlap or containment, and
 * instance methods derive size, area, center and shifted or scaled boxes without changing this
 * one. Edges count as inside, and a box whose left exceeds right or top exceeds bottom is empty.
 */
package com.galnolia.calculator.ink.graphics;

import java.util.Iterator;

/**
 * Bound box.
 */
public class BoundBox {

  // 空界限框
  // empty bound box
  public static final BoundBox EMPTY =
      new BoundBox(
          Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY,
          Float.NEGATIVE_INFINITY);
  /**
   * Stored as left, right, top, bottom, which is also the constructor's argument order, not x, y,
   * width, height.
   */
  private final float left;
  private final float right;
  private final float top;
  private final float bottom;


  /**
   * Bound box.
   *
   * <p>
   * 如果left > right 或top > bottom则bbox中是空的
   * bbox 设计为borderline inclusive
   * bounding box is empty if left > right  ior top > bottom
   */
  public BoundBox(float left, float right, float top, float bottom) {
    this.left = left;
    this.right = right;
    this.top = top;
    this.bottom = bottom;
  }

  /**
   * Disjoint inputs give an empty result, e.g. (0,2,0,2) and (5,7,0,2) give left 5, right 2.
   */
  public static BoundBox intersect(BoundBox a, BoundBox b) {
    return new BoundBox(
        Math.max(a.getLeft(), b.getLeft()),
        Math.min(a.getRight(), b.getRight()),
        Math.max(a.getTop(), b.getTop()),
        Math.min(a.getBottom(), b.getBottom()));
  }

  public static boolean isContain(BoundBox a, BoundBox b) {
    return a.getLeft() <= b.getLeft()
        && b.getRight() <= a.getRight()
        && a.getTop() <= b.getTop()
        && b.getBottom() <= a.getBottom();
  }

  /**
   * Edges are inclusive, so boxes that only touch along a border still count as intersecting.
   */
  static public boolean isIntersect(BoundBox a, BoundBox b) {
    return a.getLeft() <= b.getRight()
        && b.getLeft() <= a.getRight()
        && a.getTop() <= b.getBottom()
        && b.getTop() <= a.getBottom();
  }

  static public BoundBox union(BoundBox a, BoundBox b) {
    return new BoundBox(
        Math.min(a.getLeft(), b.getLeft()),
        Math.max(a.getRight(), b.getRight()),
        Math.min(a.getTop(), b.getTop()),
        Math.max(a.getBottom(), b.getBottom()));
  }

  /**
   * An empty iterator leaves left at MAX_VALUE and right at -MAX_VALUE, giving an empty box that
   * does not equal EMPTY, whose edges are infinities.
   */
  static public BoundBox union(Iterator<? extends BoundBox> box) {
    float left = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE,
        top = Float.MAX_VALUE;
    BoundBox b;
    while (box.hasNext()) {
      b = box.next();
      if (b.left < left) {
        left = b.left;
      }
      if (b.top < top) {
        top = b.top;
      }
      if (b.right > right) {
        right = b.right;
      }
      if (b.bottom > bottom) {
        bottom = b.bottom;
      }
    }
    return new BoundBox(left, right, top, bottom);
  }

  public boolean contains(float x, float y) {
    return x >= left && x <= right && y >= top && y <= bottom;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof BoundBox) {
      BoundBox bbox = (BoundBox) obj;
      return (bbox.left == left
          && bbox.right == right
          && bbox.top == top
          && bbox.bottom == bottom);
    }
    return false;
  }

  // 计算面积
  // compute bound box area
  public float getArea() {
    float width = getWidth();
    float height = getHeight();
    // An empty box has negative width or height and yields 0. A zero-width box still yields a tiny
    // positive area because of the epsilon added in getWidth and getHeight.
    return (width > 0 && height > 0) ? (width * height) : 0f;
  }

  public float getBottom() {
    return bottom;
  }

  /**
   * get center x value
   *
   * @return float
   */
  public float getCenterX() {
    return (left + right) * (float) .5;
  }

  /**
   * get center y value
   *
   * @return float
   */
  public float getCenterY() {
    return (top + bottom) * (float) .5;
  }

  /**
   * The epsilon only changes the result when bottom equals top; for ordinary sizes it is lost to
   * float rounding.
   */
  public float getHeight() {
    // 加一个极小值避免面积为0
    return bottom - top + 1e-18F;
  }

  public float getLeft() {
    return left;
  }

  public float getRight() {
    return right;
  }

  /**
   * Uses the epsilon-padded width and height; for EMPTY both are negative infinity, so the result
   * is positive infinity.
   */
  public float getSquaredDiagonal() {
    float width = getWidth();
    float height = getHeight();
    return (width * width) + (height * height);
  }

  public float getTop() {
    return top;
  }

  public float getWidth() {
    // 加一个极小值避免面积为0
    return right - left + 1e-18F;
  }

  @Override
  public int hashCode() {
    int result = 7;
    result = 73 * result + Float.floatToIntBits(left);
    result = 73 * result + Float.floatToIntBits(right);
    result = 73 * result + Float.floatToIntBits(top);
    result = 73 * result + Float.floatToIntBits(bottom);
    return result;
  }

  /**
   * bounding box 是否是空的
   *
   * @return boolean isEmpty == false
   */
  public boolean isNonempty() {
    return left <= right && top <= bottom;
  }

  /**
   * Scales about the origin, not the center. A negative factor swaps edge order and makes the box
   * empty, e.g. (0,2,0,2) times -1 gives left 0, right -2.
   */
  public BoundBox scale(float scale) {
    return new BoundBox(left * scale, right * scale, top * scale, bottom * scale);
  }

  @Override
  public String toString() {
    return left + "," + right + "," + top + "," + bottom;
  }

  /**
   * translate bounding box  with tx, ty offset
   *
   * @param tx float
   * @param ty float
   * @return BoundBox
   */
  public BoundBox translate(float tx, float ty) {
    // A zero offset returns this same instance, which is possible only because the fields are
    // final.
    return tx != 0 || ty != 0 ? new BoundBox(left + tx, right + tx, top + ty, bottom + ty) : this;
  }
}
