package com.zenvimex.octocleaner.services

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent

/**
 * The accessibility service that CleanerFragment requires to be enabled before a scan.
 */
class CleanService : AccessibilityService() {

    override fun onAccessibilityEvent(event: AccessibilityEvent) {}

    override fun onInterrupt() {}
}
