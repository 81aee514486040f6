/*
 * Plays one audio stream from the URL in the launching intent on a dialog-style screen with a seek
 * bar, elapsed and total time labels and a rotating disc image. The MediaPlayer prepares
 * asynchronously, and its prepared callback sets the seek bar range to the duration, starts
 * playback and begins two periodic tasks. Each task runs on its own single-thread scheduler and
 * posts its work to the main-thread Handler: one copies the play position into the seek bar every
 * second, the other turns the disc every 20 ms. The prepared flag gates play, pause and seeking,
 * and onDestroy releases the player and shuts both schedulers down.
 */
package im.link.lib.baseview.nativeview.audioview.ui;

import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.repo.BubbleSeekBar;

import im.link.app.R;
import im.link.lib.base.BaseActivity;
import im.link.lib.baseview.nativeview.dialog.MyDialog;
import im.link.lib.utils.DimensionUtil;
import im.link.lib.utils.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AudioDialogPlayerActivity extends BaseActivity {

    private ImageView mPlayPause;
    private ImageView musicGuangpan;
    private BubbleSeekBar mSeekbar;
    /**
     * Elapsed-time label, refreshed as the seek bar moves, and total-time label, set once the
     * duration is known.
     */
    private TextView mStart, mEnd;
    private String url = "";
    private String title = "";
    private MediaPlayer mediaPlayer;
    /**
     * Set once the player is prepared; before that it may not be started, sought or stopped.
     */
    private boolean prepared = false;
    private FrameLayout wholeview;

    /**
     * Zero initial delay: the first tick of either periodic task runs as soon as it is scheduled.
     */
    private static final long PROGRESS_UPDATE_INITIAL_INTERVAL = 0;
    private static final long PROGRESS_UPDATE_INTERVAL = 1000;
    /**
     * Created with the activity on the main thread, so the runnables the scheduler threads post
     * here can safely touch views.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mUpdateProgressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };
    /**
     * Two separate schedulers, one per periodic task, so each series can be cancelled and
     * restarted independently.
     */
    private final ScheduledExecutorService mExecutorService = Executors.newSingleThreadScheduledExecutor();
    private final ScheduledExecutorService mExecutorService2 = Executors.newSingleThreadScheduledExecutor();

    /**
     * Handles of the running progress and disc series; null until first scheduled, and cancelled
     * before any reschedule.
     */
    private ScheduledFuture<?> mScheduleFuture, mScheduleFuture2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_player);

        wholeview = findViewById(R.id.wholeview);
        FrameLayout addview = findViewById(R.id.player);
        FrameLayout.LayoutParams lays = (FrameLayout.LayoutParams) addview.getLayoutParams();
        // The player panel takes 85% of the screen width, for example 918 px on a 1080 px wide
        // screen.
        lays.width = (int) (DimensionUtil.getScreenSize(this).widthPixels * 0.85);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the dim backdrop that onEnterAnimationComplete added before the screen
                // closes.
                wholeview.setBackgroundColor(Color.TRANSPARENT);
                finish();
            }
        });

        mPlayPause = findViewById(R.id.play_pause);
        mStart = findViewById(R.id.startText);
        mEnd = findViewById(R.id.endText);
        mSeekbar = findViewById(R.id.seekBar1);
        musicGuangpan = findViewById(R.id.guangpan);
        initData();
    }

    private void initData() {
        // AudioViewModule always puts both extras, as empty strings when JavaScript omitted them.
        url = getIntent().getExtras().getString("url");
        title = getIntent().getExtras().getString("title");
        ((TextView) findViewById(com.zyu.R.id.title)).setText(title);

        mediaPlayer = new MediaPlayer();
        // The order matters: the seek bar range is set before the progress ticks start, and
        // prepared becomes true before playback, so the button and seek handlers work from here
        // on.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                updateDuration(mp);
                prepared = true;
                mp.start();
                scheduleSeekbarUpdate();
                setPlayPauseBtn(true);
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {

            }
        });
        // At the end of the stream both periodic tasks stop, and the bar is pinned at its maximum
        // rather than at the last one-second sample.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopSeekbarUpdate();
                stopGuangPanUpdate();
                setPlayPauseBtn(false);
                mSeekbar.setProgress(mSeekbar.getMax());
            }
        });
        try {
            Map<String, String> headerMap = new HashMap<String, String>();
            headerMap.put("Accept", "*/*");
            headerMap.put("encoding", "UTF-8");
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(this, Uri.parse(url), headerMap);
            // Returns at once; playback begins only in the prepared callback.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // The player never prepares after this failure, so the button is disabled and the seek
            // bar swallows every touch by returning true.
            mPlayPause.setEnabled(false);
            mSeekbar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            MyDialog.showMyDialogOnlyTitle(this, "音频加载出错,请稍后再试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyDialog.cancleDialog();
                }
            }, false);
        }
        mPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before preparation the player may not be started or paused, so clicks are
                // ignored.
                if (!prepared) {
                    return;
                }
                // Pausing stops both periodic tasks, freezing the bar and the disc; resuming
                // restarts both through scheduleSeekbarUpdate.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    stopSeekbarUpdate();
                    stopGuangPanUpdate();
                    setPlayPauseBtn(false);
                } else {
                    mediaPlayer.start();
                    scheduleSeekbarUpdate();
                    setPlayPauseBtn(true);
                }
            }
        });
        mSeekbar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBarLeft, int progressLeft, float progressFloatLeft) {
                LogUtil.d("progress=" + progressLeft + ",max=" + bubbleSeekBarLeft.getMax());
                // Progress is in milliseconds because the range is the duration in ms, so 125000
                // gives 125 s, shown as "02:05".
                mStart.setText(DateUtils.formatElapsedTime(progressLeft / 1000));
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBarLeft, int progressLeft, float progressFloatLeft) {
                if (!prepared) {
                    return;
                }
                // The released position is in milliseconds within the 0..duration range set by
                // updateDuration.
                mediaPlayer.seekTo(progressLeft);

                // Resume playback
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    setPlayPauseBtn(true);
                }
                // Restarts the ticks from now, and the disc as well; any series already running is
                // cancelled first.
                scheduleSeekbarUpdate();
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBarLeft, int progressLeft, float progressFloatLeft) {

            }
        });
    }

    /**
     * True shows the pause icon, meaning audio is playing; false shows the play icon.
     */
    private void setPlayPauseBtn(boolean bPause) {
        if (bPause) {
            mPlayPause.setImageResource(R.drawable.music_pause_black);
        } else {
            mPlayPause.setImageResource(R.drawable.music_play_black);
        }
    }

    private void scheduleSeekbarUpdate() {
        // Cancelling first keeps repeated calls from stacking two progress series.
        stopSeekbarUpdate();
        // Once onDestroy has shut the scheduler down, a new schedule would be rejected, so this
        // check skips it.
        if (!mExecutorService.isShutdown()) {
            mScheduleFuture = mExecutorService.scheduleAtFixedRate(
                    new Runnable() {
                        @Override
                        public void run() {
                            // The scheduler thread may not touch views, so it hands the shared
                            // update task to the main thread.
                            mHandler.post(mUpdateProgressTask);
                        }
                    }, PROGRESS_UPDATE_INITIAL_INTERVAL,
                    PROGRESS_UPDATE_INTERVAL, TimeUnit.MILLISECONDS);
        }
        // The disc animation always starts and stops together with the progress updates.
        scheduleGuangPanUpdate();
    }

    private void stopSeekbarUpdate() {
        if (mScheduleFuture != null) {
            // cancel(false) does not interrupt a run in progress, and an update already posted to
            // the Handler still runs once.
            mScheduleFuture.cancel(false);
        }
    }

    private void scheduleGuangPanUpdate() {
        stopGuangPanUpdate();
        if (!mExecutorService2.isShutdown()) {
            mScheduleFuture2 = mExecutorService2.scheduleAtFixedRate(
                    new Runnable() {
                        @Override
                        public void run() {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // 1.6 degrees every 20 ms is 80 degrees per second, one full
                                    // turn in 4.5 s; the modulo keeps the angle within 0 to 360.
                                    float cuRotation = musicGuangpan.getRotation() + 1.6f;
                                    musicGuangpan.setRotation(cuRotation % 360f);
                                }
                            });
                        }
                    }, PROGRESS_UPDATE_INITIAL_INTERVAL,
                    20, TimeUnit.MILLISECONDS);
        }
    }

    private void stopGuangPanUpdate() {
        if (mScheduleFuture2 != null) {
            mScheduleFuture2.cancel(false);
        }
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        // The semi-transparent backdrop appears only after the enter animation ends.
        wholeview.setBackgroundColor(Color.parseColor("#55000000"));
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit transition; it must follow super.finish() to apply to this
        // close.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stop (valid only once prepared) and release end playback and free the player's native
        // resources; the player must not be used afterwards.
        if (prepared) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();

        // Cancel both series, then shut the schedulers down so that no later call can schedule new
        // work.
        stopSeekbarUpdate();
        stopGuangPanUpdate();
        mExecutorService.shutdown();
        mExecutorService2.shutdown();
    }

    private void updateDuration(MediaPlayer player) {
        if (player == null) {
            return;
        }
        // Duration is in milliseconds, matching getCurrentPosition and seekTo; 200000 ms sets the
        // bar to 0..200000 and the end label to "03:20".
        int duration = player.getDuration();
        mSeekbar.getConfigBuilder()
                .min(0)
                .max(duration)
                .build();
        mEnd.setText(DateUtils.formatElapsedTime(duration / 1000));
    }

    private void updateProgress() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            // Runs on the main thread through mHandler; the position is in the same milliseconds
            // as the seek bar range.
            final int position = mediaPlayer.getCurrentPosition();
            mSeekbar.setProgress(position);
        } catch (Exception ex) {
            // ignore: the player may be in a state where the position can't be read
        }
    }
}
