/*
 * Shrinks an activity's content view to the visible window height while the soft keyboard is open
 * and restores it afterwards. The constructor takes the first child of android.R.id.content and
 * registers a global layout listener. On each layout pass the listener resizes only when the
 * visible height changed. Call assistActivity after setContentView, so the content already has a
 * child.
 */
package com.valdaria.wmsdk.auth.view

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

class UtilActivity private constructor(activity: Activity) {
  private val mChildOfContent: View
  private var usableHeightPrevious = 0
  private val frameLayoutParams: FrameLayout.LayoutParams

  private fun computeUsableHeight(): Int {
    val r = Rect()

    mChildOfContent.getWindowVisibleDisplayFrame(r)
    return r.bottom - r.top
  }

  private fun possiblyResizeChildOfContent() {
    val usableHeightNow = computeUsableHeight()
    if (usableHeightNow != usableHeightPrevious) {
      val usableHeightSansKeyboard = mChildOfContent.rootView.height
      val heightDifference = usableHeightSansKeyboard - usableHeightNow

      // A difference above a quarter of the screen is taken as an open keyboard.
      if (heightDifference > usableHeightSansKeyboard / 4) {
        // E.g. root 2000 and visible 1200 give a difference of 800, which is above 500, so the
        // height becomes 1200.
        frameLayoutParams.height = usableHeightSansKeyboard - heightDifference
      } else {
        frameLayoutParams.height = usableHeightSansKeyboard
      }
      mChildOfContent.requestLayout()
      usableHeightPrevious = usableHeightNow
    }
  }

  init {
    val content = activity.findViewById<FrameLayout>(android.R.id.content)
    mChildOfContent = content.getChildAt(0)
    mChildOfContent.viewTreeObserver.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
    // The child's layout params must be FrameLayout.LayoutParams, or this cast throws.
    frameLayoutParams = mChildOfContent.layoutParams as FrameLayout.LayoutParams
  }

  companion object {
    fun assistActivity(activity: Activity) {
      // The instance is not stored; only the listener registered in init references it.
      UtilActivity(activity)
    }
  }
}
