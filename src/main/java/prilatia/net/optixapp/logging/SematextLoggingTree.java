/*
 * A Timber tree that forwards beacon-tagged log entries as JSON events to the Logsene client. The
 * device id and the manufacturer-and-model string are read once at construction and attached to
 * every event. log filters on the tag and chooses an event type from the throwable or the
 * priority, then sendLogToSematext builds and submits the JSON object.
 */
package prilatia.net.optixapp.logging;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.sematext.android.Logsene;

import org.json.JSONException;
import org.json.JSONObject;

import prilatia.net.optixapp.PrilatiaApplication;
import prilatia.net.optixapp.beacons.monitoring.DeviceMetrics;
import prilatia.net.optixapp.utilities.AppUtil;

import timber.log.Timber;

public class SematextLoggingTree extends Timber.Tree {

    private static final String LOG_TYPE_INFO = "info";
    private static final String LOG_TYPE_ERROR = "error";
    private static final String LOG_TYPE_WARNING = "warn";

    private final Logsene logsene;
    private final String deviceId;
    private final String model;
    private final String pushToken;


    public static SematextLoggingTree create(PrilatiaApplication app) {
        return new SematextLoggingTree(app);
    }

    private SematextLoggingTree(PrilatiaApplication app) {
        this.deviceId = DeviceMetrics.getDeviceID(app);
        this.logsene = new Logsene(app);
        // Manufacturer and model joined by a single space.
        this.model = Build.MANUFACTURER + " " + Build.MODEL;
        this.pushToken = "secret";
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (!TextUtils.isEmpty(tag) && tag.contains("optix.beacons")) {
            // If a throwable is present the priority is ignored and the message is replaced by the
            // throwable's own message. That message may be null, and org.json's put drops the key
            // for a null value.
            if (t != null) {
                sendLogToSematext(LOG_TYPE_ERROR, t.getMessage());

                return;
            }

            // There is no default case, so VERBOSE and DEBUG entries are silently not sent.
            switch (priority) {
                case Log.ERROR:
                // Both wtf (ASSERT) and ERROR entries are sent with the "error" type.
                case Log.ASSERT: {
                    sendLogToSematext(LOG_TYPE_ERROR, message);
                    break;
                }
                case Log.WARN: {
                    sendLogToSematext(LOG_TYPE_WARNING, message);
                    break;
                }
                case Log.INFO: {
                    sendLogToSematext(LOG_TYPE_INFO, message);
                    break;
                }
            }
        }
    }

    private void sendLogToSematext(String logType, String message) {
        try {
            JSONObject json = new JSONObject();
            // The timestamp is taken when the event is built, not when the entry was first logged.
            json.put("local_timestamp", AppUtil.getCurrentLocalDateString());
            json.put("info_type", logType);
            json.put("device_id", deviceId);
            json.put("device_model", model);
            json.put("message", message);

            // Each call builds a new JSON object and passes it to the Logsene client.
            logsene.event(json);
        } catch (JSONException e) {
            // ignore
        }
    }
}
