/*
 * A dialog that lists the locales in a three-column grid. A tap saves the chosen locale through
 * LocaleProvider, runs the onLocaleChange callback, then closes the dialog.
 */
package com.zenvimex.octocleaner.ui.locales

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenvimex.octocleaner.R
import com.zenvimex.octocleaner.util.LocaleProvider


class LocaleDialog(context: Context, private val onLocaleChange: () -> Unit) : AlertDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_locale)
        initLocales()
    }

    private fun initLocales() {
        val adapter = LocaleAdapter { localeModel ->
            LocaleProvider.saveNewLocale(localeModel)
            onLocaleChange()
            cancel()
        }
        // The !! makes a layout without rv_languages throw here, and this must run after
        // setContentView.
        findViewById<RecyclerView>(R.id.rv_languages)!!.layoutManager = GridLayoutManager(context, 3)
        findViewById<RecyclerView>(R.id.rv_languages)!!.adapter = adapter
    }
}
