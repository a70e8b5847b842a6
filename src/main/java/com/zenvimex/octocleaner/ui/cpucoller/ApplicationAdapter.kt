/*
 * Shows a list of ApplicationsClass items in a RecyclerView, one recycler_apps row per item with
 * its size text and icon drawable. The apps list is read by position at bind time, so after
 * replacing it the adapter must be notified before the rows change.
 */
package com.zenvimex.octocleaner.ui.cpucoller

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvimex.octocleaner.R
import com.zenvimex.octocleaner.data.models.ApplicationsClass

class ApplicationAdapter(var apps: List<ApplicationsClass>) : RecyclerView.Adapter<ApplicationAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_apps, parent, false)

        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val ac: ApplicationsClass = apps[position]
        holder.size.text = ac.size
        holder.image.setImageDrawable(ac.image)
    }

    override fun getItemCount(): Int {
        return apps.size
    }

    /**
     * Looks up both views once, when the row is inflated, so each bind only assigns values.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var size: TextView = view.findViewById(R.id.app_size)
        internal var image: ImageView = view.findViewById(R.id.app_image)
    }
}
