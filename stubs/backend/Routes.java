package backend;

/** Part of the stand-in backend (see Backend.java): its routes and GraphQL operations, registered by area. */
final class Routes {

    private Routes() {
    }

    static void register(Backend backend) {
        // Each area's handlers register here, e.g. VenueRoutes.register(backend).
        MenuRoutes.register(backend);
        VenueRoutes.register(backend);
        UserRoutes.register(backend);
        BookingRoutes.register(backend);
        PaymentRoutes.register(backend);
        ProductsRoutes.register(backend);
        GraphqlOps.register(backend);
    }
}
