package unnamed;

import org.json.JSONObject;

/**
 * HttpClient callbacks for a JSON object answer, on the main thread.
 */
public interface JsonResponseHandler {
    void onSuccess(int status, JSONObject response);

    void onFailure(int status, String message);
}
