/*
 * Holds two settings in the default SharedPreferences: the furigana style as an int index and
 * whether readings show. ArticlesFragment reads both through the static helpers in onResume, and
 * ArticleDetailFragment reads them each time it renders. The screen writes every change with
 * apply, so the next read sees the change without a separate save step.
 */
package com.nordelor.nhkeasynews

import android.content.Context
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.Spinner
import androidx.fragment.app.Fragment

/**
 * Furigana style (index of TextConvert.getFuriganaTypeText) and display, each saved at once in the
 * default SharedPreferences. Before anything is saved: hiragana, shown.
 */
class SettingsFragment : Fragment() {

    companion object {
        const val KEY_FURIGANA_TYPE = "furigana_type"
        const val KEY_FURIGANA_DISPLAY = "furigana_display"

        fun newInstance() = SettingsFragment()

        fun furiganaType(context: Context) = PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_FURIGANA_TYPE, 0)

        fun furiganaDisplay(context: Context) =
            PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_FURIGANA_DISPLAY, true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_settings, container, false)
        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val spinner = view.findViewById<Spinner>(R.id.spinnerFuriganaType)
        // The restore happens before the listener is attached, so it writes nothing itself. Any
        // later selection callback writes its position, which is the stored index for this
        // restore.
        spinner.setSelection(furiganaType(requireContext()))
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                // The spinner position is used as the style index; ArticlesTest picks 2 and gets
                // romaji readings such as "machi".
                prefs.edit().putInt(KEY_FURIGANA_TYPE, position).apply()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        val checkBox = view.findViewById<CheckBox>(R.id.checkBoxFuriganaDisplay)
        // As with the spinner, the stored state is restored before the listener exists, so
        // restoring writes nothing.
        checkBox.isChecked = furiganaDisplay(requireContext())
        checkBox.setOnCheckedChangeListener { _, checked ->
            prefs.edit().putBoolean(KEY_FURIGANA_DISPLAY, checked).apply()
        }
        return view
    }
}
