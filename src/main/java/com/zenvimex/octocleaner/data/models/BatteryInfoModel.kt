/*
 * Holds a battery level with an hours and minutes time value.
 */
package com.zenvimex.octocleaner.data.models

data class BatteryInfoModel(val level:Int, val hours:Int, val minutes:Int)
