/*
 * Shows the text of the bundled policy.txt asset and closes when the OK button is pressed.
 */
package com.zenvimex.octocleaner.ui.policy

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zenvimex.octocleaner.R
import java.io.InputStreamReader

class PrivacyPoliceActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_police)
        // The whole asset is read as UTF-8 on the main thread, and use closes the reader even if
        // reading fails.
        findViewById<TextView>(R.id.tv_policy_text).text = InputStreamReader(assets.open("policy.txt"), Charsets.UTF_8).use { it.readText() }
        findViewById<Button>(R.id.okBtn).setOnClickListener { finish() }
    }
}
