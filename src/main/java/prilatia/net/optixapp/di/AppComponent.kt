/*
 * Builds the app's shared objects on first use and hands them to screens through the inject
 * overloads. Every repository is given the application; paymentRepository also takes retrofit,
 * authManager, venueManager and apolloClient, so its first read builds the whole network stack.
 * Retrofit and the GraphQL client share one OkHttpClient, whose interceptor adds the stored access
 * token to requests. Most inject overloads call injectGeneric for the fields common to
 * GenericActivity and then set plain fields, while the feed and menu fragments go through member
 * injectors that receive providers. Kotlin's lazy is synchronized by default, so concurrent first
 * reads still build one instance.
 */
package prilatia.net.optixapp.di

import android.content.Context
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.CustomTypeAdapter
import com.apollographql.apollo.api.CustomTypeValue
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.squareup.picasso.Picasso
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import prilatia.net.optixapp.BuildConfig
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.activities.GenericActivity_MembersInjector
import prilatia.net.optixapp.api.APIAuthService
import prilatia.net.optixapp.api.ServerSetting
import prilatia.net.optixapp.beacons.BeaconsRepository
import prilatia.net.optixapp.bookings.BookingsRepository
import prilatia.net.optixapp.bookings.activity.RoomDetailsActivity
import prilatia.net.optixapp.bookings.model.ResourceAvailability
import prilatia.net.optixapp.bookings.ui.BookingEditActivity
import prilatia.net.optixapp.bookings.ui.BookingSchedulerFragment
import prilatia.net.optixapp.bookings.ui.MyBookingsActivity
import prilatia.net.optixapp.bookings.ui.SpacesListActivity
import prilatia.net.optixapp.connect.UserProfileViewActivity
import prilatia.net.optixapp.connect.chat.ConversationsActivity
import prilatia.net.optixapp.connect.data.ConnectRepository
import prilatia.net.optixapp.feed.FeedFragment
import prilatia.net.optixapp.feed.FeedFragment_MembersInjector
import prilatia.net.optixapp.feed.FeedRepository
import prilatia.net.optixapp.login.LoginActivity
import prilatia.net.optixapp.login.OAuthLoginWebviewActivity
import prilatia.net.optixapp.login.VenueSelectorOnboardingActivity
import prilatia.net.optixapp.login.VenueSearchResultsActivity
import prilatia.net.optixapp.menu.MenuFragment
import prilatia.net.optixapp.menu.MenuFragment_MembersInjector
import prilatia.net.optixapp.onboarding.OnboardingContainerActivity
import prilatia.net.optixapp.onboarding.fragments.PlanDetailOnboardingFragment
import prilatia.net.optixapp.payments.PaymentRepository
import prilatia.net.optixapp.plans.PlansRepository
import prilatia.net.optixapp.products.ProductsRepository
import prilatia.net.optixapp.products.ui.ProductBuyActivity
import prilatia.net.optixapp.products.ui.ProductsCollectionActivity
import prilatia.net.optixapp.products.ui.ProductsPurchaseDetailActivity
import prilatia.net.optixapp.products.ui.ProductsPurchasesActivity
import prilatia.net.optixapp.teams.TeamRepository
import prilatia.net.optixapp.type.CustomType
import prilatia.net.optixapp.user.AuthManager
import prilatia.net.optixapp.user.UserRepository
import prilatia.net.optixapp.user.survey.NPSActivityDelegate
import prilatia.net.optixapp.utilities.OptixDb
import prilatia.net.optixapp.utilities.PersistenceUtil
import prilatia.net.optixapp.utilities.SystemTimeSource
import prilatia.net.optixapp.utilities.TimeSource
import prilatia.net.optixapp.venue.VenueManager
import prilatia.net.optixapp.venue.VenueManagerImpl
import prilatia.net.optixapp.venue.VenueRepository
import prilatia.net.optixapp.venue.feedback.WorkspaceSelectorActivity
import prilatia.net.optixapp.venue.venueLocation.VenueLocationSelectionActivity
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Hand-written component: creates each app-wide singleton once (lazily) and fills the @Inject
 * fields of the classes that call inject(this).
 */
class AppComponent(val app: PrilatiaApplication) {

    /**
     * Each lazy block runs on its first read, not when the component is constructed, so creating
     * the component builds none of these objects.
     */
    val optixDb by lazy { OptixDb(app) }
    val persistenceUtil by lazy { PersistenceUtil(app) }
    val venueRepository by lazy { VenueRepository(app) }
    /**
     * VenueManagerImpl reads and writes the SharedPreferences file named by
     * VenueManagerImpl.PREFS, opened in MODE_PRIVATE.
     */
    val venueManager: VenueManager by lazy { VenueManagerImpl(app.getSharedPreferences(VenueManagerImpl.PREFS, Context.MODE_PRIVATE)) }
    val userRepository by lazy { UserRepository(app) }
    val authManager by lazy { AuthManager(app) }
    val bookingsRepository by lazy { BookingsRepository(app) }
    val productsRepository by lazy { ProductsRepository(app) }
    val plansRepository by lazy { PlansRepository(app) }
    val teamRepository by lazy { TeamRepository(app) }
    val connectRepository by lazy { ConnectRepository(app) }
    val feedRepository by lazy { FeedRepository(app) }
    val beaconsRepository by lazy { BeaconsRepository(app) }
    /**
     * This is the only repository built from other members of the component; its first read forces
     * retrofit, authManager, venueManager and apolloClient to be created first.
     */
    val paymentRepository by lazy { PaymentRepository(app, retrofit, authManager, venueManager, apolloClient) }
    /**
     * Declared as the TimeSource interface; BookingEditActivity receives this instance.
     */
    val timeSource: TimeSource by lazy { SystemTimeSource() }
    /**
     * Passed to FeedFragmentViewModel; with false, each onViewAttached starts a feed load.
     */
    val disableInitialLoading: Boolean = false

    /**
     * This one client serves both REST and GraphQL, so the interceptor below covers both.
     */
    val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request()
                // A request that already has an access_token header goes out untouched; any other
                // request is copied with the token from APIAuthService.getAccessToken. The token
                // is read on each request, so a token stored after login is used without
                // rebuilding the client.
                chain.proceed(if (request.header("access_token") != null) request else request.newBuilder()
                    .header("access_token", APIAuthService.getAccessToken(app) ?: "")
                    .build())
            }
            .build()
    }

    /**
     * The base URL is resolved from ServerSetting once, at first access, and kept for the life of
     * this component. The RxJava2 call adapter lets service methods return Rx types.
     */
    val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(ServerSetting.resolve(BuildConfig.API_PATH))
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    /**
     * ID and TIME scalars both decode to their string form through stringAdapter; TIMESTAMP has
     * its own Long adapter below.
     */
    val apolloClient: ApolloClient by lazy {
        ApolloClient.builder()
            .serverUrl(ServerSetting.resolve(BuildConfig.GRAPHQL_PATH))
            .okHttpClient(okHttpClient)
            .addCustomTypeAdapter(CustomType.ID, stringAdapter)
            .addCustomTypeAdapter(CustomType.TIME, stringAdapter)
            .addCustomTypeAdapter(CustomType.TIMESTAMP, object : CustomTypeAdapter<Long> {
                // The value is parsed as a double first, so 1.6E9 and 1600000000.75 both yield
                // 1600000000; any fraction is cut off toward zero.
                override fun decode(value: CustomTypeValue<*>): Long = value.value.toString().toDouble().toLong()
                // Encoded back as a GraphQL number, not a string.
                override fun encode(value: Long): CustomTypeValue<*> = CustomTypeValue.GraphQLNumber(value)
            })
            .build()
    }

    /**
     * A default Picasso for the application context; FeedFragment loads post images with it.
     */
    val picasso: Picasso by lazy { Picasso.Builder(app).build() }

    /** Times arrive as "yyyy-MM-dd HH:mm:ss" strings under "start"/"end". */
    val gson: Gson by lazy {
        // Locale.US makes the time parsing independent of the device's language settings.
        GsonBuilder()
            .registerTypeAdapter(ResourceAvailability.Times::class.java,
                ResourceAvailability.Times.Deserializer(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)))
            .create()
    }

    /**
     * This property is assigned while the component is constructed, so it is already set when the
     * lazy apolloClient first reads it.
     */
    private val stringAdapter = object : CustomTypeAdapter<String> {
        override fun decode(value: CustomTypeValue<*>): String = value.value.toString()
        override fun encode(value: String): CustomTypeValue<*> = CustomTypeValue.GraphQLString(value)
    }

    /** Fills the three fields every GenericActivity has. */
    fun injectGeneric(activity: GenericActivity) {
        GenericActivity_MembersInjector.injectOptixDb(activity, optixDb)
        GenericActivity_MembersInjector.injectPersistenceUtil(activity, persistenceUtil)
        GenericActivity_MembersInjector.injectVenueRepository(activity, venueRepository)
    }

    /**
     * injectGeneric runs first. bookingsVenueRepository then receives the same VenueRepository
     * instance that injectGeneric gave the activity.
     */
    fun inject(activity: BookingEditActivity) {
        injectGeneric(activity)
        activity.app = app
        activity.timeSource = timeSource
        activity.bookingsRepository = bookingsRepository
        activity.bookingsVenueRepository = venueRepository
    }

    /**
     * This is a fragment, not a GenericActivity, so injectGeneric is skipped and app is set here.
     */
    fun inject(fragment: BookingSchedulerFragment) {
        fragment.app = app
        fragment.bookingsRepository = bookingsRepository
        fragment.venueRepository = venueRepository
        fragment.teamRepository = teamRepository
        fragment.plansRepository = plansRepository
    }

    fun inject(activity: SpacesListActivity) {
        injectGeneric(activity)
        activity.bookingsRepository = bookingsRepository
    }

    fun inject(activity: MyBookingsActivity) {
        injectGeneric(activity)
        activity.bookingsRepository = bookingsRepository
    }

    fun inject(activity: RoomDetailsActivity) {
        injectGeneric(activity)
        activity.app = app
        activity.venueRepository = venueRepository
        activity.bookingsRepository = bookingsRepository
        activity.userRepository = userRepository
    }

    fun inject(activity: UserProfileViewActivity) {
        injectGeneric(activity)
        activity.userRepository = userRepository
        activity.venueRepository = venueRepository
    }

    fun inject(activity: ConversationsActivity) {
        injectGeneric(activity)
        activity.connectRepository = connectRepository
    }

    /**
     * The delegate gets only the user repository and no GenericActivity fields.
     */
    fun inject(delegate: NPSActivityDelegate) {
        delegate.userRepository = userRepository
    }

    fun inject(fragment: FeedFragment) {
        FeedFragment_MembersInjector.create({ feedRepository }, { beaconsRepository }, { userRepository },
            { venueRepository }, { bookingsRepository }, { app }, { picasso }).injectMembers(fragment)
    }

    /**
     * Uses the same provider pattern as the feed. Once its provider is called, paymentRepository
     * builds the network clients if they do not exist yet.
     */
    fun inject(fragment: MenuFragment) {
        MenuFragment_MembersInjector.create(
            { connectRepository }, { beaconsRepository }, { bookingsRepository }, { venueRepository },
            { userRepository }, { paymentRepository }, { plansRepository }
        ).injectMembers(fragment)
    }

    fun inject(activity: ProductBuyActivity) {
        injectGeneric(activity)
        activity.app = app
        activity.productsRepository = productsRepository
        activity.userRepository = userRepository
        activity.venueRepository = venueRepository
    }

    fun inject(activity: ProductsCollectionActivity) {
        injectGeneric(activity)
        activity.app = app
        activity.venueRepository = venueRepository
        activity.productsRepository = productsRepository
    }

    /**
     * Apart from the GenericActivity fields, only the application is set.
     */
    fun inject(activity: ProductsPurchaseDetailActivity) {
        injectGeneric(activity)
        activity.app = app
    }

    fun inject(activity: ProductsPurchasesActivity) {
        injectGeneric(activity)
        activity.productsRepository = productsRepository
    }

    /**
     * This activity names its VenueRepository field venueRepo.
     */
    fun inject(activity: OAuthLoginWebviewActivity) {
        injectGeneric(activity)
        activity.venueRepo = venueRepository
    }

    fun inject(activity: WorkspaceSelectorActivity) {
        injectGeneric(activity)
        activity.venueRepository = venueRepository
        activity.app = app
    }

    /**
     * Receives only the GenericActivity fields.
     */
    fun inject(activity: VenueSelectorOnboardingActivity) {
        injectGeneric(activity)
    }

    /**
     * This is the same lazily built authManager that OnboardingContainerActivity and
     * VenueLocationSelectionActivity receive.
     */
    fun inject(activity: LoginActivity) {
        injectGeneric(activity)
        activity.authManager = authManager
        activity.venueRepository = venueRepository
    }

    fun inject(activity: VenueSearchResultsActivity) {
        injectGeneric(activity)
        activity.venueRepository = venueRepository
    }

    fun inject(activity: OnboardingContainerActivity) {
        injectGeneric(activity)
        activity.venueRepository = venueRepository
        activity.authManager = authManager
    }

    fun inject(fragment: PlanDetailOnboardingFragment) {
        fragment.app = app
        fragment.venueRepository = venueRepository
        fragment.userRepository = userRepository
        fragment.plansRepository = plansRepository
    }

    fun inject(activity: VenueLocationSelectionActivity) {
        injectGeneric(activity)
        activity.app = app
        activity.venueRepository = venueRepository
        activity.userRepository = userRepository
        activity.authManager = authManager
    }

}
