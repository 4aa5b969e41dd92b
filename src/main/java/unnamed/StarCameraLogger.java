/*
 * Sends named analytics events through FlurryAgent.logEvent. Most methods wrap one caller value in
 * a new map under a fixed parameter name such as "filter", "template" or "reason", then log it
 * under one of the event-name constants declared here. A null value is put in the map as is,
 * except in logSavedPhotoRealUse and logFilterSquareClicked, which skip logging instead.
 */
package unnamed;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class StarCameraLogger {

    /**
     * These constant strings are the event names sent to FlurryAgent, so changing one changes the
     * event reported from then on.
     */
    public final static String STAR_CAMERA_FILTER_USE_KEY = "StarCamera_FilterUse";
    public final static String STAR_CAMERA_FILTER_USE_KEY_RECOMMEND = "StarCamera_FilterRecommend"; //推荐
    public final static String STAR_CAMERA_FILTER_USE_KEY_REMOVE_RECOMMEND = "StarCamera_FilterRemoveRecommend"; //解除误推荐

    public final static String STAR_CAMERA_TEMPLATE_USE_KEY = "StarCamera_TemplateUse";
    public final static String STAR_CAMERA_TEMPLATE_REAL_USE_KEY = "StarCamera_TemplateRealUse";

    public final static String STAR_CAMERA_SAVEDPHOTO_REAL_USE_KEY = "StarCamera_SavedPhotoRealUse";

    public final static String STAR_CAMERA_FAILURE_KEY = "Camera_Failed_Reason1";
    public final static String STAR_CAMERA_PARAMS = "Camera_Params";

    public final static String VIDEO_RECORD_TIME = "Video_Record_Time";

    /**
     * Unlike the constants around them, these are mutable public statics, and none of the methods
     * below read them.
     */
    public static String textFont = "TextFont";
    public static String textColor = "TextColor";
    public static String textImage = "TextImage";
    public static String textStyle = "TextStyle";

    public final static String MAIN_EVENT_CLICKED = "Main_EventClicked";

    public final static String Enter_FilterActivity_From = "EnterFilterActivityFrom";

    public final static String Filter_Square_Clicked = "FilterSquareClicked";

    public static void logFilterUse(String filterJson) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("filter", filterJson);
        FlurryAgent.logEvent(STAR_CAMERA_FILTER_USE_KEY, params);
    }

    public static void logFilterRecommend(String filterJson) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("filter", filterJson);
        FlurryAgent.logEvent(STAR_CAMERA_FILTER_USE_KEY_RECOMMEND, params);
    }
    public static void logFilterRemoveRecommend(String filterJson) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("filter", filterJson);
        FlurryAgent.logEvent(STAR_CAMERA_FILTER_USE_KEY_REMOVE_RECOMMEND, params);
    }

    public static void logTemplateUse(String templateJson) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("template", templateJson);
        FlurryAgent.logEvent(STAR_CAMERA_TEMPLATE_USE_KEY, params);
    }

    public static void logTemplateRealUse(String templateJson) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("template", templateJson);
        FlurryAgent.logEvent(STAR_CAMERA_TEMPLATE_REAL_USE_KEY, params);

    }

    /**
     * The caller's map is passed straight to FlurryAgent without being copied. Its keys become the
     * event's parameter names, and a null map sends nothing.
     */
    public static void logSavedPhotoRealUse(Map<String, String> params){

        if (null != params) {
            FlurryAgent.logEvent(STAR_CAMERA_SAVEDPHOTO_REAL_USE_KEY, params);
        }

    }

    public static void logCameraFailedReason(String reason) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("reason", reason);
        FlurryAgent.logEvent(STAR_CAMERA_FAILURE_KEY, params);
    }

    public static void logVideoRecordTime(String time) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("time", time);
        FlurryAgent.logEvent(VIDEO_RECORD_TIME, params);
    }

    /**
     * Both sizes travel in a single event, so they stay paired in the analytics data.
     */
    public static void logCameraParams(String previewSize, String photoSize) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("previewsize", previewSize);
        params.put("photosize", photoSize);
        FlurryAgent.logEvent(STAR_CAMERA_PARAMS, params);
    }

    public static void logMainEventClicked(String eventName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("event", eventName);
        FlurryAgent.logEvent(MAIN_EVENT_CLICKED, params);
    }

    public static void logEnterFilterActivityFrom(String fromString) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("whereFrom",fromString);

        FlurryAgent.logEvent(Enter_FilterActivity_From, params);
    }

    /**
     * The caller's key becomes the parameter name rather than a fixed one. The event is skipped
     * when either argument is null.
     */
    public static void logFilterSquareClicked(String key, String value) {
        if (key != null && value != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put(key, value);

            FlurryAgent.logEvent(Filter_Square_Clicked, params);
        }
    }

}
