// Test helper for the stand-in server (StubServer), the one file here that touches the app: use it as a @Rule.
// One server runs per test JVM (per Robolectric sandbox) on a free loopback port, because the app builds its
// Retrofit clients once; before each test the rule reseeds it and points the app's base URLs at it. The rule runs
// after the Application's onCreate (so after ConstanceValue.initEnvironment) and before the test body.
package stubs.server;

import android.provider.Settings;

import com.torvenia.common.utils.ConstanceValue;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import com.amap.api.services.core.ServiceSettings;
import com.qiniu.android.common.AutoZone;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.ZoneInfo;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;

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
        // Uploads (Qiniu) are served back under files/ by their keys.
        ConstanceValue.QINIU_UPLOAD_URL = url + "files/";
        ConstanceValue.imageBaseUrl = url + "files/";
        // AMap's place search asks the stand-in server (PlaceArea).
        ServiceSettings.url = url;
        pointQiniuAtServer();
    }

    /** The test's screens get their answers within it: none lands in the next test. */
    @Override
    protected void after() {
        try {
            server.awaitQuiet(300, 3000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Qiniu's SDK asks its zone service which host takes a bucket's uploads and keeps the answer: the answer for the
     * stand-in's bucket (QiniuArea) is this server.
     */
    @SuppressWarnings("unchecked")
    private static void pointQiniuAtServer() throws IOException {
        try {
            Field zones = AutoZone.class.getDeclaredField("zones");
            zones.setAccessible(true);
            Constructor<?> index = Class.forName("com.qiniu.android.common.AutoZone$ZoneIndex").getDeclaredConstructor(String.class, String.class);
            index.setAccessible(true);
            ((Map<Object, ZoneInfo>) zones.get(AutoZone.autoZone)).put(index.newInstance(QiniuArea.ACCESS_KEY, QiniuArea.BUCKET),
                    FixedZone.createZoneInfo(new String[]{url.replaceFirst("^http://", "").replaceFirst("/$", "")}));
        } catch (ReflectiveOperationException e) {
            throw new IOException("Qiniu's zone cache unreachable", e);
        }
    }
}
