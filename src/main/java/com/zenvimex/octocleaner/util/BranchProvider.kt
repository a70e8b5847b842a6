/*
 * Starts a Branch session for an activity on start, passing the data of its launch intent, and
 * re-initializes the session on a new intent; both calls use one callback that ignores the result.
 */
package com.zenvimex.octocleaner.util

import android.app.Activity
import io.branch.referral.Branch

object BranchProvider {

    val branchReferralInitListener =
        Branch.BranchReferralInitListener { _, _ ->

        }

    fun onStart(activity: Activity) {
        Branch.sessionBuilder(activity)
            .withCallback(branchReferralInitListener)
            .withData(if (activity.intent != null) activity.intent.data else null)
            .init()
    }

    fun onNewIntent(activity: Activity) {
        Branch.sessionBuilder(activity)
            .withCallback(branchReferralInitListener)
            .reInit()
    }
}
