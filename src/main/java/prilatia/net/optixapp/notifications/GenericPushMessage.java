package prilatia.net.optixapp.notifications;

/**
 * A "generic" push: carries the onclick text and the deep link its notification opens.
 */
public class GenericPushMessage extends PushMessage {
    private final String onClick;
    private final String deepLink;

    GenericPushMessage(int venueId, String title, String body, String type, String onClick, String deepLink) {
        super(venueId, title, body, type);
        this.onClick = onClick;
        this.deepLink = deepLink;
    }

    public String getOnClick() {
        return onClick;
    }

    public String getDeepLink() {
        return deepLink;
    }
}
