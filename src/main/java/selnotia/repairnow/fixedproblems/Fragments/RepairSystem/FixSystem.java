/*
 * Fragment that scans installed packages and runs an animated repair pass. On creation, scanCache
 * starts a thread that asks PackageManager, through reflection, for each package's sizes, and
 * MyDataObserver prints any non-zero cache size. Pressing the repair button shows an interstitial
 * and a custom toast. RepairPhoneAndroid then walks the installed packages on a worker thread,
 * sending each label to handler and calling update to advance four randomly chosen progress bars,
 * while clearAllCache asks, again by reflection, for storage to be freed. packageManager is shared
 * by all of these and must be set by scanCache before the button is pressed.
 */
package selnotia.repairnow.fixedproblems.Fragments.RepairSystem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Method;
import java.util.List;

import selnotia.repairnow.fixedproblems.AdsController.AdsController;
import selnotia.repairnow.fixedproblems.MainActivity;
import selnotia.repairnow.fixedproblems.R;

public class FixSystem extends Fragment {

    protected View view;
    protected Button Button_Repair;
    protected boolean started = false;
    protected int progress = 0;
    private final String TAG = "FixSystem";

    /**
     * scanner_result receives one line per visited package; all_progress holds the four bars and
     * is emptied once they all fill.
     */
    protected LinearLayout scanner_result,all_progress;
    protected ProgressBar f_progress,sec_progress,third_progress,fourth_progress;


    private TextView text_statuandroid;
    private ImageView actionCheck,actionCheck1,actionCheck2,actionCheck3;
    protected ProgressBar progress_repair_now;

    /**
     * Set in scanCache and again in RepairPhoneAndroid, and read by both worker threads and both
     * observers.
     */
    private PackageManager packageManager;


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fix_system, container,false);

        text_statuandroid = view.findViewById(R.id.text_statuandroid);
        progress_repair_now = view.findViewById(R.id.progress_repair_now);
        f_progress = view.findViewById(R.id.f_progress);
        sec_progress = view.findViewById(R.id.sec_progress);
        third_progress = view.findViewById(R.id.third_progress);
        fourth_progress = view.findViewById(R.id.fourth_progress);
        scanner_result = view.findViewById(R.id.scanner_result);
        all_progress = view.findViewById(R.id.all_progress);

        getActivity().getFilesDir();
        getActivity().getCacheDir();
        // Runs before the click listener exists, which guarantees packageManager is assigned
        // before any repair starts.
        scanCache();

        Button_Repair = view.findViewById(R.id.Button_Repair);
        Button_Repair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsController.showInterestial(getActivity());

                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.custom_toast, view.findViewById(R.id.custom_toast_container));

                TextView text = layout.findViewById(R.id.txtvw);
                text.setText(getString(R.string.show_message));

                // The toast shows the inflated custom layout with the show_message text, for
                // Toast.LENGTH_LONG.
                Toast toast = new Toast(getActivity().getApplicationContext());
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();


                // Both calls read the packageManager set by scanCache. Hiding and disabling the
                // button afterwards keeps a second press from starting another walk and another
                // free request.
                RepairPhoneAndroid();
                clearAllCache();
                Button_Repair.setClickable(false);
                Button_Repair.setVisibility(View.INVISIBLE);
            }
        });
        actionCheck = view.findViewById(R.id.action_check);
        actionCheck1 = view.findViewById(R.id.action_check1);
        actionCheck2 = view.findViewById(R.id.action_check2);
        actionCheck3 = view.findViewById(R.id.action_check3);

        // The check icons stay hidden until their bar reaches its maximum or the whole pass
        // finishes.
        actionCheck.setVisibility(View.GONE);
        actionCheck1.setVisibility(View.GONE);
        actionCheck2.setVisibility(View.GONE);
        actionCheck3.setVisibility(View.GONE);

        return view;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Assigns packageManager on the UI thread, then asks for every installed package's sizes on a
     * short-lived thread; MyDataObserver receives them.
     */
    private void scanCache() {
        packageManager = getActivity().getPackageManager();
        new Thread() {
            public void run() {
                try {
                    // One observer instance answers for every package.
                    MyDataObserver statsObserver = new MyDataObserver();
                    // Looked up by name and parameter types; if the method is absent, the
                    // exception is caught below and the scan ends without output.
                    Method getPackageSizeInfo = PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                    for (PackageInfo packageInfo : packageManager.getInstalledPackages(0)) {
                        getPackageSizeInfo.invoke(packageManager, packageInfo.packageName, statsObserver);
                    }
                    // The pause only delays this thread's end; results arrive through the
                    // observer.
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private class MyDataObserver extends IPackageStatsObserver.Stub {

        /**
         * Ignores the succeeded flag and reads cacheSize directly. The label is loaded on the UI
         * thread, and only a cache larger than zero is printed.
         */
        public void onGetStatsCompleted(final PackageStats stats, boolean succeeded)  {

                try {

                    final long cache = stats.cacheSize;
                    final String packageName = stats.packageName;
                    // Throws NameNotFoundException if the package was removed after the scan
                    // listed it, in which case the answer is only logged.
                    final ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
                    // A fragment that has left its activity drops the answer.
                    final FragmentActivity activity = getActivity();
                    if (activity == null) return;

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String label = appInfo.loadLabel(packageManager).toString();
                            if (cache > 0) {
                                System.out.println(label+"The size of the cache : " + Formatter.formatFileSize(activity.getApplicationContext(), cache));
                            }
                        }
                    });


                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
        }
    }

    //Delete the cache memory, clear all cache
    public void clearAllCache() {
        try {
            // Searches the public methods for a two-parameter freeStorageAndNotify. It invokes the
            // first match with Long.MAX_VALUE as the amount to free and a MypackDataObserver for
            // the result, then returns. If no method matches, nothing happens.
            Method[] methods = PackageManager.class.getMethods();
            for (Method method : methods) {
                if ("freeStorageAndNotify".equals(method.getName()) && method.getParameterTypes().length == 2) {
                    method.invoke(packageManager, Long.MAX_VALUE, new MypackDataObserver());
                    return;
                }
            }
        } catch (Exception e) {
            // Any reflection or invocation failure, including a rejected call, is only printed.
            e.printStackTrace();
        }
    }
    private class MypackDataObserver extends IPackageDataObserver.Stub {

        @Override
        public void onRemoveCompleted(String packageName, boolean succeeded){
            if (succeeded) {
                System.out.println(packageName+" Cache clear successfully");
            } else {
                System.out.println(packageName+" Cache Clear Fails");
            }
        }
    }



    // Adds a line with the app's name on top of scanner_result
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler binds to the Looper of the thread that constructs the
            // fragment, normally the main thread, which is why the worker thread posts through it.
            // A name that arrives after the fragment has left its activity is dropped.
            if (getContext() == null) return;
            Bundle bundle = msg.getData();
            // The key must be the same name_software string the worker thread puts into the
            // bundle; the package name stored under name_package is not read here.
            String appLabel = bundle.getString(getString(R.string.name_software));

                TextView textView = new TextView(getContext());
                textView.setText(getString(R.string.repair_ing) + " : " + appLabel);
                textView.setTextColor(Color.parseColor("#ffffff"));
                scanner_result.addView(textView, 0);


        }
    };


/**
 * Called from the button's click handler. It resets the four bars, then visits each installed
 * package on a new thread.
 */
private void RepairPhoneAndroid(){
        // This first list uses the packageManager assigned by scanCache and only sizes
        // progress_repair_now; the thread re-reads the packages into a shadowing list for
        // everything else.
        final List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        packageManager = getActivity().getPackageManager();
    f_progress.setProgress(0);
    sec_progress.setProgress(0);
    third_progress.setProgress(0);
    fourth_progress.setProgress(0);


    new Thread(){
        public void run() {
            // The max is count - 1 because counter is post-incremented: with three packages the
            // bar is set to 0, 1 and 2, ending at its max.
            progress_repair_now.setMax(packageInfos.size() - 1);
            int counter = 0;
            List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);

            // All four bars get the same max, which the finish check in update relies on.
            f_progress.setMax(packageInfos.size() - 1);
            sec_progress.setMax(packageInfos.size() - 1);
            third_progress.setMax(packageInfos.size() - 1);
            fourth_progress.setMax(packageInfos.size() - 1);


            for (PackageInfo packageinfo: packageInfos){
                    // The walk ends once the fragment has left its activity.
                    final Context context = getContext();
                    if (context == null) return;
                    String appLabel = packageinfo.applicationInfo.loadLabel(packageManager).toString();
                    String packageName = packageinfo.applicationInfo.packageName;

                    progress_repair_now.setProgress(counter++);

                    // True only near the end. With 11 packages size/2 is 5, so counters 10 and 11
                    // call update(0); with 10 packages only counter 10 does. Every other package
                    // calls update(-1), and each such call starts another background loop.
                    if (counter/2 == packageInfos.size()/2) {
                        update(0);
                    } else {
                        update(-1);
                    }

                    //Create a Message
                    Message message = Message.obtain();

                    // The what value set here is overwritten by the next if/else, and
                    // handleMessage reads only the bundle.
                    if(counter == packageInfos.size()){
                        message.what = 0;
                        started = false;//开关值
                    }else{
                        message.what = 1;
                    }
                    if(f_progress.getProgress() == packageInfos.size()) {
                        message.what = 0;
                        Log.d(TAG, "TIME TO SET STUFF VISIBLE");

                    }else{

                        message.what = 1;
                    }

                    //用bundle对象封装要发送的数据
                    Bundle bundle = new Bundle();
                    // The bundle keys are resource strings read through the live context, which is
                    // why the null check above comes first.
                    bundle.putString(context.getString(R.string.name_software),appLabel);
                    bundle.putString(context.getString(R.string.name_package),packageName);
                    //然后将bundle添加到message
                    message.setData(bundle);

                    //发送message
                    handler.sendMessage(message);

                    try {
                        // Paces the walk at one package per 300 ms, so 100 packages take about 30
                        // seconds.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

            }
        }
    }.start();

}

/**
 * With ppt other than -1, bumps one randomly chosen bar by one on the calling thread. With -1, it
 * starts a background loop that keeps bumping bars until all are full or the fragment leaves its
 * activity.
 */
private void update(int ppt) {
    // Math.random() * 10 / 3 lies in [0, 3.33), so rand is 0, 1 or 2 with about a 30% chance each,
    // and 3 only when the random value is at least 0.9.
    int rand = (int) (Math.random() * 10 / 3);
    Log.d(TAG, "rand value: " + rand);
    Log.d(TAG, "progress: " + f_progress.getProgress());

    if (ppt != -1) {
        switch (rand) {
            case 0:
                // Runs directly on the worker thread that called update.
                f_progress.setProgress(f_progress.getProgress() + 1);
                break;
            case 1:
                sec_progress.setProgress(sec_progress.getProgress() + 1);
                break;
            case 2:
                third_progress.setProgress(third_progress.getProgress() + 1);
                break;
            case 3:
                fourth_progress.setProgress(fourth_progress.getProgress() + 1);
                break;
        }
    } else {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    // The loop ends once the fragment has left its activity.
                    final FragmentActivity activity = getActivity();
                    if (activity == null) break;
                    // Same spread as above: the first three bars are each picked about 30% of the
                    // time and the fourth about 10%.
                    int rand = (int) (Math.random() * 10 / 3);
                    switch (rand) {
                        case 0:
                            // The next value is computed here and applied on the UI thread; a full
                            // bar instead reveals its check icon.
                            if (f_progress.getProgress() != f_progress.getMax()) {
                                int v1 = f_progress.getProgress() + 1;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        f_progress.setProgress(v1);
                                    }
                                });
                            } else {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        actionCheck.setVisibility(View.VISIBLE);
                                    }
                                });

                            }
                            break;
                        case 1:
                            if (sec_progress.getProgress() != sec_progress.getMax()) {
                                int v2 = sec_progress.getProgress() + 1;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        sec_progress.setProgress(v2);
                                    }
                                });
                            } else {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        actionCheck1.setVisibility(View.VISIBLE);
                                    }
                                });

                            }
                            break;

                        case 2:
                            if (third_progress.getProgress() != third_progress.getMax()) {
                                int v3 = third_progress.getProgress() + 1;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        third_progress.setProgress(v3);
                                    }
                                });
                            } else {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        actionCheck2.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                            break;

                        case 3:
                            if (fourth_progress.getProgress() != fourth_progress.getMax()) {
                                int v4 = fourth_progress.getProgress() + 1;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        fourth_progress.setProgress(v4);
                                    }
                                });
                            } else {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        actionCheck3.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                    }
                    // Every bar has the same max, so the sum equals four times it only when all
                    // bars are full. For example, 50 packages give a max of 49 and a target of
                    // 196.
                    if (f_progress.getProgress()
                            + sec_progress.getProgress()
                            + third_progress.getProgress()
                            + fourth_progress.getProgress() == f_progress.getMax() * 4) {
                        // end
                        Log.d(TAG, "END REACHED");
                        // Clearing all_progress removes the bars from the layout, and the break
                        // ends this loop once the finish screen is posted.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                text_statuandroid.setText(activity.getString(R.string.finished_repairing));
                                text_statuandroid.setTextColor(Color.parseColor("#26e70c"));
                                scanner_result.removeAllViews();
                                all_progress.removeAllViews();
                                progress_repair_now.setProgress(0);
                                Button_Repair.setVisibility(View.INVISIBLE);
                                actionCheck.setVisibility(View.VISIBLE);
                                actionCheck1.setVisibility(View.VISIBLE);
                                actionCheck2.setVisibility(View.VISIBLE);
                                actionCheck3.setVisibility(View.VISIBLE);

                            }
                        });

                        break;
                    }
                    try {
                        // An interrupt is only logged, and the loop continues.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Log.d(TAG, "THREAD INTERRUPT");
                    }
                }
            }
        });
    }


}

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the true case acts, setting the shared title when this page becomes visible.
        if (isVisibleToUser){
            MainActivity.name.setText("Repair System");
        }
    }

}
