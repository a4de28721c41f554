/*
 * Builds and draws the layered material look of a floating toolbar: a blurred, color-filtered
 * background render effect, a gradient outline stroke and two inner-shadow strokes. The
 * constructor turns three config builders into configs and sets up the paints once. After that,
 * applyMaterialBackground sets the view's background, and drawMaterialEffects draws onto a canvas
 * with the current bounds. Each draw call first recomputes the gradient stroke sizing and the
 * pill-shaped shadow path from the rect, so mInnerShadowPath, mInnerShadowLayerRect and
 * mGradientStroke carry state between calls. The context is held weakly, so color lookups depend
 * on it still being reachable.
 */
package com.garberex.appcompat.bottomfloatingtoolbar;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.view.View;

import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.garberex.appcompat.darkmode.COUIDarkModeUtil;
import com.garberex.appcompat.version.COUIVersionUtil;
import com.oplus.graphics.OplusPathAdapter;
import com.oplus.os.OplusBuild;
import com.oplus.view.OplusViewBackgroundRenderEffect;
import com.support.bottomnavigation.R;

import java.lang.ref.WeakReference;

class MaterialEffectManager {

    /**
     * Minimum vendor sub-version that checkSdkVersion accepts when the OS version code is between
     * R and TIRAMISU.
     */
    public static final int SDK_SUB_VERSION = 34;
    /**
     * Full 8-bit alpha; it also scales the fractional shadow alphas, so a fraction of 0.5 becomes
     * (int) 127.5 = 127.
     */
    private static final int ALPHA_VALUE = 255;
    /**
     * The builders are kept so updateInnerShadowPaint can rebuild the inner-shadow config with
     * resource colors.
     */
    MaterialEffectConfig.StrokeConfig.Builder mStrokeBuilder;
    MaterialEffectConfig.InnerShadowConfig.Builder mInnerBuilder;
    MaterialEffectConfig.BlurConfig.Builder mBlurBuilder;
    /**
     * Held weakly so the manager does not keep the context alive; getContext can return null once
     * it is gone.
     */
    private final WeakReference<Context> mContextRef;
    private final Paint mStrokePaint = new Paint();
    private final Path mInnerShadowPath = new Path();
    private final Paint mShadowLayerPaint0 = new Paint();
    private final Paint mShadowLayerPaint1 = new Paint();
    private final RectF mInnerShadowLayerRect = new RectF();
    private MaterialEffectConfig.StrokeConfig mStrokeConfig;
    private MaterialEffectConfig.InnerShadowConfig mInnerShadowConfig;
    private MaterialEffectConfig.BlurConfig mBlurConfig;
    private GradientStroke mGradientStroke;
    /**
     * Built around mInnerShadowPath; its smooth style type chooses smooth or plain rounded corners
     * for both the stroke shader and the shadow path.
     */
    private COUIBottomFloatingToolbar.SmoothRoundCornerHelper mInnerShadowSmoothRoundPathHelper;

    public MaterialEffectManager(Context context) {
        this(context,
                new MaterialEffectConfig.StrokeConfig.Builder(),
                new MaterialEffectConfig.InnerShadowConfig.Builder(),
                new MaterialEffectConfig.BlurConfig.Builder());
    }

    public MaterialEffectManager(Context context, MaterialEffectConfig.StrokeConfig.Builder strokeBuilder, MaterialEffectConfig.InnerShadowConfig.Builder innerBuilder, MaterialEffectConfig.BlurConfig.Builder blurBuilder) {
        mContextRef = new WeakReference<>(context);
        mStrokeBuilder = strokeBuilder;
        mInnerBuilder = innerBuilder;
        mBlurBuilder = blurBuilder;
        mStrokeConfig = strokeBuilder.build();
        mInnerShadowConfig = innerBuilder.build();
        mBlurConfig = blurBuilder.build();

        // Order matters: initInnerShadowLayerPaint creates the corner helper that initStrokeParams
        // queries, so swapping these calls would dereference a null helper.
        initInnerShadowLayerPaint();
        initStrokeParams();
    }

    /**
     * Decides whether the vendor background render effect can be used. SDK S or lower is refused,
     * and an OS version code above TIRAMISU is accepted. Otherwise an OS code of at least R needs
     * a vendor sub-version of 34 or more. Example: SDK 33 with OS code 33 and sub-version 33
     * returns false.
     */
    public static boolean checkSdkVersion() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
            return false;
        }
        if (COUIVersionUtil.getOSVersionCode() > Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        if (COUIVersionUtil.getOSVersionCode() >= Build.VERSION_CODES.R && OplusBuild.VERSION.SDK_SUB_VERSION >= SDK_SUB_VERSION) {
            return true;
        }
        return false;
    }

    /**
     * Chains three effects, innermost first: a mirror-tiled blur of mBlurRadius on both axes, then
     * color0 blended over it, then color1 blended over that result. The outermost effect is
     * returned, or null when the context has been collected.
     */
    private RenderEffect createBackgroundRenderEffect() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        RenderEffect tmHorizontalBlurEffect = RenderEffect.createBlurEffect(mBlurConfig.mBlurRadius,
                mBlurConfig.mBlurRadius,
                Shader.TileMode.MIRROR);
        RenderEffect colorFilterEffect0;
        RenderEffect colorFilterEffect1;
        // Only the blend modes differ by mode: night uses OVERLAY then LUMINOSITY, day uses
        // LUMINOSITY then COLOR_DODGE.
        if (COUIDarkModeUtil.isNightMode(context)) {
            colorFilterEffect0 = RenderEffect.createColorFilterEffect(new BlendModeColorFilter(
                            COUIContextUtil.getColor(getContext(), R.color.coui_floating_toolbar_menu_background_color0),
                            BlendMode.OVERLAY
                    ),
                    tmHorizontalBlurEffect
            );
            colorFilterEffect1 = RenderEffect.createColorFilterEffect(new BlendModeColorFilter(
                            COUIContextUtil.getColor(getContext(), R.color.coui_floating_toolbar_menu_background_color1),
                            BlendMode.LUMINOSITY
                    ),
                    colorFilterEffect0
            );
        } else {
            colorFilterEffect0 = RenderEffect.createColorFilterEffect(new BlendModeColorFilter(
                            COUIContextUtil.getColor(getContext(), R.color.coui_floating_toolbar_menu_background_color0),
                            BlendMode.LUMINOSITY
                    ),
                    tmHorizontalBlurEffect
            );
            colorFilterEffect1 = RenderEffect.createColorFilterEffect(new BlendModeColorFilter(
                            COUIContextUtil.getColor(getContext(), R.color.coui_floating_toolbar_menu_background_color1),
                            BlendMode.COLOR_DODGE
                    ),
                    colorFilterEffect0
            );
        }
        return colorFilterEffect1;
    }

    private Context getContext() {
        return mContextRef.get();
    }

    private void initInnerShadowLayerPaint() {
        mInnerShadowSmoothRoundPathHelper = new COUIBottomFloatingToolbar.SmoothRoundCornerHelper(mInnerShadowPath);
        updateInnerShadowPaint();
    }

    private void initStrokeParams() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mGradientStroke = new GradientStroke();

            // Uses the same smooth-style test as the shadow path, so the stroke corners match the
            // shadow outline.
            if (mInnerShadowSmoothRoundPathHelper.getSmoothStyleType() == 1) {
                mGradientStroke.setCorner(GradientStroke.CornerType.SMOOTH, mStrokeConfig.mCorner, mStrokeConfig.mWeight);
            } else {
                mGradientStroke.setCorner(GradientStroke.CornerType.FULL, mStrokeConfig.mCorner, mStrokeConfig.mWeight);
            }

            mGradientStroke.setColor(mStrokeConfig.mColor);
            mGradientStroke.setRatio(mStrokeConfig.mRatio);

            // The shader width is twice the wider of the two lines; for example, near 1 and far
            // 1.5 give 3.
            mGradientStroke.setWidth(Math.max(mStrokeConfig.mNearLineWidth, mStrokeConfig.mFarLineWidth) * 2);

            mGradientStroke.setNearLineAlpha(mStrokeConfig.mNearLineAlpha);
            mGradientStroke.setNearLineWidth(mStrokeConfig.mNearLineWidth);
            mGradientStroke.setNearLineFadeToSides1(mStrokeConfig.mNearLineFadeToSides1);
            mGradientStroke.setNearLineFadeToSides2(mStrokeConfig.mNearLineFadeToSides2);
            mGradientStroke.setNearLineFadeTowardCenter1(mStrokeConfig.mNearLineFadeTowardCenter1);
            mGradientStroke.setNearLineFadeTowardCenter2(mStrokeConfig.mNearLineFadeTowardCenter2);

            mGradientStroke.setFarLineAlpha(mStrokeConfig.mFarLineAlpha);
            mGradientStroke.setFarLineWidth(mStrokeConfig.mFarLineWidth);
            mGradientStroke.setFarLineFadeToSides1(mStrokeConfig.mFarLineFadeToSides1);
            mGradientStroke.setFarLineFadeToSides2(mStrokeConfig.mFarLineFadeToSides2);
            mGradientStroke.setFarLineFadeTowardCenter1(mStrokeConfig.mFarLineFadeTowardCenter1);
            mGradientStroke.setFarLineFadeTowardCenter2(mStrokeConfig.mFarLineFadeTowardCenter2);

            // The shader exists only from TIRAMISU on; below that the paint has none, and
            // drawMaterialEffects also skips the stroke there.
            mStrokePaint.setShader(mGradientStroke.getShader());
        }

        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        // Uses the same doubled width as the shader, so the paint stroke and the gradient stay in
        // step.
        mStrokePaint.setStrokeWidth(Math.max(mStrokeConfig.mNearLineWidth, mStrokeConfig.mFarLineWidth) * 2);
        mStrokePaint.setAlpha(ALPHA_VALUE);
        mStrokePaint.setBlendMode(BlendMode.OVERLAY);
    }

    /**
     * Rebuilds the inner-shadow config with the current resource colors, replacing the one from
     * the constructor, and then configures both shadow paints. It runs only during construction,
     * so the colors and blend modes reflect the night-mode state at that moment.
     */
    private void updateInnerShadowPaint() {
        mInnerShadowConfig = mInnerBuilder
                .setShadow0Color(COUIContextUtil.getColor(getContext(), R.color.coui_floating_toolbar_menu_inner_shadow_color0))
                .setShadow1Color(COUIContextUtil.getColor(getContext(), R.color.coui_floating_toolbar_menu_inner_shadow_color1))
                .build();

        // The stroke color is transparent, so only the blurred shadow layer is visible; its alpha
        // comes from the config fraction and its RGB from the resource color.
        mShadowLayerPaint0.setColor(Color.TRANSPARENT);
        mShadowLayerPaint0.setStyle(Paint.Style.STROKE);
        mShadowLayerPaint0.setStrokeWidth(mInnerShadowConfig.mShadow0Width);
        mShadowLayerPaint0.setShadowLayer(mInnerShadowConfig.mShadow0Radius,
                mInnerShadowConfig.mShadow0Dx,
                mInnerShadowConfig.mShadow0Dy,
                Color.argb(
                        (int) (mInnerShadowConfig.mShadow0Alpha * ALPHA_VALUE),
                        Color.red(mInnerShadowConfig.mShadow0Color),
                        Color.green(mInnerShadowConfig.mShadow0Color),
                        Color.blue(mInnerShadowConfig.mShadow0Color)
                ));

        mShadowLayerPaint1.setColor(Color.TRANSPARENT);
        mShadowLayerPaint1.setStyle(Paint.Style.STROKE);
        mShadowLayerPaint1.setStrokeWidth(mInnerShadowConfig.mShadow1Width);
        mShadowLayerPaint1.setShadowLayer(mInnerShadowConfig.mShadow1Radius,
                mInnerShadowConfig.mShadow1Dx,
                mInnerShadowConfig.mShadow1Dy,
                Color.argb(
                        (int) (mInnerShadowConfig.mShadow1Alpha * ALPHA_VALUE),
                        Color.red(mInnerShadowConfig.mShadow1Color),
                        Color.green(mInnerShadowConfig.mShadow1Color),
                        Color.blue(mInnerShadowConfig.mShadow1Color)
                ));
        if (COUIDarkModeUtil.isNightMode(getContext())) {
            mShadowLayerPaint0.setBlendMode(BlendMode.COLOR_DODGE);
            mShadowLayerPaint1.setBlendMode(BlendMode.COLOR_DODGE);
        } else {
            mShadowLayerPaint0.setBlendMode(BlendMode.OVERLAY);
            mShadowLayerPaint1.setBlendMode(BlendMode.OVERLAY);
        }
    }

    /**
     * Recomputes the per-draw geometry from the caller's rect: first the gradient stroke's
     * resolution, padding and ratio, then the stretched pill path for the inner shadows.
     */
    private void updateStrokeAndShaderPath(RectF rect, float paddingX, float paddingY) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // setting up the parameters for the rendering effect
            if (mGradientStroke != null) {
                // The resolution covers the rect plus padding on both sides; for example, a 200x50
                // rect with padding 10 and 8 gives 220x66.
                mGradientStroke.setResolution((int) (rect.right - rect.left + 2 * paddingX),
                        (int) (rect.bottom - rect.top + 2 * paddingY));
                mGradientStroke.setPadding(paddingX, paddingY);
                // Replaces the configured ratio with one taken from the shape. A 200x50 rect gives
                // (50 + 300) / (2 * 250) = 0.7, and any square gives 0.625.
                mGradientStroke.setRatio((float) ((rect.height() + 1.5 * rect.width()) / (2 * (rect.height() + rect.width()))));
            }
        }
        // The inner shadow rect is the given rect stretched by the configured offsets
        mInnerShadowLayerRect.left = rect.left - mInnerShadowConfig.mShadowLayerStretchDx;
        mInnerShadowLayerRect.top = rect.top - mInnerShadowConfig.mShadowLayerStretchDy;
        mInnerShadowLayerRect.right = rect.right + mInnerShadowConfig.mShadowLayerStretchDx;
        mInnerShadowLayerRect.bottom = rect.bottom + mInnerShadowConfig.mShadowLayerStretchDy;

        // Reset first, or each draw would append another rounded rect to the same path.
        mInnerShadowPath.reset();
        // The corner radius is half the stretched height, which gives fully rounded ends. Smooth
        // style 1 goes through the path adapter of the helper, which was constructed with
        // mInnerShadowPath.
        if (mInnerShadowSmoothRoundPathHelper.getSmoothStyleType() == 1) {
            mInnerShadowSmoothRoundPathHelper.getPathAdapter()
                    .addSmoothRoundRect(mInnerShadowLayerRect,
                            mInnerShadowLayerRect.height() / 2,
                            mInnerShadowLayerRect.height() / 2,
                            Path.Direction.CCW);
        } else {
            mInnerShadowPath.addRoundRect(mInnerShadowLayerRect,
                    mInnerShadowLayerRect.height() / 2,
                    mInnerShadowLayerRect.height() / 2,
                    Path.Direction.CCW);
        }
    }

    /**
     * Applies the material effect background on the view.
     */
    public void applyMaterialBackground(View targetView) {
        // A null view is ignored.
        if (targetView == null) {
            return;
        }
        // Cleared first so any earlier solid background does not remain under the render effect.
        targetView.setBackgroundColor(Color.TRANSPARENT);
        // Built before the version check, so it may be null when the context is gone, and it is
        // unused on the fallback branch.
        RenderEffect materialEffect = createBackgroundRenderEffect();
        if (checkSdkVersion()) {
            OplusViewBackgroundRenderEffect.setBackgroundRenderEffect(materialEffect, targetView);
            targetView.requestLayout();
        } else {
            // On unsupported versions the view gets the couiColorBar theme color instead of the
            // blurred effect.
            targetView.setBackgroundColor(COUIContextUtil.getAttrColor(getContext(), com.support.appcompat.R.attr.couiColorBar));
        }
    }

    /**
     * Draws the stroke and the inner shadows on the given canvas.
     */

    public void drawMaterialEffects(Canvas canvas, RectF rect, Path path, float paddingX, float paddingY) {
        // Geometry must be refreshed before drawing, because both the stroke shader and
        // mInnerShadowPath depend on the current rect and padding.
        updateStrokeAndShaderPath(rect, paddingX, paddingY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The stroke follows the caller's path, not the shadow path, and is drawn only where
            // the gradient shader exists.
            canvas.drawPath(path, mStrokePaint);
        }
        // The two shadow layers are drawn after the stroke, each over the same pill path with its
        // own paint.
        canvas.drawPath(mInnerShadowPath, mShadowLayerPaint0);
        canvas.drawPath(mInnerShadowPath, mShadowLayerPaint1);
    }
}
