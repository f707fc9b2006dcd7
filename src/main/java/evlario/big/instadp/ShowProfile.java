/*
 * Shows one profile picture in one of two modes chosen by Constant.from. With 0 it downloads the
 * picture for the username extra. With any other value it previews the saved file at the path
 * extra and offers share and delete. In network mode LoadImage fetches the profile page with
 * Jsoup, cuts a JSON object out of the first script tag, follows it to the picture URL and decodes
 * the image into the bitmap field. option later saves that bitmap through Helper. init runs before
 * onCreate reads the extras, so each load method reads its own extra from the intent.
 */
package evlario.big.instadp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

import util.Constant;
import util.Helper;

public class ShowProfile extends AppCompatActivity {

    AdView adView;
    Context context;

    ImageView ivmain, download;
    TextView header;
    String username;
    RelativeLayout rel1;
    LinearLayout lbottom;

    ImageView ivdelete, ivshare;
    LinearLayout laydown;
    ProgressBar pbar;
    String path;

    TextView name;
    LinearLayout namelay;

    /**
     * Set only when LoadImage succeeds. While it is null, option has nothing to save.
     */
    Bitmap bitmap;
    int width, height;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_profile);

        loadBanner();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        context = this;

        header = findViewById(R.id.my_header_text);
        ivmain = findViewById(R.id.ivmain);
        rel1 = findViewById(R.id.rel1);
        name = findViewById(R.id.name);

        download = findViewById(R.id.download);
        lbottom = findViewById(R.id.linearbottom);
        laydown = findViewById(R.id.laydown);
        namelay = findViewById(R.id.namelay);
        pbar = findViewById(R.id.pbar);


        ivshare = findViewById(R.id.ivshare);
        ivdelete = findViewById(R.id.ivdelete);


        width = Helper.getWidth(context);
        height = Helper.getHeight(context);

        forUI();
        init();

        // These reassign values the load methods already read in init. In storage mode username is
        // null, but the name view has been hidden by then.
        path = getIntent().getStringExtra("path");
        username = getIntent().getStringExtra("username");
        name.setText(username);
    }

    private void forUI() {
        //get device screen size information
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        int margin = 50 * screenHeight / 1920;

        LinearLayout.LayoutParams params_down = new LinearLayout.LayoutParams(screenWidth * 767 / 1080, screenHeight * 164 / 1920);
        download.setLayoutParams(params_down);


        LinearLayout.LayoutParams params_img = new LinearLayout.LayoutParams(screenWidth * 194 / 1080, screenHeight * 194 / 1920);
        ivshare.setLayoutParams(params_img);
        ivdelete.setLayoutParams(params_img);
    }

    public void init(){
        header.setText(R.string.image);
        // Only the value 0 means network mode. Saved sets 1, and every other value also falls
        // through to storage.
        if (Constant.from == 0) {
            loadFromServer();
        } else {
            loadFromStorage();
        }

        ivmain.setOnTouchListener(new ImageMatrixTouchHandler(context));

        // On API 24 and later, StrictMode's disableDeathOnFileUriExposure is looked up by name
        // through reflection because it is not in the public SDK. Any failure is only printed.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            try{
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option(v);
            }
        });
    }

    private void loadFromServer() {
        username = getIntent().getStringExtra("username");

        // Share and delete apply only to stored files, so the bottom bar is hidden in network
        // mode.
        lbottom.setVisibility(View.GONE);
        LoadImage li = new LoadImage(context, username);
        li.execute();
    }

    private void loadFromStorage() {
        path = getIntent().getStringExtra("path");

        // Sets the image area's height to the stored width value, so the area is as tall as it is
        // wide.
        rel1.getLayoutParams().height = width;
        header.setText(R.string.preview);
        lbottom.setVisibility(View.VISIBLE);
        laydown.setVisibility(View.GONE);
        name.setVisibility(View.GONE);

        Glide.with(context).load(path).transition(DrawableTransitionOptions.withCrossFade()).into(ivmain);
    }
    public void share(View v){
        Helper.shareImage(context, path);
    }

    public void delete(View v) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.setCancelable(false);

        LinearLayout liner = dialog.findViewById(R.id.liner);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        final TextView ivYes = dialog.findViewById(R.id.ivYes);
        final TextView ivNo = dialog.findViewById(R.id.ivNo);

        RelativeLayout.LayoutParams paramsBg = new RelativeLayout.LayoutParams(screenWidth * 974 / 1080, screenHeight * 474 / 1920);
        liner.setLayoutParams(paramsBg);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

        ivYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ivYes.setTextColor(getResources().getColor(R.color.pink));

                // Removes the file through Helper.deleteFolder. A missing file only produces a
                // message, and the screen closes either way.
                File file = new File(path);
                if (file.exists()) {
                    Helper.deleteFolder(file);
                } else {
                    Helper.show(context, "File not exist");
                }
                dialog.dismiss();
                // Going back lands on Saved, whose onResume rescans the folder and drops the
                // deleted entry.
                onBackPressed();
                finish();
            }
        });

        ivNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ivNo.setTextColor(getResources().getColor(R.color.pink));
                dialog.dismiss();
            }
        });
    }

    public void option(View v) {
        // bitmap stays null until a download succeeds, so tapping before the download finishes or
        // after it fails shows "Try again".
        if (bitmap != null) {
            Helper.saveBitmap(context, bitmap);
            Helper.show(context, "Image Saved");
            onBackPressed();
        } else {
            Helper.show(context, "Try again");
        }
    }

    public class LoadImage extends AsyncTask<Void, Void, Void> {

        Bitmap pbitmap;
        Context context;
        String uname;
        String imageUrl = "";

        public LoadImage(Context context, String uname) {
            this.uname = uname;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbar.setVisibility(View.VISIBLE);
            ivmain.setVisibility(View.GONE);
            // The image area gets the same square sizing as in storage mode before the download
            // starts.
            rel1.getLayoutParams().height = width;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The username goes into the address unencoded, exactly as typed.
                String url = "http://www.instagram.com/" + uname;
                // 25000 ms is Jsoup's timeout for the page request. Any network, parsing or index
                // failure in this block is caught below and leaves pbitmap null, which
                // onPostExecute reports.
                org.jsoup.nodes.Document doc = Jsoup.connect(url).timeout(25000).get();

                Elements els = doc.body().select("script");
                // Takes the first script element's full HTML, tags included, drops a fixed 52
                // characters from the front and 10 from the end, and hands the rest to JSONObject.
                // If the page's first script is shaped differently, parsing throws and is caught.
                String data1 = els.get(0).toString();
                data1 = data1.substring(52);
                data1 = data1.substring(0, data1.length() - 10);

                JSONObject object = new JSONObject(data1);
                object = object.getJSONObject("entry_data");
                JSONArray array = object.getJSONArray("ProfilePage");

                // Walks entry_data, then the first ProfilePage element, then graphql and user, to
                // reach the URL string under profile_pic_url_hd.
                object = array.getJSONObject(0);
                object = object.getJSONObject("graphql");
                object = object.getJSONObject("user");
                imageUrl = object.getString("profile_pic_url_hd");

                URL url1 = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
                try {
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();

                    // decodeStream returns null for data it cannot decode, which also ends in the
                    // not-found message.
                    pbitmap = BitmapFactory.decodeStream(input);
                    input.close();
                } finally {
                    // The finally block disconnects even when connecting or reading throws.
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pbar.setVisibility(View.GONE);
            if (pbitmap != null) {
                // Stored in the activity's bitmap field, which option reads when the download view
                // is tapped.
                bitmap = Bitmap.createBitmap(pbitmap);
                ivmain.setImageBitmap(bitmap);
                ivmain.setVisibility(View.VISIBLE);
            } else {
                // Uses LoadImage's own context field, which is the activity passed in from
                // loadFromServer.
                Helper.show(context, "Profile pic not found.");
            }
        }
    }

    /**
     * Scales a 1080-based value to the stored width. With width 1080, any value comes back
     * unchanged.
     */
    public int getWidth(int value){
        return width*value/1080;
    }

    public int getHeight(int value){
        return height*value/1920;
    }

    public void back(View v){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void loadBanner() {
        adView = findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

}
