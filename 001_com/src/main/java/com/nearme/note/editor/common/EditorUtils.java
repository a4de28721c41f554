package com.nearme.note.editor.common;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.nearme.note.editor.span.CheckableSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
* 本类为工具类，均为公用api，请注意不要把频繁调用的操作写在for循环中
*/
public class EditorUtils {

    /**
     * 换行符
     */
    public static final int ASCII_CHAR_NEXT_LINE = 10;

    /**
     * 最大数量
     */
    public static final int CONTENT_TEXT_LENGTH_MAX = 30_000;

    private static final int SPAN_MIN_LENGTH = 2;

    /**
     * 删除指定类型span
     * @param editable 文本
     * @param startIndex 起始位置
     * @param endIndex 结束位置
     * @param clz 待删除的span类型
     * @return true,false
     * @param <T> 泛表
     */
    public static <T> boolean deleteSpans(Editable editable, int startIndex, int endIndex, Class<T> clz) {
        Object[] spans = editable.getSpans(startIndex, endIndex, clz);
        for (Object span : spans) {
            editable.removeSpan(span);
        }

        return spans.length != 0;
    }

    /**
     * span降序排序后返回
     * @param array 待排序的元素
     * @param spannable 需处理的文本
     * @return 排序后的元素
     */
    public static <T> T[] descSortSpans(T[] array, final Spannable spannable) {
        // Arrays with fewer than two elements are returned as they are, with no sorting.
        if (array.length < SPAN_MIN_LENGTH) {
            return array;
        }

        // 降序
        List<T> list = new ArrayList<>(array.length);
        Collections.addAll(list, array);
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T lhs, T rhs) {
                // Subtracting span starts cannot overflow, since offsets are non-negative. A span
                // not attached to the text has start -1 and sorts last.
                return spannable.getSpanStart(rhs) - spannable.getSpanStart(lhs);
            }
        });

        // Because the list has the same size, toArray fills the given array in place and returns
        // it.
        return list.toArray(array);
    }

    /**
     * 统计子字符串在当前字符串中出现的次数
     *
     * @param str 当前字符串
     * @param subStr 需统计次数的子字符串
     * @return 子字符串出现的次数
     */
    public static int getCount(String str, String subStr) {
        int count = 0;

        int index = -1;
        while (true) {
            // The search restarts one character past each match, so overlapping matches count:
            // "aaa" with "aa" gives 2. An empty subStr matches at index 0 every time and the loop
            // never ends.
            index = str.indexOf(subStr);
            if (index == -1) {
                break;
            }

            str = str.substring(index + 1);
            count += 1;
        }

        return count;
    }

    /**
     * 返回行尾地址
     * @param cursorText 输入文本
     * @param cursorLocation 输入位置
     * @return 输入位置所在行的行尾地址
     */
    public static int getLineEnd(String cursorText, int cursorLocation) {
        int strLen = cursorText.length();
        // Positions at or past the end, including an empty text, give the text length.
        if(cursorLocation >= strLen){
            return strLen;
        }
        int end = cursorText.indexOf('\n', cursorLocation);
        if (end < 0) {
            return strLen;
        }
        return end;
    }

    /**
     * 返回行首地址
     * @param cursorText 输入文本
     * @param cursorLocation 输入位置
     * @return 输入位置所在行的行首地址
     */
    public static int getLineStart(String cursorText, int cursorLocation) {
        if (cursorLocation == 0) {
            return 0;
        }
        // Searching from cursorLocation - 1 means a cursor placed just after a '\n' starts a new
        // line: in "ab\ncd" location 3 gives 3, and location 2 gives 0.
        int start = cursorText.lastIndexOf('\n', cursorLocation - 1);
        return start + 1;
    }

    /**
     * 获取TextView中开始位置为指定位置的span
     * @param viewText 待查找的TextView内容
     * @param clz 待查询span类型
     * @param location 开始位置
     * @return 目标span，找不到返回null
     * @param <T> 泛表
     */
    public static <T> T getSpanStartAt(Spannable viewText, Class<T> clz, int location) {
        Object[] spans = getSpansAt(viewText, clz, location);
        if (spans != null){
            for (Object span : spans) {
                if (viewText.getSpanStart(span) == location) {
                    return (T) span;
                }
            }
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T[] getSpansAt(Spannable viewText, Class<T> clz, int offset) {
        // An offset outside 0..length gives null rather than an exception, and getSpanStartAt then
        // returns null.
        if (offset < 0 || offset > viewText.length()) {
            return null;
        }

        return viewText.getSpans(offset, offset, clz);
    }

    /**
     *
     * @param editable 需要添加span的文本
     * @param checkableSpan span
     * @param startIndex 需要添加span的文本的起始位置
     * @param endIndex 需要添加span的文本的结束位置
     * @return 实际span结束位置
     */
    public static int setCheckableSpan(Editable editable, CheckableSpan checkableSpan, int startIndex, int endIndex) {
        // A zero-width non-joiner is kept at the span start as an anchor character, so the span is
        // never empty; inserting it shifts the text by one, which is why endIndex grows by one and
        // is returned.
        if (!editable.toString().startsWith("\u200c", startIndex)) {
            editable.insert(startIndex, "\u200c");
            endIndex += 1;
        }

        // INCLUSIVE_EXCLUSIVE lets text typed at the start join the span, while text typed at the
        // end stays outside it.
        editable.setSpan(checkableSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return endIndex;
    }

    /**
     * 升序排序CheckableSpan
     * @param array 待排序元素
     * @param spannable 需处理的文本
     */
    public static void sortCheckableSpansInPlace(CheckableSpan[] array, final Spannable spannable) {
        if (array.length < SPAN_MIN_LENGTH) {
            return;
        }

        Arrays.sort(
                array,
                new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return spannable.getSpanStart((CheckableSpan) lhs)
                                - spannable.getSpanStart((CheckableSpan) rhs);
                    }
                });
    }

    /**
     * 升序排序span
     * @param array 待排序元素
     * @param spannable 需处理的文本
     * @return 排序后的元素
     * @param <T> 泛表
     */
    public static <T> T[] sortSpans(T[] array, final Spannable spannable) {
        if (array.length < SPAN_MIN_LENGTH) {
            return array;
        }

        List<T> list = new ArrayList<>(array.length);
        Collections.addAll(list, array);
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T lhs, T rhs) {
                return spannable.getSpanStart(lhs) - spannable.getSpanStart(rhs);
            }
        });

        return list.toArray(array);
    }

    /**
     * 截取CharSequence
     * @param charSequence 待截取的文本
     * @param startIndex 起始位置
     * @param endIndex 结束位置
     * @return 截取结果
     */
    public static SpannableStringBuilder subSequence(Editable charSequence, int startIndex, int endIndex) {
        return new SpannableStringBuilder(charSequence.subSequence(startIndex, endIndex));
    }
}
