/*
 * The home screen takes a username and either opens ShowProfile to fetch that user's picture or
 * opens Saved to browse stored images, in both cases showing an interstitial ad first when one has
 * loaded. onCreate starts the interstitial and banner requests, sizes the views in forUI, and then
 * waits for the layout's click handlers show and saved. Both handlers follow the same pattern. If
 * the ad is ready, navigation is deferred to onAdClosed and a fresh ad is requested. Otherwise
 * they navigate at once. Constant.from is set to 0 before ShowProfile starts, and ShowProfile
 * reads it to choose network loading over storage.
 */
package evlario.big.instadp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import util.Constant;
import util.Helper;

public class Home extends AppCompatActivity {

    /**
     * Replaced by each loadInterstitial call, so the listener set in show or saved always attaches
     * to the newest instance.
     */
    InterstitialAd interstitialAd;
    AdView adView;

    ImageView ivshow, logo, ivsaved, ivmore,s_img;
    Context context;
    RelativeLayout whiteBox;
    LinearLayout gerybox;

    /**
     * Read from Helper and used only by getWidth and getHeight to scale reference units.
     */
    int width, height;
    EditText et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Both ad loads run after setContentView because loadBanner looks up adView in that
        // layout.
        loadInterstitial();
        loadBanner();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        context = this;

        logo = findViewById(R.id.logo);
        gerybox = findViewById(R.id.gerybox);
        whiteBox = findViewById(R.id.whiteBox);
        s_img = findViewById(R.id.s_img);
        ivshow = findViewById(R.id.ivshow);
        ivsaved = findViewById(R.id.ivsaved);
        ivmore = findViewById(R.id.ivoption);
        et = findViewById(R.id.etusername);


        width = Helper.getWidth(context);
        height = Helper.getHeight(context);

        forUI();
        init();
    }

    private void forUI() {
        //get device screen size information
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        // The margin is 50 units of a 1920-pixel-high reference, using integer division: a
        // 1280-pixel-high screen gets 50*1280/1920 = 33 pixels.
        int margin = 50 * screenHeight / 1920;

        // Every size is a share of a 1080x1920 reference, multiplied before dividing so the
        // integer result keeps precision. On a 720-wide screen the logo is 720*432/1080 = 288
        // pixels wide.
        LinearLayout.LayoutParams layout_img = new LinearLayout.LayoutParams(screenWidth * 432 / 1080, screenHeight * 354 / 1920);
        layout_img.setMargins(0, screenHeight * 80 / 1920, 0, 0);
        layout_img.gravity = Gravity.CENTER;
        logo.setLayoutParams(layout_img);

        LinearLayout.LayoutParams params_gerybox = new LinearLayout.LayoutParams(screenWidth * 1000 / 1080, screenHeight * 362 / 1920);
        params_gerybox.gravity = Gravity.CENTER;
        gerybox.setLayoutParams(params_gerybox);

        LinearLayout.LayoutParams params_whitebox = new LinearLayout.LayoutParams(screenWidth * 900 / 1080, screenHeight * 150 / 1920);
        params_whitebox.gravity = Gravity.CENTER;
        whiteBox.setLayoutParams(params_whitebox);

        LinearLayout.LayoutParams params_img = new LinearLayout.LayoutParams(screenWidth * 46 / 1080, screenHeight * 46 / 1920);
        params_img.setMargins(margin,0,0,0);
        params_img.gravity = Gravity.CENTER;
        s_img.setLayoutParams(params_img);

        LinearLayout.LayoutParams params_btn = new LinearLayout.LayoutParams(screenWidth * 897 / 1080, screenHeight * 191 / 1920);
        params_btn.gravity = Gravity.CENTER;
        params_btn.setMargins(0,margin,0,0);
        ivshow.setLayoutParams(params_btn);
        // One LayoutParams object is shared by both buttons, so editing params_btn changes both.
        ivsaved.setLayoutParams(params_btn);


    }
    public void init() {

    }


    /**
     * Only a zero-length entry is rejected; text made only of spaces passes the check and is sent
     * as the username.
     */
    public void show(View v){
        final String user = et.getText().toString();
        if (!TextUtils.isEmpty(user)) {
            if (interstitialAd.isLoaded()) {
                // The listener is attached just before show(), so ShowProfile starts only after
                // the user closes the ad. The username is captured in the final local user.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Constant.from = 0;
                        Intent i = new Intent(context, ShowProfile.class);
                        i.putExtra("username", user);
                        startActivity(i);
                        et.setText("");
                        // A new interstitial is created and loaded so the next tap has an ad of
                        // its own.
                        loadInterstitial();
                    }
                });
                interstitialAd.show();
            } else {
                Constant.from = 0;
                Intent i = new Intent(context, ShowProfile.class);
                i.putExtra("username", user);
                startActivity(i);
                et.setText("");
            }
        }else {
            Helper.show(context,"Please, Enter valid username");
        }
    }


    public void saved(View v){
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    startActivity(new Intent(context, Saved.class));
                    et.setText("");
                    loadInterstitial();
                }
            });
            interstitialAd.show();
        } else {
            startActivity(new Intent(context, Saved.class));
            et.setText("");
        }
    }


    /**
     * Scales a 1080-based value to the stored width. With width 720 and value 3, the result is
     * 720*3/1080 = 2.
     */
    public int getWidth(int value){
        return width*value/1080;
    }

    public int getHeight(int value){
        return height*value/1920;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity also closes every activity below this one in the task, so back from the
        // home screen exits the app.
        finishAffinity();
    }


    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }
    private void loadBanner() {
        adView = findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

}
