/*
 * Checks that the manifest's single launcher activity is Login and that the login screen renders
 * at a fixed 400x760 dp size into a PNG.
 */
package com.torrelin.user.varanasimultirecharge

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.torrelin.user.varanasimultirecharge.Activities.Login
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The app's start: the manifest's launcher activity opens on the login screen, saved as target/screen.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp")
class StartTest : TestSupport() {

    @Test
    fun launcherOpensLoginScreen() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() fails if the manifest declares no launcher activity or more than one.
        val name = app.packageManager.queryIntentActivities(launcher, 0).single().activityInfo.name
        assertEquals(Login::class.java.name, name)
        // Class.forName gives an untyped Class, so the cast to an Activity class is unchecked.
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, launcher.setClassName(app, name)).setup().get()
        for (id in listOf(R.id.edt_userid, R.id.edt_password, R.id.btn_login)) {
            assertEquals(View.VISIBLE, screen.findViewById<View>(id).visibility)
        }

        val root = screen.window.decorView
        // The decor view is sized by the @Config qualifiers, and GraphicsMode.NATIVE makes the
        // drawn bitmap hold real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The buildDir system property is used when set; otherwise a relative target folder is
        // used.
        val file = File(System.getProperty("buildDir", "target"), "screen.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // An empty file would mean that nothing was compressed into it.
        assertTrue(file.length() > 0)
    }
}
