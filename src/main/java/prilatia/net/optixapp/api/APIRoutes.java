/*
 * Groups relative REST paths as string constants in nested classes, one class per feature area.
 * APIService.requestJson appends whatever path it is given to the resolved base URL unchanged, so
 * each value's trailing slash, query string or placeholder segment reaches the server exactly as
 * written. The one direct use here is APIService matching URLs against Team.SET_TEAM_LOGO. Most
 * constants are package-private and so readable only from this package; the Venue ones are public.
 */
package prilatia.net.optixapp.api;

/**
 * Holds no state. The nested classes are inner classes, not static ones, which Java allows because
 * these fields are compile-time String constants; callers reach them as, for example,
 * APIRoutes.Team.SET_TEAM_LOGO.
 */
public final class APIRoutes {

    /**
     * Several values here repeat: GET_USER and USER_GET_PUBLIC_DETAILS are both "users/get/", and
     * UPDATE_INFO and USER_PROFILE_UPDATE are both "users/update/". They are separate constants,
     * so changing one does not change the other.
     */
    public final class User {
        static final String LOGIN = "auth/login/";
        static final String LOGOUT = "auth/logout/";
        static final String SOCIAL_LOGIN = "auth/mobile/social/";
        static final String SOCIAL_LOGIN_NO_VENUE = "auth/mobile/anonsocial";

        static final String USER_EMAIL_VERIFY = "users/verify/email/";


        static final String GET_USER = "users/get/";
        /**
         * requestJson does no placeholder substitution, so the ":id" segment has to be replaced
         * before the path is passed in, or it is sent literally.
         */
        static final String GET_MEMBER = "members/get/:id/";
        static final String UPDATE_INFO = "users/update/";
        static final String UPDATE_MEMBER = "members/update";
        static final String UPDATE_PHOTO = "users/picture/mobile";
        static final String RESET_USER_PASSWORD = "users/password/change/";
        static final String SET_AUTOPAYMENT_ORGANIZATION = "organizations/setAutoPayment/";
        static final String SET_AUTOPAYMENT_MEMBER = "members/setAutoPayment/";
        static final String GET_NOTIFICATION_SETTINGS = "users/notifications/getSettings/";
        static final String SET_NOTIFICATION_SETTING = "users/notifications/set/";

        static final String RESET_PASSWORD = "users/resetPassword";

        static final String COMPLETE_REGISTRATION = "users/registration/complete/";
        static final String AGREE_TOS = "users/agreeTOS/";
        /**
         * The scope query is part of the constant itself, so this route selects its scope without
         * any params map.
         */
        static final String USER_GET_PHONE_VERIFICATION = "users/me/?scope=verification";
        static final String USER_PROFILE_UPDATE = "users/update/";
        static final String GET_INVOICE_DETAIL = "members/invoices/details/";
        static final String GET_INVOICE_DETAIL_ORGANIZATION = "organizations/invoices/details/";
        static final String SEND_USER_INVOICE_EMAIL = "members/invoices/send/";
        static final String SEND_ORGANIZATION_INVOICE_EMAIL = "organizations/invoices/send/";


        /**
         * Same strings as Favourite.ADD_FAVOURITE_WORKSPACE and
         * Favourite.DELETE_FAVOURITE_WORKSPACE; the two pairs have to be edited together to stay
         * equal.
         */
        static final String ADD_FAVOURITE_WORKSPACE = "users/favourites/add/";
        static final String DELETE_FAVOURITE_WORKSPACE = "users/favourites/delete/";


        static final String GET_USER_INVOICES_MEMBER = "members/invoices/get/";
        static final String GET_USER_INVOICES_ORGANIZATION = "organizations/invoices/get/";

        static final String USER_GET_PUBLIC_DETAILS = "users/get/";

        static final String SEARCH_USER_BY_EMAIL = "users/";
        /**
         * Unlike the other routes, this one starts with "/", and it is appended to the base URL as
         * written.
         */
        static final String USER_UPDATE_DEVICE_INFORMATION = "/users/devices/store/";

        static final String TIMELINE_ACTIVITIES = "members/mobile/timeline/";

        static final String SEARCH_MEMBERS = "members/";

        static final String GET_USER_STATUS_BY_EMAIL = "members/mobile/lookup/";

        static final String REQUEST_ACCESS = "members/mobile/requestAccess/";


    }

    /**
     * The only group whose constants are public, so classes outside this package can read them.
     */
    public final class Venue {
        /**
         * ":venueId" is a named placeholder like ":id" elsewhere; nothing in requestJson fills it
         * in.
         */
        public static final String GET = "venues/get/:venueId/";
        public static final String PROFILE_OPTIONS = "venues/options/profileFields/";
        public static final String GET_ME = "venues/me/";
        public static final String CHECKIN = "members/venueCheckins/create/";
        public static final String GET_CHECKIN_STATUS = "members/venueCheckins/get/";
        public static final String CHECKOUT = "members/venueCheckins/checkout/";
        public static final String MOBILE_APP_INFO = "venues/mobile/getSettings/";

        public static final String GET_PLANS_LIST = "plans/";

    }

    public final class Booking {
        static final String GET_PLAN = "plans/get/:id/";
        static final String BOOKINGS = "bookings/";
        static final String REMOVE_INVITEE = "bookings/participants/delete/";
        static final String INVITE_INVITEE = "bookings/participants/invite/";
        static final String ADD_INVITEE = "bookings/participants/add/";

        //Meeting
        static final String FREE_BUSY = "scheduler/bookings/freeBusy/";
        static final String MEMBER_PLANS = "scheduler/getMemberPlans/";
    }

    public final class Workspace {
        static final String ADD_BEACON_TO_VENUE = "workspaces/beacons/add/";
        static final String WORKSPACE_SCHEDULE = "workspaces/availability/meeting/";
    }

    /**
     * PAY_INVOICE here and PAY_INVOICE in Payment are different paths, so the qualifying class
     * decides which endpoint a caller reaches.
     */
    public final class Payment_Stripe {
        static final String ADD_CARD = "stripe/cards/add/";
        static final String GET_CARDS_MEMBER = "stripe/cards/getList/";
        static final String GET_CARDS_ORG = "organizations/paymentMethods/get/";
        static final String REMOVE_CARD = "stripe/cards/delete/";
        static final String SET_DEFAULT_CARD = "stripe/cards/setMain/";
        static final String PAY_INVOICE = "stripe/invoice/pay/";

    }

    public final class Payment {
        static final String GET_PAYMENT_LIST = "payments/getPaymentMethods/";
        static final String REMOVE_PAYMENT = "payments/delete/";
        static final String ADD_PAYMENT = "payments/add/";
        static final String UPDATE_PAYMENT = "payments/update/";
        static final String PAY_INVOICE = "invoices/pay/";
    }

    public final class Messaging {
        static final String SEND_MESSAGE = "messages/create";
    }

    public final class Team {
        static final String GET_TEAM = "organizations/get/:id/";
        static final String UPDATE_TEAM = "organizations/update/";
        static final String SET_TEAM_ADMIN = "organizations/admins/add/";
        static final String REVOKE_TEAM_ADMIN = "organizations/admins/revoke/";
        static final String GET_TEAM_MEMBER = "organizations/people/organization/";
        static final String REMOVE_TEAM_MEMBER = "organizations/people/delete/";
        static final String ADD_TEAM_MEMBER = "organizations/people/invite/";
        /**
         * requestJson checks whether the full request URL contains this string. If it does, it
         * sends a multipart POST with an org_id field and a file part instead of a JSON request,
         * whatever HTTP method was asked for. Editing this value, or embedding it in another
         * route, changes which requests take that path.
         */
        static final String SET_TEAM_LOGO = "organizations/upload/logo/";
        static final String DELETE_TEAM = "organizations/delete/";
        static final String ADD_TEAM = "venues/organizations/create/";
        static final String GET_TEAM_PLAN = "plans/organizations/get/";
        static final String ACCEPT_TEAM_PLAN = "plans/organizations/accept/";
        static final String DECLINE_TEAM_PLAN = "plans/organizations/decline/";

    }

    public final class Plan {
        static final String MEMBER_PLAN = "plans/members/get/";
        static final String MEMBER_PLAN_PRICE = "plans/members/getPrice/";

        static final String SUBSCRIBE_TO_PLAN = "plans/members/selfSubscribe/";
        static final String ACTIVATE_PLAN = "plans/members/activate/";
        static final String ACCEPT_PLAN = "plans/members/accept/";
        static final String DECLINE_PLAN = "plans/members/decline/";

    }

    public final class Favourite {
        /**
         * Uses the users/me scope query in the same way as User.USER_GET_PHONE_VERIFICATION.
         */
        static final String GET_USER_FAVOURITES = "users/me/?scope=favourites";
        static final String ADD_FAVOURITE_WORKSPACE = "users/favourites/add/";
        static final String DELETE_FAVOURITE_WORKSPACE = "users/favourites/delete/";
        static final String GET_FAVOURITE_WORKSPACE = "users/favourites/get/";
    }

}
