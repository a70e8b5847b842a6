/*
 * A subscription screen where the week and year buttons start purchases through
 * SubscriptionProvider and the policy link opens PrivacyPoliceActivity. Once provider setup
 * finishes, the button labels are filled with prices. When the subscription listener fires, the
 * fragment opens MainActivity and finishes its host activity. It also supplies its menu label,
 * icon selector and title through TitleFragment.
 */
package com.zenvimex.octocleaner.ui.noads

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.fragment.app.Fragment

import com.zenvimex.octocleaner.R
import com.zenvimex.octocleaner.ui.MainActivity
import com.zenvimex.octocleaner.ui.policy.PrivacyPoliceActivity
import com.zenvimex.octocleaner.util.TitleFragment
import com.zenvimex.octocleaner.util.ads.SubscriptionProvider


class NoAdsFragment : Fragment(R.layout.fragment_no_ads), TitleFragment {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().apply {
            findViewById<View>(R.id.btn_week).setOnClickListener {
                // The week button requests "noads" and the year button requests "premium"; these
                // strings are passed unchanged to startSubscription.
                SubscriptionProvider.startSubscription(requireActivity(), "noads")
            }
            findViewById<View>(R.id.btn_year).setOnClickListener {
                SubscriptionProvider.startSubscription(requireActivity(), "premium")
            }
            findViewById<View>(R.id.tv_policy).setOnClickListener {
                startActivity(Intent(requireContext(), PrivacyPoliceActivity::class.java))
            }
        }
        // Both listeners are registered after the view exists, because initPriceText and the
        // navigation code rely on requireView() and requireActivity().
        SubscriptionProvider.setOnSetupFinished {
            initPriceText()
        }
        SubscriptionProvider.setSubscriptionListener {
            startActivity(Intent(requireActivity(), MainActivity::class.java))
            requireActivity().finish()
        }
    }

    private fun initPriceText() {
        // A null SKU leaves that button with its layout text; for example, if only the year SKU is
        // available, only btn_year shows a price.
        SubscriptionProvider.getYearSku()?.let {
            requireView().findViewById<Button>(R.id.btn_year).text = getString(R.string.s_year, it.price)
        }
        SubscriptionProvider.getWeekSku()?.let {
            requireView().findViewById<Button>(R.id.btn_week).text = getString(R.string.s_week, it.price)
        }
    }

    override fun getMenuName(): Int = R.string.menu_ads_off

    override fun getIconSelector(): Int = R.drawable.menu_ads_selector

    override fun getTitle(): Int = R.string.no_ads_title
}
