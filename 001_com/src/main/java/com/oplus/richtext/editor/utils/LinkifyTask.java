/*
 * Builds the list of links for one Editable when run, then hands the list to the callback. First,
 * each entity's name is used as a regular expression, and every match becomes a link whose scheme
 * depends on the entity type. Then web, email and phone links are appended, overlaps are pruned,
 * and links lying inside a CheckBoxSpan take that checkbox's state. The callback is invoked even
 * when no link was found.
 */
package com.oplus.richtext.editor.utils;

import android.text.Editable;
import android.util.Log;
import android.util.Patterns;

import com.oplus.note.data.Entities;
import com.oplus.note.data.Entity;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.richtext.core.spans.checkbox.CheckBoxSpan;
import com.oplus.richtext.editor.utils.Linkify.LinkInfo;
import com.oplus.richtext.editor.utils.Linkify.LinkifyCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LinkifyTask implements Runnable {
    public final LinkifyCallback callback;
    /**
     * The constructor leaves this null, so the entity loop in run does nothing for tasks built
     * through it.
     */
    public final Entities entities;
    public final Editable text;

    public LinkifyTask(Editable editable, LinkifyCallback linkifyCallback) {
        this.text = editable;
        this.entities = null;
        this.callback = linkifyCallback;
    }

    public void run() {
        ArrayList<LinkInfo> arrayList = new ArrayList<>();
        Editable editable = this.text;
        Entities entities = this.entities;
        String str = "RichText.Linkify";
        // Entity links are added before the pattern links. After the stable sort in
        // removeOverlaps, a pattern link covering exactly the same range as an entity link is the
        // one removed.
        if (entities != null) {
            List entities2 = entities.getEntities();
            if (entities2 != null) {
                List entities3 = entities.getEntities();
                int size = entities3.size();
                int i = 0;
                while (i < size) {
                    Entity entity = (Entity) entities3.get(i);
                    String type = entity.getType();
                    if (type != null) {
                        try {
                            // The entity name is compiled as a regex and matched against the text.
                            // An invalid pattern throws, which is logged, and that entity is
                            // skipped while the rest are still processed.
                            Matcher matcher = Pattern.compile(entity.getName()).matcher(editable);
                            while (matcher.find()) {
                                int start = matcher.start();
                                int end = matcher.end();
                                LinkInfo linkInfo = new LinkInfo();
                                String url;
                                switch (type) {
                                    case "url":
                                        url = "web://";
                                        break;
                                    case "email":
                                        url = "email://";
                                        break;
                                    case "phone_number":
                                        url = "tel:";
                                        break;
                                    case "express_delivery":
                                        url = "express_delivery://";
                                        break;
                                    case "年月日":
                                    case "时间":
                                    case "Time":
                                        url = "schedule://";
                                        break;
                                    case "地址":
                                    case "Address":
                                        url = "address://";
                                        break;
                                    default:
                                        url = "not_jump://";
                                        break;
                                }
                                linkInfo.url = url + entity.getName();
                                linkInfo.start = start;
                                linkInfo.end = end;
                                // Unlike pattern links, jumpability comes from the entity itself,
                                // and underline is set on every entity link.
                                linkInfo.jumpable = entity.entityJumpable();
                                linkInfo.underline = true;
                                arrayList.add(linkInfo);
                            }
                        } catch (Exception e) {
                            NoteLoggers.untitledLogger.error(str, "gatherTelLinks error " + e.getMessage());
                        }
                    }
                    i++;
                }
            }
        }
        Linkify.gatherPatternLinks(arrayList, editable, Linkify.WEB_URL_PATTERN, new String[]{"http://", "https://", "rtsp://"});
        Linkify.gatherPatternLinks(arrayList, editable, Patterns.EMAIL_ADDRESS, new String[]{"mailto:"});
        Linkify.gatherTelLinks(arrayList, editable);
        // removeOverlaps must run after all three gather steps so that links from different
        // sources are pruned against each other.
        Linkify.removeOverlaps(arrayList);
        if (arrayList.size() != 0) {
            try {
                // links inside a checkbox paragraph take over the checkbox state
                for (CheckBoxSpan checkBoxSpan : editable.getSpans(0, editable.length(), CheckBoxSpan.class)) {
                    int spanStart = editable.getSpanStart(checkBoxSpan);
                    int spanEnd = editable.getSpanEnd(checkBoxSpan);
                    for (LinkInfo linkInfo2 : arrayList) {
                        // A link counts as inside a checkbox only when its whole range lies within
                        // the span. If several checkbox spans contain the link, the last one
                        // iterated sets the state.
                        if (linkInfo2.start >= spanStart && linkInfo2.end <= spanEnd) {
                            linkInfo2.inCheckbox = true;
                            linkInfo2.checkboxState = checkBoxSpan.getState().checked;
                        }
                    }
                }
            } catch (Exception unused) {
            }
            // This is reached even if reading the checkbox spans threw, in which case the links
            // keep the checkbox flags they had when the exception occurred.
            LinkifyCallback linkifyCallback = this.callback;
            if (linkifyCallback != null) {
                linkifyCallback.onLinksGathered(arrayList, editable);
            }
            return;
        }
        // The list is empty here, so the callback receives an empty list rather than no call.
        LinkifyCallback linkifyCallback2 = this.callback;
        if (linkifyCallback2 != null) {
            linkifyCallback2.onLinksGathered(arrayList, editable);
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, str, "addLinkslinks.size == 0 return ");
    }
}
