/*
 * Fragments supply title, menu name and icon ids; menuText loads the menu name string on each
 * read.
 */
package com.zenvimex.octocleaner.util

import com.zenvimex.octocleaner.AppClass

interface TitleFragment {
    fun getTitle(): Int
    fun getMenuName(): Int
    fun getIconSelector(): Int

    val menuText: String
        get() = AppClass.getInstance().getString(getMenuName())
}
