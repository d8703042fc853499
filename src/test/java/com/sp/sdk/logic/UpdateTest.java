/*
 * Drives the in-game update flow against a PlatformServer. setUp serves a seeded APK and points
 * the config's download_url at it. Each test then starts the game, waits for the update prompt,
 * and either accepts it or puts it off. The accepting test first writes the start of the APK into
 * the cache file. It then checks the final bytes, a single request for the download path, and the
 * install intent started on the game activity. tearDown clears the Session and stops the server,
 * so the next test gets a fresh one.
 */
package com.sp.sdk.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.cocos.game.launch.Screens;
import com.cocos.game.launch.Session;
import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.utils.XDevicesUtil;
import com.sp.sdk.view.MainLoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

import standin.server.PlatformServer;

/** J22: the config's download_url → update dialog → resumed download (206) → progress → install intent. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private PlatformServer server;
    /**
     * The length is 3 * 1024 * 1024 + 123 = 3,145,851 bytes, well past the 1,000,000 bytes the
     * resume test writes beforehand.
     */
    private final byte[] apk = new byte[3 * 1024 * 1024 + 123];
    private File file;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        // Seed 7 gives the same APK bytes on every run, so a failed byte comparison reproduces.
        new Random(7).nextBytes(apk);
        // putFile's return value is stored as download_url, and requests for it reach the server
        // as /download/game-2.0.apk, the path the resume test counts.
        server.config().addProperty("download_url", server.putFile("game-2.0.apk", apk));
        // This is where the SDK is expected to download to: the same name in the app's disk cache
        // dir. The resume test pre-fills it and later compares it with apk.
        file = new File(XDevicesUtil.getDiskCacheDir(RuntimeEnvironment.getApplication()), "game-2.0.apk");
    }

    @After
    public void tearDown() throws Exception {
        // This runs before the server stops, so the next test does not start with this test's
        // dialogs or login.
        Session.leaveNoDialogOrLogin();
        server.shutdown();
    }

    /** Starts the game and lets the delayed activation run; returns the update dialog. */
    private MainDialog updateDialog(Activity[] game) {
        // The activity goes out through game[0] because the resume test later reads intents
        // started from it.
        game[0] = Session.startGame(false).get();
        // Posted main-looper tasks with delays run only when Robolectric's clock moves, so three
        // seconds are advanced here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The wait's result is not asserted; if the prompt never appears, the test fails at the
        // cast or the next line instead.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MainDialog, 5000);
        MainDialog dialog = (MainDialog) ShadowDialog.getLatestDialog();
        // Screens.texts prefixes each text view's content with "[text] ", so the prompt is matched
        // with that prefix.
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains("[text] 发现新版本,是否立即更新?"));
        return dialog;
    }

    @Test
    public void updateResumesTheDownloadAndInstalls() throws Exception {
        // a partial file from an earlier try: the download goes on from its end
        file.getParentFile().mkdirs();
        // These are the first 1,000,000 bytes of the same APK, so continuing from the file's end
        // must still give bytes equal to apk.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(apk, 0, 1000000);
        }
        Activity[] game = new Activity[1];
        MainDialog dialog = updateDialog(game);
        assertTrue(Screens.click(dialog.getWindow().getDecorView(), "立即更新"));
        // on mobile data the player confirms once more
        Dialog data = Session.nextDialog(dialog, 3000);
        // The second confirmation is optional: it is clicked only when a next dialog shows up
        // within 3 s and holds "立即安装".
        if (data != null && Screens.find(data.getWindow().getDecorView(), "立即安装") != null) {
            Screens.click(data.getWindow().getDecorView(), "立即安装");
        }
        // The progress dialog need not be the latest dialog, so all shown dialogs are searched.
        assertTrue(Screens.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof MainLoadingDialog), 10000));
        MainLoadingDialog progress = (MainLoadingDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof MainLoadingDialog).findFirst().get();
        assertTrue(Screens.texts(progress.getWindow().getDecorView()).toString(),
                Screens.texts(progress.getWindow().getDecorView()).get(0).startsWith("[text] 下载中"));
        // Completion needs both the full length on disk and the progress dialog closed; a file
        // that stops short fails after 15 s.
        assertTrue(Screens.waitFor(() -> file.length() == apk.length && !progress.isShowing(), 15000));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // Exactly one request for the APK path, even with the partial file already present.
        assertEquals(1, server.requests().stream().filter(r -> r.path.equals("/download/game-2.0.apk")).count());

        // Five more seconds of looper time let the post-download install step run before the
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // getNextStartedActivity takes the oldest intent not yet read from the game activity,
        // which must be the install one.
        Intent install = shadowOf(game[0]).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(file.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void laterClosesTheDialogWithoutDownloading() {
        // The game activity is not needed here, so a throwaway array receives it.
        MainDialog dialog = updateDialog(new Activity[1]);
        assertTrue(Screens.click(dialog.getWindow().getDecorView(), "稍后再说"));
        // A condition that is never true turns waitFor into a plain 500 ms wait for the dismissal
        // to finish.
        Screens.waitFor(() -> false, 500);
        assertFalse(dialog.isShowing());
        // No request for the APK means choosing "稍后再说" started no download.
        assertNull(server.lastRequest("/download/game-2.0.apk"));
    }
}
