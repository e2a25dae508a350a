/*
 * Handles the tap that opens the exhibition's travel screen. It first asks for calendar read and
 * write permission; once accepted, it starts the travel screen from inside the block handed to
 * checkLogin with LoginActivity.FROM_TRIP.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.Manifest
import android.widget.Toast
import com.github.florent37.runtimepermission.kotlin.askPermission
import com.calvonex.smart.gjbwg.bean.ExhibitionDetailBean
import com.calvonex.smart.gjbwg.tool.checkLogin
import com.calvonex.smart.gjbwg.ui.ac.login.LoginActivity

class ShowDetailCalendarClickListener(private val activity: ExhibitionDetailActivity, private val exhibition: ExhibitionDetailBean) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        askPermission(activity, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR) {
            if (it.isAccepted) {
                checkLogin(activity, LoginActivity.FROM_TRIP) {
                    // The start is skipped while the activity's static EXHIBITION_DETAIL_BEAN is
                    // null, even though the name comes from the exhibition field.
                    if (ExhibitionDetailActivity.EXHIBITION_DETAIL_BEAN != null) {
                        // An if_trip of 1 is passed as true; any other value, such as 0 or 2, is
                        // passed as false.
                        ExhibitionTravelActivity.start(activity, activity.mExhibitionId, exhibition.eg_name
                                , exhibition.if_trip == 1)
                    }
                }
            }
        }.onDeclined {
            // Any denied permission shows the toast.
            if (it.hasDenied()) {
                val toast = Toast.makeText(activity, "请赋予相关权限", Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }
}
