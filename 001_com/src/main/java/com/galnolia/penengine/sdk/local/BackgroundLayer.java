/*
 * Paints a page background: a solid fill plus an optional grid of lines or dots, chosen by
 * backgroundInfo's grid style. drawBackground and drawBackgroundScaled copy the caller's rect into
 * bgRect, align it to the grid with computeGridOffset and updateVisibleRect, save and translate
 * the canvas, fill bgColor, and then call drawGridLayer, which runs drawBgContent and restores
 * that save. drawLimited is a separate path that saves and restores on its own and anchors lines
 * and dots at the grid start point with scale 1. bgRect, gridPaint and the scale flags are shared
 * fields rewritten on every draw.
 */
package com.galnolia.penengine.sdk.local;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.galnolia.penengine.sdk.operate.canvas.BackgroundInfo;
import com.galnolia.penengine.sdk.operate.canvas.GridStyle;
import com.galnolia.penengine.sdk.operate.touch.LogUtil;

public class BackgroundLayer {

    /**
     * Source of colors, spacings, line width and grid style, read on every draw; updateVisibleRect
     * also reads its public spacing fields directly.
     */
    public BackgroundInfo backgroundInfo;
    /**
     * Returned by both generate methods, which draw straight to the canvas and leave this path as
     * it was constructed.
     */
    public Path gridPath;
    /**
     * Shared paint whose color, stroke width and style are reset from backgroundInfo before each
     * grid is drawn.
     */
    public Paint gridPaint;
    /**
     * Replaces the caller's scale in updateVisibleRect and drawBgContent when scaleRenderNode is
     * true.
     */
    public float realScale = 1;
    /**
     * Rewritten by each drawBackground call to the grid-aligned area, then read by drawGridLayer
     * as the area the grid must cover.
     */
    public RectF bgRect = new RectF();
    /**
     * Selects realScale over the passed scale and changes the canvas translation used by both
     * drawBackground methods.
     */
    public boolean scaleRenderNode = false;
    /**
     * Used only by drawBackgroundScaled, where it turns the rect origin into part of the
     * translation.
     */
    public float scaleFactor = 0.5f;
    /**
     * When true, the drawBackground methods still update bgRect but return before painting
     * anything.
     */
    public boolean isBlend = false;


    public BackgroundLayer() {
        backgroundInfo = new BackgroundInfo();
        gridPath = new Path();
        gridPaint = new Paint();
        // Starts as STROKE; drawBgContent and drawLimited switch the paint to FILL for the dot
        // styles.
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setDither(true);
        gridPaint.setColor(0xFF000000);
    }

    /**
     * Draws evenly spaced full-length lines from the rect's top-left corner. The rect is enlarged
     * by scale in updateVisibleRect, so its size is divided by scale for both the count and the
     * line length. Example: a bgRect 220 wide and 420 high, scale 2, spacing 10 gives 420/2/10+1 =
     * 22 rows at top, top+10 up to top+210, each 110 long.
     */
    public final Path generateSolidPath(Canvas canvas, boolean isRow, RectF bgVisibleRect, float lineSpace, float scale) {
        if (isRow) {
            int i, horizontalCount;
            float left, right, pointY;
            horizontalCount = (int) ((bgVisibleRect.height() / scale) / lineSpace) + 1;
            left = bgVisibleRect.left;
            right = left + (bgVisibleRect.width() / scale);
            for (i = 0; i < horizontalCount; i++) {
                pointY = bgVisibleRect.top + i * lineSpace;
                canvas.drawLine(left, pointY, right, pointY, gridPaint);
            }
        } else {
            int i, verticalCount;
            float top, bottom, pointX;
            verticalCount = (int) ((bgVisibleRect.width() / scale) / lineSpace) + 1;
            LogUtil.d("BackgroundLayer", "generateSolidPath: horizontalCount = " + verticalCount);
            top = bgVisibleRect.top;
            bottom = bgVisibleRect.top + (bgVisibleRect.height() / scale);
            for (i = 0; i < verticalCount; i++) {
                pointX = bgVisibleRect.left + i * lineSpace;
                canvas.drawLine(pointX, top, pointX, bottom, gridPaint);
            }
        }
        return gridPath;
    }

    /**
     * Draws lines like generateSolidPath but anchored at backgroundInfo's grid start point rather
     * than the rect corner. drawLimited always passes scale 1, so the count and length both use
     * the rect size unchanged; for example, a rect 200 high with spacing 10 gives 21 rows.
     */
    public final Path generateGridPath(Canvas canvas, boolean isRow, RectF bgVisibleRect, float lineSpace, float scale) {
        if (isRow) {
            int i, horizontalCount;
            float left, right, pointY;
            horizontalCount = (int) ((bgVisibleRect.height() * scale) / lineSpace) + 1;
            left = backgroundInfo.getGridStartPoint().x;
            right = left + (bgVisibleRect.width() / scale);
            for (i = 0; i < horizontalCount; i++) {
                pointY = backgroundInfo.getGridStartPoint().y + i * lineSpace;
                canvas.drawLine(left, pointY, right, pointY, gridPaint);
            }
        } else {
            int i, verticalCount;
            float top, bottom, pointX;
            verticalCount = (int) ((bgVisibleRect.width() * scale) / lineSpace) + 1;
            top = backgroundInfo.getGridStartPoint().y;
            bottom = top + (bgVisibleRect.height() / scale);
            for (i = 0; i < verticalCount; i++) {
                pointX = backgroundInfo.getGridStartPoint().x + i * lineSpace;
                canvas.drawLine(pointX, top, pointX, bottom, gridPaint);
            }
        }
        return gridPath;
    }

    /**
     * 计算网格偏移
     */
    public final PointF computeGridOffset(RectF bgRect, GridStyle gridStyle) {
        // Gives the grid origin as an offset in (-spacing, 0] on each axis, using for each axis
        // the same spacing that drawBgContent steps by along it. Java's % keeps the dividend's
        // sign, so the > 0 correction only applies to negative edges: top 25 with spacing 10 gives
        // -5, and top -25 gives 5, corrected to -5. A zero spacing makes % return NaN, which
        // passes through. Styles not tested here, such as GRID_STYLE_NULL, get (0, 0).
        float offsetX = 0f, offsetY = 0f;
        float lineSpacing, dashSpacing, solidSpacing;
        if (gridStyle == GridStyle.GRID_STYLE_SOLID_GRID || gridStyle == GridStyle.GRID_STYLE_SOLID_HORIZONTAL || gridStyle == GridStyle.GRID_STYLE_SOLID_VERTICAL) {
            solidSpacing = backgroundInfo.getLineSpacing();
            offsetY = -(bgRect.top % solidSpacing);
            offsetX = -(bgRect.left % solidSpacing);
            if (offsetX > 0) {
                offsetX -= solidSpacing;
            }
            if (offsetY > 0) {
                offsetY -= solidSpacing;
            }
        }
        if (gridStyle == GridStyle.GRID_STYLE_DASH_HORIZONTAL) {
            lineSpacing = backgroundInfo.getLineSpacing();
            dashSpacing = backgroundInfo.getPointSpacing();
            offsetY = -(bgRect.top % lineSpacing);
            // The x offset uses dash spacing and the y offset uses line spacing, so the two axes can
            // use different periods.
            offsetX = -(bgRect.left % dashSpacing);
            if (offsetX > 0) {
                offsetX -= dashSpacing;
            }
            if (offsetY > 0) {
                offsetY -= lineSpacing;
            }
        }
        // The axes are swapped relative to the horizontal case: y follows point spacing and x
        // follows line spacing, which matches drawDotGrid's vertical branch.
        if (gridStyle == GridStyle.GRID_STYLE_DASH_VERTICAL) {
            lineSpacing = backgroundInfo.getLineSpacing();
            dashSpacing = backgroundInfo.getPointSpacing();
            offsetY = -(bgRect.top % dashSpacing);
            offsetX = -(bgRect.left % lineSpacing);
            if (offsetX > 0) {
                offsetX -= lineSpacing;
            }
            if (offsetY > 0) {
                offsetY -= dashSpacing;
            }
        }
        // The dot grid uses point spacing on both axes, because drawBgContent passes it for both
        // intervals.
        if (gridStyle == GridStyle.GRID_STYLE_DASH_GRID) {
            dashSpacing = backgroundInfo.getPointSpacing();
            offsetY = -(bgRect.top % dashSpacing);
            offsetX = -(bgRect.left % dashSpacing);
            if (offsetX > 0) {
                offsetX -= dashSpacing;
            }
            if (offsetY > 0) {
                offsetY -= dashSpacing;
            }
        }
        return new PointF(offsetX, offsetY);
    }


    /**
     * Paints the fill and grid for the area in rect, translated by the negated offset. The save
     * made below is balanced by the restore at the end of drawGridLayer, so drawGridLayer must run
     * after it.
     */
    public void drawBackground(Canvas canvas, float offsetX, float offsetY, float scale, RectF rect, int defaultGroupId) {

        long start = System.currentTimeMillis();
        LogUtil.d("BackgroundLayer", "onDraw: offsetX = " + offsetX + " offsetY = " + offsetY + " scale = " + scale + "  " + backgroundInfo.getBgVisibleRect() + " " + rect);
        // computeGridOffset and updateVisibleRect both read rect itself, and updateVisibleRect
        // then overwrites every side of bgRect.
        bgRect.set(rect);
        PointF gridOffset = computeGridOffset(rect, backgroundInfo.getGridStyle());
        float l = rect.left;
        updateVisibleRect(rect, gridOffset, scale);
        LogUtil.d("BackgroundLayer", "changed " + bgRect + " w " + bgRect.width() + " h " + bgRect.height() + " isBlend " + isBlend);
        LogUtil.d("BackgroundLayer", "isScaleRenderNode  " + scaleRenderNode + " ll " + l);
        // Returns before canvas.save, so no restore is owed; bgRect keeps the updated area.
        if (isBlend) return;
        canvas.save();
        float x = -offsetX;
        float y = -offsetY;
        // With scaleRenderNode the offset is divided by scale, so offsetX 300 at scale 2
        // translates by -150; otherwise the translation is -300.
        if (scaleRenderNode) {
            x = -offsetX / scale;
            y = -offsetY / scale;
        }
        canvas.translate(x, y);
        canvas.drawColor(backgroundInfo.bgColor);
        // y is passed so that drawGridLayer can reapply only the vertical translation in its
        // special case.
        drawGridLayer(canvas, scale, defaultGroupId, y);
        LogUtil.d("BackgroundLayer", "onDraw end  time:" + (System.currentTimeMillis() - start));
    }

    /**
     * Only affects drawing while scaleRenderNode is true, and the new value takes effect at the
     * next draw.
     */
    public void setRealScale(float realScale) {
        LogUtil.d("BackgroundLayer", "setRealScale: scale = " + realScale);
        this.realScale = realScale;
    }

    /**
     * Follows the same steps as drawBackground, except that with scaleRenderNode the translation
     * adds the rect origin times scaleFactor to the negated offset. Example: left 200, scaleFactor
     * 0.5 and offsetX 300 give translateX 100 - 300 = -200.
     */
    public void drawBackgroundScaled(Canvas canvas, float offsetX, float offsetY, float scale, RectF rect, int defaultGroupId) {

        long start = System.currentTimeMillis();
        LogUtil.d("BackgroundLayer", "onDraw: offsetX = " + offsetX + " offsetY = " + offsetY + " scale = " + scale + "  " + backgroundInfo.getBgVisibleRect() + " " + rect);
        bgRect.set(rect);
        PointF gridOffset = computeGridOffset(rect, backgroundInfo.getGridStyle());
        // l and t are read from rect before updateVisibleRect rewrites bgRect, keeping the
        // caller's origin for the translation.
        float l = rect.left;
        float t = rect.top;
        updateVisibleRect(rect, gridOffset, scale);
        LogUtil.d("BackgroundLayer", "changed " + bgRect + " w " + bgRect.width() + " h " + bgRect.height() + " isBlend " + isBlend);
        LogUtil.d("BackgroundLayer", "isScaleRenderNode  " + scaleRenderNode + " ll " + l);
        if (isBlend) return;
        canvas.save();
        float translateX = -offsetX;
        float translateY = -offsetY;
        if (scaleRenderNode) {
            translateX = l * scaleFactor - offsetX;
            translateY = t * scaleFactor - offsetY;
            canvas.translate(translateX, translateY);
        } else {
            canvas.translate(translateX, translateY);
        }
        canvas.drawColor(backgroundInfo.bgColor);
        drawGridLayer(canvas, scale, defaultGroupId, translateY);
        LogUtil.d("BackgroundLayer", "onDraw end  time:" + (System.currentTimeMillis() - start));
    }


    /**
     * Draws a lattice of dots anchored at the grid start point. With isSquare, columns step by
     * squareSize and rows by lineInterval; otherwise rows step by squareSize and columns by
     * lineInterval. Counts multiply the rect size by scale: width 100, scale 1 and squareSize 20
     * give 6 columns at start.x + 0, 20, up to 100. Each circle's radius is half of dotRadius.
     */
    public final void drawDotGridAtStart(Canvas canvas, boolean isSquare, RectF bgVisibleRect, float squareSize, float lineInterval, float dotRadius, float scale) {
        if (isSquare) {
            int i, j, widthStep, heightStep;
            float cx, cy;
            widthStep = (int) ((bgVisibleRect.width() * scale) / squareSize) + 1;
            heightStep = (int) ((bgVisibleRect.height() * scale) / lineInterval) + 1;
            for (i = 0; i < widthStep; i++) {
                cx = backgroundInfo.getGridStartPoint().x + i * squareSize;
                for (j = 0; j < heightStep; j++) {
                    cy = backgroundInfo.getGridStartPoint().y + j * lineInterval;
                    canvas.drawCircle(cx, cy, dotRadius / 2.0f, gridPaint);
                }
            }
        } else {
            int i, j, widthStep, heightStep;
            float cx, cy;
            widthStep = (int) ((bgVisibleRect.width() * scale) / lineInterval) + 1;
            heightStep = (int) ((bgVisibleRect.height() * scale) / squareSize) + 1;
            for (i = 0; i < heightStep; i++) {
                cy = backgroundInfo.getGridStartPoint().y + i * squareSize;
                for (j = 0; j < widthStep; j++) {
                    cx = backgroundInfo.getGridStartPoint().x + j * lineInterval;
                    canvas.drawCircle(cx, cy, dotRadius / 2.0f, gridPaint);
                }
            }
        }
    }


    /**
     * Ends the canvas state saved by the calling draw method, so it must only be called after such
     * a save.
     */
    public final void drawGridLayer(Canvas canvas, float scale, int defaultGroupId, float y) {
        // For group id 3 below scale 1, the saved state is restored and saved again with only the
        // vertical translation y, so the horizontal one is dropped; the background fill already
        // drawn stays.
        if (defaultGroupId == 3 && scale < 1) {
            canvas.restore();
            canvas.save();
            canvas.translate(0, y);
        }
        drawBgContent(canvas, scale, bgRect);
        canvas.restore();
    }

    /**
     * Draws the grid for the current style into visibleRect, which is bgRect when called from
     * drawGridLayer. Paint settings are applied on every call because gridPaint is shared with
     * drawLimited.
     */
    public final void drawBgContent(Canvas canvas, float scale, RectF visibleRect) {
        if (backgroundInfo.getGridStyle() == GridStyle.GRID_STYLE_NULL) {
            return;
        }
        gridPaint.setColor(backgroundInfo.getGridColor());//网格颜色
        gridPaint.setStrokeWidth(backgroundInfo.getLineWidth());
        float lineInterval = backgroundInfo.getLineSpacing();
        float dashInterval = backgroundInfo.getPointSpacing();
        float dotRadius = backgroundInfo.getPointWidth();

        // The sampling scale must equal the factor updateVisibleRect used to enlarge bgRect, since
        // the drawers divide the rect size by it to get back to unscaled units.
        float bestSampling = scale;
        if (scaleRenderNode) {
            bestSampling = realScale;
        }
        LogUtil.d("BackgroundLayer", "drawBgContent scale " + bestSampling);
        switch (backgroundInfo.getGridStyle()) {
            case GRID_STYLE_SOLID_HORIZONTAL:
                gridPaint.setStyle(Paint.Style.STROKE);
                generateSolidPath(canvas, true, visibleRect, lineInterval, bestSampling);
                break;
            case GRID_STYLE_SOLID_VERTICAL:
                gridPaint.setStyle(Paint.Style.STROKE);
                generateSolidPath(canvas, false, visibleRect, lineInterval, bestSampling);
                break;
            // A full grid is the horizontal pass followed by the vertical pass, with the same
            // spacing.
            case GRID_STYLE_SOLID_GRID:
                gridPaint.setStyle(Paint.Style.STROKE);
                generateSolidPath(canvas, true, visibleRect, lineInterval, bestSampling);
                generateSolidPath(canvas, false, visibleRect, lineInterval, bestSampling);
                break;
            case GRID_STYLE_DASH_HORIZONTAL:
                gridPaint.setStyle(Paint.Style.FILL);
                // Point spacing goes in drawDotGrid's first interval slot and line spacing in the
                // second, so columns step by point spacing and rows by line spacing, matching
                // computeGridOffset's period on each axis.
                drawDotGrid(canvas, true, visibleRect, dashInterval, lineInterval, dotRadius, bestSampling);
                break;
            case GRID_STYLE_DASH_VERTICAL:
                gridPaint.setStyle(Paint.Style.FILL);
                drawDotGrid(canvas, false, visibleRect, dashInterval, lineInterval, dotRadius, bestSampling);
                break;
            case GRID_STYLE_DASH_GRID:
                gridPaint.setStyle(Paint.Style.FILL);
                drawDotGrid(canvas, true, visibleRect, dashInterval, dashInterval, dotRadius, bestSampling);
                break;
            // Any other style draws nothing beyond the fill.
            default:
                break;
        }
    }

    /**
     * Draws dots from the rect's top-left corner, dividing the rect size by scale to get the count
     * on each axis. With isRow, x steps by the first interval and y by the second; otherwise y
     * steps by the first and x by the second. Example: width 220, height 420, scale 2, intervals 4
     * and 10 give 220/2/4+1 = 28 columns and 420/2/10+1 = 22 rows. dotRadius is halved before
     * drawCircle.
     */
    public final void drawDotGrid(Canvas canvas, boolean isRow, RectF visibleRect, float lineInterval, float dashInterval, float dotRadius, float scale) {
        if (isRow) {
            int i, j, horizontalCount, verticalCount;
            float cx, cy;

            horizontalCount = (int) ((visibleRect.width() / scale) / lineInterval) + 1;
            verticalCount = (int) ((visibleRect.height() / scale) / dashInterval) + 1;
            for (i = 0; i < horizontalCount; i++) {
                cx = visibleRect.left + i * lineInterval;
                for (j = 0; j < verticalCount; j++) {
                    cy = visibleRect.top + j * dashInterval;
                    canvas.drawCircle(cx, cy, dotRadius / 2.0f, gridPaint);
                }
            }
        } else {
            int i, j, horizontalCount, verticalCount;
            float cx, cy;

            horizontalCount = (int) ((visibleRect.width() / scale) / dashInterval) + 1;
            verticalCount = (int) ((visibleRect.height() / scale) / lineInterval) + 1;
            for (i = 0; i < verticalCount; i++) {
                cy = visibleRect.top + i * lineInterval;
                for (j = 0; j < horizontalCount; j++) {
                    cx = visibleRect.left + j * dashInterval;
                    canvas.drawCircle(cx, cy, dotRadius / 2.0f, gridPaint);
                }
            }
        }
    }

    /**
     * Rebuilds bgRect from the grid offset. It starts at the offset and spans the visible size
     * times the chosen factor, plus the larger of line and point spacing, so the grid still
     * reaches the far edge after being shifted back by up to one period. Example: offset (-5, -5),
     * visible 100 by 200, factor 2 and spacings 10 and 4 give right -5 + 200 + 20 = 215 and bottom
     * -5 + 400 + 20 = 415.
     */
    public final void updateVisibleRect(RectF visibleRect, PointF gridOffset, float scale) {
        LogUtil.d("BackgroundLayer", "onDraw visible  = " + visibleRect + "w " + visibleRect.width() + " h " + visibleRect.height() + " basePoint = " + gridOffset);
        bgRect.left = gridOffset.x;//原本的左间距
        bgRect.right = bgRect.left + visibleRect.width() * (scaleRenderNode ? realScale : scale);//实际的右间距
        bgRect.top = gridOffset.y;
        bgRect.bottom = bgRect.top + visibleRect.height() * (scaleRenderNode ? realScale : scale);
        bgRect.right += Math.max(backgroundInfo.lineSpacing, backgroundInfo.pointSpacing) * (scaleRenderNode ? realScale : scale);//右间距额外加上间隔
        bgRect.bottom += Math.max(backgroundInfo.lineSpacing, backgroundInfo.pointSpacing) * (scaleRenderNode ? realScale : scale);
    }


    /**
     * Saves, fills bgColor, draws and restores within this method, without touching bgRect. The
     * visible rect is shifted by the offset and sized by scale, but only its size matters
     * afterwards, because the grid methods start from the grid start point and receive scale 1.
     * Example: visible 100 by 50, scale 2 and line spacing 10 give 100/10+1 = 11 horizontal lines,
     * each 200 long.
     */
    public void drawLimited(Canvas canvas, float offsetX, float offsetY, float scale) {
        LogUtil.d("BackgroundLayer", "onDrawLimited: scale = " + scale + "start " + backgroundInfo.getGridStartPoint() + " offset = " + offsetX + " " + offsetY);
        canvas.save();
        canvas.drawColor(backgroundInfo.bgColor);
        // Copied, so the shifts below leave backgroundInfo's rect unchanged.
        RectF visibleRect = new RectF(backgroundInfo.getBgVisibleRect());
        float visibleWidth = visibleRect.width();
        float visibleHeight = visibleRect.height();
        visibleRect.left = visibleRect.left + offsetX;
        visibleRect.top = visibleRect.top + offsetY;
        // Right and bottom use the rect's size from before left moved, so the shift keeps the
        // size; e.g. left 0 to 10 with right 100 gives width 100.
        visibleRect.right = visibleRect.left + (visibleWidth * scale);
        visibleRect.bottom = visibleRect.top + (visibleHeight * scale);
        LogUtil.d("BackgroundLayer", "onDrawLimited visible = " + visibleRect);
        if (backgroundInfo.getGridStyle() != GridStyle.GRID_STYLE_NULL) {
            gridPaint.setColor(backgroundInfo.getGridColor());//网格颜色
            gridPaint.setStrokeWidth(backgroundInfo.getLineWidth());//网格线宽度
            float lineInterval = backgroundInfo.getLineSpacing();//线间隔
            float dashInterval = backgroundInfo.getPointSpacing();//点间隔
            float dotRadius = backgroundInfo.getPointWidth();//点直径
            switch (backgroundInfo.getGridStyle()) {
                case GRID_STYLE_SOLID_HORIZONTAL: {
                    gridPaint.setStyle(Paint.Style.STROKE);
                    generateGridPath(canvas, true, visibleRect, lineInterval, 1);
                }
                break;
                case GRID_STYLE_SOLID_VERTICAL: {
                    gridPaint.setStyle(Paint.Style.STROKE);
                    generateGridPath(canvas, false, visibleRect, lineInterval, 1);
                }
                break;
                case GRID_STYLE_SOLID_GRID: {
                    gridPaint.setStyle(Paint.Style.STROKE);
                    generateGridPath(canvas, true, visibleRect, lineInterval, 1);
                    generateGridPath(canvas, false, visibleRect, lineInterval, 1);
                }
                break;
                case GRID_STYLE_DASH_HORIZONTAL: {
                    gridPaint.setStyle(Paint.Style.FILL);
                    // Point spacing is passed as squareSize, so columns step by point spacing and
                    // rows by line spacing.
                    drawDotGridAtStart(canvas, true, visibleRect, dashInterval, lineInterval, dotRadius, 1);
                }
                break;
                case GRID_STYLE_DASH_VERTICAL: {
                    gridPaint.setStyle(Paint.Style.FILL);
                    drawDotGridAtStart(canvas, false, visibleRect, dashInterval, lineInterval, dotRadius, 1);
                }
                break;
                case GRID_STYLE_DASH_GRID: {
                    gridPaint.setStyle(Paint.Style.FILL);
                    drawDotGridAtStart(canvas, true, visibleRect, dashInterval, dashInterval, dotRadius, 1);
                }
                break;
                default:
                    break;
            }
        }
        canvas.restore();
    }
}
