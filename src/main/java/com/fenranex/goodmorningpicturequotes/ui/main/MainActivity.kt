/*
 * Acts as the entry screen. It shows a consent form and, after the user answers, starts ad
 * services and moves on to HomeTabsActivity after a short pause. Any extras the activity was
 * launched with are copied onto the home intent so they reach the next screen. Cancelling the form
 * closes the activity without opening the home screen.
 */
package com.fenranex.goodmorningpicturequotes.ui.main

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.fenranex.goodmorningpicturequotes.R
import com.fenranex.goodmorningpicturequotes.base.BaseActivity
import com.fenranex.goodmorningpicturequotes.ui.home.HomeTabsActivity
import region.ConsentForm

class MainActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        val homeIntent = Intent(this, HomeTabsActivity::class.java)

        // Null when the activity was launched without extras; the home intent then carries none.
        val extras = intent.extras
        if (extras != null) {
            homeIntent.putExtras(extras)
        }

        ConsentForm(
            this, "https://policies.example/web/rules/policies", "https://policies.example/web/rules/policies"
        )
            .apply {
                addText("This application uses a unique user identifier for advertising purposes, it is shared with third-party companies.")
                addText("This application sends error reports, installation and send it to a server of the Fabric.io company to analyze and process it.")
                addText("This application requires internet access and must collect the following information: Installed applications and history of installed applications, ip address, unique installation id, token to send notifications, version of the application, time zone and information about the language of the device.")
                addText("All details about the use of data are available in our Privacy Policies, as well as all Terms of Service links below.")
                setListener(object :
                    ConsentForm.ConsentListener {
                    // The accept flag is not read, so accepting and declining both lead to the
                    // home screen.
                    override fun onConsentResult(accept: Boolean) {
                        startAfterDelay(homeIntent)
                    }

                    override fun onCancel() {
                        finish()
                    }
                })
                // The texts and the listener are set before load is called.
                load()
            }
    }

    private fun startAfterDelay(homeIntent: Intent) {
        // Ad services start on the calling thread, before the delay thread begins.
        this.initAds()
        // The 1500 ms wait runs on a separate thread, so the UI thread is not blocked.
        object : Thread() {
            override fun run() {
                try {
                    Thread.sleep(1500)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                } finally {
                    startActivity(homeIntent)
                    finish()
                }
            }
        }.start()
    }

    private fun initAds() {
        try {
            // Any exception is caught and dropped, so a failed start of ad services still leads on
            // to the home screen.
            getBaseApplication().initAdServices()
        } catch (e: Exception) {

        }
    }
}
