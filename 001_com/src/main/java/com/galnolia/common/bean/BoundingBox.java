/*
 * Describes an axis-aligned box for a recognition result by its top-left corner and size, plus
 * tags that tie it to strokes and lines. obtainRect treats the geometry as millimetres and
 * converts it to device pixels. obtainRectF, centerX/centerY and union work on the stored values
 * directly. union grows a box so that it covers another, and equals compares only the four
 * geometry values.
 */
package com.galnolia.common.bean;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;

import com.galnolia.common.util.HWRUtil;

import java.io.Serializable;

/**
 * 识别结果定位框对象
 *
 *
 */
public class BoundingBox implements Serializable, Cloneable {
    /** 序列化 */
    private static final long serialVersionUID = -5468799758138031232L;

    /**
     * Right and bottom edges are derived as x + width and y + height throughout the class.
     */
    private float x; // 左边
    private float y; // 上边
    private float width; // 宽
    private float height; // 高

    private String id;// 和 wroStrkId 对应  是一行中字符出现的先后顺序 可用于轨迹的顺序使用
    /**
     * idss and lang start as empty strings, while id stays null until set.
     */
    private String idss = "";// 和 wroStrkId 对应  笔画的索引顺序 结构式识别中记录单笔的顺序
    private String lang = "";
    private int rownum;// 和 wroStrkId 对应  第几行第几个字    numberLineChar

    public BoundingBox() {
    }

    /**
     * Integer inputs are widened to float.
     */
    public BoundingBox(int left, int top, int width, int height) {
        this.x = left;
        this.y = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public BoundingBox clone() {
        try {
            // Field-by-field copy from Object.clone; because the class implements Cloneable this
            // cannot throw, so any exception is rethrown as AssertionError.
            return (BoundingBox) super.clone();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // x center
    public final float centerX() {
        // For example, x = 2 and width = 6 give 5.
        return x + width / 2;
    }

    // y center
    public final float centerY() {
        return y + height / 2;
    }

    public Rect obtainRect() {
        // Each edge is converted separately and truncated toward zero; right and bottom are first
        // summed in millimetres.
        int l = (int) mmToPx(x);
        int t = (int) mmToPx(y);
        int r = (int) mmToPx(x + width);
        int b = (int) mmToPx(y + height);
        return new Rect(l, t, r, b);
    }

    public RectF obtainRectF() {
        float l = x;
        float t = y;
        float r = x + width;
        float b = y + height;
        return new RectF(l, t, r, b);
    }

    public boolean contains(BoundingBox other) {
        // True when the other box lies within the rect that HWRUtil.getRectF builds for this one.
        return HWRUtil.getRectF(this).contains(other.getX(), other.getY(), other.getX() + other.getWidth(), other.getY() + other.getHeight());
    }

    public static float mmToPx(double dimensions) {
        // Converts millimetres to inches, then multiplies by the system display's horizontal dpi.
        // For example, 50.8 mm at xdpi 400 is 2 in, or 800 px; vertical values also use xdpi.
        final float density = (float) (dimensions / 25.4); // 25.4 mm = 1 inch
        return density * Resources.getSystem().getDisplayMetrics().xdpi;
    }

    /**
     * 联合
     *
     * @param child
     */
    public void union(BoundingBox child) {
        // A missing child, or one with zero or negative size, changes nothing.
        if (child == null || child.width <= 0f || child.height <= 0f) {
            return;
        }
        // An empty box takes the child's geometry instead of stretching from its own corner.
        if (width <= 0f || height <= 0f) {
            x = child.x;
            y = child.y;
            width = child.width;
            height = child.height;
            return;
        }
        // Right and bottom edges are computed before x and y are overwritten; computed afterwards
        // they would use the new corner. Example: (0,0,10,10) joined with child (5,5,10,10) gives
        // x 0, y 0, width 15, height 15.
        float right1 = child.x + child.width;
        float bottom1 = child.y + child.height;
        float right2 = x + width;
        float bottom2 = y + height;
        x = Math.min(x, child.x);
        y = Math.min(y, child.y);
        width = Math.max(right1, right2) - x;
        height = Math.max(bottom1, bottom2) - y;
    }

    @Override
    public String toString() {
        return "BoundingBox{" +
                "x=" + x +
                ", y=" + y +
                ", width=" + width +
                ", height=" + height +
                ", id='" + id + '\'' +
                ", idss='" + idss + '\'' +
                ", lang='" + lang + '\'' +
                ", rownum=" + rownum +
                '}';
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdss() {
        return idss;
    }

    public void setIdss(String idss) {
        this.idss = idss;
    }

    public int getRownum() {
        return rownum;
    }

    public void setRownum(int rownum) {
        this.rownum = rownum;
    }

    public String getLang() {
        return lang;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof BoundingBox) {
            BoundingBox other = (BoundingBox) obj;
            // Only geometry counts, with exact float equality; id, idss, lang and rownum are
            // ignored.
            return x == other.x && y == other.y && width == other.width && height == other.height;
        }

        // For any other type this is Object.equals, which is false here because obj cannot be
        // this.
        return super.equals(obj);
    }
}
