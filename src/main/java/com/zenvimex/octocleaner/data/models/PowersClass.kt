/*
 * A plain wrapper holding one text value.
 */
package com.zenvimex.octocleaner.data.models

data class PowersClass(val text: String)
