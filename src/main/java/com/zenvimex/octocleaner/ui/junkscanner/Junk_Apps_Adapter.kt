package com.zenvimex.octocleaner.ui.junkscanner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenvimex.octocleaner.R
import com.zenvimex.octocleaner.data.models.ApplicationsClass

/**
 * Binds a list of ApplicationsClass items to rows of junk_recycler_apps, showing each item's size
 * text and image drawable. apps is a public var, and replacing it does not notify the adapter, so
 * a caller must call a notify method afterwards.
 */
class Junk_Apps_Adapter(var apps: List<ApplicationsClass>) :
    RecyclerView.Adapter<Junk_Apps_Adapter.MyViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): MyViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.junk_recycler_apps, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // position comes from RecyclerView within getItemCount, so it indexes apps directly.
        val ac: ApplicationsClass = apps[position]
        holder.size.text = ac.size
        holder.image.setImageDrawable(ac.image)
    }

    override fun getItemCount(): Int {
        return apps.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var size: TextView = view.findViewById(R.id.textView3)
        internal var image: ImageView = view.findViewById(R.id.imageView)

    }
}
