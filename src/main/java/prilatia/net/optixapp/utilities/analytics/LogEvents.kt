/*
 * Holds the fixed event-name strings that the app's analytics code passes around, as compile-time
 * constants grouped by screen or feature under banner comments. Callers read them through the
 * class name, as in LogEvents.CHECK_IN_FAILED, because they live in the companion object. There is
 * no state, no method and no required order of calls. Each value is the literal text handed on, so
 * any consumer sees the string and never the Kotlin identifier. Because every member is a const
 * val, the compiler copies the literal into each caller instead of reading a field at run time.
 */
package prilatia.net.optixapp.utilities.analytics

/**
 * The class has no members of its own outside the companion object, so an instance of LogEvents
 * carries nothing. Every use goes through the class name.
 */
class LogEvents {

    /**
     * Placing the constants in a companion object lets Kotlin code write LogEvents.NAME without an
     * instance. Because they are const val, Java code sees them as static fields on LogEvents
     * itself, with no Companion hop. Changing a value changes the text compiled into each caller,
     * so callers must be recompiled to pick it up.
     */
    companion object {

        /***** check_in *****/
        const val CHECK_IN_FAILED = "Check In Failed"
        /**
         * The check-in outcome strings share their leading words and differ only in the last word,
         * as in "Check In Failed" against "Check In Success". The status constant on the next line
         * instead puts its verb first, so a prefix match on "Check In" does not catch it.
         */
        const val CHECK_IN_SUCCESS = "Check In Success"
        const val CHECK_IN_STATUS_FAILED = "Get Check In Status Failed"

        /**
         * The cancel pair follows the same pattern as the check-in pair above, with "Cancel"
         * inserted before the outcome word. As a result, "Check In Cancel Failed" and "Check In
         * Failed" are distinct strings, even though one contains most of the other.
         */
        const val CHECK_IN_CANCEL_FAILED = "Check In Cancel Failed"
        const val CHECK_IN_CANCEL_SUCCESS = "Check In Cancel Success"

        /**
         * The validate pair completes three Success/Failed pairs for check-in, and all three start
         * with "Check In". Text that starts with "Check In" therefore matches all six outcomes
         * plus nothing else in this block.
         */
        const val CHECK_IN_VALIDATE_FAILED = "Check In Validate Failed"
        const val CHECK_IN_VALIDATE_SUCCESS = "Check In Validate Success"
        /***** END check_in *****/



        /***** login *****/
        const val LOGIN_NO_ACCESS_SCREEN = "Login No Access Screen"
        /**
         * Every login-flow screen name starts with "Login" and ends with "Screen", one string per
         * step. Sorting the values as plain text keeps the login screens together, and the
         * org-search variants sort directly after the base search screen.
         */
        const val LOGIN_ORG_SEARCH_SCREEN = "Login Org Search Screen"
        const val LOGIN_ORG_SEARCH_CITY_SCREEN = "Login Org Search City Screen"
        const val LOGIN_ORG_SEARCH_HOME_SCREEN = "Login Org Search Home Screen"
        const val LOGIN_ORG_SEARCH_VENUE_SCREEN = "Login Org Search Venue Screen"
        const val LOGIN_ORG_SELECT_SCREEN = "Login Org Select Screen"
        const val LOGIN_REQUEST_ACCESS_SCREEN = "Login Request Access Screen"
        const val LOGIN_EMAIL_SCREEN = "Login Email Screen"
        const val LOGIN_TERMS_SCREEN = "Login Terms Screen"
        const val LOGIN_SSO_SCREEN = "Login SSO Screen"
        /**
         * The SSO screen and the SSO web screen are separate strings. "Login SSO Web Screen" is
         * not equal to "Login SSO Screen", so the two steps are always told apart by exact
         * comparison.
         */
        const val LOGIN_SSO_WEB_SCREEN = "Login SSO Web Screen"
        const val LOGIN_PASSWORD_SCREEN = "Login Password Screen"
        const val LOGIN_SOCIAL_SCREEN = "Login Social Screen"
        const val LOGIN_FORGOT_PW_SCREEN = "Login Forgot PW Screen"
        const val LOGIN_RESET_PW_SCREEN = "Login Reset PW Screen"
        const val LOGIN_CREATE_ACCOUNT_SCREEN = "Login Create Account Screen"

        /**
         * Logout outcomes use a bare "Logout" prefix with no "Screen" suffix, which keeps them
         * distinct from every screen-name value in the login group.
         */
        const val LOGOUT_FAILED = "Logout Failed"
        const val LOGOUT_SUCCESS = "Logout Success"
        /**
         * The identifiers end in SUCCESS and ERROR, but the values carry an extra leading word and
         * end in "Success" and "Failed". The word "Error" therefore never appears in the text that
         * is passed on, and a search for these events must use the value text.
         */
        const val LOGIN_SUCCESS = "Optix Login Success"
        const val LOGIN_ERROR = "Optix Login Failed"
        /**
         * Social login outcomes start with "Social Login" rather than "Login", so they do not
         * share a prefix with the screen names above or with the pair on the previous lines.
         */
        const val SOCIAL_LOGIN_SUCCESS = "Social Login Success"
        const val SOCIAL_LOGIN_FAILED = "Social Login Failed"

        /***** END login *****/


        /***** plans *****/
        const val PLANS_LOAD_FAILED = "Plans - Load failed"
        /**
         * From the plans group onward, most values use an "Area - Action" form with a spaced
         * hyphen. Casing is kept exactly as written: "Plans - Load failed" uses a lowercase f, and
         * string comparison treats that as different from "Failed".
         */
        const val PLANS_PLAN_CLICKED = "Plans - Plan Clicked"
        const val PLANS_ADD_TEAM_PLAN_TAPPED = "Plans - Add team plan tapped"
        const val PLANS_ADD_PERSONAL_PLAN_TAPPED = "Plans - Add Personal plan tapped"


        /***** plan_detail *****/
        const val PLAN_DETAIL_PHONE_PRESSED = "Plan Detail - Phone Pressed"
        const val PLAN_DETAIL_MESSAGE_PRESSED = "Plan Detail - Message Pressed"
        /**
         * Subscribe, decline and accept each form a success/failed pair, with the outcome word in
         * lowercase. This casing differs from the payment-confirmation group further down.
         */
        const val PLAN_DETAIL_SUBSCRIBE_SUCCESS = "Plan Detail - Subscribe success"
        const val PLAN_DETAIL_SUBSCRIBE_FAILED = "Plan Detail - Subscribe failed"
        const val PLAN_DETAIL_DECLINE_SUCCESS = "Plan Detail - Decline success"
        const val PLAN_DETAIL_DECLINE_FAILED = "Plan Detail - Decline failed"
        const val PLAN_DETAIL_ACCEPT_SUCCESS = "Plan Detail - Accept success"
        const val PLAN_DETAIL_ACCEPT_FAILED = "Plan Detail - Accept failed"

        /***** plan_sale_selection *****/
        const val PLAN_SALE_SELECTION_PLAN_SELECTED = "Plan Sale Selection - Plan Selected"
        const val PLAN_SALE_SELECTION_GET_PLANS_FAILED = "Plan Sale Selection - Get plans failed"


        /***** END plans *****/

        /***** member_onboarding_plan_detail *****/
        const val MEMBER_ONBOARDING_PLAN_DETAIL_PLAN_SELECTED = "Member Onboarding Plan Detail - Plan Selected"


        /***** member_onboarding_plan_list *****/
        const val MEMBER_ONBOARDING_PLAN_LIST_PLAN_SELECTED = "Member Onboarding Plan List - Plan Selected"


        /***** member_onboarding_payment_type *****/
        const val MEMBER_ONBOARDING_PAYMENT_TYPE_ADD_TEAM_PAYMENT = "Member Onboarding Payment Type - Add team payment"
        /**
         * The onboarding payment-type events split team and personal payment into two constants.
         * They differ only by one word in the value.
         */
        const val MEMBER_ONBOARDING_PAYMENT_TYPE_ADD_PERSONAL_PAYMENT = "Member Onboarding Payment Type - Add personal payment"

        /**
         * The screen event has no hyphen, while the action events for the same screen add " - "
         * and an action. "Plan Payment Confirmation Screen" is therefore not a prefix of the
         * subscribe values.
         */
        const val PLAN_PAYMENT_CONFIRMATION_SCREEN = "Plan Payment Confirmation Screen"
        const val PLAN_PAYMENT_CONFIRMATION_SUBSCRIBE_SUCCESS = "Plan Payment Confirmation - Subscribe success"
        const val PLAN_PAYMENT_CONFIRMATION_SUBSCRIBE_FAILED = "Plan Payment Confirmation - Subscribe failed"

        /**
         * The payment and price fetches each have a Success/Failed pair written in title case.
         * This casing differs from the lowercase "success"/"failed" of the subscribe pair just
         * above.
         */
        const val PLAN_PAYMENT_CONFIRMATION_GET_PAYMENT_SUCCESS = "Plan Payment Confirmation - Get Payment Success"
        const val PLAN_PAYMENT_CONFIRMATION_GET_PAYMENT_FAILED = "Plan Payment Confirmation - Get Payment Failed"
        const val PLAN_PAYMENT_CONFIRMATION_GET_PRICE_SUCCESS = "Plan Payment Confirmation - Get Price Success"
        const val PLAN_PAYMENT_CONFIRMATION_GET_PRICE_FAILED = "Plan Payment Confirmation - Get Price Failed"

        /***** products_home *****/
        const val PRODUCTS_HOME_LOAD_FAILED = "Products Home - Load Failed"
        /**
         * An empty product list has its own event, separate from a failed load. A load that
         * returns nothing and a load that errors are thus recorded under different names.
         */
        const val PRODUCTS_HOME_EMPTY = "Products Home - Empty"
        const val PRODUCTS_HOME_PRODUCT_ITEM_CLICKED = "Products Home - Product Item Clicked"
        const val PRODUCTS_HOME_COLLECTION_ITEM_CLICKED = "Products Home - Collection Item Clicked"
        const val PRODUCTS_HOME_FAQ_CLICKED = "Products Home - FAQ Clicked"
        const val PRODUCTS_HOME_SEARCH = "Products Home - Search"

        /***** products_collection *****/
        const val PRODUCTS_COLLECTION_JUMP_TO_SECTION = "Products Collection - Jump to section"

        /***** products_my_purchases *****/
        const val PRODUCTS_MY_PURCHASES_DATA_LOADED = "Products My Purchases - Data Loaded"
        /**
         * My Purchases records both a successful load and a failed load, plus a separate
         * empty-result event. That gives three distinct names for the possible outcomes of a load.
         */
        const val PRODUCTS_MY_PURCHASES_DATA_LOAD_FAILED = "Products My Purchases - Data Load Failed"
        const val PRODUCTS_MY_PURCHASES_EMPTY = "Products My Purchases - Empty"
        const val PRODUCTS_MY_PURCHASES_SEARCH_FEATURE_USED = "Products My Purchases - Search feature used"
        const val PRODUCTS_MY_PURCHASES_GO_TO_MARKETPLACE_TAPPED = "Products My Purchases - Go to marketplace tapped"

        /**
         * This value has no area prefix and no hyphen, so it stands apart from every grouped name
         * around it.
         */
        const val SWITCHING_VENUE = "Switching Venue"
        /**
         * This value is lowercase with underscores, unlike the title-case text used almost
         * everywhere else in the file. Anything that matches on the title-case form will not match
         * it.
         */
        const val SWITCH_VENUE_LOCATION = "switch_venue_location"

        /***** products_buy *****/
        const val PRODUCT_BUY_ACCOUNT_NOT_AVAILABLE = "Product Buy - Account not available"
        /**
         * The two account-selection values start with "Product Buy Account Selection", not with
         * "Product Buy - ". A prefix of "Product Buy - " therefore misses them, while "Product
         * Buy" catches both styles.
         */
        const val PRODUCT_BUY_ACCOUNT_SELECTION_DATA = "Product Buy Account Selection - Data"
        const val PRODUCT_BUY_ACCOUNT_SELECTION_SELECTED_ACCOUNT = "Product Buy Account Selection - Selected account"
        const val PRODUCT_BUY_BUY_PRODUCT = "Product Buy - Buy Product"
        const val PRODUCT_BUY_BUY_PRODUCT_FAILED = "Product Buy - Buy Product Failed"
        /**
         * The quantity buttons are recorded as separate minus and plus events, not as one event
         * with a direction.
         */
        const val PRODUCT_BUY_MINUS_BUTTON_TAPPED = "Product Buy - Minus button tapped"
        const val PRODUCT_BUY_PLUS_BUTTON_TAPPED = "Product Buy - Plus button tapped"
        const val PRODUCT_BUY_CONFIRM_TAPPED = "Product Buy - Confirm tapped"
        const val PRODUCT_BUY_NOTES_TAPPED = "Product Buy - Notes tapped"

        /***** END products *****/

        /***** invoice_list *****/
        const val INVOICES_LIST_SWITCH_TAB = "Invoices List - Switch tab"
        /**
         * Unpaid and paid loads are separate names, but one shared failure name covers both tabs.
         */
        const val INVOICES_LIST_LOAD_UNPAID_INVOICES = "Invoices List - Load Unpaid Invoices"
        const val INVOICES_LIST_LOAD_PAID_INVOICES = "Invoices List - Load Paid Invoices"
        const val INVOICES_LIST_LOAD_INVOICES_FAILED = "Invoices List - Load Invoices Failed"

        /***** END invoice_list *****/

        /***** invoice_detail *****/
        const val INVOICE_DETAIL_LOAD_INVOICE = "Invoice Detail - Load Invoice"
        /**
         * Every action here has a bare name and a name with " Failed" appended. No constant in
         * this group ends in "Success".
         */
        const val INVOICE_DETAIL_LOAD_INVOICE_FAILED = "Invoice Detail - Load Invoice Failed"
        const val INVOICE_DETAIL_REPORT_ISSUE = "Invoice Detail - Report Issue"
        const val INVOICE_DETAIL_REPORT_ISSUE_FAILED = "Invoice Detail - Report Issue Failed"
        const val INVOICE_DETAIL_SEND_EMAIL = "Invoice Detail - Send Email"
        const val INVOICE_DETAIL_SEND_EMAIL_FAILED = "Invoice Detail - Send Email Failed"

        /***** END invoice_detail *****/



        /***** Settings Toggle *****/
        const val SETTINGS_TOGGLE_UPDATE_FAILED = "Settings - Toggle Update Failed"
        /**
         * One failure/success pair covers toggle updates in settings. No constant in this group
         * identifies which toggle changed.
         */
        const val SETTINGS_TOGGLE_UPDATE_SUCCESS = "Settings - Toggle Update Success"

        /***** END Settings Toggle *****/

        /***** my_profile *****/
        const val MY_PROFILE_UPDATE_FAILED = "My Profile - Update failed"

        /**
         * The picture update has a bare event and a failed event. Tapping the picture is a
         * separate event, defined a few lines below.
         */
        const val MY_PROFILE_UPDATE_PIC = "My Profile - Update pic"
        const val MY_PROFILE_UPDATE_PIC_FAILED = "My Profile - Update pic failed"

        const val MY_PROFILE_LOAD_FAILED = "My Profile - Load failed"

        const val MY_PROFILE_UPDATE_HOME_LOCATION = "My Profile - Update Home Location"
        const val MY_PROFILE_PROFILE_PIC_TAPPED = "My Profile - Profile Pic tapped"

        /**
         * Extended profile, user info and custom property updates each have their own bare event
         * name. None of them has a matching failed variant in this group.
         */
        const val MY_PROFILE_UPDATE_EXTENDED_USER_PROFILE = "My Profile - Update Extended User Profile"
        const val MY_PROFILE_UPDATE_USER_INFO = "My Profile - Update User Info"
        const val MY_PROFILE_UPDATE_CUSTOM_PROPERTY = "My Profile - Update Custom Property"


        /***** My Bookings *****/

        const val MY_BOOKINGS_LOAD_BOOKINGS = "My Bookings - Load Bookings"
        /**
         * Loading bookings follows the bare-plus-"failed" pattern, with a lowercase f in "failed".
         */
        const val MY_BOOKINGS_LOAD_BOOKINGS_FAILED = "My Bookings - Load Bookings failed"

        /***** Active Booking *****/

        const val ACTIVE_BOOKING_VIEW_BOOKING = "Active Booking - View booking tapped"
        /**
         * The value for ACTIVE_BOOKING_VIEW_BOOKING ends in "tapped" even though the identifier
         * does not. ACTIVE_BOOKING_TAPPED is a different string, "Booking tapped".
         */
        const val ACTIVE_BOOKING_TAPPED = "Active Booking - Booking tapped"
        const val ACTIVE_BOOKING_EXTEND_BOOKING = "Active Booking - Extend booking tapped"
        const val ACTIVE_BOOKING_END_BOOKING = "Active Booking - End booking tapped"
        /**
         * Confirming the end of a booking is a separate name from tapping the end button. The two
         * steps can therefore be counted apart.
         */
        const val ACTIVE_BOOKING_END_BOOKING_CONFIRMED = "Active Booking - End booking confirmed tapped"
        const val ACTIVE_BOOKING_REPORT_ISSUE = "Active Booking - Report issue tapped"

        /****** BookingDeskMultiSelect ********/

        const val BOOKING_DESK_MULTI_SELECT_SCREEN_APPEAR = "Booking Desk Multi-Select Screen Appear"
        /**
         * This value is a prefix of the "Appear" value on the line above, but exact comparison
         * keeps the two distinct.
         */
        const val BOOKING_DESK_MULTI_SELECT_SCREEN = "Booking Desk Multi-Select Screen"
        const val BOOKING_DESK_CONFIRMATION_MULTI_VALIDATE = "Booking Desk Confirmation Multi-Validate"
        /**
         * The multi-desk confirmation has separate names for validating and booking. They parallel
         * the single-desk confirmation names further down.
         */
        const val BOOKING_DESK_CONFIRMATION_MULTI_BOOK = "Booking Desk Confirmation Multi-Book"

        /****** END BookingDeskMultiSelect ********/



        /***** Booking Create *****/

        const val BOOKING_VALIDATE = "Validate Booking"
        /**
         * Create, cancel and update each define three names: the bare action, the action plus "
         * Success", and the action plus " Failed". For example, "Validate Booking" is a prefix of
         * both of its outcomes.
         */
        const val BOOKING_VALIDATE_SUCCESS = "Validate Booking Success"
        const val BOOKING_VALIDATE_FAILED = "Validate Booking Failed"

        const val BOOKING_CREATE = "Create Booking"
        const val BOOKING_CREATE_SUCCESS = "Create Booking Success"
        const val BOOKING_CREATE_FAILED = "Create Booking Failed"

        /***** Booking Cancel *****/
        const val BOOKING_CANCEL = "Cancel Booking"
        const val BOOKING_CANCEL_SUCCESS = "Cancel Booking Success"
        const val BOOKING_CANCEL_FAILED = "Cancel Booking Failed"

        /***** Booking Update *****/
        const val BOOKING_UPDATE = "Update Booking"
        const val BOOKING_UPDATE_SUCCESS = "Update Booking Success"
        const val BOOKING_UPDATE_FAILED = "Update Booking Failed"

        /**
         * The identifier says NOTIFICATION, but the value names a quick extend. The value is the
         * text that is passed on.
         */
        const val BOOKING_UPDATE_NOTIFICATION = "Booking Update Quick Extend"

        /***** Push Notifications *****/
        const val NOTIFICATION_HANDLER_SERVICE_HANDLE_MESSAGE = "Notification Handler Service - Handle Message"


        /***** booking_detail *****/

        /***** booking_detail_service *****/

        //getBookingsDetail
        const val BOOKING_DETAIL_LOAD_BOOKING_DETAIL = "Booking Detail - Load Booking Detail"
        /**
         * The booking-detail load follows the bare-plus-"Failed" pattern. The cancel below has
         * only the failed name.
         */
        const val BOOKING_DETAIL_LOAD_BOOKING_DETAIL_FAILED = "Booking Detail - Load Booking Detail Failed"

        //cancel_booking
        const val BOOKING_DETAIL_CANCEL_BOOKING_FAILED = "Booking Detail - Cancel Booking Failed"


        /***** booking_detail_activity *****/

        //end booking btn
        const val BOOKING_DETAIL_END_BOOKING_TAPPED = "Booking Detail - End Booking Tapped"

        //cancel booking btn
        const val BOOKING_DETAIL_CANCEL_BOOKING_TAPPED = "Booking Detail - Cancel Booking Tapped"

        //invitation_status
        const val BOOKING_DETAIL_CHANGE_INVITATION_STATUS = "Booking Detail - Change Invitation status"
        /**
         * Changing invitation status has a bare name and a failed name, both prefixed "Booking
         * Detail - ".
         */
        const val BOOKING_DETAIL_CHANGE_INVITATION_STATUS_FAILED = "Booking Detail - Change Invitation status Failed"

        //edit btn
        const val BOOKING_DETAIL_EDIT_BUTTON_TAPPED = "Booking Detail - Edit Button Tapped"

        /**
         * Editing a single booking and editing all bookings are separate names that differ in one
         * word. Both are distinct from the generic edit-button tap above.
         */
        const val BOOKING_DETAIL_EDIT_SINGLE_BOOKING_TAPPED = "Booking Detail - Edit Single Booking Tapped"
        const val BOOKING_DETAIL_EDIT_ALL_BOOKING_TAPPED = "Booking Detail - Edit All Booking Tapped"


        /***** booking_edit *****/
        //booking_edit_fragment
        const val BOOKING_EDIT_VALIDATE_FAILED = "Booking Edit - Validate failed"

        /**
         * Save and cancel/end taps on the edit screen are separate from the save-accepted and
         * updating events of the confirm step below.
         */
        const val BOOKING_EDIT_SAVE_TAPPED = "Booking Edit - Save tapped"

        const val BOOKING_EDIT_CANCEL_END_TAPPED = "Booking Edit - Cancel/end tapped"

        //booking_edit_confirm_fragment
        const val BOOKING_EDIT_SAVE_ACCEPTED = "Booking Edit - Save accepted"

        /**
         * The confirm step records accepting the save, the update in progress, and then either the
         * failed or the success name. That gives four names in total for that step.
         */
        const val BOOKING_EDIT_UPDATING = "Booking Edit - Updating"

        const val BOOKING_EDIT_UPDATE_FAILED = "Booking Edit - Update failed"

        const val BOOKING_EDIT_UPDATE_SUCCESS = "Booking Edit - Update success"

        /***** booking_scheduler *****/
        const val BOOKING_DESK_SCHEDULER_SCREEN = "Booking Desk Scheduler Screen"
        /**
         * The desk and room scheduler screens have separate names ending in "Screen". The
         * "Appeared" names further down are distinct strings for the same two schedulers.
         */
        const val BOOKING_ROOM_SCHEDULER_SCREEN = "Booking Room Scheduler Screen"


        /***** booking_confirm *****/
        const val BOOKING_DESK_CONFIRMATION_SCREEN = "Booking Desk Confirmation Screen"
        const val BOOKING_ROOM_CONFIRMATION_SCREEN = "Booking Room Confirmation Screen"


        /****** BookingScheduler ********/

        const val BOOKING_DESK_SCHEDULER_APPEARED = "Booking Desk Scheduler Appeared"
        const val BOOKING_ROOM_SCHEDULER_APPEARED = "Booking Room Scheduler Appeared"
        const val BOOKING_ROOM_SCHEDULER_BOOK_NOW = "Booking Room Scheduler Book Now"
        /**
         * The price-confirm press extends the "Book Now" value with more words. Exact comparison
         * keeps it separate from the plain "Book Now" event.
         */
        const val BOOKING_ROOM_SCHEDULER_BOOK_NOW_PRICE_CONFIRM_PRESSED = "Booking Room Scheduler Book Now Price Confirm Pressed"
        const val BOOKING_SCHEDULER_DATE = "Booking Scheduler Date"

        /**
         * This value names a bottom fragment rather than an action. It carries no area prefix and
         * no hyphen.
         */
        const val ADDITIONAL_COST_BOTTOM_FRAGMENT = "Additional Cost Bottom Fragment"

        /****** END BookingScheduler ********/

        const val BOOKING_DESK_CONFIRMATION_VALIDATE = "Booking Desk Confirmation Validate"

        /**
         * The desk and room confirmations each have a validate name and a book name, giving four
         * distinct strings across the two resource kinds.
         */
        const val BOOKING_DESK_CONFIRMATION_BOOK = "Booking Desk Confirmation Book"

        const val BOOKING_ROOM_CONFIRMATION_VALIDATE = "Booking Room Confirmation Validate"

        const val BOOKING_ROOM_CONFIRMATION_BOOK = "Booking Room Confirmation Book"


        /****** Booking Info Screen ********/

        const val BOOKING_DESK_CONFIRMATION_FAVOURITES = "Booking Desk Confirmation Favourites"

        /**
         * Room favourites use a "Room Details Info" prefix, while desk favourites use "Booking
         * Desk Confirmation". The two favourite events share no common leading text.
         */
        const val ROOM_DETAILS_INFO_FAVOURITES = "Room Details Info Favourites"

        /****** Room Booking Details Screen ********/

        const val BOOKING_ROOM_CONFIRMATION_RECURRING = "Booking Room Confirmation Recurring"

        /**
         * The recurring and Skype options on the room confirmation screen are separate names. Both
         * share the "Booking Room Confirmation" prefix with the validate and book events.
         */
        const val BOOKING_ROOM_CONFIRMATION_SKYPE = "Booking Room Confirmation Skype"

        /****** END Booking Info Screen ********/

        /****** Booking Recurrence Screen ********/

        const val RECURRENCE_SETTINGS_APPEAR = "Recurrence Settings - Appear"
        /**
         * Recurrence names mix styles. Some use " - " before the action, while the "Selected
         * Options" values have no hyphen, so a prefix of "Recurrence " is the only text they all
         * share.
         */
        const val RECURRENCE_CONFLICTS_MODAL_INIT = "Recurrence Conflicts Modal - Init"
        const val RECURRENCE_SELECTION_FREQUENCY_TAPPED = "Recurrence Selection - Frequency tapped"
        const val RECURRENCE_END_DATE_SELECTED_OPTIONS = "Recurrence End Date Selected Options"
        const val RECURRENCE_END_DATE_SETTINGS_APPEAR = "Recurrence End Date Settings - Appear"
        const val RECURRENCE_CUSTOM_SELECTED_OPTIONS = "Recurrence Custom Selected Options"
        const val RECURRENCE_CUSTOM_SETTINGS_APPEAR = "Recurrence Custom Settings - Appear"


        /****** Booking Notes Screen ********/
        const val BOOKING_NOTES_SCREEN = "Booking Notes Screen"

        /****** Communities Feed ********/

        const val COMMUNITY_FEED_SCREEN = "Community Feed Screen"
        /**
         * Community feed action names use "Community Feed - " and the screen name uses "Community
         * Feed Screen". The user-profile action instead starts with "Community Feed Item - ".
         */
        const val COMMUNITY_FEED_PULL_TO_REFRESH = "Community Feed - Pull to Refresh"
        /**
         * The identifier says ITEM_CLICKED, but the text passed on reads "Open web link".
         */
        const val COMMUNITY_FEED_ITEM_CLICKED = "Community Feed - Open web link"
        const val COMMUNITY_FEED_ITEM_USER_CLICKED = "Community Feed Item - Open user profile"
        const val COMMUNITY_FEED_ITEM_DELETED = "Community Feed - Delete post"

        /****** Communities Like List Feed ********/

        const val COMMUNITY_FEED_LIKE_LIST_SCREEN = "Community Feed Likes List Screen"

        /****** Communities Expanded Feed ********/

        const val COMMUNITY_FEED_EXPANDED_POST_SCREEN = "Community Feed Expanded Post Screen"
        /**
         * Adding and deleting comments, and liking and unliking, each get their own name on the
         * expanded post. Like and unlike are separate strings rather than one toggle event.
         */
        const val COMMUNITY_FEED_EXPANDED_POST_ADD_COMMENT = "Community Feed Expanded Post - Add comment"
        const val COMMUNITY_FEED_EXPANDED_POST_DELETE_COMMENT = "Community Feed Expanded Post - Delete comment"
        const val COMMUNITY_FEED_EXPANDED_POST_LIKE = "Community Feed Expanded Post - Like"
        const val COMMUNITY_FEED_EXPANDED_POST_UNLIKE = "Community Feed Expanded Post - Unlike"

        /****** Communities New Post ********/

        const val COMMUNITY_FEED_NEW_POST_SCREEN = "Community Feed New Post Screen"
        /**
         * Select all, cancel and done in the location picker all share the "Community Feed New
         * Post Location - " prefix, even though they sit under the New Post banner.
         */
        const val COMMUNITY_FEED_NEW_POST_LOCATION_SELECT_ALL = "Community Feed New Post Location - Select all"
        const val COMMUNITY_FEED_NEW_POST_LOCATION_CANCEL = "Community Feed New Post Location - Cancel"
        const val COMMUNITY_FEED_NEW_POST_LOCATION_DONE = "Community Feed New Post Location - Done"

        /****** Communities New Post Location ********/

        const val COMMUNITY_FEED_NEW_POST_LOCATION_SCREEN = "Community Feed New Post Location Screen"
        const val COMMUNITY_FEED_NEW_POST_LOCATION_SELECT_LOCATION = "Community Feed New Post Location - Select location"

        /**
         * Image add and remove and post success and failure use the "Community Feed New Post - "
         * prefix, which differs from the location picker's prefix by the word "Location".
         */
        const val COMMUNITY_FEED_NEW_POST_ADDED_IMAGE = "Community Feed New Post - Added image"
        const val COMMUNITY_FEED_NEW_POST_REMOVE_IMAGE = "Community Feed New Post - Remove image"
        const val COMMUNITY_FEED_NEW_POST_POST_SUCCESS = "Community Feed New Post - Post success"
        const val COMMUNITY_FEED_NEW_POST_POST_FAILED = "Community Feed New Post - Post failed"

        /****** push notifications ********/

        const val MY_FIREBASE_MESSAGING_SERVICE_HANDLE_MESSAGE = "My Firebase Messaging Service - Handle Message"
        /**
         * Handling a message and receiving a message are two names with the same prefix. The first
         * of the two also parallels the notification handler name defined earlier in the file.
         */
        const val MY_FIREBASE_MESSAGING_SERVICE_MESSAGE_RECEIVED = "My Firebase Messaging Service - Message Received"

        /****** Email deep links ********/

        const val EMAIL_DEEP_LINK_SERVICE_NAVIGATETO_DEEP_LINK = "Email Deep Link Service - NavigateTo Deep Link"

        /****** Instant Book Peek Screen ********/

        const val INSTANT_BOOK_PEEK_SCREEN = "Instant Book Peek Screen"

        /****** Members Directory ********/
        const val MEMBERS_DIRECTORY_SCREEN = "Members Directory Screen"
        /**
         * Each filter opening has its own name, and clearing filters is one shared name for all
         * filters.
         */
        const val MEMBERS_DIRECTORY_SKILL_FILTER_OPEN = "Members Directory - Skills filter open"
        const val MEMBERS_DIRECTORY_PRESENCE_FILTER_OPEN = "Members Directory - Presence filter open"

        /****** Members clear Filters ********/
        const val MEMBERS_DIRECTORY_CLEAR_FILTERS = "Members Directory - Clear Filters"

        /****** End Members Directory ********/


        /***** Profile API *****/

        const val UPLOAD_PROFILE_IMAGE_FAILED = "Upload Profile Image - Failed"
        /**
         * The profile image upload follows an "- Failed"/"- Success" pair with a hyphen. This
         * differs from the "My Profile - Update pic failed" name used on the profile screen.
         */
        const val UPLOAD_PROFILE_IMAGE_SUCCESS = "Upload Profile Image - Success"


        /****** Report An Issue ********/

        const val REPORT_AN_ISSUE_LIST_CLOSE = "Report an Issue List - Close"
        const val REPORT_AN_ISSUE_LIST_SCREEN = "Report an Issue List Screen"
        /**
         * The text "(type) / (subtype)" is part of these literals as written. Nothing in this file
         * substitutes real values into it.
         */
        const val REPORT_AN_ISSUE_TYPE_SCREEN = "Report an Issue - (type) / (subtype) Screen"
        const val REPORT_AN_ISSUE_TYPE_SUCCESS = "Report an Issue - (type) / (subtype) Success"
        const val REPORT_AN_ISSUE_TYPE_FAILED = "Report an Issue - (type) / (subtype) Failed"
        const val REPORT_AN_ISSUE_LOCATION_SCREEN = "Report an Issue Location Screen"
        const val REPORT_AN_ISSUE_SCREEN = "Report an Issue Screen"
        const val REPORT_AN_ISSUE_REPORT = "Report an Issue - Report"
        /**
         * Plain report success and failure are separate from the type/subtype variants above. The
         * plain success string is "Report an Issue - Success", with no placeholder.
         */
        const val REPORT_AN_ISSUE_SUCCESS = "Report an Issue - Success"
        const val REPORT_AN_ISSUE_FAILED = "Report an Issue - Failed"

        /****** User Teams Overview ********/

        const val TEAMS_OVERVIEW_ADMIN_TEAM_CLICKED = "Teams Overview - Admin Team Clicked"
        /**
         * Admin-team and user-team clicks are distinct names. Loading teams has one success/failed
         * pair for the overview.
         */
        const val TEAMS_OVERVIEW_CREATE_TEAM_CLICKED = "Teams Overview - Create Team Clicked"
        const val TEAMS_OVERVIEW_USER_TEAM_CLICKED = "Teams Overview - User Team Clicked"
        const val TEAMS_OVERVIEW_TEAM_LOAD_SUCCESS = "Teams Overview - Team Load Success"
        const val TEAMS_OVERVIEW_TEAM_LOAD_FAILED = "Teams Overview - Team Load Failed"
        const val TEAMS_OVERVIEW_FAQ_CLICKED = "Teams Overview - FAQ Clicked"

        /****** User Teams Create Detail ********/
        const val TEAMS_CREATE_DETAIL_SCREEN = "Teams Create Detail Screen"
        const val TEAMS_CREATE_DETAIL_ADD_TEAM_SUCCESS = "Teams Create Detail - Add Team Success"
        const val TEAMS_CREATE_DETAIL_ADD_TEAM_FAILED = "Teams Create Detail - Add Team Failed"

        /**
         * Team deletion on the create-detail screen has its own pair. It is separate from the
         * delete pair on the overview detail screen below.
         */
        const val TEAMS_CREATE_DETAIL_TEAM_DELETED_FAILED = "Teams Create Detail - Team Deleted Failed"
        const val TEAMS_CREATE_DETAIL_TEAM_DELETED_SUCCESS = "Teams Create Detail - Team Deleted Success"



        const val TEAM_DIRECTORY_SCREEN = "Team Directory Screen"

        /****** User Teams Detail Screen ********/
        const val TEAM_OVERVIEW_DETAIL_SCREEN_SET_TEAM_LOGO_SUCCESS = "Team Overview Detail Screen - Set Team Logo Success"
        /**
         * This screen defines nine actions, each with exactly one "Success" and one "Failed" name,
         * for eighteen constants sharing the "Team Overview Detail Screen - " prefix.
         */
        const val TEAM_OVERVIEW_DETAIL_SCREEN_SET_TEAM_LOGO_FAILED = "Team Overview Detail Screen - Set Team Logo Failed"
        const val TEAM_OVERVIEW_DETAIL_SCREEN_UPDATE_SPECIALTY_SUCCESS = "Team Overview Detail Screen - Update Specialty Success"
        const val TEAM_OVERVIEW_DETAIL_SCREEN_UPDATE_SPECIALTY_FAILED = "Team Overview Detail Screen - Update Specialty Failed"
        const val TEAM_OVERVIEW_DETAIL_SCREEN_UPDATE_TEAM_PROFILE_DETAIL_SUCCESS = "Team Overview Detail Screen - Update Team Profile Detail Success"
        const val TEAM_OVERVIEW_DETAIL_SCREEN_UPDATE_TEAM_PROFILE_DETAIL_FAILED = "Team Overview Detail Screen - Update Team Profile Detail Failed"
        const val TEAM_OVERVIEW_DETAIL_SCREEN_LIST_ON_DIRECTORY_SUCCESS = "Team Overview Detail Screen - List On Directory Success"
        const val TEAM_OVERVIEW_DETAIL_SCREEN_LIST_ON_DIRECTORY_FAILED = "Team Overview Detail Screen - List On Directory Failed"
        const val TEAM_OVERVIEW_DETAIL_SCREEN_GET_CARDS_SUCCESS = "Team Overview Detail Screen - Get Cards Success"
        const val TEAM_OVERVIEW_DETAIL_SCREEN_GET_CARDS_FAILED = "Team Overview Detail Screen - Get Cards Failed"
        const val TEAM_OVERVIEW_DETAIL_SCREEN_DELETE_TEAM_SUCCESS = "Team Overview Detail Screen - Delete Team Success"
        const val TEAM_OVERVIEW_DETAIL_SCREEN_DELETE_TEAM_FAILED = "Team Overview Detail Screen - Delete Team Failed"
        const val TEAM_OVERVIEW_DETAIL_SCREEN_GET_TEAM_PLANS_SUCCESS = "Team Overview Detail Screen - Get Team Plans Success"
        const val TEAM_OVERVIEW_DETAIL_SCREEN_GET_TEAM_PLANS_FAILED = "Team Overview Detail Screen - Get Team Plans Failed"
        const val TEAM_OVERVIEW_DETAIL_SCREEN_GET_TEAM_DETAIL_SUCCESS = "Team Overview Detail Screen - Get Team Detail Success"
        const val TEAM_OVERVIEW_DETAIL_SCREEN_GET_TEAM_DETAIL_FAILED = "Team Overview Detail Screen - Get Team Detail Failed"
        const val TEAM_OVERVIEW_DETAIL_SCREEN_GET_TEAM_MEMBERS_SUCCESS = "Team Overview Detail Screen - Get Team Members Success"
        const val TEAM_OVERVIEW_DETAIL_SCREEN_GET_TEAM_MEMBERS_FAILED = "Team Overview Detail Screen - Get Team Members Failed"

        /****** TEAMS PROFILE FORM DIALOG ********/

        const val TEAM_PROFILE_FORM_SET_TEAM_LOGO_SUCCESS = "Team Profile Form - Set Team Logo Success"
        /**
         * The profile form repeats the logo and profile-detail pairs under its own "Team Profile
         * Form - " prefix. Events from the form and from the detail screen therefore stay
         * distinguishable.
         */
        const val TEAM_PROFILE_FORM_SET_TEAM_LOGO_FAILED = "Team Profile Form - Set Team Logo Failed"
        const val TEAM_PROFILE_FORM_UPDATE_PROFILE_DETAIL_SUCCESS = "Team Profile Form - Update Profile Detail Success"
        const val TEAM_PROFILE_FORM_UPDATE_PROFILE_DETAIL_FAILED = "Team Profile Form - Update Profile Detail Failed"

        /****** TEAM ADD USER ********/

        const val TEAM_ADD_USER_FULL_UPDATE_SUCCESS = "Team Add User - Full Update Success"
        /**
         * A full member update has a success/failed pair. The add, remove, set-admin and
         * remove-admin actions each have a single bare name.
         */
        const val TEAM_ADD_USER_FULL_UPDATE_FAILED = "Team Add User - Full Update Failed"
        const val TEAM_ADD_USER_ADD_MEMBER = "Team Add User - Add Member"
        const val TEAM_ADD_USER_REMOVE_MEMBER = "Team Add User - Remove Member"
        const val TEAM_ADD_USER_SET_ADMIN = "Team Add User - Set Admin"
        const val TEAM_ADD_USER_REMOVE_ADMIN = "Team Add User - Remove Admin"

        /****** UPLOAD TEAM LOGO IMAGE ********/

        const val UPLOAD_TEAM_LOGO_IMAGE_SUCCESS = "Upload Team Logo Image - Success"
        const val UPLOAD_TEAM_LOGO_IMAGE_FAILED = "Upload Team Logo Image - Failed"

        /****** END Teams ********/

        /****** Room listing Screen ********/
        const val ROOM_LISTING = "Room Listing"
        /**
         * Room listing favourite, date and filter names each extend "Room Listing" with one word.
         * The details screen uses a separate "Room Details" prefix.
         */
        const val ROOM_LISTING_FAVOURITE = "Room Listing Favourite"
        const val ROOM_LISTING_DATE = "Room Listing Date"
        const val ROOM_LISTING_FILTER = "Room Listing Filter"
        const val ROOM_DETAILS_SCREEN = "Room Details Screen"

        /****** Home Page Screen ********/
        const val HOME_PAGE_SCREEN = "Home Page Screen"
        const val HOME_PAGE_PULL_TO_REFRESH = "Home Page - Pull to Refresh"

        /****** Notification Web Screen ********/
        const val NOTIFICATION_WEB_SCREEN = "Notification Web Screen"
        /**
         * The web view records a load failure and two command kinds, close and URL. Each is its
         * own string under the "Notification Web - " prefix.
         */
        const val NOTIFICATION_WEB_LOAD_FAILED = "Notification Web - Load failed"
        const val NOTIFICATION_WEB_CLOSE_COMMAND = "Notification Web - Cloase command"
        const val NOTIFICATION_WEB_URL_COMMAND = "Notification Web - URL command"

        /****** Home Page Screen Connect *************/
        const val CONNECT_SCREEN_HOME_SCREEN = "Connect Home Screen"
        /**
         * The canvas, check-in and group deep-link clicks all share the "Home Page Screen - "
         * prefix. The connect home screen name above does not share it.
         */
        const val HOME_PAGE_SCREEN_CANVAS_CLICKED = "Home Page Screen - Canvas Clicked"
        const val HOME_PAGE_SCREEN_CHECK_IN_CLICKED = "Home Page Screen - Check In Clicked"
        const val HOME_PAGE_SCREEN_GROUP_DEEP_LINK_CLICKED = "Home Page Screen - Group Deep Link Clicked"

        /*************** NPS Screen (Bottom Sheet Dialog Fragment)   *****************/
        const val NPS_SCREEN_CONFIRMED_RATING = "NPS Screen - Confirmed Rating"
        /**
         * The identifier says BACK_TO_RATING, but the text passed on reads "Feedback Back".
         */
        const val NPS_SCREEN_BACK_TO_RATING = "NPS Screen - Feedback Back"
        const val NPS_SCREEN_CONFIRMED_FEEDBACK = "NPS Screen - Confirmed Feedback"
        /**
         * Cancelling by button and cancelling by tapping the backdrop are separate names. Each
         * dismissal path can therefore be told apart.
         */
        const val NPS_SCREEN_CANCEL_BUTTON = "NPS Screen - Cancel by Button"
        const val NPS_SCREEN_CANCEL_BACKDROP = "NPS Screen - Cancel by Backdrop"

        /*****************  Payment Methods   *********************/
        const val PAYMENT_METHODS_GET_PAYMENT_AFTER_ADDED_FAILED =
            "Payment Methods - Get Payment After Added Failed"

        /**
         * The literal is split across two lines only for layout. The value is a single string with
         * no line break.
         */
        const val PAYMENT_METHODS_GET_PAYMENT_AFTER_ADDED_SUCCESS =
            "Payment Methods - Get Payment After Added Success"

        /**
         * Payment methods define six success/failed pairs in all. The order of the pair's two
         * lines varies, but each outcome keeps the same prefix as its partner.
         */
        const val PAYMENT_METHODS_REMOVE_PAYMENT_FAILED = "Payment Methods - Remove Payment Failed"
        const val PAYMENT_METHODS_REMOVE_PAYMENT_SUCCESS = "Payment Methods - Remove Payment Success"

        const val PAYMENT_METHODS_SET_DEFAULT_PAYMENT_SUCCESS =
            "Payment Methods - Set Default Payment Success"

        const val PAYMENT_METHODS_SET_DEFAULT_PAYMENT_FAILED =
            "Payment Methods - Set Default Payment Failed"

        const val PAYMENT_METHODS_GET_PAYOUT_METHOD_SUCCESS =
            "Payment Methods - Get Payout Method Success"

        const val PAYMENT_METHODS_GET_PAYOUT_METHOD_FAILED =
            "Payment Methods - Get Payout Method Failed"

        const val PAYMENT_METHODS_UPDATE_TEAM_SUCCESS =
            "Payment Methods - Update Team Success"

        const val PAYMENT_METHODS_UPDATE_TEAM_FAILED = "Payment Methods - Update Team Failed"

        const val PAYMENT_METHODS_SET_AUTO_PAYMENT_SUCCESS =
            "Payment Methods - Set Auto Payment Success"

        const val PAYMENT_METHODS_SET_AUTO_PAYMENT_FAILED =
            "Payment Methods - Set Auto Payment Failed"



        /******************  Canvas Web View ***********************/
        const val CANVAS_SCREEN = "Canvas Screen"
        /**
         * This value starts "Canvas Home", not "Canvas Screen", so it does not share a prefix with
         * the other canvas names.
         */
        const val CANVAS_SCREEN_HOME_SCREEN = "Canvas Home Screen"
        const val CANVAS_SCREEN_ERROR = "Canvas Screen - Error"
        /**
         * The identifier says WEB_VIEW_COMMAND, but the text passed on reads "Native command".
         */
        const val CANVAS_SCREEN_WEB_VIEW_COMMAND = "Canvas Screen - Native command"
        const val CANVAS_SCREEN_ACTION_LINK = "Canvas Screen - Action Link Pressed"


        /**************  Confirm Payment * ***********************/
        const val CONFIRM_PAYMENT_PAY_DRAFT_INVOICE = "Confirm Payment - Pay Draft Invoice"
        /**
         * Draft and normal invoice payments each have a bare name and a name with " Failed"
         * appended. No success variant is defined for either.
         */
        const val CONFIRM_PAYMENT_PAY_DRAFT_INVOICE_FAILED =
            "Confirm Payment - Pay Draft Invoice Failed"

        const val CONFIRM_PAYMENT_PAY_NORMAL_INVOICE = "Confirm Payment - Pay Normal Invoice"
        const val CONFIRM_PAYMENT_PAY_NORMAL_INVOICE_FAILED =
            "Confirm Payment - Pay Normal Invoice Failed"


        /*************  Optix Web View * *************************/
        const val OPTIX_WEBVIEW_FRAGMENT_SCREEN = "Optix WebView Fragment Screen"
        /**
         * The screen load failure extends the screen name. The payment events use "Optix WebView
         * Fragment - " without the word "Screen".
         */
        const val OPTIX_WEBVIEW_FRAGMENT_SCREEN_LOAD_FAILED = "Optix WebView Fragment Screen - Load Failed"
        const val OPTIX_WEBVIEW_FRAGMENT_PAYMENT_VALIDATION_FAILED = "Optix WebView Fragment - Payment Validation Failed"
        /**
         * Payment verification and payment-method add each have a success name and a failed name,
         * and the two differ in their verbs.
         */
        const val OPTIX_WEBVIEW_FRAGMENT_PAYMENT_VERIFIED_SUCCESS = "Optix WebView Fragment - Payment Verified Success"
        const val OPTIX_WEBVIEW_FRAGMENT_PAYMENT_METHOD_ADD_FAILED = "Optix WebView Fragment - Payment Method Add Failed"
        const val OPTIX_WEBVIEW_FRAGMENT_PAYMENT_METHOD_ADD_SUCCESS = "Optix WebView Fragment - Payment Method Add Success"


        /*************  resource_assignment_list_activity *****************/
        const val RESOURCE_ASSIGNMENTS_LIST_APPEAR = "Resource Assignments List - Appear"
        /**
         * The list records loading, fetching more, fetch success, fetch failure and records being
         * out of sync as separate names under one prefix.
         */
        const val RESOURCE_ASSIGNMENTS_LIST_LOAD_DATA = "Resource Assignments List - Load data"
        const val RESOURCE_ASSIGNMENTS_LIST_PLACEHOLDER_PRESSED_CONTACT_ADMIN = "Resource Assignments List - Placeholder pressed Contact Admin"
        const val RESOURCE_ASSIGNMENTS_LIST_SELECT_ASSIGNMENT = "Resource Assignments List - Select assignment"
        const val RESOURCE_ASSIGNMENTS_LIST_FETCH_MORE = "Resource Assignments List - Fetch more"
        const val RESOURCE_ASSIGNMENTS_LIST_DID_FETCH = "Resource Assignments List - Did fetch"
        const val RESOURCE_ASSIGNMENTS_LIST_DID_FAIL_FETCH = "Resource Assignments List - Did fail fetch"
        const val RESOURCE_ASSIGNMENTS_LIST_RECORDS_OUT_OF_SYNC = "Resource Assignments List - Records out of sync"

        /*************  resource_assignment_detail_activity *****************/
        const val RESOURCE_ASSIGNMENTS_LIST = "Resource Assignments List"
        /**
         * The detail screen has a bare name plus appear, report-issue and contact-admin names. The
         * bare list name on the previous line is a prefix of every list-group value above.
         */
        const val RESOURCE_ASSIGNMENT_DETAIL = "Resource Assignment Detail"
        const val RESOURCE_ASSIGNMENT_DETAIL_APPEAR = "Resource Assignment Detail - Appear"
        const val RESOURCE_ASSIGNMENT_DETAIL_REPORT_ISSUE = "Resource Assignment Detail - Report issue"
        const val RESOURCE_ASSIGNMENT_DETAIL_CONTACT_ADMIN = "Resource Assignment Detail - Contact admin"


        /**
         * Data, button-press and back-press events share the "Mobile App Check - " prefix. No
         * screen name is defined for this check.
         */
        const val MOBILE_APP_CHECK_DATA = "Mobile App Check - Data"
        const val MOBILE_APP_CHECK_BUTTON_PRESSED = "Mobile App Check - Button Pressed"
        const val MOBILE_APP_CHECK_BACK_PRESSED = "Mobile App Check - Back Pressed"



        /**
         * The extra spaces around the name and the equals sign do not affect the value, which is
         * exactly "Menu Screen".
         */
        const val  MENU_SCREEN     = "Menu Screen"

        /**
         * Missing spaces around the equals sign do not affect the value. The chat list and
         * conversation screens have separate names, and send and close extend the conversation
         * prefix.
         */
        const val CHAT_LIST_SCREEN ="Chat List Screen"
        const val CHAT_CONVERSATION_SCREEN = "Chat Conversation Screen"
        const val CHAT_CONVERSATION_SEND = "Chat Conversation - Send"
        const val CHAT_CONVERSATION_CLOSE = "Chat Conversation - Close"

        /**
         * The invited and registered modal events differ in their final word only.
         */
        const val NEW_MEMBER_MODAL_INVITED    = "New Member Modal Invited"
        const val NEW_MEMBER_MODAL_REGISTERED = "New Member Modal Registered"


        /*****  WelcomeLanding Screen  ****/
        const val WELCOME_LANDING_SCREEN = "Welcome Landing Screen"
        /**
         * The bottom-button and swipe actions extend the landing screen name after a hyphen, with
         * lowercase action words.
         */
        const val WELCOME_LANDING_SCREEN_BOTTOM_BUTTON_PRESSED = "Welcome Landing Screen - bottom button pressed"
        const val WELCOME_LANDING_SCREEN_ANIMATION_SWIPED = "Welcome Landing Screen - animation swiped"

        /*****  VenueLocation Screen  ****/
        const val VENUE_LOCATION_SELECTION_SCREEN  = "Venue Location Selection Screen"
        /**
         * Switching location and switching venue from the selection screen are two names. Both are
         * separate from the earlier Switching Venue name.
         */
        const val VENUE_LOCATION_SELECTION_SCREEN_SWITCH_LOCATION = "Venue Location Selection Screen - Switch Location"
        const val VENUE_LOCATION_SELECTION_SCREEN_SWITCH_VENUE = "Venue Location Selection Screen - Switch Venue"

        /*****  VenueLocation Map Screen  ****/
        const val VENUE_LOCATION_SELECTION_MAP_SCREEN  = "Venue Location Selection Map Screen"
        /**
         * The map screen's back and direction actions extend its screen name after a hyphen.
         */
        const val VENUE_LOCATION_SELECTION_MAP_SCREEN_BACK_TO_LIST  = "Venue Location Selection Map Screen - Back to List"
        const val VENUE_LOCATION_SELECTION_MAP_SCREEN_GET_DIRECTION  = "Venue Location Selection Map Screen - Get Direction"

        /*****  VenueProfileLocation Screen  ****/
        const val VENUE_LOCATION_PROFILE_SCREEN  = "Venue Location Profile Screen"
        /**
         * Each contact channel on the venue profile, email, message, phone, website and map, gets
         * its own "Pressed" name.
         */
        const val VENUE_LOCATION_PROFILE_SCREEN_EMAIL_PRESSED = "Venue Location Profile Screen - Email Pressed"
        const val VENUE_LOCATION_PROFILE_SCREEN_MESSAGE_PRESSED = "Venue Location Profile Screen - Message Pressed"
        const val VENUE_LOCATION_PROFILE_SCREEN_PHONE_PRESSED = "Venue Location Profile Screen - Phone Pressed"
        const val VENUE_LOCATION_PROFILE_SCREEN_WEBSITE_PRESSED = "Venue Location Profile Screen - Website Pressed"
        const val VENUE_LOCATION_PROFILE_SCREEN_MAP_PRESSED = "Venue Location Profile Screen - Map Pressed"

        /*****  Onboarding Location Screen  ****/
        const val ONBOARDING_LOCATION_SCREEN = "Onboarding Location Screen"
        /**
         * Asking for location permission, allowing it and denying it are three names. The two
         * confirm buttons then record whether the user went on with or without location.
         */
        const val ONBOARDING_LOCATION_SCREEN_PERMISSION_ASKED = "Onboarding Location Screen - Permission Asked"
        const val ONBOARDING_LOCATION_SCREEN_PERMISSION_ALLOWED = "Onboarding Location Screen - Permission Allowed"
        const val ONBOARDING_LOCATION_SCREEN_PERMISSION_DENIED = "Onboarding Location Screen - Permission Denied"
        const val ONBOARDING_LOCATION_SCREEN_USE_LOCATION_CONFIRM_PRESSED = "Onboarding Location Screen - Use Location Confirm pressed"
        const val ONBOARDING_LOCATION_SCREEN_NO_LOCATION_CONFIRM_PRESSED = "Onboarding Location Screen - No Location Confirm pressed"


        /*****  Onboarding Notifications Screen  ****/
        const val ONBOARDING_NOTIFICATIONS_SCREEN = "Onboarding Notifications Screen"
        /**
         * The item-toggled value has no space before its equals sign, but that spacing does not
         * change the string.
         */
        const val ONBOARDING_NOTIFICATIONS_ITEM_TOGGLED= "Onboarding Notifications - Item toggled"
        const val ONBOARDING_NOTIFICATIONS_CONFIRM_PRESSED = "Onboarding Notifications - Confirm pressed"


        /*****  Onboarding Container Screen  ****/
        const val ONBOARDING_CONTAINER_SCREEN_CURRENT_FRAGMENT = "Onboarding Container Screen - Current Fragment"
        const val ONBOARDING_CONTAINER_SCREEN_SAVE_FOR_LATER_PRESSED = "Onboarding Container Screen - Save for later pressed"

        /*****  Onboarding Sections Overview Screen  ****/
        const val ONBOARDING_SECTIONS_OVERVIEW_SCREEN = "Onboarding Sections Overview Screen"
        /**
         * The overview records section, done and skip presses, an update success/failed pair, and
         * a sections-status name. All share one prefix.
         */
        const val ONBOARDING_SECTIONS_OVERVIEW_SECTION_PRESSED = "Onboarding Sections Overview - Section Pressed"
        const val ONBOARDING_SECTIONS_OVERVIEW_DONE_PRESSED = "Onboarding Sections Overview - Done Pressed"
        const val ONBOARDING_SECTIONS_OVERVIEW_SKIP_PRESSED = "Onboarding Sections Overview - Skip Pressed"
        const val ONBOARDING_SECTIONS_OVERVIEW_UPDATE_SUCCESS = "Onboarding Sections Overview - Update Success"
        const val ONBOARDING_SECTIONS_OVERVIEW_UPDATE_FAILED = "Onboarding Sections Overview - Update Failed"
        const val ONBOARDING_SECTIONS_OVERVIEW_SECTIONS_STATUS = "Onboarding Sections Overview - Sections Status"

        /*****  Onboarding Welcome Screen  ****/
        const val ONBOARDING_WELCOME_SCREEN = "Onboarding Welcome Screen"
        /**
         * Welcome continue and logout values have no hyphen, unlike most action names in the
         * onboarding groups.
         */
        const val ONBOARDING_WELCOME_CONTINUE_PRESSED= "Onboarding Welcome Continue Pressed"
        const val ONBOARDING_WELCOME_LOGOUT_PRESSED = "Onboarding Welcome Logout Pressed"

        /*****  Other  ****/
        const val CUSTOM_TERMS_ACCEPTED_TERMS = "Custom Terms - Accepted Terms"
        /**
         * Custom terms acceptance and the terms update use different prefixes. The update has both
         * an accepted and a not-accepted name.
         */
        const val TERMS_UPDATE_ACCEPTED_TERMS = "Terms Update - Accepted Terms"
        const val TERMS_UPDATE_NOT_ACCEPTED_TERMS = "Terms Update - Not Accepted Terms"
        const val CHANGE_PASSWORD_SAVE_SUCCESS = "Change Password - Save success"
        const val CHANGE_PASSWORD_SAVE_FAILED = "Change Password - Save failed"
        /**
         * The Google Play page open from the upgrade prompt is the last name in the file. Its
         * value is the only one here that names an outside store.
         */
        const val UPGRADE_PROMPT_OPEN_GOOGLE_PLAY_PAGE = "Upgrade Prompt - Open Google Play Page"
    }
}
