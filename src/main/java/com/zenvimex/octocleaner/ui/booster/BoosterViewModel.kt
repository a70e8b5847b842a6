/*
 * Declares an empty ViewModel for the booster screen, holding no state.
 */
package com.zenvimex.octocleaner.ui.booster

import androidx.lifecycle.ViewModel

class BoosterViewModel : ViewModel() {

}
