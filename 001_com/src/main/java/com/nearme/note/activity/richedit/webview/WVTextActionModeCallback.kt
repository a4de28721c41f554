package com.nearme.note.activity.richedit.webview

import android.view.Menu
import android.view.MenuItem

/**
 * Rebuilds an item with a new order, since order cannot be changed on an existing item.
 */
private fun Menu.add(item: MenuItem, order: Int, needCopyIcon: Boolean): MenuItem {
    val menuItem = this.add(item.groupId, item.itemId, order, item.title)
    menuItem.copyProperties(item, needCopyIcon)
    return menuItem
}

/**
 * Copies display and behaviour properties, not group, id or order, which are fixed when the item
 * is added.
 */
internal fun MenuItem.copyProperties(item: MenuItem, needCopyIcon: Boolean) {
    // 字符快捷键
    this.alphabeticShortcut = item.alphabeticShortcut
    // 关联的 ActionProvider
    this.actionProvider = item.actionProvider
    // 自定义的 ActionView
    this.actionView = item.actionView
    // 无障碍内容描述
    this.contentDescription = item.contentDescription
    // 是否可见
    this.isVisible = item.isVisible
    // 是否可点击
    this.isEnabled = item.isEnabled
    // 是否可勾选
    this.isCheckable = item.isCheckable
    // Checked is set after checkable so the checked state applies.
    this.isChecked = item.isChecked

    // 图标
    if (needCopyIcon) {
        // Icon is copied only on request, while tint settings are always copied.
        this.icon = item.icon
    }
    // 图标着色模式
    this.iconTintBlendMode = item.iconTintBlendMode
    // 图标着色颜色
    this.iconTintList = item.iconTintList
    // 图标着色混合模式
    this.iconTintMode = item.iconTintMode

    // 点击跳转 Intent
    this.intent = item.intent
    // 数字快捷键
    this.numericShortcut = item.numericShortcut
    // 缩略标题
    this.titleCondensed = item.titleCondensed
    // 标题
    this.title = item.title
    // 长按提示文本
    this.tooltipText = item.tooltipText
}
