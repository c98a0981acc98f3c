/*
 * Feed push message whose post id comes from the raw payload string; a null or non-numeric value
 * makes Integer.parseInt throw from the constructor.
 */
package prilatia.net.optixapp.notifications;

public class FeedPushMessage extends PushMessage{
    int postId = -1;

    FeedPushMessage(int venueId, String title, String body, String type, String val) {
        super(venueId, title, body, type);
        postId = Integer.parseInt(val);
    }
}
