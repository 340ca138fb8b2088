/*
 * Spaces RecyclerView items. Each item gets half the space on its left and right and a full space
 * below. Only items in the first row also get a full space above, so rows are never double-spaced.
 */
package com.valdaria.wmsdk.auth.view

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)

        // A layout manager that is null or not a grid counts as one column, so only position 0
        // gets top spacing.
        val spanCount = parent.layoutManager
            .let { if (it is GridLayoutManager) it.spanCount else 1 }

        outRect.left = space / 2
        outRect.right = space / 2
        outRect.bottom = space
        // Only the first row gets top spacing
        if (position < spanCount) {
            outRect.top = space
        } else {
            outRect.top = 0
        }
    }
}
