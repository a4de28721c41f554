/*
 * Popup list item listener that captures the popup's title array, string list, context, value,
 * link flag, owning Web instance and popup window, then on each click passes all of them plus the
 * adapter view, clicked view, position and id to Web.onPopupItemClick.
 */
package com.nearme.note.util;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.garberex.appcompat.poplist.COUIPopupListWindow;

import java.util.ArrayList;
import java.util.List;

public final class WebItemClickListener implements AdapterView.OnItemClickListener {
    public final String[] $title;
    public final List $strings;
    public final Context $context;
    public final String $value;
    public final boolean $isLink;
    public final Web this$0;
    public final COUIPopupListWindow $popupWindow;

    /**
     * Takes an ArrayList but keeps it behind the List type; the reference is stored as given, so
     * later changes to that list show up in clicks.
     */
    public WebItemClickListener(String[] title, ArrayList strings, Context context, String value, boolean isLink, Web web, COUIPopupListWindow popupWindow) {
        this.$title = title;
        this.$strings = strings;
        this.$context = context;
        this.$value = value;
        this.$isLink = isLink;
        this.this$0 = web;
        this.$popupWindow = popupWindow;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Web.onPopupItemClick($title, $strings, $context, $value, $isLink, this$0, $popupWindow, adapterView, view, position, id);
    }
}
