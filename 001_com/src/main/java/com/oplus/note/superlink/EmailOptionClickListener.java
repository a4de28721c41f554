/*
 * Acts on the option a user picks from the popup shown for an email address: the picked item's
 * title is matched against labels, and its position there selects composing a mail, saving the
 * address to contacts or copying it. Each handled option reports its own email-link statistic, and
 * the popup is dismissed after every click.
 */
package com.oplus.note.superlink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.garberex.appcompat.poplist.COUIPopupListWindow;
import com.garberex.appcompat.poplist.PopupListItem;
import com.oplus.note.baseres.R;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.statistic.StatisticsCallSummary;
import com.oplus.note.utils.ClipboardUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;

public final class EmailOptionClickListener implements AdapterView.OnItemClickListener {
    public final Context context;
    public final String email;
    public final EmailLinkHandler handler;
    public final String[] labels;
    public final COUIPopupListWindow popupWindow;
    public final List<PopupListItem> items;

    public EmailOptionClickListener(String[] labels, ArrayList<PopupListItem> items, EmailLinkHandler handler, Context context, String email, COUIPopupListWindow popupWindow) {
        this.labels = labels;
        this.items = items;
        this.handler = handler;
        this.context = context;
        this.email = email;
        this.popupWindow = popupWindow;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Matching by title rather than by list position lets the popup list its items in any
        // order; a title not in labels gives -1 and reaches the last branch, and a repeated label
        // matches its first occurrence.
        String title = items.get(position).getTitle();
        int index = ArraysKt.indexOf(labels, title);
        if (index == 0) {
            // Write an e-mail to the address
            boolean failed = false;
            try {
                context.startActivity(new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", email, null)));
                NoteLoggers.untitledLogger.log(Log.DEBUG, "SuperLinkMaker.Email", "openEmailAddress success.");
            } catch (Throwable throwable) {
                // Any failure to start the activity, such as no app handling mailto, ends here and
                // brings up the alert below.
                failed = true;
            }
            if (failed) {
                new COUIAlertDialogBuilder(context, com.support.dialog.R.style.COUIAlertDialog_Center).setTitle(R.string.failed_to_send_email)
                        .setPositiveButton(R.string.ok, null).show();
            }
            // Reported whether or not the mail app opened.
            StatisticsCallSummary.INSTANCE.reportEmailLinkClick(StatisticsCallSummary.EmailLinkClickType.WRITE_EMAIL, context);
        } else if (index == 1) {
            // Save the address to contacts
            try {
                // Insert-or-edit lets the user add a new contact or update an existing one, with
                // the address passed in the email extra.
                Intent intent = new Intent("android.intent.action.INSERT_OR_EDIT");
                intent.setType("vnd.android.cursor.item/contact");
                intent.putExtra("email", email);
                context.startActivity(intent);
                NoteLoggers.untitledLogger.log(Log.DEBUG, "SuperLinkMaker.Email", "saveEmailAddress success.");
            } catch (Throwable throwable) {
                // Unlike the compose path, a failure here is only logged and shows no dialog.
                NoteLoggers.untitledLogger.errorWithThrowable("SuperLinkMaker.Email", "fail to save contact with oplus!", throwable);
            }
            StatisticsCallSummary.INSTANCE.reportEmailLinkClick(StatisticsCallSummary.EmailLinkClickType.SAVE_EMAIL, context);
        } else if (index == 2) {
            ClipboardUtils.INSTANCE.copyWithSuccessToast(context, email);
            StatisticsCallSummary.INSTANCE.reportEmailLinkClick(StatisticsCallSummary.EmailLinkClickType.COPY_EMAIL, context);
        } else {
            NoteLoggers.untitledLogger.error("SuperLinkMaker.Email", "unsupported index selected.");
        }
        // Runs on every path, the unsupported one included, so the popup never stays open after a
        // pick.
        popupWindow.dismiss();
    }
}
