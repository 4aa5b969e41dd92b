package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.brinedor.stubserver.StyleServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** The upload: a multipart POST of image, resid and sign, answered on the main thread. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HttpClientTest {
    private final List<String> events = new ArrayList<String>();
    private byte[] answer;

    @Test
    public void postSendsMultipartAndAnswersOnMainThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StyleServer server = new StyleServer();
        Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 120, 40));
        File file = new File(app.getFilesDir(), "upload.jpg");
        OutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        RequestParams params = new RequestParams();
        params.put("image", new FilePart(file));
        params.put("resid", new StringPart("10011"));
        params.put("sign", new StringPart(SignUtil.sign(file)));
        new HttpClient().post(app, server.url(), params, listener());
        assertTrue(events.isEmpty());
        awaitEnd();
        assertEquals("start", events.get(0));
        assertTrue(events.contains("progress"));
        assertEquals("success 200", events.get(events.size() - 1));
        Bitmap styled = BitmapFactory.decodeByteArray(answer, 0, answer.length);
        assertNotNull(styled);
        assertEquals(120, styled.getWidth());

        // A sign that is not the file's: the server refuses it.
        events.clear();
        params.put("sign", new StringPart("0"));
        new HttpClient().post(app, server.url(), params, listener());
        awaitEnd();
        assertEquals("failure 400", events.get(events.size() - 1));
        server.stop();
    }

    private UploadListener listener() {
        return new UploadListener() {
            @Override
            public void onStart() {
                record("start");
            }

            @Override
            public void onProgress(long current, long total) {
                record("progress");
            }

            @Override
            public void onFailure(int status, String message) {
                record("failure " + status);
            }

            @Override
            public void onSuccess(int status, byte[] body) {
                answer = body;
                record("success " + status);
            }
        };
    }

    private void record(String event) {
        events.add(Looper.myLooper() == Looper.getMainLooper() ? event : "off the main thread: " + event);
    }

    private void awaitEnd() throws InterruptedException {
        for (int i = 0; i < 500 && (events.isEmpty() || !events.get(events.size() - 1).matches("(success|failure).*")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
