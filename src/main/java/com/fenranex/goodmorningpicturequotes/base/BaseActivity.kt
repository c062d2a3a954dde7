/*
 * Locks every subclassing activity to portrait when it is created and gives it shared helpers.
 * These are typed access to the application, an activity launch that returns null instead of
 * throwing, and toolbar setup whose navigation icon acts as a back press.
 */
package com.fenranex.goodmorningpicturequotes.base

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

open class BaseActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * The cast throws if the manifest declares an application class other than BaseApplication.
     */
    fun getBaseApplication() : BaseApplication {
        return application as BaseApplication
    }

    /**
     * Returns Unit when the launch succeeds and null when startActivity throws, for example when
     * no activity matches the intent.
     */
    fun startActivitySafely(intent: Intent): Unit? {
        return try {
            startActivity(intent)
        } catch (e: Exception) {
            null
        }
    }

    private fun navigateBack(activity: BaseActivity, view: View) {
        try {
            activity.onBackPressed()
        } catch (e: Exception) {
        }
    }

    protected fun setupToolbar(toolbar: Toolbar?) {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        // The click goes through navigateBack, which discards any exception thrown by
        // onBackPressed.
        toolbar?.setNavigationOnClickListener { navigateBack(this, it) }
    }
}
