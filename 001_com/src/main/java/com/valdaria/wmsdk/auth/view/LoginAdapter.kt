/*
 * Adapts a fixed list of LoginButtonData into item_login_button rows for a RecyclerView. Each view
 * holder fills its icon, label and colours from one entry, and a click anywhere on the item passes
 * that entry to the optional callback. The list is never changed after construction, so no change
 * notifications are sent.
 */
package com.valdaria.wmsdk.auth.view

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdaria.wmsdk.auth.R

internal class LoginAdapter(
    private val buttons: List<LoginButtonData>,
    private val onItemClick: ((LoginButtonData) -> Unit)? = null
) : RecyclerView.Adapter<LoginAdapter.LoginViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoginViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_login_button, parent, false)
        return LoginViewHolder(view)
    }

    override fun onBindViewHolder(holder: LoginViewHolder, position: Int) {
        // The position always lies within the list because getItemCount returns buttons.size.
        holder.bind(buttons[position], onItemClick)
    }

    override fun getItemCount(): Int = buttons.size

    class LoginViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val iconView: ImageView = view.findViewById(R.id.iconView)
        private val textView: TextView = view.findViewById(R.id.textView)
        private val buttonLayout: View = view.findViewById(R.id.buttonLayout)

        fun bind(data: LoginButtonData, onItemClick: ((LoginButtonData) -> Unit)?) {
            iconView.setImageResource(data.icon)
            textView.text = data.text
            buttonLayout.setBackgroundColor(data.backgroundColor)
            textView.setTextColor(data.textColor)

            // A GradientDrawable replaces the background with a rounded rectangle in the same
            // colour. A 6dp radius at a density of 3 becomes 18px.
            buttonLayout.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 6 * buttonLayout.context.resources.displayMetrics.density
                setColor(data.backgroundColor)
            }

            // Each bind replaces the earlier listener, so a recycled holder always reports its
            // current entry. A null callback makes the click do nothing.
            itemView.setOnClickListener { onItemClick?.invoke(data) }
        }
    }
}
