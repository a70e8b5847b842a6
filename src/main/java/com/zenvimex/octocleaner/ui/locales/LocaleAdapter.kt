/*
 * Shows each locale option as a flag image in a list and passes the tapped option to the callback
 * given at construction. The item set is fixed when the adapter is created, so the count and
 * positions never change while it lives.
 */
package com.zenvimex.octocleaner.ui.locales

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.zenvimex.octocleaner.R
import com.zenvimex.octocleaner.util.LocaleProvider


class LocaleAdapter(private val onLocaleSelected: (LocaleProvider.LocaleModel) -> Unit) :
RecyclerView.Adapter<LocaleAdapter.ViewHolder>() {

    /**
     * Every LocaleModel constant in declaration order; position n in the list binds locales[n].
     */
    private val locales = LocaleProvider.LocaleModel.values()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_locale, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = locales.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBind(locales[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun onBind(localeModel: LocaleProvider.LocaleModel) {
            itemView.run {
                findViewById<ImageView>(R.id.iv_flag).setImageResource(localeModel.image);
                // The click listener is replaced on each bind, so a recycled row reports the
                // locale it currently shows.
                setOnClickListener { onLocaleSelected(localeModel) }
            }
        }
    }
}
