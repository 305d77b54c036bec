/*
 * Shows a timed splash screen that scans running apps, measures their memory and then opens
 * RamBooster. onCreate schedules everything on one main-thread Handler: the loading text, two
 * progress wheels driven by background threads, three ad views sharing one ad unit id, and after 2
 * s a LongOperation task. That task fills the static runningList on a worker thread and calls
 * process_memory to set each App's size and the static ramUsedByApps total. It sends each found
 * app to the scan row through onProgressUpdate. When the task returns, onPostExecute starts
 * RamBooster and finishes this screen, while onDestroy clears the Handler and cancels the task.
 */
package com.galberio.ram.booster;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

public class LoadingActivity extends AppCompatActivity {
    private Handler handler;
    private TextView loadingText, loadingPercentage, processTitle;
    private ProgressWheel GreyProgress, progressBar;
    private RelativeLayout adContainer;
    private AdView adview, adViewNativeMedium, adViewNativeLarge;
    private Context context;
    private RelativeLayout MediumAdContainer, LargeAdContainer;
    private SharedPreferences pref;
    SharedPreferences.Editor editor;
    private ImageView mScanner, barImage, appIcon;
    private ImageView rippleEffect;
    Animation pulse;
    /**
     * Belongs to the class, not the instance: onPreExecute clears it, doInBackground appends to
     * it, and process_memory reads its pids in list order.
     */
    public static ArrayList<App> runningList = new ArrayList<>();
    private TranslateAnimation mAnimation;
    ActivityManager manager;
    private ActivityManager localActivityManager;
    PackageManager mPackManager;
    List<ActivityManager.RunningAppProcessInfo> running;
    private ActivityManager.RunningServiceInfo pInfo2;
    /**
     * Stays 0 on Lollipop and later; on older versions it holds the process count and shortens the
     * closing wait in doInBackground.
     */
    private int noOfApplications = 0;
    /**
     * Sum of total PSS, in kilobytes, over runningList; reset to 0 at the start of each
     * process_memory call.
     */
    public static float ramUsedByApps = 0;
    RelativeLayout scanAppLay;
    Animation rotationAnim;
    /**
     * Kept so onDestroy can cancel the scan; it is null until the 2 s post runs.
     */
    private AsyncTask<String, App, String> scan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_loading);
        try {
            handler = new Handler();
            context = this;
            pref = PreferenceManager.getDefaultSharedPreferences(context);
            editor = pref.edit();
            scanAppLay = findViewById(R.id.scanAppLay);
            appIcon = findViewById(R.id.appIcon);
            processTitle = findViewById(R.id.processTitle);
            processTitle.setTypeface(Application.RobotoRegular);
            pulse = AnimationUtils.loadAnimation(this, R.anim.pulse);
            rippleEffect = findViewById(R.id.rippleEffect);

            GreyProgress = findViewById(R.id.greyProgressBar);
            progressBar = findViewById(R.id.progressBar);
            progressBar.setRimColor(getResources().getColor(R.color.lightgraytranparent));
            loadingPercentage = findViewById(R.id.loadingPercentage);
            loadingPercentage.setTypeface(Application.RobotoRegular);

            loadingText = findViewById(R.id.loadingText);
            loadingText.setTypeface(Application.RobotoRegular);

            // Timeline from onCreate, in ms: 500 text shows, 800 grey wheel, 2000 scan, 2500 text
            // blink, 3000 colored wheel and ripple, 3500 scan row.
            handler.postDelayed(new Runnable() {
                public void run() {
                    Animation a1 = AnimationUtils.loadAnimation(context, R.anim.postoup);
                    loadingText.setVisibility(View.VISIBLE);
                    loadingText.startAnimation(a1);
                }
            }, 500);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Starts the swap between loadingRunnableOne and loadingRunnableTwo, which
                    // runs until onDestroy removes their callbacks.
                    handler.post(loadingRunnableOne);
                }
            }, 2500);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanAppLay.setVisibility(View.VISIBLE);
                }
            }, 3500);

            adContainer = findViewById(R.id.loadingAd);

            MediumAdContainer = findViewById(R.id.NativeMedium);
            LargeAdContainer = findViewById(R.id.NativeLarge);

            // Each listener makes its ad or its container visible only once an ad has actually
            // loaded.
            adview = new AdView(this);
            adview.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adview.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }
            });

            adViewNativeMedium = new AdView(this);
            adViewNativeMedium.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    MediumAdContainer.setVisibility(View.VISIBLE);
                }
            });

            adViewNativeLarge = new AdView(this);
            adViewNativeLarge.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    LargeAdContainer.setVisibility(View.VISIBLE);
                }
            });

            try {
                AdRequest adbanner = new AdRequest.Builder().build();
                // The ad unit id is decrypted from two Globals values. If decryption throws
                // GeneralSecurityException, none of the three ads is added or loaded, and setup
                // goes on to the scan post.
                String adId = AESCrypt.decrypt(Globals.pwd, Globals.burlcode);

                // An AdView needs its size and ad unit id set before loadAd is called.
                adview.setAdSize(AdSize.BANNER);
                adview.setAdUnitId(adId);
                adContainer.addView(adview);
                adview.loadAd(adbanner);

                AdRequest addNativeMedium = new AdRequest.Builder().build();
                adViewNativeMedium.setAdSize(AdSize.LARGE_BANNER);
                adViewNativeMedium.setAdUnitId(adId);
                MediumAdContainer.addView(adViewNativeMedium);
                adViewNativeMedium.loadAd(addNativeMedium);

                AdRequest addNativeLarge = new AdRequest.Builder().build();
                adViewNativeLarge.setAdSize(AdSize.MEDIUM_RECTANGLE);
                adViewNativeLarge.setAdUnitId(adId);
                LargeAdContainer.addView(adViewNativeLarge);
                adViewNativeLarge.loadAd(addNativeLarge);
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }

            // The scan starts 2 s in, after the grey wheel; its end, not the wheels, decides when
            // RamBooster opens.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scan = new LongOperation().execute();
                }
            }, 2000);

        } catch (Exception e) {
            // Any failure in the setup above is only logged, and the activity stays on screen.
            Log.e("HomeScreen", "Exception: " + e.getMessage());
        }

        // These two posts sit outside the try, so they are scheduled even when setup above throws.
        // Each wheel runs on a plain thread and counts its own field up to 360.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(greyRunnable).start();
            }
        }, 800);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setRimColor(getResources().getColor(R.color.lightgraytranparent));
                new Thread(coloredRunnable).start();
                rippleEffect.startAnimation(pulse);
                rippleEffect.setVisibility(View.VISIBLE);
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A closed splash stops its posts and its scan, so no main screen opens from it.
        handler.removeCallbacksAndMessages(null);
        if (scan != null) {
            scan.cancel(true);
        }
    }

    /**
     * Looks up memory for every pid in runningList with one getProcessMemoryInfo call. It stores
     * each total PSS on the App at the same index and adds it into ramUsedByApps. The results are
     * carried by those fields, and the return value is always 0. Any Throwable ends the pass
     * quietly, keeping the sums made so far.
     */
    public int process_memory() {
        ramUsedByApps = 0;
        int i = 0;
        try {
            localActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

            // pid[k] matches runningList.get(k), and the returned array keeps that order, which
            // the size assignment below relies on.
            int pid[] = new int[runningList.size()];
            for (int loop = 0; loop < runningList.size(); loop++) {
                pid[loop] = runningList.get(loop).pId;
            }
            Debug.MemoryInfo[] memoryInfoArray = localActivityManager.getProcessMemoryInfo(pid);
            for (i = 0; i < memoryInfoArray.length; i++) {

                // getTotalPss is in kilobytes, so three apps at 20000, 35000 and 45000 give
                // ramUsedByApps 100000, about 98 MB.
                ramUsedByApps += memoryInfoArray[i].getTotalPss();
                runningList.get(i).setSize(memoryInfoArray[i].getTotalPss());

            }
        } catch (Throwable t) {

        }
        return 0;
    }

    int wheelProgress;
    /**
     * Steps GreyProgress 360 times on its own thread. It waits 20 ms per step while the count is
     * below 70 or above 290 and 1 ms in between, so the wheel is slow at both ends and fast in the
     * middle. That makes 138 steps of 20 ms plus 221 of 1 ms, about 3 s.
     */
    final Runnable greyRunnable = new Runnable() {
        @Override
        public void run() {
            while (wheelProgress < 361) {
                GreyProgress.incrementProgress();

                wheelProgress++;
                // Returning at 360 ends the loop before the while test could reach 361, so the
                // wheel gets exactly 360 increments.
                if (wheelProgress == 360) {
                    return;
                }
                if (wheelProgress < 70)
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                else if (wheelProgress > 290)
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                else try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * loadingRunnableOne and loadingRunnableTwo post each other every 300 ms, switching
     * loadingText between the loading and loading1 strings.
     */
    public Runnable loadingRunnableOne = new Runnable() {
        @Override
        public void run() {
            loadingText.setText(getResources().getString(R.string.loading));
            handler.postDelayed(loadingRunnableTwo, 300);
        }
    };

    public Runnable loadingRunnableTwo = new Runnable() {
        @Override
        public void run() {
            loadingText.setText(getResources().getString(R.string.loading1));
            handler.postDelayed(loadingRunnableOne, 300);
        }
    };

    int wheelProgress2 = 0;
    /**
     * Same pattern as greyRunnable with 30 ms and 2 ms steps. It also posts the percentage text
     * to the UI thread, since views can only be changed there.
     */
    final Runnable coloredRunnable = new Runnable() {

        private int gl;

        @Override
        public void run() {
            while (wheelProgress2 < 361) {
                progressBar.incrementProgress();

                wheelProgress2++;
                // Percentage from the step count: 90 steps give round(25.0) = 25, 180 give 50, and
                // 360 give 100.
                gl = (int) Math.round(wheelProgress2 / 3.6);
                try {
                    // Each step posts one text update, and the loop does not wait for it to run.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingPercentage.setText("Loading.. " + String.valueOf(gl) + "%");
                        }
                    });
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                // Checked after posting, so the final 100% text is sent before the thread ends.
                // Timing adds up to 138 steps of 30 ms and 221 of 2 ms, about 4.6 s.
                if (wheelProgress2 >= 360) {
                    return;
                } else if (wheelProgress2 < 70)
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                else if (wheelProgress2 > 290)
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                else try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Runs the scan: onPreExecute empties runningList on the main thread, doInBackground fills it
     * and publishes each App, and onPostExecute moves on to RamBooster. It is started with no
     * arguments, and its result string only marks completion.
     */
    public class LongOperation extends AsyncTask<String, App, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                // Because the list is static, clearing it here, before doInBackground starts,
                // keeps apps from an earlier scan out of this one.
                runningList.clear();

            } catch (Exception e) {
                Log.e("HomeScreen", "LongOperation onPreExecute() Exception: " + e.getMessage());
            }
        }

        @Override
        protected String doInBackground(String... aurl) {

            manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            mPackManager = context.getPackageManager();

            // Lollipop and later read running services, while older versions read running app
            // processes. Each branch ends by measuring memory and pausing 1.5 s.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                List<ActivityManager.RunningServiceInfo> l = manager.getRunningServices(Integer.MAX_VALUE);

                if (l != null) {
                    for (int i = 0; i < l.size(); i++) {

                        pInfo2 = l.get(i);
                        App appInstalled = new App();
                        PackageInfo packInfo = null;
                        try {
                            // A service whose process name is not an installed package name throws
                            // here, leaves packInfo null, and is skipped below.
                            packInfo = getPackageManager().getPackageInfo(pInfo2.process, 0);

                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();

                        }
                        if (packInfo == null) {
                            continue;
                        }
                        // This app's own process is left out of the list.
                        if (pInfo2.process.equalsIgnoreCase("com.galberio.ram.booster")) {
                            continue;
                        }
                        appInstalled.setPackageName(pInfo2.process);
                        // A service with pid 0 has no process running, so process_memory finds
                        // no memory for it.
                        appInstalled.pId = pInfo2.pid;

                        CharSequence title = null;
                        try {
                            title = mPackManager.getApplicationLabel(mPackManager.
                                    getApplicationInfo(l.get(i).process, PackageManager.GET_META_DATA));
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // String.valueOf turns a missing label into the text "null".
                        appInstalled.setTitle(String.valueOf(title));

                        try {
                            appInstalled.setIcon(mPackManager.
                                    getApplicationIcon(mPackManager.
                                            getApplicationInfo(l.get(i).process, PackageManager.GET_META_DATA)));
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        // The app is added and shown only when Utils.duplicateCheck(runningList,
                        // process) returns 1; any other result skips both the add and the progress
                        // update.
                        if (Utils.duplicateCheck(runningList, pInfo2.process) == 1) {
                            appInstalled.setSelected(true);
                            runningList.add(appInstalled);
                            try {
                                // The 100 ms pause spaces out progress updates, so each app is
                                // visible until the next one replaces it.
                                Thread.sleep(100);
                                publishProgress(appInstalled);
                            } catch (Exception e) {
                                Log.i("makemachine", e.getMessage());
                            }
                        }
                    }
                    // Memory is measured once, after the list is complete, so process_memory sees
                    // every added pid in one call.
                    process_memory();
                    try {
                        // Holds the finished scan on screen for 1.5 s; this pause is skipped when
                        // getRunningServices returns null.
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                List<ActivityManager.RunningAppProcessInfo> l = manager.getRunningAppProcesses();
                // The process count stored here later shortens the closing wait.
                noOfApplications = l != null ? l.size() : 0;
                if (l != null) {
                    for (int i = 0; i < l.size(); i++) {
                        try {
                            // With 50 ms before and 100 ms after building each entry, every
                            // process takes at least 150 ms to show.
                            Thread.sleep(50);
                        } catch (Exception e) {
                            Log.i("makemachine", e.getMessage());
                        }
                        ActivityManager.RunningAppProcessInfo pInfo = l.get(i);
                        App appInstalled = new App();
                        appInstalled.setPackageName(pInfo.processName);
                        appInstalled.pId = pInfo.pid;
                        appInstalled.setSelected(true);
                        CharSequence title = null;
                        try {
                            title = mPackManager.getApplicationLabel(mPackManager.
                                    getApplicationInfo(l.get(i).processName, PackageManager.GET_META_DATA));
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                        appInstalled.setTitle(title + "");
                        try {
                            appInstalled.icon = (mPackManager.
                                    getApplicationIcon(mPackManager.
                                            getApplicationInfo(l.get(i).processName, PackageManager.GET_META_DATA)));
                        } catch (PackageManager.NameNotFoundException e) {
                        }

                        // The app's own process and processes without a label stay out of the
                        // list, but the update below still shows them.
                        if (!pInfo.processName.equalsIgnoreCase("com.galberio.ram.booster") && title != null) {
                            runningList.add(appInstalled);
                        }
                        try {

                            Thread.sleep(100);
                            publishProgress(appInstalled);
                        } catch (Exception e) {
                            Log.i("makemachine", e.getMessage());
                        }

                    }
                    process_memory();
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Closing wait of 30 ms per step from noOfApplications to 100. On Lollipop and later
            // that is 101 steps, about 3 s; with 20 processes on older versions it is 81 steps,
            // about 2.4 s. With more than 100 processes the loop does not run.
            for (int i = noOfApplications; i <= 100; i++) {

                try {
                    Thread.sleep(30);
                } catch (Exception e) {
                    Log.i("makemachine", e.getMessage());
                }

            }
            return "COMPLETE!";
        }

        @Override
        protected void onProgressUpdate(App... info) {
            super.onProgressUpdate(info);
            try {
                // Only the first App of each update is used, since doInBackground publishes one at
                // a time.
                App appInfo = info[0];
                processTitle.setText("" + appInfo.getTitle());

                // Each app shows until the next one replaces it, and the last one is cleared
                // after 200 ms, so the row flashes one app at a time.
                appIcon.setBackgroundDrawable(appInfo.getIcon());
                // Using appIcon as the token lets this remove only the pending clear, leaving the
                // loading-text runnables on the same handler untouched.
                handler.removeCallbacksAndMessages(appIcon);
                handler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        processTitle.setText("");
                        appIcon.setBackgroundDrawable(null);
                    }
                }, appIcon, SystemClock.uptimeMillis() + 200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Opens RamBooster with a slide-left transition; finish removes this screen so
                // Back from RamBooster does not return to it.
                startActivity(new Intent(context, RamBooster.class));
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();

            } catch (Exception e) {
                Log.e("HomeScreen", "LongOperation onPostExecute Exception: " + e.getMessage());
            }
        }
    }
}
