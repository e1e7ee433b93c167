// Test helper for the stand-in server (StubServer), the one file here that touches the app: use it as a @Rule.
// One server runs per test JVM (per Robolectric sandbox) on a free loopback port, because the app builds its
// Retrofit clients once; before each test the rule reseeds it and points the app's base URLs at it. The rule runs
// after the Application's onCreate (so after ConstanceValue.initEnvironment) and before the test body.
package stubs.server;

import android.provider.Settings;

import com.torvenia.common.utils.ConstanceValue;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

public class StubServerRule extends ExternalResource {
    private static StubServer server;
    private static String url;

    public StubServer server() {
        return server;
    }

    public String url() {
        return url;
    }

    @Override
    protected void before() throws IOException {
        if (server == null) {
            server = new StubServer();
            url = server.start(0);
        }
        server.reset();
        // A device has an ANDROID_ID, which the app's HTTP clients send; Robolectric's settings have none.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric");
        ConstanceValue.apiBaseUrl = url;
        ConstanceValue.syjBaseUrl = url;
        ConstanceValue.aipBaseUrl = url;
        // Uploads (Qiniu's form upload) go to the server, which serves them back under files/.
        ConstanceValue.qiniuUploadHost = url.replaceFirst("^http://", "").replaceFirst("/$", "");
        ConstanceValue.imageBaseUrl = url + "files/";
    }
}
