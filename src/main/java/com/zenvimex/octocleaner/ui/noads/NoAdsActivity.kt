/*
 * Hosts NoAdsFragment in fl_container and offers a close button as the only way out. The button
 * opens MainActivity and finishes this screen.
 */
package com.zenvimex.octocleaner.ui.noads

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.zenvimex.octocleaner.R
import com.zenvimex.octocleaner.ui.MainActivity


class NoAdsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_no_ads)
        // replace() runs on every onCreate, including recreation, so a fresh fragment is placed in
        // the container each time.
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, NoAdsFragment()).commit()
        findViewById<View>(R.id.btn_close).setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {
    }
}
