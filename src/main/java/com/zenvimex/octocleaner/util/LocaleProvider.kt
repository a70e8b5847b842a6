/*
 * Maps the app's supported language codes to flag drawables and moves the chosen code to and from
 * PreferencesProvider, resolving any unknown or missing code to English.
 */
package com.zenvimex.octocleaner.util

import com.zenvimex.octocleaner.R

object LocaleProvider {

    enum class LocaleModel(val code: String, val image: Int) {
        english("en", R.drawable.ic_flag_us),
        russia("ru", R.drawable.ic_flag_ru),
        germany("de", R.drawable.ic_flag_de),
        splain("es", R.drawable.ic_flag_es),
        italy("it", R.drawable.ic_flag_it),
        japan("ja", R.drawable.ic_flag_jp);

        companion object {
            // Falls back to English when no locale matches the code
            fun getLocaleByCode(code: String?): LocaleModel {
                for (value in values()) {
                    // Matching ignores case, so "EN" finds english; a null code matches nothing.
                    if (value.code.equals(code, true))
                        return value
                }
                return english
            }
        }
    }

    fun getCurrentLocaleModel(): LocaleModel {
        // With no saved choice the device language is used, and an unsupported one such as "fr"
        // yields english.
        return LocaleModel.getLocaleByCode(PreferencesProvider.getLocale())
    }

    fun saveNewLocale(localeModel: LocaleModel) {
        PreferencesProvider.saveNewLocale(localeModel.code)
    }
}
