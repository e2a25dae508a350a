/*
 * Wires the buttons of the route-choice dialog. Routes 1 and 2 each have both an image and a text
 * button that open the same RecommendRoadFragment. Route 3 has only an image button. Each preset
 * route is shown with its own tag, and the route dialog is dismissed right after. The custom-route
 * button depends on AppConfig.isLogin: logged-in users go to CustomActivity, while others are sent
 * to the login screen.
 */
package com.calvonex.smart.gjbwg.ui.fragment.guide

import android.view.View

import com.calvonex.basic.base.AppConfig
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.ui.ac.guide.CustomActivity
import com.calvonex.smart.gjbwg.ui.ac.login.AccountLoginActivity
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder

import org.jetbrains.anko.startActivity

class RoadDialogConvertListener(private val fragment: GuideFragment) : ViewConvertListener() {
    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
        holder.setOnClickListener(R.id.imgBack, View.OnClickListener { dialog.dismiss() })
        // ivOne and tvOne run identical code, so a change to route 1 must be made in both; the
        // same holds for ivTwo and tvTwo.
        holder.setOnClickListener(R.id.ivOne, View.OnClickListener {
            val newInstance = RecommendRoadFragment.newInstance(1)
            // The tags "first", "two" and "half" are the names each route screen is shown under.
            newInstance.show(fragment.activity?.supportFragmentManager, "first")
            dialog.dismiss()
        })
        holder.setOnClickListener(R.id.tvOne, View.OnClickListener {
            val newInstance = RecommendRoadFragment.newInstance(1)
            newInstance.show(fragment.activity?.supportFragmentManager, "first")
            dialog.dismiss()
        })
        holder.setOnClickListener(R.id.ivTwo, View.OnClickListener {
            val newInstance = RecommendRoadFragment.newInstance(2)
            newInstance.show(fragment.activity?.supportFragmentManager, "two")
            dialog.dismiss()
        })
        holder.setOnClickListener(R.id.tvTwo, View.OnClickListener {
            val newInstance = RecommendRoadFragment.newInstance(2)
            newInstance.show(fragment.activity?.supportFragmentManager, "two")
            dialog.dismiss()
        })
        holder.setOnClickListener(R.id.ivHalf, View.OnClickListener {
            val newInstance = RecommendRoadFragment.newInstance(3)
            newInstance.show(fragment.activity?.supportFragmentManager, "half")
            dialog.dismiss()
        })
        holder.setOnClickListener(R.id.ivCustom, View.OnClickListener {
            // When not logged in, the dialog stays open behind the login screen, so the user can
            // choose again on return.
            if (AppConfig.isLogin) {
                fragment._mActivity.startActivity<CustomActivity>()
                dialog.dismiss()
            } else {
                fragment._mActivity.startActivity<AccountLoginActivity>()
            }
        })
    }

}
