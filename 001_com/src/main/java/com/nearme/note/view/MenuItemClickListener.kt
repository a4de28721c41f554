package com.nearme.note.view

import android.view.MenuItem

import com.oplus.support.dmp.aiask.panel.AIAskResultPanel

class MenuItemClickListener(private val target: Any, private val kind: Int) :
  MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (kind) {
            0 -> return TodoModalDialog.onCancelMenuItemClick(
              target as TodoModalDialog, item
            )

            else -> {
                (target as (AIAskResultPanel)).release()
                return true
            }
        }
    }
}
