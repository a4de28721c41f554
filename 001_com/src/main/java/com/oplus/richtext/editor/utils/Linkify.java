/*
 * Finds links in note text and turns them into link spans and underlines. The gather methods
 * append LinkInfo ranges to a shared list: web and email addresses through regular expressions,
 * with a scheme prepended, and phone numbers through libphonenumber. removeOverlaps then sorts the
 * list and prunes overlapping ranges. applyLink attaches a NoteURLSpan for one LinkInfo, and
 * drawUnderLines paints underlines for a whole list. Both act only when containsLinkText finds the
 * link's text, minus its scheme, still present in the editable.
 */
package com.oplus.richtext.editor.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.material.color.utilities.w;
import com.google.i18n.phonenumbers.PhoneNumberMatch;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.richtext.core.html.HtmlAttributes;
import com.oplus.richtext.core.spans.NoteURLSpan;
import com.oplus.richtext.core.utils.RichUiHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Linkify {
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE. The pattern has three alternatives: a scheme followed by
     * a host with a 2 to 6 letter suffix, a host starting with one of the listed prefixes, or a
     * bare name of up to 200 characters ending in one of the listed suffixes.
     */
    public static final Pattern WEB_URL_PATTERN = Pattern.compile("((http[s]{0,1}|ftp|rtsp[u]{0,1}|news|file)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,6})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/|=<>]*)?)|((www.|wap.|blog.|bbs.|alm.|news.)[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/|=<>]*)?)|[a-zA-Z0-9-]{1,200}\\.(com|net|cn|me|tw|fr|org|hk|aero|arpa|biz|coop|edu|gov|info|int|jobs|mil|nato|pro)", 2);

    /**
     * Receives the finished list together with the editable it was gathered from.
     */
    public interface LinkifyCallback {
        void onLinksGathered(ArrayList<LinkInfo> arrayList, Editable editable);
    }

    public static final class LinkifyPlaceholder {
    }

    /**
     * One link candidate, filled in by the gather methods and by LinkifyTask, then read by
     * applyLink and drawUnderLines.
     */
    public static final class LinkInfo {
        public String url;
        /**
         * Character offsets into the editable, with start inclusive and end exclusive, as produced
         * by Matcher and PhoneNumberMatch.
         */
        public int start;
        public int end;
        /**
         * Set by LinkifyTask when the range lies inside a CheckBoxSpan; checkboxState then copies
         * that span's checked flag.
         */
        public boolean inCheckbox;
        public boolean checkboxState;
        public boolean underline;
        /**
         * Set to true for every link from the gather methods. For entity links it comes from the
         * entity. drawUnderLines draws only jumpable links.
         */
        public boolean jumpable;
    }

    /**
     * Validates the range against the editable, then attaches one span over start to end. If
     * spanFactory is null, the span is a NoteURLSpan built with tag "a", empty attributes, and the
     * jumpable and underline flags. Otherwise it is spanFactory's result cast to NoteURLSpan. The
     * checkbox flags are copied onto the span either way.
     */
    public static void applyLink(LinkInfo linkInfo, Editable editable, @Nullable w spanFactory) {
        NoteURLSpan noteURLSpan;
        String url = linkInfo.url;
        int start = linkInfo.start;
        int end = linkInfo.end;
        boolean inCheckbox = linkInfo.inCheckbox;
        boolean checkboxState = linkInfo.checkboxState;
        boolean jumpable = linkInfo.jumpable;
        // An empty url, a negative or reversed range, a null editable, or an offset past the text
        // length is logged and leaves the editable untouched.
        if (TextUtils.isEmpty(url) || start < 0 || end < 0 || end < start || editable == null || start > editable.length() || end > editable.length()) {
            NoteLoggers.notesLogger.error("RichText.Linkify", "applyLink input param error !");
            return;
        }
        // When the url's text without its scheme no longer occurs in the editable, no span is set.
        boolean containsLinkText = containsLinkText(url, editable);
        NoteLoggers.untitledLogger.log(Log.DEBUG, "RichText.Linkify", "applyLink isContains: " + containsLinkText);
        if (containsLinkText) {
            if (spanFactory == null) {
                noteURLSpan = new NoteURLSpan(url, "a", new HtmlAttributes(), jumpable, linkInfo.underline);
            } else {
                noteURLSpan = (NoteURLSpan) spanFactory.apply(url);
            }
            noteURLSpan.setCheckSpanState(inCheckbox, checkboxState);
            // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge of the
            // link does not extend the span.
            editable.setSpan(noteURLSpan, start, end, 33);
        }
    }

    /**
     * Draws one horizontal line per text line that each link covers. The values i and i2 are
     * horizontal and vertical offsets added to the layout coordinates before drawing on the
     * canvas.
     */
    public static void drawUnderLines(Canvas canvas, Paint paint, ArrayList<LinkInfo> arrayList, Editable editable, Layout layout, int i, int i2, String str) {
        String str2 = "RichText.Linkify";
        if (editable == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, str2, "drawUnderLine with text null");
            return;
        }
        if (layout == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, str2, "drawUnderLine with layout null");
            return;
        }
        // distance of the underline below the baseline, in dp
        int length = Objects.equals(str, "5f3b73ad0629f96b40b5f355") ? 7 : 5;
        for (LinkInfo linkInfo : arrayList) {
            int start = linkInfo.start;
            int end = linkInfo.end;
            if (start >= end || start >= editable.length() || end > editable.length()) {
                break;
            }
            // A link that wraps spans every line from the line holding start to the line holding
            // end, inclusive.
            int lineForOffset = layout.getLineForOffset(start);
            int lineForOffset2 = layout.getLineForOffset(end);
            if (lineForOffset <= lineForOffset2) {
                int i3 = lineForOffset;
                while (true) {
                    float primaryHorizontal;
                    // Only the first line begins at the link's own start offset; each later line
                    // begins at the line's start.
                    if (i3 == lineForOffset) {
                        primaryHorizontal = layout.getPrimaryHorizontal(start);
                    } else {
                        primaryHorizontal = layout.getPrimaryHorizontal(layout.getLineStart(i3));
                    }
                    float secondaryHorizontal;
                    // The line stops at the link end if the end falls on this line; otherwise it
                    // runs to the line's right edge.
                    if (end < layout.getLineEnd(i3)) {
                        secondaryHorizontal = layout.getSecondaryHorizontal(end);
                    } else {
                        secondaryHorizontal = layout.getLineRight(i3);
                    }
                    // getLineBounds with a null rect returns the line's baseline, so the underline
                    // sits the given number of dp below the baseline, shifted by i2.
                    float lineBounds = RichUiHelper.INSTANCE.dpToPxInt(length) + (layout.getLineBounds(i3, null) + i2);
                    boolean containsLinkText = containsLinkText(linkInfo.url, editable);
                    NoteLoggers.untitledLogger.log(Log.DEBUG, str2, "drawUnderLine isContains:" + containsLinkText);
                    // This check runs again for each line, so a link whose text is gone from the
                    // editable draws nothing on any line.
                    if (linkInfo.jumpable && containsLinkText) {
                        float f = (float) i;
                        canvas.drawLine(primaryHorizontal + f, lineBounds, secondaryHorizontal + f, lineBounds, paint);
                    }
                    if (i3 == lineForOffset2) {
                        break;
                    }
                    i3++;
                }
            }
        }
    }

    /**
     * Strips a known scheme from str by its fixed length and returns true if any non-empty
     * remainder occurs anywhere in the editable. A str with none of the listed schemes leaves
     * every remainder empty and returns false.
     */
    public static boolean containsLinkText(String str, Editable editable) {
        int length = str.length();
        String str2 = "";
        // Four remainder slots are used; a later match writes over an earlier one in the same
        // slot. Example: "tel:12345" leaves "12345" in the second slot.
        String substring = str.contains("mailto:") ? str.substring(7, length) : str2;
        String substring2 = str.contains("tel:") ? str.substring(4, length) : str2;
        String substring3 = (str.contains("http://") || str.contains("rtsp://")) ? str.substring(7, length) : str2;
        if (str.contains("https://")) {
            str2 = str.substring(8, length);
        }
        if (str.contains("web://")) {
            str2 = str.substring(6, length);
        }
        if (str.contains("schedule://")) {
            substring2 = str.substring(11, length);
        }
        if (str.contains("express_delivery://")) {
            substring3 = str.substring(19, length);
        }
        if (str.contains("email://")) {
            str2 = str.substring(8, length);
        }
        if (str.contains("address://")) {
            str2 = str.substring(10, length);
        }
        if (str.contains("not_jump://")) {
            str2 = str.substring(11, length);
        }
        // Any one non-empty remainder found as a substring of the text is enough to return true.
        if ((TextUtils.isEmpty(substring) || !editable.toString().contains(substring)) && ((TextUtils.isEmpty(substring2) || !editable.toString().contains(substring2)) && ((TextUtils.isEmpty(substring3) || !editable.toString().contains(substring3)) && (TextUtils.isEmpty(str2) || !editable.toString().contains(str2)))))
        {
            return false;
        }
        return true;
    }

    /**
     * Returns the characters from i to i2 of str. An index that falls between the two halves of a
     * surrogate pair moves past the whole pair. Returns null for a null or empty string or when i2
     * is not greater than i, and returns an empty string when an index is out of range.
     */
    public static String substringByCodePoints(int i, int i2, String str) {
        String str2 = null;
        if (str != null && str.length() > 0 && i2 > i) {
            String str3 = "";
            try {
                // Example: for "a😀b" with i = 2, the count of code points before index 2 is 2 (the
                // unpaired high surrogate counts as one). Offsetting by 2 code points lands on
                // index 3, after the emoji.
                str2 = str.substring(str.offsetByCodePoints(0, str.codePointCount(0, i)), str.offsetByCodePoints(0, str.codePointCount(0, i2)));
                return str2;
            } catch (Exception e) {
                return str3;
            }
        }
        return null;
    }

    /**
     * Appends one jumpable LinkInfo for each match of pattern in the editable. Its url is the
     * matched text normalised by prependScheme with the given schemes.
     */
    public static void gatherPatternLinks(ArrayList<LinkInfo> list, Editable editable, Pattern pattern, String[] strArr) {
        try {
            Matcher matcher = pattern.matcher(editable);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                LinkInfo linkInfo = new LinkInfo();
                linkInfo.url = prependScheme(matcher.group(0), strArr, matcher);
                linkInfo.start = start;
                linkInfo.end = end;
                linkInfo.jumpable = true;
                list.add(linkInfo);
            }
        } catch (Exception e) {
            NoteLoggers.untitledLogger.error("RichText.Linkify", e.getMessage());
        }
    }

    /**
     * Finds possible phone numbers for the default locale's country and adds them as jumpable
     * "tel:" links. Passing Long.MAX_VALUE as the last argument puts no practical limit on how
     * many tries findNumbers makes.
     */
    public static void gatherTelLinks(ArrayList<LinkInfo> list, Editable editable) {
        PhoneNumberUtil instance = PhoneNumberUtil.getInstance();
        try {
            String obj = editable.toString();
            String country = Locale.getDefault().getCountry();
            Iterable<PhoneNumberMatch> findNumbers = instance.findNumbers(obj, country, PhoneNumberUtil.Leniency.POSSIBLE, Long.MAX_VALUE);
            for (PhoneNumberMatch phoneNumberMatch : findNumbers) {
                String rawString = phoneNumberMatch.rawString();
                String[] strArr = rawString.split(" ");
                String[] strArr2 = rawString.split("-");
                String normalizeNumber = PhoneNumberUtils.normalizeNumber(rawString);
                // skip short numbers and numbers whose first group is a single character
                if (normalizeNumber.length() > 6 && ((strArr.length < 1 || strArr[0].length() > 1) && (strArr2.length < 1 || strArr2[0].length() > 1))) {
                    // Example: "138-0013-8000" normalises to "13800138000" (11 digits), and its
                    // first dash group "138" is longer than one character, so it becomes
                    // "tel:13800138000". "1 800 5551234" is skipped because its first space group
                    // is "1".
                    LinkInfo linkInfo = new LinkInfo();
                    linkInfo.url = "tel:" + normalizeNumber;
                    linkInfo.start = phoneNumberMatch.start();
                    linkInfo.end = phoneNumberMatch.end();
                    linkInfo.jumpable = true;
                    list.add(linkInfo);
                }
            }
        } catch (Exception e) {
            NoteLoggers.untitledLogger.error("RichText.Linkify", "gatherTelLinks error " + e.getMessage());
        }
    }

    /**
     * Normalises the scheme of a matched link. A prefix that matches a listed scheme exactly is
     * kept. A case-only match is replaced by the listed spelling. A text with no listed scheme
     * gets the first listed scheme, so strArr must not be empty.
     */
    public static String prependScheme(String str, String[] strArr, Matcher matcher) {
        int length = strArr.length;
        int i = 0;
        while (i < length) {
            String str2 = strArr[i];
            if (!str.regionMatches(true, 0, str2, 0, str2.length())) {
                i++;
            } else if (!str.regionMatches(false, 0, str2, 0, str2.length())) {
                // same scheme in another case: use the scheme as written in the list
                StringBuilder sb = new StringBuilder();
                sb.append(str2);
                String substring = str.substring(str2.length());
                sb.append(substring);
                str = sb.toString();
                return str;
            } else {
                return str;
            }
        }
        return strArr[0] + str;
    }

    /**
     * Sorts the links, then compares each link only with its next neighbour. When a link is
     * removed, the index stays where it is, so the link that moves up is compared against the same
     * neighbour again. Collections.sort is stable, so for equal ranges the earlier-added link
     * comes first and the later one is removed.
     */
    public static void removeOverlaps(ArrayList<LinkInfo> list) {
        int i;
        // ascending start, longer link first on equal start
        Collections.sort(list, new Comparator<LinkInfo>() {
            public final int compare(LinkInfo linkInfo, LinkInfo linkInfo2) {
                int start = linkInfo.start;
                int start2 = linkInfo2.start;
                int i = -1;
                if (start >= start2) {
                    if (start <= start2) {
                        int end = linkInfo.end;
                        int end2 = linkInfo2.end;
                        if (end >= end2) {
                            if (end > end2) {
                                i = -1;
                            } else {
                                i = 0;
                            }
                        } else {
                            i = 1;
                        }
                    } else {
                        i = 1;
                    }
                }
                return i;
            }
        });
        int size = list.size();
        int i2 = 0;
        while (i2 < size - 1) {
            LinkInfo linkInfo = list.get(i2);
            int i3 = i2 + 1;
            LinkInfo linkInfo2 = list.get(i3);
            int start = linkInfo.start;
            int end = linkInfo.end;
            int start2 = linkInfo2.start;
            int end2 = linkInfo2.end;
            // Because of the sort, start is never greater than start2, so the two links overlap
            // exactly when the first one ends after the second begins.
            if (start <= start2 && end > start2) {
                // A second link lying wholly inside the first is always dropped.
                if (end2 <= end) {
                    i = i3;
                } else {
                    // For a partial overlap the shorter link is dropped. Example: [0,10) and
                    // [5,12) have lengths 10 and 7, so [5,12) goes; [0,5) and [3,10) have lengths
                    // 5 and 7, so [0,5) goes. Equal lengths keep both links.
                    int i4 = end - start;
                    int i5 = end2 - start2;
                    if (i4 > i5) {
                        i = i3;
                    } else {
                        if (i4 < i5) {
                            i = i2;
                        } else {
                            i = -1;
                        }
                    }
                }
                if (i != -1) {
                    list.remove(i);
                    size--;
                } else {
                    i2 = i3;
                }
            } else {
                i2 = i3;
            }
        }
    }
}
