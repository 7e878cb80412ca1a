/*
 * Theme screen with three checkbox rows for day, night and follow-system modes. Each row's
 * checkbox is display-only. Row clicks go through clickProxy and are matched in onClick, which
 * applies the chosen AppCompat night mode through NightModeHelper when it differs from the current
 * default and then re-syncs the checks. updateThemeChecks reads all three checks from
 * AppCompatDelegate.getDefaultNightMode, so the rows always mirror the default mode rather than
 * local state.
 */
package com.sina.mail.enterprise.setting

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import com.sina.mail.base.NightModeHelper
import com.sina.mail.base.ext.setCheckedSafely
import com.sina.mail.base.util.setVisibleOrGone
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.databinding.ActivityThemeManagerBinding
import com.sina.mail.enterprise.databinding.ItemSettingsCheckboxBinding

class ThemeMangerActivity : ENTBaseActivity() {

    /**
     * Inflated on first access, which is the setContentView call in onCreate.
     */
    private val binding by lazy {
        ActivityThemeManagerBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setupViewGroups(arrayOf<View>(binding.incTitleBar.root), null)
        initTitleBar(binding.incTitleBar, getString(com.sina.mail.base.R.string.theme_mode))


        binding.labelLayout.valueText.setText(com.sina.mail.base.R.string.theme_mode)
        setupItem(
            binding.incThemeDay,
            getString(com.sina.mail.base.R.string.day_mode),
            getString(com.sina.mail.base.R.string.day_mode_tips),
            true
        )
        setupItem(
            binding.incThemeNight,
            getString(com.sina.mail.base.R.string.night_mode),
            getString(com.sina.mail.base.R.string.night_mode_tips),
            true
        )
        // This is the last row, so it is drawn without a divider.
        setupItem(
            binding.incThemeSystem,
            getString(com.sina.mail.base.R.string.night_follow_system_mode),
            getString(com.sina.mail.base.R.string.night_follow_system_mode_tips),
            false
        )

        // All three rows share clickProxy; onClick below tells them apart by comparing the clicked
        // view with each row's root.
        binding.incThemeDay.root.setOnClickListener(clickProxy)
        binding.incThemeNight.root.setOnClickListener(clickProxy)
        binding.incThemeSystem.root.setOnClickListener(clickProxy)

        updateThemeChecks()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Checks at most one row; a default mode other than these three, such as unspecified, leaves
     * all three unchecked.
     */
    private fun updateThemeChecks() {
        val menuId = AppCompatDelegate.getDefaultNightMode()
        binding.incThemeDay.cbSettingEnd.setCheckedSafely(menuId == AppCompatDelegate.MODE_NIGHT_NO)
        binding.incThemeNight.cbSettingEnd.setCheckedSafely(menuId == AppCompatDelegate.MODE_NIGHT_YES)
        binding.incThemeSystem.cbSettingEnd.setCheckedSafely(menuId == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    private fun setupItem(binding: ItemSettingsCheckboxBinding, title: String, tip: String, showDivider: Boolean) {
        binding.apply {
            iconView.visibility = View.GONE
            summaryText.text = tip
            titleText.text = title
            // Not clickable, so taps go to the row and the check state is driven only by
            // updateThemeChecks.
            cbSettingEnd.isClickable = false
            dividerSettingNormal.setVisibleOrGone(showDivider)
        }
    }

    /**
     * Tapping the mode that is already active does nothing. Otherwise the new mode is applied
     * first and the checks are refreshed from the default afterwards.
     */
    override fun onClick(clickedView: View) {
        val menuId = AppCompatDelegate.getDefaultNightMode()
        when(clickedView){
            binding.incThemeDay.root -> {
                if (menuId != AppCompatDelegate.MODE_NIGHT_NO) {
                    NightModeHelper.applyNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    updateThemeChecks()
                }
            }
            binding.incThemeNight.root -> {
                if (menuId != AppCompatDelegate.MODE_NIGHT_YES) {
                    NightModeHelper.applyNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    updateThemeChecks()
                }
            }
            binding.incThemeSystem.root -> {
                if (menuId != AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
                    NightModeHelper.applyNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                    updateThemeChecks()
                }
            }
        }
    }
}
