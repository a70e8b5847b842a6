/*
 * Binds a list of ApplicationsClass items to item_cpu_apps rows, showing each app's icon. Binding
 * is passed to the holder's onBind, which looks up its views on every call instead of caching
 * them.
 */
package com.zenvimex.octocleaner.ui.cpuscanner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvimex.octocleaner.R
import com.zenvimex.octocleaner.data.models.ApplicationsClass

class CpuAppsAdapter(var apps: List<ApplicationsClass>) :
    RecyclerView.Adapter<CpuAppsAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_cpu_apps, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.onBind(apps[position])
    }

    override fun getItemCount(): Int {
        return apps.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun onBind(applicationsClass: ApplicationsClass) {
            // The label never takes item data, so every row shows the same text whatever app it
            // holds.
            itemView.findViewById<TextView>(R.id.apptext).setText("")
            itemView.findViewById<ImageView>(R.id.appimage) .setImageDrawable(applicationsClass.image)
        }
    }
}
