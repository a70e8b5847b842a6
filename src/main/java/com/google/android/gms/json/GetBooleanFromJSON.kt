/*
 * Reads a boolean field from the JSON held by a JSONObjectCreator, returning defaultValue when
 * parsing fails or the key is missing or empty.
 */
package com.google.android.gms.json

class GetBooleanFromJSON{

    fun getBoolean(jsonObjectCreator: JSONObjectCreator, key: String, defaultValue: Boolean): Boolean {
        val jsonObject = jsonObjectCreator.get()
        if (jsonObject != null && jsonObject.has(key) &&
            !jsonObject.getString(key).isNullOrEmpty()){
            // toBoolean is true only for "true" in any case, so "1" or "yes" gives false rather
            // than the default.
            return jsonObject.getString(key).toBoolean()
        }
        return defaultValue
    }
}
