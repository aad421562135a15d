/*
 * Robolectric tests of the APK installer plug-in: install sends installApk with a single filePath
 * argument through Host on the apk_installer channel. The activity the plug-in starts is then read
 * back from the shadow application's record of started activities.
 */
package app.bridge;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApkInstallerPluginTest {
    private final Host host = new Host();

    private Host.Replies install(Object path) {
        return host.call("apk_installer", "installApk", Collections.singletonMap("filePath", path));
    }

    @Test
    public void installApkStartsTheInstallerOnAContentUri() throws Exception {
        // The file lives in the app's cache folder, which the expected content URI shows under its
        // cache path segment.
        File apk = new File(host.app.getCacheDir(), "update.apk");
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        assertEquals(Collections.singletonList("APK安装启动成功"), install(apk.getPath()).values);
        Intent intent = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The installer receives a content URI under the app.bridge.fileprovider authority, not a
        // file path.
        assertEquals("content://app.bridge.fileprovider/cache/update.apk", intent.getData().toString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // Exactly these two flags and no others: a new task, and read access to the URI for
        // whoever handles the intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags());
    }

    @Test
    public void installApkReportsBadPaths() throws Exception {
        File outside = File.createTempFile("outside", ".apk");
        // A temp file exists but lies outside the cache folder and gives INSTALL_ERROR; the same
        // path with ".gone" appended does not exist and gives FILE_NOT_FOUND.
        assertEquals(Collections.singletonList("INSTALL_ERROR"), install(outside.getPath()).errors);
        assertEquals(Collections.singletonList("FILE_NOT_FOUND"), install(outside.getPath() + ".gone").errors);
        assertEquals(Collections.singletonList("INVALID_ARGUMENT"), install(null).errors);
        // None of the three failed calls started an activity.
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }
}
