// Stand-in for the UI component library's COUIImageBubbleStyleImpl: what a rich tool tip shows, a title, an
// animation, a text and a dismiss button.
package com.garberex.appcompat.tooltips;

public class COUIImageBubbleStyleImpl {

    final boolean mMediaWithEdges;
    final String mTitle;
    final int mAnimRes;
    final String mContentText;
    final String mDismissText;

    private COUIImageBubbleStyleImpl(Builder builder) {
        mMediaWithEdges = builder.mMediaWithEdges;
        mTitle = builder.mTitle;
        mAnimRes = builder.mAnimRes;
        mContentText = builder.mContentText;
        mDismissText = builder.mDismissText;
    }

    public static class Builder {

        private boolean mMediaWithEdges = true;
        private String mTitle;
        private int mAnimRes;
        private String mContentText;
        private String mDismissText;

        /** Whether the animation keeps a margin around it. */
        public Builder setMediaResourceWithEdges(boolean withEdges) {
            mMediaWithEdges = withEdges;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /** The animation, a raw Lottie resource. */
        public Builder loadAnim(int rawRes) {
            mAnimRes = rawRes;
            return this;
        }

        public Builder setContentText(String contentText) {
            mContentText = contentText;
            return this;
        }

        public Builder setDismissText(String dismissText) {
            mDismissText = dismissText;
            return this;
        }

        public COUIImageBubbleStyleImpl build() {
            return new COUIImageBubbleStyleImpl(this);
        }
    }
}
