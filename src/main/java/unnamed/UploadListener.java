/*
 * Progress reports the bytes sent so far against the total. The outcome carries the HTTP status
 * plus either a message or the raw response body.
 */
package unnamed;

/**
 * Byte-level HttpClient callbacks, on the main thread.
 */
public interface UploadListener {
    void onStart();

    void onProgress(long current, long total);

    void onFailure(int status, String message);

    void onSuccess(int status, byte[] body);
}
