/*
 * Runs the settings screen, where six tappable rows share one click handler that routes each tap
 * by view id. The rows lead back to the RamBooster screen, to this app's store listing, to an
 * about dialog, to a feedback email, to a developer store page, or to the privacy screen. onCreate
 * also builds three ad views of different sizes that share one decrypted ad unit id. Each ad view
 * reveals its own area once an ad loads, and onDestroy releases all three.
 */
package com.galberio.ram.booster;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    SharedPreferences.Editor editor;
    private String release;
    private String model;
    SharedPreferences pref;
    Context context;
    private RelativeLayout backLay;
    private RelativeLayout rateLay;
    private RelativeLayout aboutLay;
    private RelativeLayout feedbacklay;
    private RelativeLayout morelay;
    private RelativeLayout privacylay;

    private boolean val;
    private int tempUnit;
    public static int count = 1;
    private RelativeLayout adContainer;
    private AdView adview;
    private RelativeLayout LargeAdContainer;
    private RelativeLayout MediumAdContainer;
    private AdView adViewNativeLarge;
    private AdView adViewNativeMedium;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Context is stored so the anonymous listeners, the toast and the about dialog can reach
        // the activity.
        context=this;
        pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        editor = pref.edit();
        backLay=findViewById(R.id.backlay);
        rateLay=findViewById(R.id.RateUslay);
        aboutLay=findViewById(R.id.aboutuslay);
        morelay=findViewById(R.id.moreappsLay);
        feedbacklay=findViewById(R.id.feedbackLay);
        privacylay=findViewById(R.id.privacyLay);
        // All six rows use this activity as their listener, so onClick must tell them apart by
        // view id.
        backLay.setOnClickListener(this);
        rateLay.setOnClickListener(this);
        aboutLay.setOnClickListener(this);
        morelay.setOnClickListener(this);
        feedbacklay.setOnClickListener(this);
        privacylay.setOnClickListener(this);

        adContainer = findViewById(R.id.banner_ad);
        MediumAdContainer = findViewById(R.id.NativeMedium);
        LargeAdContainer = findViewById(R.id.NativeLarge);

        // The three ad views are created before the try block, so onDestroy can destroy them even
        // when decryption throws.
        adview = new AdView(this);
        adview.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner listener shows the AdView itself, while the other two listeners show
                // their containers instead.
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
        AdRequest adRequest = null;
        try {
            adRequest = new AdRequest.Builder().build();
            // the ad unit id is stored encrypted
            String admobKey = AESCrypt.decrypt(Globals.pwd, Globals.burlcode);
            // Each view gets its size and unit id before it is attached and loaded, because an
            // AdView needs both before loadAd. All three sizes use the same decrypted id, and each
            // builds its own request.
            adview.setAdSize(AdSize.BANNER);
            adview.setAdUnitId(admobKey);
            adContainer.addView(adview);
            adview.loadAd(adRequest);


            AdRequest adRequest1 = new AdRequest.Builder().build();
            adViewNativeMedium.setAdSize(AdSize.LARGE_BANNER);
            adViewNativeMedium.setAdUnitId(admobKey);
            MediumAdContainer.addView(adViewNativeMedium);
            adViewNativeMedium.loadAd(adRequest1);

            AdRequest adRequest2 = new AdRequest.Builder().build();
            adViewNativeLarge.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adViewNativeLarge.setAdUnitId(admobKey);
            LargeAdContainer.addView(adViewNativeLarge);
            adViewNativeLarge.loadAd(adRequest2);

        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        TextView titleText = findViewById(R.id.textView8);
        TextView rateText=findViewById(R.id.textView10);
        TextView aboutText=findViewById(R.id.textView11);
        TextView moreAppsText=findViewById(R.id.moreappTxt);
        TextView feedbackText=findViewById(R.id.feedbackTxt);
        titleText.setTypeface(Application.RobotoRegular);
        rateText.setTypeface(Application.RobotoRegular);
        aboutText.setTypeface(Application.RobotoRegular);
        moreAppsText.setTypeface(Application.RobotoRegular);
        feedbackText.setTypeface(Application.RobotoRegular);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases all three ad views with the activity, whether or not they ever loaded an ad.
        adview.destroy();
        adViewNativeMedium.destroy();
        adViewNativeLarge.destroy();
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch (id){
            case R.id.backlay:
                back();
                break;
            case R.id.RateUslay:
                // Opens the store listing for this app's own package, so the link follows whatever
                // package name the build has.
                Intent playintent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(playintent);
                break;
            case R.id.aboutuslay:
                dialog();
                break;
            case R.id.feedbackLay:
                try {
                    // Device details are read at tap time and used only in the email subject.
                    release = Build.VERSION.RELEASE;
                    model = Build.MODEL;

                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    // The message/rfc822 type limits the handlers offered to apps that send email.
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{
                            "feedback@mail.example"
                    });

                    // For example, a model of "M1" and a release of "9" give a subject ending in
                    // "[M1-9]".
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback - Ram Booster 2.0 ["
                            + model + "-" + release + "]");
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                    startActivity(emailIntent);
                    }
                    catch (Exception e){
                    // This is reached when startActivity throws, for example when no installed app
                    // can handle the send intent.
                    Toast.makeText(context,"Please Install app for email",Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.moreappsLay:
                Intent moreApps = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://play.google.com/store/apps/developer?id=Sample+Developer"));
                startActivity(moreApps);
                break;
            case R.id.privacyLay:
                // Unlike back(), this opens the privacy screen without finishing, so the settings
                // screen stays underneath it. The slide-left animation is the reverse of the one
                // back() uses.
                Intent pintent=new Intent(context,PrivacyActivity.class);
                startActivity(pintent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
        }
    }

    /**
     * Starts RamBooster explicitly and then finishes, so the settings screen does not remain in
     * the task. The slide-right animation mirrors the one used for the privacy screen.
     */
    public void back(){
        Intent intent=new Intent(context,RamBooster.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();

    }

    public void dialog(){
        final Dialog dialog = new Dialog(context);
        // The no-title feature must be requested before setContentView, or the dialog would keep
        // its default title area.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout's own background and shape
        // show, without the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflate = LayoutInflater.from(context);
        // The layout is inflated with no parent, because the dialog becomes its container when
        // setContentView runs below.
        View v = inflate.inflate(R.layout.alert_aboutus, null);

        TextView titleText = v.findViewById(R.id.textView4);
        TextView textView2=v.findViewById(R.id.textView2);
        titleText.setTypeface(Application.RobotoRegular);
        textView2.setTypeface(Application.RobotoRegular);

        Button ok=v.findViewById(R.id.dialogButton);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the dialog closes it, which is the only way this button dismisses the
                // about box.
                dialog.cancel();
            }
        });
        dialog.setContentView(v);
        dialog.show();
    }
}
