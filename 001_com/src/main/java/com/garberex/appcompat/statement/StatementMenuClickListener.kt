/*
 * Dispatches a click by the constructor's caseIndex to one of many target types, the same way as
 * the action listener. Indices 0 to 12 have their own cases, and any other value treats target as
 * a lasso paste wrapper. Each cast is checked only at click time, so the target must match its
 * index. Some cases do only part of their work, or none, when an optional listener, callback or
 * view is null.
 */
package com.garberex.appcompat.statement

class StatementMenuClickListener(@JvmField val target: Any, @JvmField val caseIndex: Int) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        when (caseIndex) {
            0 -> {
                com.garberex.appcompat.statement.COUIUserStatementDialog.i(target as com.garberex.appcompat.statement.COUIUserStatementDialog, view)
            }
            1 -> {
                (target as com.google.android.material.search.SearchView).hide()
            }
            2 -> {
                (target as com.heytap.cloudkit.libpay.widget.CloudPayCategoryGroupLayout).onPackageClick(view)
            }
            3 -> {
                (target as com.nearme.note.activity.richedit.aigc.NoteViewEditAigcTextHelper).showSpecialSnackBar()
            }
            4 -> {
                (target as com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditAudioPlayHelperCoverPaint).voiceBack?.callOnClick()
            }
            5 -> {
                (target as com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailAdapter).onErrorCloseClick()
            }
            6 -> {
                (target as com.nearme.note.paint.HandPaintNoteFragment).onBackPressed()
            }
            7 -> {
                val touch = target as com.oplus.cloudkit.view.CloudSyncCardView
                val trimmedList = com.oplus.cloudkit.view.CloudSyncCardView.defaultState
                // The view's context must be an Activity or the cast fails.
                // shouldShowRequestPermissionRationale returns false both before the first request
                // and after a permanent denial, so in those cases the user is sent to notification
                // settings with 1001 instead of being prompted.
                if (!(touch.context as android.app.Activity).shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
                    com.nearme.note.util.CheckNextAlarmUtils.toNotificationSetting(touch.context as android.app.Activity, 1001)
                } else {
                    com.nearme.note.util.CheckNextAlarmUtils.initNotificationPermission(touch.context as android.app.Activity)
                }
            }
            8 -> {
                (target as com.oplus.note.scenecard.todo.ui.view.AlarmView).removeBlock?.invoke()
            }
            9 -> {
                val menu = target as com.oplus.note.view.textselect.TextSelectMenu
                // Ignore clicks that follow the previous one within 200 ms
                if (!(System.currentTimeMillis() - menu.lastShowTime < 200.0f)) {
                    // The time is stamped before any work, so the next click's gap is measured
                    // from this accepted one.
                    menu.lastShowTime = System.currentTimeMillis()
                    val activated = view.isActivated
                    // An inactive view scrolls to and shows color item 1 and reports that item's
                    // type. An active view opens the color picker, reports a null type and
                    // refreshes the indicator.
                    if (!activated) {
                        val item = menu.findColorItem(1)
                        menu.scrollAndShow(view, 1, item)
                        menu.callback?.onClickEffectItem(1, item?.type, false)
                    } else {
                        menu.showColorPicker(view, 1, null)
                        menu.callback?.onClickEffectItem(1, null, false)
                        menu.refreshIndicatorColor(1)
                    }
                    // Flipping the state after the branch makes successive accepted clicks
                    // alternate between the two branches.
                    view.isActivated = !view.isActivated
                }
            }
            10 -> {
                (target as com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel).showColorPickerPopup(view.context, view)
            }
            11 -> {
                val toolkitCall = target as com.oplus.richtext.editor.view.toolbar.view.TraditionToolbarView
                val colorState = com.oplus.richtext.editor.view.toolbar.view.TraditionToolbarView.DEFAULT_INDEX
                val mode = toolkitCall.toolbarUiMode
                // Leave state 7 by going back to the previous state
                if (mode != null && mode.state == 7) {
                    mode.changeState(mode.previousState)
                }
                // The AI click is reported whether or not the state changed, and is skipped when
                // no listener is set.
                toolkitCall.onOptionClickListener?.onAiClick()
            }
            12 -> {
                (target as com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitColorPicker).onGetColorClick(view)
            }
            else -> {
                val wrapper = target as com.valberen.vfxsdk.doodleengine.toolkit.wrapper.LassoMenuPasteWrapper
                // The popup is dismissed before the paste listener runs.
                wrapper.popupWindowDismiss()
                wrapper.pasteListener()
            }
        }
    }
}
