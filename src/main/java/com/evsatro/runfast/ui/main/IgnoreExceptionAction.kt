/*
 * Removes one tip of the given type from the activity's exception list and then asks the activity
 * to show the tip list again.
 */
package com.evsatro.runfast.ui.main

internal class IgnoreExceptionAction(private val activity: MainActivity) : Function1<String, Unit> {
    override fun invoke(type: String) {
        // Only the last entry of this type is removed
        var matched = -1
        // exceptionArr must be non-null here, or the !! throws.
        for (index in 0 until activity.exceptionArr!!.size) {
            if (activity.exceptionArr!!.getJSONObject(index).getString("type") == type) {
                matched = index
            }
        }
        if (matched != -1) {
            // If no entry matched, the list is left unchanged but the tip display still refreshes.
            activity.exceptionArr!!.remove(activity.exceptionArr!!.getJSONObject(matched))
        }
        activity.showExceptionTip()
    }
}
