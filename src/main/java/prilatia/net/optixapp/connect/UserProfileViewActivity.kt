/*
 * Shows a user's profile screen. onCreate builds a view model from the launching intent and the
 * injected repositories, attaches this activity as its view and asks it to load the profile. The
 * view model then calls updateUserDetailListView, which turns the profile fields and team list
 * into rows for a ProfileOptionsAdapter. A floating button opens a chat with another user, or
 * starts the edit screen with request code 6 when the profile is the signed-in user's own;
 * onActivityResult reads that result and may reload. Leaving by back or the up arrow returns the
 * logged-in user and the profileImageChanged flag to the caller.
 */
package prilatia.net.optixapp.connect

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton

import javax.inject.Inject

import prilatia.net.optixapp.GetUserProfileQuery
import prilatia.net.optixapp.R
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.adapters.AvatarTitleArrayAdapter
import prilatia.net.optixapp.adapters.MultiOptionItem
import prilatia.net.optixapp.adapters.ProfileOptionsAdapter
import prilatia.net.optixapp.adapters.PropertyItem
import prilatia.net.optixapp.api.APIAuthService
import prilatia.net.optixapp.dataModels.ProfileOptions
import prilatia.net.optixapp.dataModels.Property
import prilatia.net.optixapp.dataModels.PropertyDisplay
import prilatia.net.optixapp.dataModels.PropertyOption
import prilatia.net.optixapp.teams.model.Organization
import prilatia.net.optixapp.user.UserRepository
import prilatia.net.optixapp.utilities.AppUtil
import prilatia.net.optixapp.utilities.OptixNavUtils
import prilatia.net.optixapp.venue.VenueRepository
import prilatia.net.optixapp.widgets.SpaceItemDecoration

/**
 * Implements the view model's View contract so loading results arrive here, and
 * ProfileOptionEvents so row clicks from the adapter come back to this activity.
 */
class UserProfileViewActivity : GenericActivity(), UserProfileViewLifeCycle.View,
        ProfileOptionsAdapter.ProfileOptionEvents {

    /**
     * Created in onCreate; every other method reads it, so none of them may run before onCreate
     * has assigned it.
     */
    private lateinit var viewModel: UserProfileViewLifeCycle.ViewModel

    private lateinit var optionsRecyclerView: RecyclerView
    private lateinit var collapsingToolbarLayout: CollapsingToolbarLayout
    private lateinit var userImageView: ImageView
    private lateinit var userFloatingActionButton: FloatingActionButton

    /**
     * Set only from the edit screen's result and handed back in createReturnIntent, so the caller
     * learns of an image change made on the screen opened from here.
     */
    private var profileImageChanged: Boolean = false
    /**
     * Cached from the last updateUserDetailListView call; onOptionItemClicked reads this and teams
     * to decide whether a team row can open anything.
     */
    private var userProfile: GetUserProfileQuery.UserProfile? = null
    private var teams: List<Organization>? = null

    /**
     * Filled by the inject call in onCreate, which has to happen before the view model is
     * constructed with it.
     */
    @Inject
    lateinit var userRepository: UserRepository

    @Inject
    lateinit var venueRepository: VenueRepository


    override fun onCreate(savedInstanceState: Bundle?) {
        // Set ahead of super.onCreate, so any use of the flag during the base class's onCreate
        // already sees true.
        requireVenueInfo = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile_view)

        // Must come before the view model is built, because reading the lateinit repositories
        // earlier throws UninitializedPropertyAccessException.
        PrilatiaApplication.appComponent(this).inject(this)

        viewModel = UserProfileViewViewModel(
                PrilatiaApplication.instance(this),
                intent,
                userRepository,
                venueRepository
        )
        // Loading is started only at the end of onCreate, after every lateinit view is assigned,
        // because updateUserDetailListView uses the image view, toolbar layout and recycler view.
        viewModel.onViewAttached(this)

        // Options List View
        optionsRecyclerView = findViewById(R.id.options_recycler_view)
        optionsRecyclerView.layoutManager = LinearLayoutManager(this)
        // Adds 24dp of spacing, converted to pixels, between option rows.
        optionsRecyclerView.addItemDecoration(SpaceItemDecoration(AppUtil.dpToPixel(24f)))

        // Views for collapsing toolbar
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar)
        userImageView = findViewById(R.id.user_image_view)

        // Setup toolbar and FAB
        setupToolbar()
        setupFAB()

        viewModel.loadProfileInfo()
    }

    override fun onDestroy() {
        viewModel.onViewDetached()
        super.onDestroy()
    }

    private fun setupToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // The action bar's own title is hidden so that the collapsing layout's title is the one
        // shown.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // Set here from what the view model already knows; it is set again after each load and
        // after an edit.
        collapsingToolbarLayout.title = viewModel.getUserName()
    }

    private fun setupFAB() {

        userFloatingActionButton = findViewById(R.id.start_chat_button)

        // Comparing the profile's id with the signed-in id chooses between the chat action and the
        // edit action.
        if (viewModel.getUserId() != APIAuthService.getUserId(this)) {

            userFloatingActionButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_message))

            // Id, name and image are read from the view model at click time, so values from a
            // later reload are the ones used.
            userFloatingActionButton.setOnClickListener() {
                OptixNavUtils.Connect.openChat(
                        this,
                        viewModel.getUserId(),
                        viewModel.getUserName(),
                        viewModel.getProfileImage()
                )
            }
        } else {
            // Own profile: the pen icon marks the edit action instead of chat.
            userFloatingActionButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_pen))
            userFloatingActionButton.setOnClickListener() {
                // Request code 6: editing the own profile
                OptixNavUtils.Connect.showMyProfileForResult(this, 6)
            }
        }
    }

    /**
     * Rows are built in a fixed order: bio, home location, skills, city, team, company, title,
     * LinkedIn, phone, then custom properties. Null or blank text fields are skipped, so an empty
     * profile with no teams gives an empty list.
     */
    override fun updateUserDetailListView(userProfile: GetUserProfileQuery.UserProfile?,
                                                  teams : List<Organization>?) {

        this.userProfile = userProfile
        this.teams = teams

        // The image comes from the view model, not from the profile argument.
        AppUtil.loadImage(this, userImageView, viewModel.getProfileImage(), 0, null)

        collapsingToolbarLayout.title = viewModel.getUserName()

        // Instantiate a new list of options to be rendered
        val profileOptions = mutableListOf<Any>()

        userProfile?.let {

            // Inside this block it is the bio text, so the non-null assertion on the repeated
            // bio() read relies on that same value.
            it.bio()?.let {
                if (it.isNotBlank()) {
                    profileOptions.add(
                            ProfileOptions.createUserPropertyDisplayItem(
                                    this,
                                    userProfile.bio()!!,
                                    ProfileOptions.Companion.ProfileItemType.BIO
                            )
                    )
                }
            }

            it.primary_location()?.let {
                if (it.isNotBlank()) {
                    profileOptions.add(
                            ProfileOptions.createUserPropertyDisplayItem(
                                    this,
                                    userProfile.primary_location()!!,
                                    ProfileOptions.Companion.ProfileItemType.HOME_LOCATION
                            )
                    )
                }
            }

            it.skills()?.let {
                // Check to see if skills is empty
                if (!(it.isEmpty() || (it.size == 1 && it.firstOrNull() ?: "" == ""))) {
                    // The empty value only supplies the skills label and icon; the skill values go
                    // into the MultiOptionItem as a copied ArrayList.
                    val skillsMultiOption = ProfileOptions.createUserPropertyDisplayItem(
                            this,
                            "",
                            ProfileOptions.Companion.ProfileItemType.SKILLS
                    )

                    // Create multi option item
                    val multiOptionItem = MultiOptionItem(
                            skillsMultiOption.label,
                            ArrayList(it),
                            skillsMultiOption.iconRes
                    )

                    // Add the item to the list
                    profileOptions.add(
                            multiOptionItem
                    )
                }
            }

            it.city()?.let {
                if (it.isNotBlank()) {
                    profileOptions.add(
                            ProfileOptions.createUserPropertyDisplayItem(
                                    this,
                                    userProfile.city()!!,
                                    ProfileOptions.Companion.ProfileItemType.CITY
                            )
                    )
                }
            }
        }




        // This check does not depend on userProfile, so a null profile that has teams still shows
        // the team row alone.
        if ((teams != null) && (teams.isNotEmpty())) {

            // One team shows its name; two or more show a generic string, e.g. three teams show
            // the multiple-teams text.
            var teamsString: String =
                    if (teams.size == 1) {
                        teams[0].name
                    } else {
                        getString(R.string.user_profile_team_value_multiple)
                    }

            // The row's label is the same string resource that onOptionItemClicked compares titles
            // with to recognise a team click, and its single option carries the team text.
            profileOptions.add(
                    PropertyItem(
                            -1,
                            getString(R.string.user_profile_team_label),
                            "",
                            0,
                            true,
                            false,
                            false,
                            false,
                            Property.Companion.PropertyInputType.TEXT,
                            arrayListOf(PropertyOption(0, 0, teamsString, 0)),
                            arrayListOf(0),
                            0
                    )
            )
        }

        userProfile?.let {

            it.company()?.let {
                if (it.isNotBlank()) {
                    profileOptions.add(
                            ProfileOptions.createUserPropertyDisplayItem(
                                    this,
                                    userProfile.company()!!,
                                    ProfileOptions.Companion.ProfileItemType.COMPANY
                            )
                    )
                }
            }

            it.title()?.let {
                if (it.isNotBlank()) {
                    profileOptions.add(
                            ProfileOptions.createUserPropertyDisplayItem(
                                    this,
                                    userProfile.title()!!,
                                    ProfileOptions.Companion.ProfileItemType.TITLE
                            )
                    )
                }
            }

            it.linkedin()?.let {
                if (it.isNotBlank()) {
                    profileOptions.add(
                            ProfileOptions.createUserPropertyDisplayItem(
                                    this,
                                    userProfile.linkedin()!!,
                                    ProfileOptions.Companion.ProfileItemType.LINKEDIN
                            )
                    )
                }
            }

            it.phone()?.let {
                if (it.isNotBlank()) {
                    profileOptions.add(
                            ProfileOptions.createUserPropertyDisplayItem(
                                    this,
                                    userProfile.phone()!!,
                                    ProfileOptions.Companion.ProfileItemType.PHONE
                            )
                    )
                }
            }

            // Each custom property with at least one value becomes a display row with the values
            // joined, e.g. ["A", "B"] gives "A, B"; null or empty value lists add nothing.
            it.properties().forEach { prop ->

                val values = prop.values()

                if ((values != null) && (values.size > 0)) {

                    val propDisplay = PropertyDisplay(
                            prop.name(),
                            "",
                            values.joinToString(separator = ", "),
                            0
                    )

                    profileOptions.add(
                            propDisplay
                    )
                }
            }

        }

        // Update the adapter
        // Update recycler but save the manager state
        val recyclerState: Parcelable? = optionsRecyclerView.layoutManager?.onSaveInstanceState()

        // A new adapter is created on each call rather than updating the existing one.
        optionsRecyclerView.adapter =
                ProfileOptionsAdapter(this, profileOptions, true)

        optionsRecyclerView.layoutManager?.onRestoreInstanceState(recyclerState)
    }

    /**
     * RESULT_OK and the return intent are always set; when this activity is embedded in a parent,
     * the result goes to the parent instead.
     */
    override fun onBackPressed() {

        val intent = createReturnIntent()

        if (parent == null) {
            setResult(Activity.RESULT_OK, intent)
        } else {
            parent.setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }


    /**
     * The up arrow takes the same path as back, so it returns the same result.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(menuItem)
        }
    }

    /**
     * No action is taken when a multi-option item changes on this screen.
     */
    override fun multiOptionItemChanged(multiOptionItem: MultiOptionItem) {

    }

    /**
     * The keys "user" and "profileImageChanged" are the names the caller has to read the result
     * by.
     */
    private fun createReturnIntent(): Intent {

        val intent = Intent()
        intent.putExtra(
                "user",
                viewModel.getLoggedInUser()
        )
        intent.putExtra(
                "profileImageChanged",
                profileImageChanged
        )

        return intent
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reattaches the view on every result before the result is handled.
        viewModel.onViewAttached(this)

        // Only results from the edit request (code 6) that are RESULT_OK and carry data are
        // handled.
        if (requestCode == 6 && data != null && resultCode == Activity.RESULT_OK) {

            // The presence of HasChanged gates all handling; its boolean value decides separately
            // whether to reload.
            if (data.hasExtra("HasChanged")) {

                if (data.hasExtra("user")) {

                    // The preloaded user is replaced with the view model's logged-in user, not
                    // with the "user" extra, and the title is refreshed from it.
                    viewModel.replacePreloadedUser(viewModel.getLoggedInUser())
                    collapsingToolbarLayout.title = viewModel.getUserName()
                }
                if (data.hasExtra(("profileImageChanged"))) {
                    profileImageChanged = data.getBooleanExtra("profileImageChanged", false)
                }

                // Example: HasChanged false with profileImageChanged true updates the flag but
                // does not reload or show loading.
                if (data.getBooleanExtra("HasChanged", false)) {
                    showLoadingScreen()
                    viewModel.loadProfileInfo()
                }
            }

        }

    }

    override fun onOptionItemClicked(title: String, position: Int) {

        // Without a loaded profile or with no teams, every row click is ignored.
        if ((userProfile == null) ||
                (teams == null) ||
                (teams?.isEmpty() == true)
        )
            return

        // Only the team row reacts, recognised by its label text rather than by position.
        if (title != getString(R.string.user_profile_team_label)) {
            return
        }

        // Launch team profile
        if (teams?.size == 1) {

            OptixNavUtils.Organizations.showTeamProfilePage(
                    this,
                    teams!![0].organizationId
            )

            return
        }

        // Otherwise we have multiple teams
        val adapter = object : AvatarTitleArrayAdapter<Organization>(
                this,
                R.layout.list_item_dense_w_avatar_title,
                teams ?: ArrayList()
        ) {
            override fun getTitle(obj: Organization): String {
                return obj.name
            }

            override fun getId(obj: Organization): Int {
                return obj.organizationId
            }

            override fun getImageUrl(obj: Organization): String {
                return obj.logo
            }

        }

        val builder = AlertDialog.Builder(this)
        builder.setTitle("Select team")

        // The clicked index maps into teams because the adapter was built from the same list in
        // the same order.
        builder.setAdapter(adapter, object : DialogInterface.OnClickListener {
            override fun onClick(dia: DialogInterface?, idx: Int) {
                OptixNavUtils.Organizations.showTeamProfilePage(
                        this@UserProfileViewActivity,
                        teams!![idx].organizationId
                )
            }
        })

        builder.show()
    }

    /**
     * Shows the error and closes the screen.
     */
    override fun finishWithError(error: String) {
        Toast.makeText(this, error, Toast.LENGTH_LONG).show()
        finish()
    }

    /**
     * The instant flag is passed straight to the loading screen calls.
     */
    override fun showRefreshing(refreshing: Boolean, instant: Boolean) {
        if (refreshing) {
            showLoadingScreen(instant)
        } else {
            hideLoadingScreen(instant)
        }
    }

    /**
     * Message and detail are joined with one space; unlike finishWithError, the screen stays open.
     */
    override fun showError(code: Int, message: String, detail: String) {
        Toast.makeText(this, message + " " + detail, Toast.LENGTH_LONG).show()
    }
}
