/*
 * Static helpers that turn parsed PushMessages into Android notifications and side effects. A
 * caller can ask shouldDisplaySystemNotification whether to show anything, get a tap target from
 * notificationPendingIntent, then post through notifyWithDefault or notifyWithAction. Action lists
 * for check-in and booking extension are built here. maybeScheduleJob starts background syncs and
 * posts bus events for some message types. Posted notifications share one channel id, set up again
 * by defaultNotificationManager on each use. The foreground-service helpers instead create their
 * own low-importance channels.
 */
package prilatia.net.optixapp.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import prilatia.net.optixapp.R;
import prilatia.net.optixapp.PrilatiaApplication;
import prilatia.net.optixapp.activities.MainActivity;
import prilatia.net.optixapp.activities.more.SettingsActivity;
import prilatia.net.optixapp.bookings.model.BookingCancelledEvent;
import prilatia.net.optixapp.connect.ConnectService;
import prilatia.net.optixapp.connect.chat.ChatActivity;
import prilatia.net.optixapp.connect.chat.ConversationsActivity;
import prilatia.net.optixapp.feed.service.FeedDetailSetUpService;
import prilatia.net.optixapp.services.BookingService;
import prilatia.net.optixapp.services.GenericNotificationDeepLinkService;
import prilatia.net.optixapp.services.SyncManager;
import prilatia.net.optixapp.user.model.CheckInEvent;
import prilatia.net.optixapp.utilities.AppUtil;
import prilatia.net.optixapp.utilities.rx.RxBus;
import prilatia.net.optixapp.venue.VenueManagerImpl;

public final class NotificationUtils {
    /**
     * Channel id shared by notifyWithDefault and notifyWithAction; the foreground helpers use
     * other channels.
     */
    public static String NOTIFICATION_CHANNEL_ID = "optix_notification_channel_1";

    private NotificationUtils() {
    }

    /**
     * Creates the channel on every call. Android treats re-creating an existing id as changing
     * only its name and description, so the high importance, lights and vibration set here apply
     * only when the channel is first made.
     */
    public static NotificationManager defaultNotificationManager(final Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (AppUtil.isOreoAndAbove()) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "All notifications (unrelated to presence)", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("notification from optix");
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        return notificationManager;
    }

    /**
     * The notificationId decides replacement: posting again with the same id updates the earlier
     * notification instead of adding a new one.
     */
    public static void notifyWithDefault(final Context context, final String title, final String body, final PendingIntent pendingIntent,
                                         final int notificationId) {
        NotificationCompat.Builder notificationBuilder = buildDefaultNotification(context, title, body, pendingIntent, NOTIFICATION_CHANNEL_ID);
        defaultNotificationManager(context).notify(notificationId, notificationBuilder.build());
    }

    public static void notifyWithAction(final Context context, final String title, final String body,
                                        final ArrayList<NotificationCompat.Action> actions, final int notificationId) {
        NotificationCompat.Builder notificationBuilder = buildActionNotification(context, title, body, actions, NOTIFICATION_CHANNEL_ID);
        defaultNotificationManager(context).notify(notificationId, notificationBuilder.build());
    }

    /**
     * Auto-cancel makes a tap on the notification dismiss it after firing the content intent.
     */
    private static NotificationCompat.Builder buildDefaultNotification(final Context context, final String title, final String body,
                                                                       final PendingIntent pendingIntent, final String channelId) {
        return new NotificationCompat.Builder(context, channelId)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setSmallIcon(R.drawable.ic_prilatia)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);
    }

    /**
     * Unlike the default builder, this one sets neither auto-cancel nor a content intent, so only
     * the action buttons do anything. An empty list gives a plain notification with no buttons.
     */
    private static NotificationCompat.Builder buildActionNotification(final Context context, final String title, final String body,
                                                                      final ArrayList<NotificationCompat.Action> actions, final String channelId) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setSmallIcon(R.drawable.ic_prilatia)
                .setContentTitle(title)
                .setContentText(body)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        for (final NotificationCompat.Action action : actions) {
            builder.addAction(action);
        }

        return builder;
    }

    /**
     * The service must call this itself, because startForeground is invoked on the passed Service.
     * It creates the channel named by the caller with low importance and no lights or vibration.
     */
    public static void buildForegroundNotification(Service context, String notification_channel_id, String notification_channel_name,
                                                   String contentTitle,
                                                   String contentText, int notificationID) {
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        //used same type of channel id and channel name
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, notification_channel_name)
                .setContentText(contentText)
                .setContentTitle(contentTitle)
                .setSmallIcon(R.drawable.ic_prilatia)
                .setContentIntent(pendingIntent)
                .setChannelId(notification_channel_id)
                .setOnlyAlertOnce(true);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(notification_channel_id, notification_channel_name, NotificationManager.IMPORTANCE_LOW);
        channel.enableLights(false);
        channel.enableVibration(false);
        mNotificationManager.createNotificationChannel(channel);
        context.startForeground(notificationID, notificationBuilder.build());
    }

    /**
     * Builds the beacon-scanning notification and registers its channel, but does not post it or
     * start a foreground service. The caller decides what to do with the returned Notification.
     */
    public static Notification buildBeaconForegroundNotification(Context context) {
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        //used same type of channel id and channel name
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "Display bluetooth beacon notification")
                .setContentText("Bluetooth beacons improve location accuracy")
                .setContentTitle("Using beacons for location")
                .setSmallIcon(R.drawable.ic_prilatia)
                .setContentIntent(pendingIntent)
                .setChannelId("optixapp.BEACON_MONITORING")
                .setOnlyAlertOnce(true);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel("optixapp.BEACON_MONITORING", "Bluetooth beacon notification", NotificationManager.IMPORTANCE_LOW);
        channel.enableLights(false);
        channel.enableVibration(false);
        mNotificationManager.createNotificationChannel(channel);
        return notificationBuilder.build();
    }

    /**
     * A null message or null type opens MainActivity. Feed and generic types build service intents
     * only for their matching subclasses and otherwise fall back to MainActivity.
     */
    private static Intent resolveNavigateToIntent(final Context context, final PushMessage msg) {
        if (msg == null || msg.getType() == null) {
            return new Intent(context, MainActivity.class);
        }

        Intent intent;
        switch (msg.getType()) {
            case "new-message":
                intent = new Intent(context, ConversationsActivity.class);
                break;
            case "new-post":
            case "new-comment":
                if (msg instanceof FeedPushMessage) {
                    intent = FeedDetailSetUpService.getIntent(context, ((FeedPushMessage) msg).postId);
                } else {
                    intent = new Intent(context, MainActivity.class);
                }
                break;
            case "generic":
                if (msg instanceof GenericPushMessage) {
                    intent = GenericNotificationDeepLinkService.getIntent(context, ((GenericPushMessage) msg).getDeepLink());
                } else {
                    intent = new Intent(context, MainActivity.class);
                }
                break;
            default:
                intent = new Intent(context, MainActivity.class);
        }
        // Venue settings are read fresh from shared preferences on every call.
        VenueManagerImpl venueManager = new VenueManagerImpl(context.getSharedPreferences(VenueManagerImpl.PREFS, Context.MODE_PRIVATE));
        // Only network or container setups can switch venue. Example: stored venue 5 and message
        // venue 7 adds network_switching_venue_id=7 and clears the task, so the app restarts into
        // the other venue.
        if ((venueManager.isNetwork() || venueManager.isOptixContainer()) && msg.getVenueId() != venueManager.getVenueId()) {
            intent.putExtra("network_switching_venue_id", msg.getVenueId());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }

    /**
     * The same message type always gets the same intent class, so calling this twice for one
     * message gives equivalent PendingIntents.
     */
    public static PendingIntent notificationPendingIntent(final Context context, final PushMessage msg) {
        final Intent intent = resolveNavigateToIntent(context, msg);
        // feed and generic messages resolve to service intents, so they need PendingIntent.getService;
        // the same types arriving as a plain PushMessage resolve to MainActivity
        if (msg instanceof FeedPushMessage || msg instanceof GenericPushMessage) {
            return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // Activity targets are opened through a synthetic back stack built from the activity's
        // declared parent. Request code 0 with FLAG_UPDATE_CURRENT means a later notification for
        // the same activity replaces the extras on an earlier pending one.
        return TaskStackBuilder.create(context)
                .addNextIntentWithParentStack(intent)
                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns false for a null or empty type. new-message is hidden while ChatActivity is in the
     * foreground, wakey-wakey is never shown, and every other type is shown.
     */
    public static boolean shouldDisplaySystemNotification(final Context context, final PushMessage msg) {
        if (TextUtils.isEmpty(msg.getType())) {
            return false;
        }

        switch (msg.getType()) {
            case "new-message":
                return !PrilatiaApplication.instance(context).isActivityRunning(ChatActivity.class.getSimpleName());
            case "wakey-wakey":
                return false;
            default:
                return true;
        }
    }

    /**
     * Cancels every notification this app has posted, including any foreground-service
     * notification that can be cancelled.
     */
    public static void clearDisplayedNotificationsIfAny(final Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Returns true when the type was handled here. new-message, booking-cancelled and check-in
     * always return true. Any other type, including one that only syncs, returns whatever
     * SyncManager.maybeSyncLocations reports.
     */
    public static boolean maybeScheduleJob(final Context context, final PushMessage msg) {
        if (TextUtils.isEmpty(msg.getType())) {
            return false;
        }

        switch (msg.getType()) {
            case "new-message":
                // Chat sync runs first, then location sync, and the location sync result is
                // ignored for this type.
                ConnectService.sync(context);
                SyncManager.maybeSyncLocations(context);
                return true;
            case "booking-cancelled":
                BookingService.sync(context);
                // The bus event is sent right after the sync is started, so subscribers may act
                // before the booking sync has finished.
                RxBus.instance().send(new BookingCancelledEvent());
                return true;
            case "check-in":
                RxBus.instance().send(new CheckInEvent());
                return true;
            default:
                return SyncManager.maybeSyncLocations(context);
        }
    }

    /**
     * Order decides button order: the check-in button comes first and settings second.
     */
    public static ArrayList<NotificationCompat.Action> getCheckInActions(Context context, int notificationId, int locationId) {
        ArrayList<NotificationCompat.Action> actions = new ArrayList<>();
        actions.add(getCheckInAction(context, notificationId, locationId));
        actions.add(getSettingAction(context));
        return actions;
    }

    public static NotificationCompat.Action getCheckInAction(Context context, int notificationId, int locationId) {
        // FLAG_CANCEL_CURRENT drops any earlier check-in PendingIntent for this service, so only
        // the latest notification and location ids are delivered.
        PendingIntent checkInPendingIntent = PendingIntent.getService(context, 0, NotificationCheckInService.getIntent(context, notificationId, locationId), PendingIntent.FLAG_CANCEL_CURRENT);
        // An icon of -1 means no valid drawable is given for the button.
        return new NotificationCompat.Action.Builder(-1, "CHECK IN", checkInPendingIntent).build();
    }

    /**
     * Settings opens with its parent stack, so Back from it goes to the parent activity instead of
     * leaving the app.
     */
    public static NotificationCompat.Action getSettingAction(Context context) {
        Intent settingsActivityIntent = SettingsActivity.getStartingIntent(context);
        PendingIntent settingsPendingIntent = TaskStackBuilder.create(context)
                .addNextIntentWithParentStack(settingsActivityIntent)
                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Action.Builder(-1, "SETTINGS", settingsPendingIntent).build();
    }

    /**
     * Each duration is offered only if it fits the availability. Example: 40 min gives the 15 and
     * 30 buttons, under 15 gives an empty list, and a negative value also gives none.
     */
    public static ArrayList<NotificationCompat.Action> getBookingExtendActions(Context context, int notificationId, int bookingId, int availabilityInMin) {
        ArrayList<NotificationCompat.Action> actions = new ArrayList<>();
        if (availabilityInMin >= 15) {  //Extend By 15 Min
            // Each duration uses its own request code (0, 1, 2). PendingIntents for the same
            // service that differ only in extras count as equal, so a shared code would make
            // FLAG_CANCEL_CURRENT cancel the earlier button's intent.
            PendingIntent extendPendingIntent15 = PendingIntent.getService(context, 0, NotificationBookingExtendService.getIntent(context, notificationId, bookingId, 15), PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationCompat.Action extendAction15 = new NotificationCompat.Action.Builder(-1, "Extend 15 Min", extendPendingIntent15).build();
            actions.add(extendAction15);
        }
        if (availabilityInMin >= 30) {  //Extend By 30 Min
            PendingIntent extendPendingIntent30 = PendingIntent.getService(context, 1, NotificationBookingExtendService.getIntent(context, notificationId, bookingId, 30), PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationCompat.Action extendAction30 = new NotificationCompat.Action.Builder(-1, "Extend 30 Min", extendPendingIntent30).build();
            actions.add(extendAction30);
        }
        if (availabilityInMin >= 60) {  //Extend By 60 Min
            PendingIntent extendPendingIntent60 = PendingIntent.getService(context, 2, NotificationBookingExtendService.getIntent(context, notificationId, bookingId, 60), PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationCompat.Action extendAction60 = new NotificationCompat.Action.Builder(-1, "Extend 60 Min", extendPendingIntent60).build();
            actions.add(extendAction60);
        }
        return actions;
    }

    /**
     * Only the notification with this id is removed; all others stay shown.
     */
    public static void cancelNotification(Context context, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
            notificationManager.cancel(notificationId);
    }
}
