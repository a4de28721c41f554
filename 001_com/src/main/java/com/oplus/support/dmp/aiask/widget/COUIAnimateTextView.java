/*
 * A text view that reveals text character by character, with one ValueAnimator timing spans that
 * carry each character's colors, delay and translation offset. setAnimateText decides whether new
 * text continues the previous text. It then builds a SpannableString whose spans come from the
 * index-keyed charAnimators map, stamps them with a shared start time and staggered delays, and
 * starts or resumes the animator. cancelAnimation pins every stored span at progress 1, while
 * resetAnimation clears the bookkeeping and text but keeps the map. onDraw keeps the optional
 * expandArrow and text selectability in step with the laid-out line count, and the selection menu
 * is trimmed and records trace flags.
 */
package com.oplus.support.dmp.aiask.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.garberex.appcompat.progressbar.g;
import com.garberex.appcompat.textview.COUITextView;
import com.oplus.dmp.sdk.aiask.util.TraceEventProcessor;
import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.support.dmp.aiask.R;

import java.util.HashMap;
import java.util.Objects;

/**
 * A custom text view that animates the colors of its characters one after another.
 * This class extends the COUITextView class and keeps per-character animation info in spans.
 */
public class COUIAnimateTextView extends COUITextView {
    public static final int  DEFAULT_FLAG = 0;
    private static final String TAG = "COUIAnimateTextView";

    ///< 颜色过渡动画时序控制
    public final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);

    ///< 用于存储ai回答中每个字的动画信息
    public final HashMap<Integer, AnimateCharInfo> charAnimators = new HashMap<>();

    ///< 动画文本
    public CharSequence animateText;

    ///< 带有逐字动画span的文本
    public SpannableString spannableText;

    ///< 动画过渡开始色
    public int startColor;

    ///< 动画过渡中间色
    public final int midColor;

    ///< 动画过渡结束色
    public int endColor;

    ///< 稳定色
    public int stableColor;

    ///< 每个字的动画持续时间
    public long duration;

    ///< 相邻字之间的动画延迟时间
    public long delay;

    ///< 变色动画起始时间
    public long startTime = -1;

    ///< 记录动画暂停时间
    public long pauseTime = -1;

    ///< 上一次动画结束字符索引
    public int lastCharIndex = -1;

    /// 上一次动画结束时的字符索引，作为跳过动画的起点
    public int continueFromIndex = 0;
    ///< 标记当前是否是动画续接场景
    public boolean isContinuing = false;

    ///< 标记续接动画是否完成
    public boolean isContinueComplete = false;

    ///< 字符位移偏移量
    public float translationOffset;

    ///< 记录动画类型
    public int animateType;

    ///< 动画监听
    public AnimationListener animationListener;

    ///< 控制展开按钮显示日志只打印一次
    public boolean shouldLogExpand = true;
    ///< 本次动画起始的字符索引
    public int startIndex = 0;

    ///< 未展开状态下回答的省略行数的最大值
    public int answerEllipsizeLine = 3;

    ///< 默认回答是展开的
    public boolean isExpanded = true;

    ///< 展开/收起箭头
    public ImageView expandArrow;


    /**
     * Delegates with null attrs, so every styled value falls back to the defaults in the
     * three-argument constructor.
     */
    public COUIAnimateTextView(Context context) {
        this(context, null);
    }

    /**
     * Passes the platform textViewStyle as the default style attribute, so theme styling feeds
     * both super and the AIAskAnimateTextView lookup.
     */
    public COUIAnimateTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * Reads styled animation values, then wires the interpolator, the progress update listener,
     * lifecycle callbacks and a custom text-selection menu.
     */
    public COUIAnimateTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ///< 获取布局属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AIAskAnimateTextView,
          defStyleAttr, 0);
        // Defaults when attributes are absent: type 7, start, mid and end colors from resources,
        // 48 ms duration and 12 ms delay.
        animateType = a.getInteger(R.styleable.AIAskAnimateTextView_aiAskAnimateTextType, 7);
        startColor = a.getColor(R.styleable.AIAskAnimateTextView_aiAskAnimateTextStartColor, COUIContextUtil.getColor(context, R.color.ai_ask_animate_text_start_color_default));
        midColor = a.getColor(R.styleable.AIAskAnimateTextView_aiAskAnimateTextMidColor, COUIContextUtil.getColor(context, R.color.ai_ask_animate_text_mid_color_default));
        endColor = a.getColor(R.styleable.AIAskAnimateTextView_aiAskAnimateTextEndColor, COUIContextUtil.getColor(context, R.color.ai_ask_animate_text_end_color_default));
        // getTextColors() is already filled in by super(), so a missing stable color reuses the
        // view's own default text color.
        stableColor = a.getColor(R.styleable.AIAskAnimateTextView_aiAskAnimateTextStableColor, getTextColors().getDefaultColor());
        // Read as float then cast, which truncates toward zero: a styled 48.9 becomes 48.
        duration = (long)a.getFloat(R.styleable.AIAskAnimateTextView_aiAskAnimateTextDuration, 48.0f);
        delay = (long)a.getFloat(R.styleable.AIAskAnimateTextView_aiAskAnimateTextDelay, 12.0f);
        a.recycle();
        ///< 设置线性插值器
        animator.setInterpolator(new LinearInterpolator());
        ///< 设置动画进度更新监听
        animator.addUpdateListener(new g(this, 1));

        // Bridges the animator lifecycle to animationListener; each callback checks for null
        // because the listener is optional and can be set later.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (null != animationListener) {
                    animationListener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (null != animationListener) {
                    animationListener.onAnimationEnd();
                }
                Logger.d(TAG,"onAnimationEnd");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel reaches the listener through the same onAnimationEnd method as a normal
                // finish.
                if (null != animationListener) {
                    animationListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        ///< 设置ActionMode回调
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return true; // 始终显示菜单
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Records the summary-operate trace flag each time the menu is prepared, before
                // any item is picked.
                TraceEventProcessor.Companion.getInstance().getResultResponseEvent().setSummaryOperate(true);
                MenuItem shareItem = null;
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    if (item.getItemId() == android.R.id.copy ||
                            item.getItemId() == android.R.id.selectAll) {
                        // 保留复制和全选
                        item.setVisible(true);
                    }
                    //分享按钮移到菜单末尾
                    else if(item.getItemId() == android.R.id.shareText ) {
                        // Share is taken out here and re-added after the loop, so it does not stay
                        // in its original menu position.
                        menu.removeItem(android.R.id.shareText);
                        shareItem = item;
                        continue;
                    } else {
                        item.setVisible(false); // 隐藏其他
                    }
                }

                if (shareItem != null) {
                    // Order 999 sorts share after the kept copy and select-all items; group, title
                    // and icon carry over from the removed item.
                    MenuItem newItem = menu.add(shareItem.getGroupId(), android.R.id.shareText, 999, shareItem.getTitle());
                    newItem.setIcon(shareItem.getIcon());
                }
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Only records which trace flag applies; returning false lets TextView still
                // perform the actual copy, select-all or share.
                if (item.getItemId() == android.R.id.copy) {
                    // 处理复制事件
                    Logger.d(TAG, "copyText start " + getSelectionStart() + " , end " + getSelectionEnd());
                    TraceEventProcessor.Companion.getInstance().getResultResponseEvent().setCopyOperate(true);
                } else if (item.getItemId() == android.R.id.selectAll) {
                    // 处理全选事件
                    Logger.d(TAG, "selectAllText");
                    TraceEventProcessor.Companion.getInstance().getResultResponseEvent().setSelectOperate(true);
                } else if (item.getItemId() == android.R.id.shareText) {
                    // 处理分享事件
                    Logger.d(TAG, "shareText start" + getSelectionStart() + " , end " + getSelectionEnd());
                    TraceEventProcessor.Companion.getInstance().getResultResponseEvent().setShareOperate(true);
                } else {
                    // 未知的菜单项
                    Logger.d(TAG, "Unknown menu item clicked: " + item.getItemId());
                }
                // 返回false允许系统处理默认行为
                return false;
            }
        
            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    ///< 动画开始与结束监听器
    public interface AnimationListener {
        void onAnimationStart();
        void onAnimationEnd();
    }

    ///< 选择变化监听接口
    public interface SelectChangeListener {
    }

    ///< 将所有字符置为动画结束状态并取消动画
    public final void cancelAnimation() {
        // 文本为空或者长度为0无法拆分出字符，直接退出
        if (animateText == null || animateText.length() == 0) {
            // There is nothing to finalize without text, even if charAnimators still holds entries
            // from earlier text.
            return;
        }
        // 步骤1：强制所有字符达到最终状态
        float endProgress = 1.0f; // 最终进度（100%完成）

        // 遍历所有字符，强制其状态为动画结束后的状态
        for (int index = 0; index < animateText.length(); index++) {
            // Only indices that received an info in setAnimateText are touched; startTime -1 with
            // progress 1 pins the character at its end state.
            if (charAnimators.containsKey(index)) {
                AnimateCharInfo animateCharInfo = charAnimators.get(index);
                Objects.requireNonNull(animateCharInfo);
                animateCharInfo.startTime = -1;
                animateCharInfo.progress = endProgress;
            }
        }
        // 步骤2：取消正在运行的动画并重绘
        animator.cancel();
        // postInvalidate queues the redraw through the UI thread, so this works from any thread;
        // the cancel above reaches animationListener as onAnimationEnd.
        postInvalidate();
    }

    ///< 将所有动画状态重置为默认值并清空文本
    public final void resetAnimation() {
        // charAnimators is not cleared, so the next setAnimateText reuses infos by index and
        // refreshes only their timing and offset, not their colors.
        animateText = null;
        startTime = -1;
        pauseTime = -1;
        lastCharIndex = -1;
        continueFromIndex = 0;
        isContinuing = false;
        isContinueComplete = false;
        startIndex = 0;
        setText("");
    }

    ///< 获取当前动画文本
    public CharSequence getAnimateCharSequence() {
        return animateText;
    }

    ///< 获取当前动画状态
    public Boolean getAnimatorStatus() {
        return animator.isRunning();
    }

    ///< 设置新文本并开始或续接逐字动画
    public void setAnimateText(CharSequence text) {
        // Null or empty input is ignored entirely, keeping the previous text and animation state.
        if (text == null || text.length() == 0) {
            return;
        }
        isContinuing = false;
        isContinueComplete = false;
        // Continuation needs only a non-empty previous text and a new text at least as long;
        // characters are not compared for this. Example: 'abc' then 'abXd' still continues.
        if (animateText != null && animateText.length() > 0 && text.length() >= animateText.length()) {
            isContinuing = true;
        } else if (animateText != null) {
            // Reached for a shorter new text or an empty previous one; it only logs the first
            // differing index and changes no state.
            int min = Math.min(animateText.length(), text.length());
            for (int index = 0; index < min; index++) {
                if (animateText.charAt(index) != text.charAt(index)) {
                    Log.d(TAG, "setAnimateText:mContinue:false! Difference at index " + index + ": oldText'"
                            + animateText.charAt(index) + "' vs newText'" + text.charAt(index) + "'");
                    break;
                }
            }
        }
        if (isContinuing) {
            // Continuation counts as complete only when lastCharIndex reached the old text's end.
            // Example: old 'abc' with lastCharIndex 2 gives continueFromIndex 3; otherwise
            // continueFromIndex keeps its earlier value.
            if (animateText != null && lastCharIndex == animateText.length() - 1) {
                isContinueComplete = true;
                continueFromIndex = lastCharIndex + 1;
            }
        } else {
            continueFromIndex = 0;
            startIndex = 0;
        }
        animateText = text;
        // fromIndex is the first character counted as new; endIndex is the last UTF-16 index of
        // the text.
        int fromIndex = continueFromIndex;
        int endIndex = text.length() - 1;
        boolean restart = !isContinuing;
        // Returns after animateText is already replaced. Example: a completed 'abc' followed by
        // 'abc' again gives fromIndex 3 > endIndex 2, so spans and animator stay unchanged.
        if (animateText == null || animateText.length() == 0 || fromIndex > endIndex
                || fromIndex > animateText.length() - 1 || endIndex > animateText.length() - 1) {
            return;
        }
        // A fresh start clears all continuation bookkeeping and the pause marker.
        if (restart) {
            isContinuing = false;
            isContinueComplete = false;
            continueFromIndex = 0;
            lastCharIndex = -1;
            pauseTime = -1;
        }
        // An unfinished continuation keeps the existing startTime so earlier characters keep their
        // timing; a recorded pause shifts it instead, e.g. now 10000 with pauseTime 300 gives
        // 9700.
        if (!restart && startTime != -1 && isContinuing && !isContinueComplete) {
            if (pauseTime != -1) {
                startTime = SystemClock.uptimeMillis() - pauseTime;
                pauseTime = -1;
            }
        } else {
            // Fresh starts and completed continuations restart the shared clock at the current
            // uptime.
            startTime = SystemClock.uptimeMillis();
        }
        SpannableString spannable = new SpannableString(animateText);
        char[] chars = animateText.toString().toCharArray();
        // Covers every index from startIndex, not just the new ones, so earlier characters are
        // respanned and their infos refreshed too.
        for (int index = startIndex; index <= endIndex; index++) {
            // Delay is relative to fromIndex: with delay 12 and fromIndex 3, index 5 gets 24 ms
            // and index 0 gets -36 ms.
            long charDelay = delay * (index - fromIndex);
            // New infos capture the current colors, text size and offset plus a callback bound to
            // this index; existing ones get only timing and offset updated.
            if (!charAnimators.containsKey(index)) {
                charAnimators.put(index, new AnimateCharInfo(duration, charDelay, getTextSize(), translationOffset,
                        startColor, midColor, endColor, stableColor, new CharUpdateCallback(this, index)));
            } else {
                AnimateCharInfo existing = charAnimators.get(index);
                Objects.requireNonNull(existing);
                existing.duration = duration;
                existing.delay = charDelay;
                existing.translationOffset = translationOffset;
            }
            // 代理对作为一个整体设置span，单独的低位代理不设置
            int next;
            // A high surrogate followed by a low one is a single code point, so one span covers
            // both units; a low-surrogate index gets no span of its own but still has a map entry.
            if (Character.isHighSurrogate(chars[index]) && (next = index + 1) < chars.length
                    && Character.isLowSurrogate(chars[next])) {
                spannable.setSpan(charAnimators.get(index), index, index + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (!Character.isLowSurrogate(chars[index])) {
                spannable.setSpan(charAnimators.get(index), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            AnimateCharInfo info = charAnimators.get(index);
            Objects.requireNonNull(info);
            // Type and the shared startTime are stamped on every info in range, reused ones
            // included.
            info.type = animateType;
            info.startTime = startTime;
        }
        spannableText = spannable;
        // Total length is the last index's delay plus one duration. Example: 10 characters, delay
        // 12, duration 48 gives 9*12+48 = 156 ms.
        long totalDuration = endIndex * delay + duration;
        animator.setDuration(totalDuration);
        Logger.d(TAG, "startPos: " + startIndex + ", endPos: " + endIndex);
        if (animator.isRunning()) {
            // Re-applies the current play time after setDuration, so a running animation keeps its
            // elapsed time under the new duration.
            animator.setCurrentPlayTime(animator.getCurrentPlayTime());
        } else {
            // A stopped animator is positioned at startIndex times delay; with startIndex 0 that
            // is the beginning.
            animator.setCurrentPlayTime(startIndex * delay);
        }
        // A continuation on a running animator resumes in place; every other case calls start(),
        // which fires onAnimationStart.
        if (!restart && animator.isRunning()) {
            if (animator.isRunning() || animator.isPaused()) {
                animator.resume();
            }
        } else {
            animator.start();
        }
    }

    public void setSelectChangeLister(SelectChangeListener listener) {
    }

    ///< 设置动画开始结束监听器
    public void setAnimationListener(AnimationListener listener) {
        // The lifecycle callbacks read this field on each event, so it can be replaced at any
        // time; null silences them.
        this.animationListener = listener;
    }

    ///< 根据布局行数更新展开箭头与文本可选中状态
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null == expandArrow) {
            return;
        }
        // A hidden text view hides the arrow too, using INVISIBLE so the arrow keeps its layout
        // space.
        if (getVisibility() != VISIBLE) {
            expandArrow.setVisibility(INVISIBLE);
            return;
        }
        Layout layout = getLayout();
        if (null == layout) {
            return;
        }
        // An ellipsis on the last laid-out line means the current max lines truncate the text.
        int ellipsisCount = layout.getEllipsisCount(layout.getLineCount() - 1);
        if (ellipsisCount > 0) {
            // Truncated text over the limit counts as expanded with an up arrow, and selection is
            // switched on only while the animator runs. Within the limit it counts as collapsed
            // with a down arrow, and selection is switched off once the animator has stopped.
            if (layout.getLineCount() > answerEllipsizeLine) {
                expandArrow.setImageResource(R.drawable.ai_ask_arrow_up);
                isExpanded = true;
                if (!this.isTextSelectable() && getAnimatorStatus()) {
                    setTextIsSelectable(true);
                }
            } else {
                expandArrow.setImageResource(R.drawable.ai_ask_arrow_down);
                isExpanded = false;
                if (this.isTextSelectable() && !getAnimatorStatus()) {
                    setTextIsSelectable(false);
                }
            }
            expandArrow.setVisibility(VISIBLE);
            // The message logs once per stretch of a visible arrow; the hidden-arrow branches
            // below re-arm the flag.
            if (shouldLogExpand) {
                Logger.d(TAG, "display the expanded view!");
                shouldLogExpand = false;
            }
        } else {
            // Untruncated text within the limit needs no arrow; selection is enabled once
            // animation has stopped.
            if (layout.getLineCount() <= answerEllipsizeLine) {
                expandArrow.setVisibility(INVISIBLE);
                isExpanded = true;
                shouldLogExpand = true;
                if (!this.isTextSelectable() && !getAnimatorStatus()) {
                    setTextIsSelectable(true);
                }
            } else if (this.getMaxLines() == answerEllipsizeLine && layout.getLineCount() == answerEllipsizeLine) {
                // Exactly the limit under a matching maxLines also fits, so the arrow stays
                // hidden.
                expandArrow.setVisibility(INVISIBLE);
                isExpanded = true;
                shouldLogExpand = true;
                if (!this.isTextSelectable() && !getAnimatorStatus()) {
                    setTextIsSelectable(true);
                }
            } else {
                // More lines than the limit shown in full gets the up arrow, and shouldLogExpand
                // is not re-armed here.
                expandArrow.setImageResource(R.drawable.ai_ask_arrow_up);
                expandArrow.setVisibility(VISIBLE);
                isExpanded = true;
                if (!this.isTextSelectable() && !getAnimatorStatus()) {
                    setTextIsSelectable(true);
                }
            }
        }
    }

    /**
     * 当选择范围发生变化时调用的方法
     * @param start 选择范围的起始位置
     * @param end 选择范围的结束位置
     */
    @Override
    public final void onSelectionChanged(int start, int end) {
        super.onSelectionChanged(start, end);
    }

    @Override
    public final boolean performLongClick() {
        // Returning true consumes the long press, so no selection or context menu starts while
        // characters are still animating.
        if (getAnimatorStatus()) {
            return true; ///< 动画期间完全禁止长按行为
        }
        return super.performLongClick(); ///< 非动画状态走父类默认处理
    }

    ///< 设置未展开时回答的最大行数
    public void setAnswerEllipsizeLine(int line) {
        // Read on each onDraw; setting it neither changes maxLines nor requests a redraw.
        answerEllipsizeLine = line;
    }

    ///< 记录动画类型
    public void setType(int animateType) {
        // This and the setters below only change fields read by the next setAnimateText; a running
        // animation and already-created infos keep their old values.
        this.animateType = animateType;
    }

    ///< 设置动画起始色
    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    ///< 设置动画结束色
    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    ///< 设置动画稳定色
    public void setStableColor(int stableColor) {
        this.stableColor = stableColor;
    }

    ///< 设置动画时间
    public void setDuration(long duration) {
        this.duration = duration;
    }

    ///< 设置动画延迟时间
    public void setDelay(long delay) {
        this.delay = delay;
    }

    ///< 设置字符位移偏移量
    public void setTranslationOffset(float translationOffset) {
        this.translationOffset = translationOffset;
    }

}
