/*
 * Each JS call is a ReactMethod. The loading and toast methods post their work to the UI thread,
 * while the alert-dialog methods build a DialogView or call MyDialog directly on the calling
 * thread. Alert buttons close their dialog first and then answer through the JS callback: with an
 * empty string for one-button dialogs, or with a map holding rightBtn or leftBtn for two-button
 * ones. cancel closes the loading dialog in md, and cancelDialog calls MyDialog.cancleDialog no
 * sooner than ten seconds after the stored launch time.
 */
package im.link.lib.baseview.nativeview.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;

import im.link.lib.baseview.nativeview.dialog.DialogView;
import im.link.lib.baseview.nativeview.dialog.MyDialog;
import im.link.lib.baseview.nativeview.loading.MyProgressDialog;
import im.link.lib.baseview.nativeview.toast.MyToast;

/**
 * Native module reached from JS as "MyDialog". It shows a loading dialog, toasts and alert dialogs
 * over the current activity; with none, the dialogs are skipped and toasts use the application
 * context. At most one loading dialog is tracked, in md.
 */
public class MyDialogModule extends ReactContextBaseJavaModule {
    /**
     * Replaced by each showMyDialogProgress call and never cleared, so cancel and later shows
     * dismiss whichever instance was made last.
     */
    private MyProgressDialog md;
    /**
     * Bound to the main looper, so the delayed close in cancelDialog runs on the UI thread.
     */
    private Handler mHandler=new Handler(Looper.getMainLooper());
    /**
     * Application context kept for toasts when no activity is current.
     */
    private Context context;
    public MyDialogModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context=reactContext;
    }

    @Override
    public String getName() {
        return "MyDialog";
    }


    @ReactMethod
    public void showMyDialogProgress(final ReadableMap title) {
        try {
            UiThreadUtil.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    // The previous loading dialog is dismissed before the activity check, so a
                    // call made with no activity still closes it.
                    if (md != null) {
                        md.dismiss();
                    }
                    if (getCurrentActivity() == null) {
                        return;
                    }
                    // Only the screen width feeds the dialog's size; MyProgressDialog derives the
                    // image size from it.
                    DisplayMetrics dm = new DisplayMetrics();
                    ((WindowManager) getCurrentActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
                    int screenWidth = dm.widthPixels;      //宽度（PX）  
                    int screenHeight = dm.heightPixels;    //高度（PX）

                    // The message comes from the title key of the passed map; touching outside is
                    // then allowed to close it, overriding the constructor's default.
                    md=new MyProgressDialog(getCurrentActivity(), title.getString("title"), screenWidth, screenHeight);
                    md.setCanceledOnTouchOutside(true);
                    md.show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void showText(final String msg) {
        try {
            UiThreadUtil.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    // Falls back to the application context so a toast still shows while no
                    // activity is current.
                    MyToast.showText(getCurrentActivity() != null ? getCurrentActivity() : context, msg);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void showSuccessToast(final String msg) {
        try {
            UiThreadUtil.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    MyToast.showSuccessMsg(getCurrentActivity() != null ? getCurrentActivity() : context, msg);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void showErrorToast(final String msg) {
        try {
            UiThreadUtil.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    MyToast.showErrorMsg(getCurrentActivity() != null ? getCurrentActivity() : context, msg);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void showMyDialogOnlyTitle(final ReadableMap map,final Callback callback) {
        if (getCurrentActivity() == null) {
            return;
        }
        // The passed title string goes to the constructor while the dialog_title view is hidden
        // when it exists; the single button is labelled 确定 (OK).
        final DialogView dialogView=new DialogView(getCurrentActivity(),map.getString("title"),false);
        if (dialogView.dialog_title != null) {
            dialogView.dialog_title.setVisibility(View.GONE);
        }
        dialogView.setCancel(map.getBoolean("isCancel"));
        dialogView.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView.dismiss();
                // A React Native callback may be invoked only once and throws on a second call;
                // the empty catch swallows that and any other failure.
                try {
                    callback.invoke("");
                }catch (Exception e)
                {}
            }
        });
        dialogView.show();
    }

    @ReactMethod
    public void showMyDialogDoubleTitle(final ReadableMap map,final Callback callback) {
        if (getCurrentActivity() == null) {
            return;
        }
        // No dialog reference is held here, so the click handler closes the dialog through the
        // static MyDialog.cancleDialog.
        MyDialog.showMyDialogDoubleTitle(getCurrentActivity(),map.getString("title"),map.getString("desc"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyDialog.cancleDialog();
                try {
                    callback.invoke("");
                }catch (Exception e)
                {}
            }
        },map.getBoolean("isCancel"));
    }

    @ReactMethod
    public void showMyDialogWithTwoBtn(final ReadableMap map, final Callback callback) {
        if (getCurrentActivity() == null) {
            return;
        }
        final DialogView dialogView=new DialogView(getCurrentActivity(),map.getString("title"));
        dialogView.dialog_title.setVisibility(View.GONE);
        dialogView.setCancel(map.getBoolean("isCancel"));
        // right labels the positive button and left the negative one; the callback map holds
        // rightBtn true or leftBtn true, never both keys.
        dialogView.setPositiveButton(map.getString("right"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView.dismiss();
                WritableMap params= Arguments.createMap();
                params.putBoolean("rightBtn",true);
                try {
                    callback.invoke(params);
                }catch (Exception e)
                {}
            }
        });
        dialogView.setNegativeButton(map.getString("left") , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView.dismiss();
                WritableMap params= Arguments.createMap();
                params.putBoolean("leftBtn",true);
                try {
                    callback.invoke(params);
                }catch (Exception e)
                {}
            }
        });
        dialogView.show();
    }

    @ReactMethod
    public void showMyDialogWithDoubleTitleDoubleBtn(final ReadableMap map, final Callback callback) {
        if (getCurrentActivity() == null) {
            return;
        }
        // Arguments run title, desc, right with its listener, then left with its listener, and the
        // result maps match showMyDialogWithTwoBtn.
        MyDialog.showMyDialogWithDoubleTitleDoubleBtn(getCurrentActivity(), map.getString("title"), map.getString("desc"), map.getString("right"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyDialog.cancleDialog();
                WritableMap params= Arguments.createMap();
                params.putBoolean("rightBtn",true);
                try {
                    callback.invoke(params);
                }catch (Exception e)
                {}
            }
        }, map.getString("left"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyDialog.cancleDialog();
                WritableMap params= Arguments.createMap();
                params.putBoolean("leftBtn",true);
                try {
                    callback.invoke(params);
                }catch (Exception e)
                {}
            }
        }, map.getBoolean("isCancel"));
    }

    /**
     * Runs on the UI thread after the loading dialog that an earlier call posted there.
     */
    @ReactMethod
    public void cancel(){
        UiThreadUtil.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // md stays set after dismiss, and MyProgressDialog.dismiss does nothing once the
                // dialog is closed, so repeated cancel calls have no further effect.
                if (md != null) {
                    md.dismiss();
                }
            }
        });
    }

    /**
     * 关闭启动页；距启动时间不足10秒时，延迟到满10秒再关闭
     */
    @ReactMethod
    public void cancelDialog(){
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "launchTime", Context.MODE_PRIVATE);
        // A missing launch time reads as 0, which makes delay far larger than ten seconds and
        // closes at once.
        long launchTime=sharedPreferences.getLong("time", 0);
        long currentTime= System.currentTimeMillis();
        long delay=currentTime-launchTime;
        // For example, a launch 4000 ms ago gives delay 4000, so the close is posted 6000 ms
        // later, ten seconds after launch.
        if(delay>=10*1000){
            MyDialog.cancleDialog();
        }else{
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MyDialog.cancleDialog();
                }
            }, 10*1000-delay);
        }

    }

}
