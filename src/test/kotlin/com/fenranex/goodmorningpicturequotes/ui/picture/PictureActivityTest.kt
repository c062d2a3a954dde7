/*
 * Exercises PictureActivity's pager and its toolbar actions, favorite, save and share, over the
 * en-1 pictures fetched from the class-wide GraphQL server. The pictures field is filled for each
 * test by fetching the category and reading it back sorted by id, and open starts the activity
 * with that list and a chosen id in its extras. isFavorite reads favorite state from the favorites
 * table, and centre reads the heart icon's look. The save and share tests grant or deny the two
 * storage permissions first. Koin is stopped after each test.
 */
package com.fenranex.goodmorningpicturequotes.ui.picture

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import app.service.GraphqlAppService
import app.state.LoadState
import app.util.file.PictureSaver
import com.fenranex.goodmorningpicturequotes.Host
import com.fenranex.goodmorningpicturequotes.R
import com.fenranex.goodmorningpicturequotes.db.AppDatabase
import com.fenranex.goodmorningpicturequotes.db.dao.Picture
import com.fenranex.goodmorningpicturequotes.ui.picture.page.PictureItem
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PictureActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Sorting by id gives a fixed order, so indexes 1 and 2 always name the same pictures.
     */
    private val pictures: ArrayList<Picture> = runBlocking {
        GraphqlAppService().fetchPictures("en-1")
        ArrayList(AppDatabase.instance.pictureDao.getAll().filter { it.categoryId == "en-1" }.sortedBy { it.id })
    }
    /**
     * Both permissions are granted or denied together; the denial result below gives one entry for
     * each.
     */
    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @After
    fun tearDown() = stopKoin()

    private fun open(list: ArrayList<Picture>, pictureId: String) = Robolectric.buildActivity(
        PictureActivity::class.java,
        Intent(app, PictureActivity::class.java).putParcelableArrayListExtra("pictureList", list).putExtra("pictureId", pictureId)
    ).setup().get()

    /** The heart's colour at its centre: red when filled, light grey when outlined. */
    private fun centre(icon: android.graphics.drawable.Drawable) =
        (icon as android.graphics.drawable.BitmapDrawable).bitmap.let { it.getPixel(it.width / 2, it.height / 2) }

    private fun isFavorite(id: String) = runBlocking { AppDatabase.instance.favoriteDao.isFavorite(id) }

    @Test
    fun thePagerOpensOnTheTappedPictureAndTheHeartTogglesThePageShown() {
        val activity = open(pictures, pictures[1].id)
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        // The pager opens at the index of the picture named by pictureId, here 1.
        assertEquals(1, pager.currentItem)
        // The page is matched by pictureId, since the pager may also hold fragments for
        // neighbouring pages.
        val page = activity.supportFragmentManager.fragments.filterIsInstance<PictureItem>().single { it.pictureId == pictures[1].id }
        Host.waitFor("the picture") { page.requireView().findViewById<ImageView>(R.id.imageView).drawable }

        // The lambda reads the menu item on each call, because the icon changes after each toggle.
        val heart = { activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_favorite).icon!! }
        shadowOf(activity).clickMenuItem(R.id.action_favorite)
        // The toggle is checked twice: in the table first, then in the icon's colour.
        Host.waitFor("the favorite") { isFavorite(pictures[1].id).takeIf { it } }
        Host.waitFor("the filled heart") { heart().takeIf { centre(it) == 0xFFD32F2F.toInt() } }
        shadowOf(activity).clickMenuItem(R.id.action_favorite)
        Host.waitFor("the removed favorite") { isFavorite(pictures[1].id).takeIf { !it } }
        Host.waitFor("the outlined heart") { heart().takeIf { centre(it) == 0xFFE0E0E0.toInt() } }

        // Only the page shown is observed: paging away and back leaves no observer behind.
        val observers = { (activity.lifecycle as androidx.lifecycle.LifecycleRegistry).observerCount }
        // The observer count is taken after the first page change, then compared after going away
        // and back.
        pager.currentItem = 2
        val afterPaging = observers()
        pager.currentItem = 1
        pager.currentItem = 2
        assertEquals(afterPaging, observers())
        // The action now applies to the page shown, pictures[2], and pictures[1] stays unmarked.
        shadowOf(activity).clickMenuItem(R.id.action_favorite)
        Host.waitFor("the favorite of the page shown") { isFavorite(pictures[2].id).takeIf { it } }
        Host.waitFor("the filled heart of the page shown") { heart().takeIf { centre(it) == 0xFFD32F2F.toInt() } }
        assertTrue(!isFavorite(pictures[1].id))
    }

    @Test
    fun saveWritesAPngAfterThePermissionAndShowsTheSuccess() {
        shadowOf(app).grantPermissions(*storage)
        val activity = open(pictures, pictures[0].id)
        shadowOf(activity).clickMenuItem(R.id.action_save)
        val message = activity.getString(R.string.successfully_downloaded)
        Host.waitFor("the success") {
            activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.takeIf { it.text == message }
        }
        // The processing toast comes first; the success snackbar appears only once the save has
        // finished.
        assertEquals(activity.getString(R.string.processing_image), ShadowToast.getTextOfLatestToast())
        // Exactly one insert goes to the content resolver, and it is marked as a PNG image.
        val insert = shadowOf(app.contentResolver).insertStatements.single()
        assertEquals("image/png", insert.contentValues.getAsString("mime_type"))

        // The result carries the saved file to its observers, or the cause of a failure.
        val saver = PictureSaver(app)
        runBlocking { saver.savePicture(pictures[0].id) }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // A successful save puts the saved file into the LiveData value.
        assertNotNull(saver.liveData.value!!.file)
        // An id with no stored picture gives an Error status that carries the exception.
        runBlocking { saver.savePicture("unknown") }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(LoadState.Error, saver.liveData.value!!.status)
        assertNotNull(saver.liveData.value!!.exception)
    }

    @Test
    fun aFailedDownloadOrARefusedPermissionSavesNothing() {
        shadowOf(app).grantPermissions(*storage)
        // The copy points its original URL at a path the server does not serve. It is stored so
        // the saver can find it by its id.
        val broken = pictures[0].copy(id = "broken", originalUrl = "${graphql.server.baseUrl}/images/missing.png")
        runBlocking { AppDatabase.instance.pictureDao.insertAll(listOf(broken)) }
        val activity = open(arrayListOf(broken), broken.id)
        shadowOf(activity).clickMenuItem(R.id.action_save)

        shadowOf(app).denyPermissions(*storage)
        val refused = open(pictures, pictures[0].id)
        shadowOf(refused).clickMenuItem(R.id.action_save)
        val asked = shadowOf(refused).lastRequestedPermission
        // The result is delivered by hand with both permissions denied, as the system would after
        // a refusal.
        refused.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        // About three seconds of idling let both the failed download and the refusal finish before
        // the checks.
        repeat(30) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        // Neither screen shows the success snackbar, and nothing was written to the content
        // resolver.
        listOf(activity, refused).forEach { assertEquals(null, it.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)) }
        assertTrue(shadowOf(app.contentResolver).insertStatements.isEmpty())
    }

    @Test
    fun shareSendsTheDownloadedPictureThroughTheFileProvider() {
        shadowOf(app).grantPermissions(*storage)
        val activity = open(pictures, pictures[0].id)
        shadowOf(activity).clickMenuItem(R.id.action_share)
        // The chooser is started through the application, so it is read from the application's
        // shadow rather than the activity's.
        val chooser = Host.waitFor("the chooser") { shadowOf(app).nextStartedActivity }
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/*", send.type)
        @Suppress("DEPRECATION")
        val stream = send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", stream.scheme)
        // The stream is a content URI under the package's .provider authority, not a file path.
        assertEquals("${app.packageName}.provider", stream.authority)
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val graphql = Host.GraphqlServerRule()
    }
}
