/*
 * Filters ad analytics events and rewrites some of them, keeping parameters from earlier events in
 * static maps so that later events can carry them. shouldReport decides which event ids pass. It
 * also caches the parameters of ad-params and video_play events. convertEvent turns a show-trigger
 * event that carries the target id into video_play and merges in the cached show parameters. On
 * video_success it adds the cached ad parameters, or else the converted trigger's parameters.
 * Because the caches fill only through earlier calls, the order of events decides what gets
 * merged. In SDK projects both methods stop before any caching.
 */
package app.ads.event;

import app.launch.TagLogger;

import android.text.TextUtils;

import java.util.HashMap;

import app.helper.PayConstantReader;
import statistics.StatisticsHelper;

/**
 * About event convert
 */
public class AdEventConverter {
    //show ad config
    private static String showTriggerEvent = codec.StringDecoder.decode(new byte[]{}, new byte[]{});
    private static String videoPlayEvent = "video_play";
    private static String videoSuccessEvent = "video_success";
    /**
     * The value a show-trigger event's id entry must equal, compared after unboxing, before the
     * event is converted.
     */
    private static int targetEventId = 4;
    /**
     * Filled by shouldReport from video_play events. It is used once and cleared when a
     * show-trigger event is converted.
     */
    private static HashMap<String, Object> showParams = new HashMap<>();

    private static String apiAdEvent = "api_ad";
    private static String adParamsEvent = codec.StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Holds the converted trigger's own parameters. video_success uses them only when adParams is
     * empty after its key removals.
     */
    private static HashMap<String, Object> eventParams = new HashMap<>();
    private static HashMap<String, Object> adParams = new HashMap<>();

    private static String tag = "AdShowEventFilter";
    /**
     * Read once when the class loads. When true, convertEvent returns ids unchanged and
     * shouldReport drops every event.
     */
    private static boolean isSdkProject = PayConstantReader.readBooleanConstant("SDK_PROJECT", false);

    /**
     * Replaces the cache instead of merging into it. A null map leaves the previous contents in
     * place.
     */
    private static void cacheShowParams(HashMap<String, Object> events) {
        if (events != null) {
            showParams.clear();
            showParams.putAll(events);
        }
    }


    private static void cacheAdParams(HashMap<String, Object> events) {
        if (events != null) {
            adParams.clear();
            adParams.putAll(events);
        }
    }

    private static void cacheEventParams(HashMap<String, Object> events) {
        if (events != null) {
            eventParams.clear();
            eventParams.putAll(events);
        }
    }

    /**
     * @return converted eventId
     */
    public static String convertEvent(String eventId, HashMap<String, Object> event) {
        if (isSdkProject) {
            TagLogger.log(tag, "curr project is sdk ");
            return eventId;
        }
        if (TextUtils.equals(showTriggerEvent, eventId)) {
            if (event != null) {
                // The cast means a non-Integer value under this key throws ClassCastException. A
                // missing key yields null and skips the conversion.
                Integer currEventId = (Integer) event.get("");
                if (currEventId != null && currEventId == targetEventId) {
                    //convert
                    //remove the filter keys before caching the params
                    if (event.containsKey("")) {
                        event.remove("");
                    }
                    if (event.containsKey("")) {
                        event.remove("");
                    }
                    // The cache is taken before showParams is merged in, so eventParams holds only
                    // the trigger's own entries.
                    cacheEventParams(event);
                    event.putAll(showParams);
                    // Clearing here means one cached video_play payload feeds at most one
                    // conversion.
                    showParams.clear();
                    TagLogger.log(tag, "convert event_id form " + eventId + "" + videoPlayEvent);
                    return videoPlayEvent;
                }
            }
        } else if (TextUtils.equals(videoSuccessEvent, eventId)) {
            //add cached params
            if (event != null) {
                if (adParams.containsKey("")) {
                    adParams.remove("");
                }
                // These removals run before the emptiness check. For example, adParams holding
                // only mode_level becomes empty, so eventParams is merged instead.
                adParams.remove("mode_level");
                if (adParams.isEmpty()) {
                    event.putAll(eventParams);
                    eventParams.clear();
                } else {
                    event.putAll(adParams);
                    adParams.clear();
                }
            }
            //补发 video_play
            if (!showParams.isEmpty()) {
                HashMap<String, Object> videoPlayParam = new HashMap<>();
                videoPlayParam.put("", targetEventId);
                StatisticsHelper.trackEventWithAttribute(showTriggerEvent, videoPlayParam, 1);
            }
        }
        // Every other case returns the id unchanged, including a show-trigger whose id entry does
        // not match.
        return eventId;
    }

    /**
     * check should report show event logic
     *
     * @return true should report  false drop event
     */
    public static boolean shouldReport(String eventId, HashMap<String, Object> event) {
        if (isSdkProject) {
            TagLogger.log(tag, "curr project is sdk ");
            return false;
        }
        // api_ad passes without touching any cache.
        if (TextUtils.equals(apiAdEvent, eventId)) {
            return true;
        } else if (TextUtils.equals(adParamsEvent, eventId)) {
            cacheAdParams(event);
            return true;
        } else if (TextUtils.equals(videoPlayEvent, eventId)) {
            cacheShowParams(event);
            return true;
        }
        // Every event id not listed above is dropped.
        return false;
    }
}
