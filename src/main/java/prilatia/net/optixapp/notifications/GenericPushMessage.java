package prilatia.net.optixapp.notifications;

/**
 * A "generic" push: carries the deep link its notification opens (the onclick text is not used).
 */
public class GenericPushMessage extends PushMessage {
    private final String deepLink;

    /**
     * The constructor is package-private, so these messages are made only inside the notifications
     * package.
     */
    GenericPushMessage(int venueId, String title, String body, String type, String onClick, String deepLink) {
        super(venueId, title, body, type);
        this.deepLink = deepLink;
    }

    public String getDeepLink() {
        return deepLink;
    }
}
