package im.link.lib.utils.downloadfile;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;

public class InstallApkUtil {

    /**
     * Whether the file parses as an APK.
     */
    public static boolean isApkFile(Context context, String path) {
        try {
            return context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Hands the APK to the system installer, from the main thread (the download calls from its own).
     */
    public static void installApk(final Context context, final File file) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        });
    }
}
