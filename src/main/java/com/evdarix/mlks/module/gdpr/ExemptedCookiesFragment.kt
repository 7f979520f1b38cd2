/*
 * Shows an exempted-cookies switch, an HTML description and a save button. onViewCreated first
 * fills the color, app name, placeholder text and preferences manager, then wires the switch, the
 * description and the button, which read those fields, so this order must hold. Saving passes the
 * switch state to the presenter and then leaves the screen.
 */
package com.evdarix.mlks.module.gdpr

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.evdarix.components.utils.setHTMLText
import com.evdarix.lib.mlkc.dependencies.managers.PreferencesManager
import com.evdarix.mlks.R
import com.evdarix.mlks.core.KSApplication
import com.evdarix.mlks.databinding.FragmentSettingCookiesExemptBinding
import com.evdarix.mlks.module.base.KSFragment

class ExemptedCookiesFragment(
    var presenter: GdprSettingPresenter
) : KSFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; every !! below relies on running
     * inside that span.
     */
    private var binding: FragmentSettingCookiesExemptBinding? = null
    private lateinit var mainColor : String
    private lateinit var appName : String
    private lateinit var preferencesManager : PreferencesManager
    private lateinit var otherApis : String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentSettingCookiesExemptBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun getTitle(ctx: Context): String =
        ctx.getString(R.string.exempt_cookie_toolbar)


    @SuppressLint("ResourceType")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appName = rootActivity.appConfiguration.kioskTitle(requireContext())
        otherApis = getString(R.string.gdpr_other_apis)
        // Reading a color resource through getString yields its text form, which is why
        // ResourceType is suppressed on this method.
        mainColor = getString(R.color.theme_main_tint_color)
        // Drop the alpha part of a "#AARRGGBB" color, keeping "#RRGGBB"
        if (mainColor.length > 8) {
            // For example, "#FF336699" has length 9, substring(3,9) gives "336699", so the result
            // is "#336699"; a 7-character "#RRGGBB" is left unchanged.
            mainColor = '#'+mainColor.substring(3,9)
        }
        val application = requireContext().applicationContext as KSApplication
        preferencesManager = application.dependencies.preferencesManager
        setupSwitch()
        setDescription()
        setupSaveButton()
    }

    private fun setupSwitch() {
        // The switch's own text shows the authorized or rejected label for the current state.
        val onSwitchChanged = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            buttonView!!.text =
                if(isChecked)
                    getString(R.string.gdpr_authorized_text)
                else
                    getString(R.string.gdpr_rejected_text)

        }

        // Defaults to enabled when nothing is stored. The listener is attached first, so a stored
        // value that differs from the layout's (enabled) also sets the label.
        binding!!.cookiesExemptFunctioningSwitch.setOnCheckedChangeListener(onSwitchChanged)
        binding!!.cookiesExemptFunctioningSwitch.isChecked = preferencesManager.getSync(PreferencesManager.KEY.EXEMPTED_COOKIES_ENABLED, true)
    }

    private fun setDescription() {
        // The color and app name are each passed twice, in the order the format string expects.
        // Every occurrence of the otherApis text is then swapped for the presenter's exempted API
        // text; if the resource lacks it, the description is shown unchanged.
        getString(R.string.exempt_cookie_description, mainColor, appName, mainColor, appName)
            .also { description ->
                description.replace(otherApis, presenter.getExemptedAPI())
                    .also {
                        binding!!.cookiesExemptFunctioningDescription.setHTMLText(it)
                    }

            }
    }

    private fun setupSaveButton() {
        binding!!.saveButton.setOnClickListener {
            // The value saved is the switch state read at click time, not a separately tracked
            // copy.
            presenter.saveExemptedSettings(
                rootActivity,
                preferencesManager,
                binding!!.cookiesExemptFunctioningSwitch.isChecked)
            rootActivity.onBackPressed()
        }
    }
}
