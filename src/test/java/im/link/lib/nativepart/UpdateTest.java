/*
 * Tests the in-app update flow. CheckUpdateBig opens a download screen, which fetches the package
 * from a local ZimgServer into the app's files directory, can resume from a break point kept in
 * preferences, checks the package and hands it to the installer. Before each test serveTheUpdate
 * serves one valid package and one broken one, and the server is stopped after it. waitFor and the
 * polling loops pump pending work until the download's visible results appear.
 */
package im.link.lib.nativepart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyMap;

import im.link.AppTest;
import im.link.app.R;
import im.link.lib.nativepart.update.big.module.UpdateBigModule;
import im.link.lib.utils.downloadfile.DownloadFileActivity;
import im.link.start.Bridge;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import zimg.ZimgServer;

public class UpdateTest extends AppTest {
    private ZimgServer server;
    private File downloads;
    private byte[] apk;

    @Before
    public void serveTheUpdate() throws IOException {
        File folder = Files.createTempDirectory("updates").toFile();
        // The build's resources archive serves as a package the update check accepts, unlike
        // broken.apk.
        apk = Files.readAllBytes(new File("target/resources.ap_").toPath());
        Files.write(new File(folder, "app.apk").toPath(), apk);
        Files.write(new File(folder, "broken.apk").toPath(), "not an apk".getBytes());
        server = new ZimgServer(0, folder);
        downloads = RuntimeEnvironment.getApplication().getFilesDir();
        // Write permission is granted up front so the download is not held back by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Activity checkUpdate(String version, String file, String force) {
        // is_force_update is "1" for a forced update and "0" otherwise.
        bridge.<UpdateBigModule>module("UpdateBig").CheckUpdateBig(JavaOnlyMap.of("update_versions", version,
                "app_down_url", server.url() + file, "update_info", "修复若干问题", "is_force_update", force), new Bridge.Recorder());
        return screen();
    }

    private static void waitFor(Activity screen, int view, String text) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart (about 5 s), without failing on timeout, then waits
        // 100 ms more so work posted after the text changed also runs.
        for (int i = 0; i < 500 && !text.equals(((TextView) screen.findViewById(view)).getText().toString()); i++) {
            Bridge.idle();
            Thread.sleep(10);
        }
        Thread.sleep(100);
        Bridge.idle();
    }

    @Test
    public void theNewVersionDownloadsAndGoesToTheInstaller() throws Exception {
        Activity screen = checkUpdate("2.0.0", "app.apk", "0");
        assertTrue(Bridge.texts(screen.getWindow().getDecorView()).contains("修复若干问题"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.afterUpdate).getVisibility());
        screen.findViewById(R.id.startDownload).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pauseDownload).getVisibility());
        waitFor(screen, R.id.progress_text, "已下载100%");
        // The finished file is named link<version>.apk, and its .tmp download file no longer
        // exists.
        File installed = new File(downloads, "link2.0.0.apk");
        assertArrayEquals(apk, Files.readAllBytes(installed.toPath()));
        assertFalse(new File(downloads, "link2.0.0.tmp").exists());
        Intent installer = null;
        // Polls for up to about 3 s for the installer intent.
        for (int i = 0; i < 300 && installer == null; i++) {
            Thread.sleep(10);
            Bridge.idle();
            installer = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPausedDownloadResumesWhereItStopped() throws Exception {
        String url = server.url() + "app.apk";
        int half = apk.length / 2;
        // Half the package is already in the .tmp file. The contentLength and breakPoints entries,
        // keyed by URL, let the download continue from that half, and the finished file matches
        // the whole package.
        Files.write(new File(downloads, "link3.0.0.tmp").toPath(), Arrays.copyOf(apk, half));
        main.getSharedPreferences("updateApp", Context.MODE_PRIVATE).edit()
                .putLong(url + "contentLength", apk.length).putLong(url + "breakPoints", half).commit();
        Activity screen = checkUpdate("3.0.0", "app.apk", "0");
        screen.findViewById(R.id.startDownload).performClick();
        waitFor(screen, R.id.progress_text, "已下载100%");
        assertArrayEquals(apk, Files.readAllBytes(new File(downloads, "link3.0.0.apk").toPath()));
        // After completion, the pause button brings the start button back.
        screen.findViewById(R.id.pauseDownload).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.startDownload).getVisibility());
    }

    @Test
    public void aDownloadedNewVersionIsInstalledAtOnceAndTheClosedScreenStopsWatchingTheNetwork() throws Exception {
        // A link1.0.0.apk is already present and the installed version is set to 0.9.0, so
        // starting installs it at once even though the URL points to a missing file.
        Files.write(new File(downloads, "link1.0.0.apk").toPath(), apk);
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "0.9.0";
        bridge.<UpdateBigModule>module("UpdateBig").CheckUpdateBig(JavaOnlyMap.of("update_versions", "1.0.0",
                "app_down_url", server.url() + "missing.apk", "is_force_update", "0"), new Bridge.Recorder());
        ActivityController<DownloadFileActivity> controller = Robolectric.buildActivity(DownloadFileActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        Activity screen = controller.get();
        screen.findViewById(R.id.startDownload).performClick();
        Bridge.idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The open screen registers exactly one network callback, and destroying it removes that
        // callback.
        assertEquals(1, shadowOf(network).getNetworkCallbacks().size());
        controller.destroy();
        assertTrue(shadowOf(network).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void aFileThatIsNoApkIsDeletedWithItsToast() throws Exception {
        // broken.apk downloads fully but fails the package check: the file is deleted, an error
        // toast is shown and no installer starts.
        Activity screen = checkUpdate("4.0.0", "broken.apk", "0");
        screen.findViewById(R.id.startDownload).performClick();
        waitFor(screen, R.id.progress_text, "已下载100%");
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(10);
            Bridge.idle();
        }
        assertFalse(new File(downloads, "link4.0.0.apk").exists());
        assertEquals(Arrays.asList("安装包解析出错,请重新下载"),
                Bridge.texts(ShadowToast.getLatestToast().getView()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theSameVersionOpensNothingAndAForcedUpdateOnlyClosesOnTwoBacks() {
        // Offering version 1.0.0 opens a screen that finishes at once.
        bridge.<UpdateBigModule>module("UpdateBig").CheckUpdateBig(JavaOnlyMap.of("update_versions", "1.0.0",
                "app_down_url", server.url() + "app.apk", "update_info", "", "is_force_update", "0"), new Bridge.Recorder());
        assertTrue(screen().isFinishing());

        Activity forced = checkUpdate("5.0.0", "app.apk", "1");
        // A forced update hides the afterUpdate view. The first back press only toasts; the second
        // closes both the update screen and the main screen.
        assertEquals(View.GONE, forced.findViewById(R.id.afterUpdate).getVisibility());
        forced.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(forced.isFinishing());
        forced.onBackPressed();
        assertTrue(forced.isFinishing());
        assertTrue(main.isFinishing());
    }
}
