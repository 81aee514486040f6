/*
 * Runs an in-app update screen that downloads a new APK from a URL in the intent extras, can
 * resume the download, and installs the file when it is complete. onCreate checks the extras and
 * leaves early when there is nothing to update. It then starts watching connectivity, binds the
 * views, restores saved progress and builds the DownLoadUtil. The total length and the bytes
 * written so far are kept in the "updateApp" preferences under keys prefixed with the URL, so a
 * later launch resumes from breakPoints. Losing the network pauses the download, and regaining it
 * resumes only after the user has pressed start. A forced update ("is_force_update" equal to "1")
 * keeps the screen open and needs a double back press, which closes every activity.
 */
package im.link.lib.utils.downloadfile;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.facebook.drawee.view.SimpleDraweeView;

import im.link.app.R;
import im.link.lib.base.BaseActivity;
import im.link.lib.baseview.nativeview.toast.MyToast;
import im.link.lib.utils.DimensionUtil;
import im.link.lib.utils.LogUtil;
import im.link.lib.utils.activitymanager.SunawActivityManager;

import java.io.File;

public class DownloadFileActivity extends BaseActivity {
    private File file;
    private DownLoadUtil downLoadUtil;
    private LinearLayout outside_layout;
    private LinearLayout inside_layout;
    private LinearLayout parent_layout;
    private TextView update_info;
    private SimpleDraweeView sdv;
    private String url, update_versions,update_info_str;
    /**
     * Total file size in bytes, where 0 means not yet known. onPreExecute stores it only while it
     * is 0, so a value restored from preferences survives resumed requests.
     */
    long contentLength = 0;
    /**
     * Byte offset passed to download() to resume. pause() sets it from totalBytes.
     */
    long breakPoints = 0;
    /**
     * breakPoints plus the bytes read in the current run. It is the numerator of the progress
     * percentage.
     */
    long totalBytes = 0;
    private ProgressBar progress;
    private TextView progress_text;
    private TextView afterUpdate;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor edit;
    private View progress_bar_layout, start, pause;
    private int maxHeight;//inside_layout 最大高度
    private String is_force;
    /**
     * isStart becomes true once the user starts, and only then do connectivity changes resume the
     * download. isReceiver records whether the broadcast receiver was registered, so onDestroy
     * unregisters it only in that case.
     */
    private boolean isStart = false, isReceiver = false;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Used below Lollipop. An available network clicks start once permission is granted, and any
     * other state clicks pause.
     */
    private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = null;
                    if (connectivityManager != null)
                        netInfo = connectivityManager.getActiveNetworkInfo();
                    if (netInfo != null && netInfo.isAvailable()) {
                        netInfo.getTypeName();
                        if (isStart) {
                            if (permissionsCheck(DownloadFileActivity.this))
                                start.callOnClick();
                        }
                    } else {
                        LogUtil.d("----> netInfo null----");
                        pause.callOnClick();
                    }
                } catch (Exception e) {
                }
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downloaddemo);
        if (getIntent().getExtras() == null) {
            finish();
        }
        url = getIntent().getExtras().getString("app_down_url");
        update_versions = getIntent().getExtras().getString("update_versions");
        update_info_str = getIntent().getExtras().getString("update_info");
        is_force = getIntent().getExtras().getString("is_force_update");

        // Leaves when there is no URL or version, or when the offered version string equals the
        // installed versionName (for example "2.1.0" against "2.1.0"). The return keeps init from
        // running.
        if (url == null || update_versions == null || update_versions.equals(getVersion() + "")) {
            finish();
            return;
        }
        // The listener's callbacks click start and pause, which init assigns. Because they post
        // through runOnUiThread, they cannot run until onCreate has returned.
        initNetworkLis();
        init();
        initData();

    }
    private void initNetworkLis() {
        // API 21 and above use requestNetwork with a default request, and older versions use the
        // CONNECTIVITY_ACTION broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            NetworkRequest request = builder.build();
            // The callback is kept in networkCallback so onDestroy can unregister it.
            connectivityManager.requestNetwork(request, networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    LogUtil.d("----> netInfo null----");

                    // Network callbacks arrive off the main thread, so the button click is posted
                    // to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pause.callOnClick();
                        }
                    });


                }

                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
                    LogUtil.d("----> netInfo ----name=" + activeNetworkInfo.getTypeName() + ",type=" + activeNetworkInfo.getType());

                    // A returning network resumes only a download the user already started. It
                    // never starts one unprompted.
                    if (isStart) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                start.callOnClick();
                            }
                        });

                    }


                }

            });


        } else {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(myNetReceiver, filter);
            isReceiver = true;
        }
    }
    private void init() {
        parent_layout = findViewById(R.id.parent_layout);
        inside_layout = findViewById(R.id.inside_layout);
        outside_layout = findViewById(R.id.outside_layout);
        sdv = findViewById(R.id.img);
        update_info = findViewById(R.id.update_info);
        progress_bar_layout = findViewById(R.id.progress_bar_layout);
        progress = findViewById(R.id.progress_bar);
        progress_text = findViewById(R.id.progress_text);
        afterUpdate = findViewById(R.id.afterUpdate);
        start = findViewById(R.id.startDownload);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissionsCheck(DownloadFileActivity.this)) {
                    afterUpdate.setVisibility(View.GONE);
                    start();
                }
            }
        });
        pause = findViewById(R.id.pauseDownload);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
            }
        });
        // Only non-forced updates show the "later" control, which backs out through onBackPressed.
        if (!is_force.equals("1")) {
            afterUpdate.setVisibility(View.VISIBLE);
            afterUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        ((LinearLayout.LayoutParams) outside_layout.getLayoutParams()).width = (int) (DimensionUtil.getScreenSize(DownloadFileActivity.this).widthPixels * 0.75);
        sdv.getLayoutParams().width = (int) (DimensionUtil.getScreenSize(DownloadFileActivity.this).widthPixels * 0.75);
        sharedPreferences = getSharedPreferences("updateApp", MODE_PRIVATE);
        edit = sharedPreferences.edit();
        // Saved progress is restored only when both the length and the offset are positive.
        // clear() is only staged on the editor and takes effect at the next commit in onPreExecute
        // or update.
        if (sharedPreferences.getLong(url + "contentLength", -1) > 0 && sharedPreferences.getLong(url + "breakPoints", -1) > 0) {

            contentLength = sharedPreferences.getLong(url + "contentLength", 0);
            breakPoints = sharedPreferences.getLong(url + "breakPoints", 0);
        } else {
            edit.clear();
        }


    }

    private void initData() {

        // The content height is fixed at 72% of the screen height, for example 1382 px on a 1920
        // px screen.
        maxHeight = (int) (DimensionUtil.getScreenSize(DownloadFileActivity.this).heightPixels * 0.72);

        ((LinearLayout.LayoutParams) inside_layout.getLayoutParams()).height = maxHeight;
        if (update_info_str == null)
            update_info_str = "";
        update_info.setText(update_info_str);
        // Bytes go into a ".tmp" file in internal storage, named from the download_app_name
        // resource plus the version. It is renamed to ".apk" when complete, and start() looks for
        // that ".apk" name.
        file = new File(getFilesDir(), getResources().getString(R.string.download_app_name) + update_versions + ".tmp");
        downLoadUtil = new DownLoadUtil(url, file, new ProgressResponseBody.ProgressListener() {
            @Override
            public void onPreExecute(long contentLength) {
                if (DownloadFileActivity.this.contentLength == 0) {
                    DownloadFileActivity.this.contentLength = contentLength;
                    edit.putLong(url + "contentLength", contentLength);
                    edit.commit();
                    LogUtil.d("--->文件总长=" + contentLength);
                }
            }

            @Override
            public void update(long bytesRead, boolean done) {
                // Example: with breakPoints 4,000,000, bytesRead 1,000,000 and contentLength
                // 10,000,000, totalBytes is 5,000,000 and the display shows 50%. The offset is
                // committed on every update, so the position survives the process being killed.
                DownloadFileActivity.this.totalBytes = bytesRead + breakPoints;
                edit.putLong(url + "breakPoints", DownloadFileActivity.this.totalBytes);
                edit.commit();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress_text.setText("已下载" + (int) (100d * totalBytes / contentLength) + "%");
                    }
                });
                progress.setProgress((int) (100d * totalBytes / contentLength));
                if (done) {
                    final File newFile = new File(getFilesDir(), getResources().getString(R.string.download_app_name) + update_versions + ".apk");
                    synchronized (file) {
                        file.renameTo(newFile);
                    }
                    // Completed downloads clear all saved progress, so the next update starts from
                    // zero.
                    edit.clear();
                    edit.commit();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // pause() restores the start button and stores the final byte count as
                            // the offset.
                            pause();
                        }
                    });

                    // A valid package is installed. For a non-forced update the screen then
                    // closes, while a forced update keeps it open.
                    if (newFile.exists() && InstallApkUtil.isApkFile(DownloadFileActivity.this, newFile.getAbsolutePath())) {
                        InstallApkUtil.installApk(DownloadFileActivity.this, newFile);
                        if (!is_force.equals("1")) {
                            finish();
                        }

                    } else {

                        // When the package cannot be parsed, it is deleted and the counters are
                        // zeroed. init and initData then rebuild the views, the temp file and
                        // DownLoadUtil, and the user must press start again.
                        newFile.delete();
                        System.gc();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MyToast.showText(DownloadFileActivity.this, "安装包解析出错,请重新下载");
                                breakPoints = 0;
                                totalBytes = 0;
                                init();
                                initData();
                            }
                        });

                    }

                }
            }
        });

    }


    /**
     * If a complete APK for this version already exists and its versionName matches, it is
     * installed without downloading. If the temp file is missing, a stale saved offset is
     * discarded by resetting breakPoints to 0.
     */
    public void start() {
        isStart=true;
        start.setVisibility(View.GONE);
        pause.setVisibility(View.VISIBLE);
        progress_bar_layout.setVisibility(View.VISIBLE);
        File apkFile = new File(getFilesDir(), getResources().getString(R.string.download_app_name) + update_versions + ".apk");
        if (apkFile.exists() && InstallApkUtil.isApkFile(DownloadFileActivity.this, apkFile.getAbsolutePath())) {

            String path = apkFile.getAbsolutePath();
            String newversion = getAPKversion(path);
            if (newversion.equals(update_versions)) {
                InstallApkUtil.installApk(DownloadFileActivity.this, apkFile);
                return;
            }
        }else{
            if(!file.exists()){
                breakPoints=0;
            }
        }

        downLoadUtil.download(breakPoints);
    }

    public void pause() {
        // Stops the transfer and records totalBytes as the point to resume from.
        downLoadUtil.pause();
        breakPoints = totalBytes;
        start.setVisibility(View.VISIBLE);
        pause.setVisibility(View.GONE);
        progress_bar_layout.setVisibility(View.GONE);
    }

    /**
     * 通过apk路径，获取版本号
     *
     * @param path
     */
    public String getAPKversion(String path) {
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        // An unparsable archive yields "", which never equals update_versions, so start() falls
        // through to downloading.
        if (packageInfo != null) {
            return packageInfo.versionName;
        }
        return "";
    }

    /**
     * Returns the installed versionName, or "" if the lookup throws. It is compared with
     * update_versions in onCreate and finish.
     */
    public String getVersion() {
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    private long firstTime = 0;

    @Override
    public void onBackPressed() {
        // Example: presses at 10,000 ms and 11,500 ms are 1,500 ms apart, so the second press
        // exits everything.
        if (is_force.equals("1")) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {//如果两次按键时间间隔大于2秒，则不退出
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                firstTime = secondTime;//更新firstTime
            } else {//两次按键小于2秒时，退出应用
                // Calls super.finish directly, so the override's condition below is bypassed.
                super.finish();
                SunawActivityManager.getAppActivityManager().finishAllActivity();
            }
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void finish() {
        if (update_versions.equals(getVersion() + "") || !is_force.equals("1"))
            super.finish();
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    @Override
    protected void onDestroy() {
        if (myNetReceiver != null && isReceiver) {
            unregisterReceiver(myNetReceiver);
        }
        if (networkCallback != null) {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        }
        super.onDestroy();
    }

    /**
     * When write permission is missing, this requests it with request code 1 and returns false.
     * Callers then do nothing, so start has to be triggered again after the permission is granted.
     */
    private boolean permissionsCheck(final Activity context) {

        int writePermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);


            return false;
        }

        return true;

    }

}
