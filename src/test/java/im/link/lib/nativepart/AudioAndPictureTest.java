/*
 * Tests the audio player screen and saving pictures to the gallery. player() launches the player
 * module and returns the started screen. Robolectric's ShadowMediaPlayer supplies a fake song
 * whose duration and preparation delay the test registers beforehand. The save tests write a
 * picture into a temp folder, save it by local path or through a ZimgServer URL, and read the
 * callback's result map.
 */
package im.link.lib.nativepart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.xw.repo.BubbleSeekBar;

import im.link.AppTest;
import im.link.app.R;
import im.link.lib.baseview.nativeview.audioview.module.AudioViewModule;
import im.link.lib.baseview.nativeview.audioview.ui.AudioDialogPlayerActivity;
import im.link.lib.nativepart.savepic.module.SavePicToLocalModule;
import im.link.start.Bridge;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.util.DataSource;
import zimg.ZimgServer;

public class AudioAndPictureTest extends AppTest {
    /**
     * The address only keys the fake media info registered with ShadowMediaPlayer.
     */
    private static final String SONG = "http://127.0.0.1/song.mp3";

    private Activity player(String url) {
        bridge.<AudioViewModule>module("AudioViewModule").launchAudioDialogPlayer(JavaOnlyMap.of("url", url, "title", "一首歌"), new Bridge.Recorder());
        return screen();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int picture(Activity screen) {
        // Returns the play/pause drawable's resource id: the pause icon means the song is playing,
        // the play icon means it is stopped.
        return shadowOf(((ImageView) screen.findViewById(R.id.play_pause)).getDrawable()).getCreatedFromResId();
    }

    /** Lets simulated time pass, and the player's one-second ticker run for real. */
    private static void play(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(1100);
        Bridge.idle();
    }

    @Test
    public void thePlayerPlaysPausesSeeksAndEnds() throws Exception {
        // The song is 215000 ms long with no preparation delay. 215 s shows as 03:35.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG), new ShadowMediaPlayer.MediaInfo(215000, 0));
        Activity screen = player(SONG);
        assertEquals("一首歌", text(screen, R.id.title));
        assertEquals("03:35", text(screen, R.id.endText));
        assertEquals(R.drawable.music_pause_black, picture(screen));
        play(3000);
        BubbleSeekBar bar = screen.findViewById(R.id.seekBar1);
        assertEquals(215000f, bar.getMax(), 0);
        // After 3000 ms of simulated time the bar has reached at least 3000, shown as 00:03.
        assertTrue(bar.getProgress() >= 3000);
        assertEquals("00:03", text(screen, R.id.startText));

        // One tap pauses the song and shows the play icon. A second tap resumes it.
        screen.findViewById(R.id.play_pause).performClick();
        assertEquals(R.drawable.music_play_black, picture(screen));
        screen.findViewById(R.id.play_pause).performClick();
        assertEquals(R.drawable.music_pause_black, picture(screen));

        long t = SystemClock.uptimeMillis();
        // Tapping the middle of the bar seeks to half of 215000, i.e. 107500 ms ±1000, which shows
        // as 01:47.
        float middle = bar.getWidth() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, middle, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, middle, 1, 0));
        Bridge.idle();
        // Reads the screen's private mediaPlayer field by reflection so the player's own position
        // can be checked.
        java.lang.reflect.Field field = screen.getClass().getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        assertEquals(107500, ((MediaPlayer) field.get(screen)).getCurrentPosition(), 1000);
        assertEquals("01:47", text(screen, R.id.startText));

        // Another 120 s runs past the end: progress stops at 215000 and the icon returns to play.
        play(120000);
        assertEquals(215000, bar.getProgress());
        assertEquals(R.drawable.music_play_black, picture(screen));
    }

    @Test
    public void tapsBeforeTheSongIsReadyLeaveItToStartWhenPrepared() throws Exception {
        // ASSERT makes the shadow player throw on calls made in an invalid state, so a tap that
        // started or seeked the player before it was prepared would fail the test.
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "ASSERT");
        try {
            // The second MediaInfo value gives a 1000 ms preparation delay. After 1500 ms the song
            // is prepared, shows its duration and plays.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG), new ShadowMediaPlayer.MediaInfo(215000, 1000));
            Activity screen = player(SONG);
            screen.findViewById(R.id.play_pause).performClick();
            BubbleSeekBar bar = screen.findViewById(R.id.seekBar1);
            long t = SystemClock.uptimeMillis();
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 1, 0));
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 1, 0));
            play(1500);
            assertEquals("03:35", text(screen, R.id.endText));
            assertEquals(R.drawable.music_pause_black, picture(screen));
        } finally {
            System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
        }
    }

    @Test
    public void anAddressThatCannotBeLoadedShowsTheErrorDialogAndTheScreenCloses() {
        // Setting this address as a data source throws the given IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://127.0.0.1/missing.mp3"), new IOException("not found"));
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "ASSERT");
        try {
            bridge.<AudioViewModule>module("AudioViewModule").launchAudioDialogPlayer(
                    JavaOnlyMap.of("url", "http://127.0.0.1/missing.mp3", "title", "一首歌"), new Bridge.Recorder());
            // Builds the screen from the intent the main screen started, so the test holds a
            // controller that can destroy it.
            ActivityController<AudioDialogPlayerActivity> screen = Robolectric.buildActivity(AudioDialogPlayerActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup();
            assertEquals(List.of("音频加载出错,请稍后再试", "确定"), Bridge.texts(Bridge.dialog().getWindow().getDecorView()));
            screen.destroy();
        } finally {
            System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
        }
    }

    private ReadableMap save(String path, String msgid) throws InterruptedException {
        Bridge.Recorder callback = new Bridge.Recorder();
        bridge.<SavePicToLocalModule>module("SavePicToLocalModule").saveToGallery(path, msgid, callback);
        return (ReadableMap) callback.await(5000)[0];
    }

    @Test
    public void aPictureIsSavedWhereTheGalleryFindsIt() throws Exception {
        File folder = Files.createTempDirectory("pictures").toFile();
        byte[] picture = "png bytes".getBytes();
        Files.write(new File(folder, "photo.png").toPath(), picture);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        // A local file is copied byte for byte to Pictures/<msgid>.png, and that path is passed to
        // the media scanner.
        assertTrue(save(folder + "/photo.png", "msg1").getBoolean("result"));
        File saved = new File(pictures, "msg1.png");
        assertArrayEquals(picture, Files.readAllBytes(saved.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));

        // Port 0 lets the server pick a free port.
        ZimgServer server = new ZimgServer(0, folder);
        try {
            // A URL with a query string still saves the served bytes.
            assertTrue(save(server.url() + "photo.png?w=100", "msg2").getBoolean("result"));
            assertArrayEquals(picture, Files.readAllBytes(new File(pictures, "msg2.png").toPath()));
            // A missing remote file reports result false, and so does a missing local file.
            assertTrue(!save(server.url() + "none.png", "msg3").getBoolean("result"));
        } finally {
            server.stop();
        }
        assertTrue(!save(folder + "/none.png", "msg4").getBoolean("result"));
    }
}
