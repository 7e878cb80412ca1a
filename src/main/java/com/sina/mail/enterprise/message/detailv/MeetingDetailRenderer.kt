/*
 * Shows a meeting invitation's participation state on a detail screen. renderStatus chooses
 * between reply option buttons, a status text with an icon, or hiding the whole block. It then
 * calls setIconDrawable to put the chosen icon beside the text.
 */
package com.sina.mail.enterprise.message.detailv

import android.content.Context
import android.view.View

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R

object MeetingDetailRenderer {

    @JvmStatic
    fun setIconDrawable(
        context: Context,
        view: AppCompatTextView,
        @DrawableRes resId: Int,
        @ColorRes colorResId: Int?
    ) {
        // mutate keeps tinting from changing other drawables loaded from the same resource.
        val drawable = AppCompatResources.getDrawable(context, resId)?.mutate()
        // setCompoundDrawables uses the bounds as given, so they are set to the drawable's minimum
        // size first.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        // A null colour keeps the drawable's own colours; renderStatus always passes null.
        colorResId?.let {
            if (drawable != null) {
                DrawableCompat.setTintList(drawable, ContextCompat.getColorStateList(context, it))
            }
        }
        // The icon goes in the left slot, and the other three slots are cleared.
        view.setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * 渲染会议状态
     */
    @JvmStatic
    fun renderStatus(
        activity: ENTBaseActivity,
        amISponsor: Boolean,
        partStat: String,
        root: ConstraintLayout,
        optionsGroup: Group,
        tvStatus: AppCompatTextView
    ) {
        // The block is shown first, so every state except an unknown one ends up visible.
        root.visibility = View.VISIBLE
        //邀请都才显示选项按钮
        if (!amISponsor && partStat == "NEEDS-ACTION") {
            optionsGroup.visibility = View.VISIBLE
            tvStatus.visibility = View.GONE
            return//Processed
        }

        //其他状态都显示状态文本
        optionsGroup.visibility = View.GONE
        tvStatus.visibility = View.VISIBLE
        val text: String
        @DrawableRes val ic: Int
        // Each known state sets both the text and the icon. The wording differs for sponsor and
        // invitee except in NEEDS-ACTION and X-EXPIRED. For example, a sponsor with DECLINED gets
        // meeting_declined_tips.
        when (partStat) {
            "NEEDS-ACTION" -> {
                text = "邀请已发送"
                ic = R.mipmap.mail_ic_meeting_pending
            }
            "ACCEPTED" -> {
                text = if (amISponsor) activity.getString(R.string.meeting_accepted_tips) else activity.getString(R.string.meeting_accepted_msg_tips)
                ic = R.mipmap.mail_ic_meeting_agree
            }
            "DECLINED" -> {
                text = if (amISponsor) activity.getString(R.string.meeting_declined_tips) else activity.getString(R.string.meeting_declined_msg_tips)
                ic = R.mipmap.mail_ic_meeting_disagree
            }
            "TENTATIVE" -> {
                text = if (amISponsor) activity.getString(R.string.meeting_tentative_tips) else activity.getString(R.string.meeting_tentative_msg_tips)
                ic = R.mipmap.mail_ic_meeting_pending_2
            }
            "X-EXPIRED" -> {
                text = activity.getString(R.string.meeting_expired_tips)
                ic = R.mipmap.mail_ic_meeting_expired
            }
            else -> {
                // An unknown state hides the whole block, and the options group is already gone.
                root.visibility = View.GONE
                return//Unknown,hide all
            }
        }

        tvStatus.text = text
        setIconDrawable(activity, tvStatus, ic, null)
    }
}
