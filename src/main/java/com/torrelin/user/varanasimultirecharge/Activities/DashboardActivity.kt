/*
 * Hosts a navigation row of four icon-and-label pairs (home, profile, help, logout) and swaps
 * fragments into a single container. onCreate binds the views, wires the click handlers, hides the
 * logout row and then shows the home fragment. Each navigation click first recolors all four pairs
 * through setButtonsViews, so the chosen pair gets red_100 and the others light_black, and then
 * replaces the container's content through getFragment. The fragment, transaction and manager
 * fields are overwritten on every switch, and the lateinit views must be bound by initViews before
 * any other method reads them.
 */
package com.torrelin.user.varanasimultirecharge.Activities

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.torrelin.user.varanasimultirecharge.Fragments.DashboardFrag
import com.torrelin.user.varanasimultirecharge.Fragments.HelpFrag
import com.torrelin.user.varanasimultirecharge.Fragments.ProfileFrag
import com.torrelin.user.varanasimultirecharge.R
import com.torrelin.user.varanasimultirecharge.Utils.UtilsClass

class DashboardActivity : AppCompatActivity() {
    // logout button and fragment transactional parameters
    lateinit var btn_logout_link: LinearLayout
    /**
     * Holds the transaction begun by the latest getFragment call; a new one is created and
     * committed on every switch.
     */
    var ft: FragmentTransaction? = null
    /**
     * Set by a click handler or initLoadFragment just before getFragment, so the !! dereferences
     * that follow never see null.
     */
    var fragment: Fragment? = null
    var fm: FragmentManager? = null

    //Text view
    lateinit var home_link: TextView
    lateinit var profile_link: TextView
    lateinit var help_link: TextView
    lateinit var logout_link: TextView

    //Image Views
    lateinit var img_home: ImageView
    lateinit var profile: ImageView
    lateinit var help: ImageView
    lateinit var logout: ImageView

    //TextView linearLayout
    lateinit var txt_home_link: LinearLayout
    lateinit var txt_profile_link: LinearLayout
    lateinit var txt_help_link: LinearLayout
    lateinit var txt_dmr_link: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo)
        // Must come first, because the next three calls read lateinit views and would throw
        // UninitializedPropertyAccessException if those views were still unbound.
        initViews()
        handleClickListener()
        viewsVisibility()
        // Runs on every onCreate, including a recreation such as a rotation, so the home fragment
        // and home colors replace whatever the container held.
        initLoadFragment()
    }

    /**
     * ------------------------------------------------------
     * =============viewsVisibility()========================
     * ------------------------------------------------------
     * This function hides the logout button
     *
     */
    private fun viewsVisibility() {
        // GONE also removes the row from layout, so its logout listener cannot be reached by a tap
        // while it stays hidden.
        btn_logout_link.visibility = View.GONE
    }

    /**
     * ------------------------------------------------------
     * =============initViews()==============================
     * ------------------------------------------------------
     * This function used to initiate all view
     *
     */
    private fun initViews() {
        //button
        btn_logout_link = findViewById(R.id.btn_logout_link)

        //LinearLayout
        txt_home_link = findViewById(R.id.txt_home_link)
        txt_profile_link = findViewById(R.id.txt_profile_link)
        txt_help_link = findViewById(R.id.txt_help_link)
        txt_dmr_link = findViewById(R.id.txt_dmr_link)

        //Image and text views
        profile = findViewById(R.id.profile)
        profile_link = findViewById(R.id.profile_link)

        img_home = findViewById(R.id.img_home)
        home_link = findViewById(R.id.home_link)

        help = findViewById(R.id.help)
        help_link = findViewById(R.id.help_link)

        logout = findViewById(R.id.logout)
        logout_link = findViewById(R.id.logout_link)
    }

    /**
     * ------------------------------------------------
     * ============Click Listener=====================
     * -----------------------------------------------
     */
    private fun handleClickListener() {
        // Reuses the startup path, so each tap builds a new DashboardFrag even when home is
        // already showing.
        txt_home_link.setOnClickListener {
            initLoadFragment()
        }
        txt_profile_link.setOnClickListener {

            // Arguments go in the order home, profile, help, logout; only the second is red_100,
            // which highlights profile.
            setButtonsViews(R.color.light_black,
                    R.color.red_100, R.color.light_black, R.color.light_black)
            fragment = ProfileFrag()
            getFragment(fragment!!)
        }
        txt_help_link.setOnClickListener {
            // Only the third argument is red_100, which highlights the help pair.
            setButtonsViews(R.color.light_black,
                    R.color.light_black, R.color.red_100,
                    R.color.light_black)

            fragment = HelpFrag()
            getFragment(fragment!!)
        }
        txt_dmr_link.setOnClickListener {

        }
        btn_logout_link.setOnClickListener {
            // Passes the activity itself as the context for the logout.
            UtilsClass.logout(this)
        }
    }

    /**
     * --------------------------------------------------
     * =================initLoadFragment                =
     * --------------------------------------------------
     *This Fun Shows Home Fragment and some UI Changes
     * @return Unit
     * @function : initLoadFragment()
     */
    private fun initLoadFragment() {
        setButtonsViews(R.color.red_100, R.color.light_black,
         R.color.light_black, R.color.light_black)

        fragment = DashboardFrag()
        getFragment(fragment!!)

    }

    /**
     * ---------------------------------------------------
     * =================GetFragment()                    =
     * ---------------------------------------------------
     *This fun replace the Fragment From Fragment Manager
     * @param : fragment
     * @return :Unit
     * @function:getFragment(fragment:Fragment)
     */
    private fun getFragment(fragment: Fragment) {
        // fm is stored, but the transaction below is opened on supportFragmentManager directly.
        fm = supportFragmentManager
        ft = supportFragmentManager.beginTransaction()
        // replace removes any fragment currently in frame_fragment before adding the new one;
        // commit only schedules the change, and committing after the activity state is saved
        // throws IllegalStateException.
        ft!!.replace(R.id.frame_fragment, fragment)
        ft!!.commit()
    }

    /**
     * -----------------------------------------------------------
     * ======================setButtonsViews()                  ==
     * -----------------------------------------------------------
     * This function is used to set the colors of all navigation views
     * @function : setButtonsViews()
     */
    private fun setButtonsViews(homeV:Int,profileV:Int,supportV:Int,logoutV:Int) {
        // Each argument is a color resource id, not a color value; every helper resolves it with
        // ContextCompat.getColor, which throws if the id is not a color.
        setProfileButtonsViews(profileV)
        setHomeButtonsViews(homeV)
        setSupportButtonsViews(supportV)
        setLogoutButtonsViews(logoutV)
    }

    private fun setHomeButtonsViews(homeV:Int) {
        // SRC_IN keeps only the icon's alpha shape and fills it with the given color, so the icon
        // and its label always show the same color.
        img_home.setColorFilter(ContextCompat.getColor(applicationContext, homeV), android.graphics.PorterDuff.Mode.SRC_IN)
        home_link.setTextColor(ContextCompat.getColor(applicationContext, homeV))
    }

    private fun setProfileButtonsViews(profileV:Int) {
        profile.setColorFilter(ContextCompat.getColor(applicationContext, profileV), android.graphics.PorterDuff.Mode.SRC_IN)
        profile_link.setTextColor(ContextCompat.getColor(applicationContext, profileV))
    }

    private fun setSupportButtonsViews(supportV:Int) {
        help.setColorFilter(ContextCompat.getColor(applicationContext, supportV), android.graphics.PorterDuff.Mode.SRC_IN)
        help_link.setTextColor(ContextCompat.getColor(applicationContext, supportV))
    }

    private fun setLogoutButtonsViews(logoutV:Int) {

        // The logout pair is recolored on every switch even while its row is hidden, so it already
        // has light_black if the row is ever shown.
        logout.setColorFilter(ContextCompat.getColor(applicationContext, logoutV), android.graphics.PorterDuff.Mode.SRC_IN)
        logout_link.setTextColor(ContextCompat.getColor(applicationContext, logoutV))
    }

}
