// Stand-in for the UI component library's MaterialEffectConfig: the settings of a floating tool bar's material
// look, its edge stroke, inner shadows and background blur, each made by a builder.
package com.garberex.appcompat.bottomfloatingtoolbar;

import android.graphics.Color;

public final class MaterialEffectConfig {

    private MaterialEffectConfig() {
    }

    public static final class StrokeConfig {
        public final int mColor;
        public final float mCorner;
        public final float mWeight;
        public final float mRatio;
        public final float mNearLineAlpha;
        public final float mNearLineWidth;
        public final float mNearLineFadeToSides1;
        public final float mNearLineFadeToSides2;
        public final float mNearLineFadeTowardCenter1;
        public final float mNearLineFadeTowardCenter2;
        public final float mFarLineAlpha;
        public final float mFarLineWidth;
        public final float mFarLineFadeToSides1;
        public final float mFarLineFadeToSides2;
        public final float mFarLineFadeTowardCenter1;
        public final float mFarLineFadeTowardCenter2;

        private StrokeConfig(Builder b) {
            mColor = b.mColor;
            mCorner = b.mCorner;
            mWeight = b.mWeight;
            mRatio = b.mRatio;
            mNearLineAlpha = b.mNearLineAlpha;
            mNearLineWidth = b.mNearLineWidth;
            mNearLineFadeToSides1 = b.mFade;
            mNearLineFadeToSides2 = b.mFade;
            mNearLineFadeTowardCenter1 = b.mFade;
            mNearLineFadeTowardCenter2 = b.mFade;
            mFarLineAlpha = b.mFarLineAlpha;
            mFarLineWidth = b.mFarLineWidth;
            mFarLineFadeToSides1 = b.mFade;
            mFarLineFadeToSides2 = b.mFade;
            mFarLineFadeTowardCenter1 = b.mFade;
            mFarLineFadeTowardCenter2 = b.mFade;
        }

        public static final class Builder {
            private final int mColor = Color.WHITE;
            private final float mCorner = 1f;
            private final float mWeight = 0.6f;
            private final float mRatio = 0.5f;
            private final float mNearLineAlpha = 0.35f;
            private final float mNearLineWidth = 1.5f;
            private final float mFarLineAlpha = 0.1f;
            private final float mFarLineWidth = 1f;
            private final float mFade = 0.5f;

            public StrokeConfig build() {
                return new StrokeConfig(this);
            }
        }
    }

    public static final class InnerShadowConfig {
        public final int mShadow0Color;
        public final float mShadow0Alpha;
        public final float mShadow0Width;
        public final float mShadow0Radius;
        public final float mShadow0Dx;
        public final float mShadow0Dy;
        public final int mShadow1Color;
        public final float mShadow1Alpha;
        public final float mShadow1Width;
        public final float mShadow1Radius;
        public final float mShadow1Dx;
        public final float mShadow1Dy;
        public final float mShadowLayerStretchDx;
        public final float mShadowLayerStretchDy;

        private InnerShadowConfig(Builder b) {
            mShadow0Color = b.mShadow0Color;
            mShadow0Alpha = 0.12f;
            mShadow0Width = 2f;
            mShadow0Radius = 6f;
            mShadow0Dx = 0f;
            mShadow0Dy = 2f;
            mShadow1Color = b.mShadow1Color;
            mShadow1Alpha = 0.08f;
            mShadow1Width = 2f;
            mShadow1Radius = 3f;
            mShadow1Dx = 0f;
            mShadow1Dy = -1f;
            mShadowLayerStretchDx = 4f;
            mShadowLayerStretchDy = 4f;
        }

        public static final class Builder {
            private int mShadow0Color = Color.BLACK;
            private int mShadow1Color = Color.WHITE;

            public Builder setShadow0Color(int color) {
                mShadow0Color = color;
                return this;
            }

            public Builder setShadow1Color(int color) {
                mShadow1Color = color;
                return this;
            }

            public InnerShadowConfig build() {
                return new InnerShadowConfig(this);
            }
        }
    }

    public static final class BlurConfig {
        public final float mBlurRadius;

        private BlurConfig(Builder b) {
            mBlurRadius = b.mBlurRadius;
        }

        public static final class Builder {
            private final float mBlurRadius = 40f;

            public BlurConfig build() {
                return new BlurConfig(this);
            }
        }
    }
}
