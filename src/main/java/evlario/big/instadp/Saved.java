/*
 * The saved screen lists every entry in Helper's output folder as a three-column grid. Tapping an
 * entry opens ShowProfile in storage mode (Constant.from = 1) with that file's path. The list is
 * rebuilt on each onResume by LoadTask. Its onPreExecute hides the grid and shows the progress
 * bar, doInBackground fills alpath through getImages off the main thread, and onPostExecute
 * installs a new adapter or keeps the grid hidden when nothing was found.
 */
package evlario.big.instadp;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import util.Constant;
import util.Helper;
import util.RVGridSpacing;
import util.RecyclerTouchListener;
import util.SavedAdapter;

public class Saved extends AppCompatActivity {

    AdView adView;
    /**
     * Holds absolute paths. The adapter is built from this same list, so adapter positions index
     * it directly in the click handler.
     */
    ArrayList<String> alpath = new ArrayList<>();

    RecyclerView rcv;
    TextView header;
    ProgressBar pbar;
    SavedAdapter adapter;

    Context context;

    int width,height;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);

        loadBanner();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        context = this;

        header = findViewById(R.id.my_header_text);
        rcv = findViewById(R.id.rcvsaved);
        pbar = findViewById(R.id.pbar);

        width = Helper.getWidth(context);
        height = Helper.getHeight(context);

        forUI();
        init();
    }

    private void forUI() {

    }

    public void init(){

        header.setText(R.string.saved);

        // No. of columns
        rcv.setLayoutManager(new GridLayoutManager(context, 3));

        // Three units of the 1080 reference width: a 1440-wide screen gives 1440*3/1080 = 4 pixels
        // of spacing.
        int margin = getWidth(3);
        // margin between columns
        rcv.addItemDecoration(new RVGridSpacing(3, margin, true));

        rcv.addOnItemTouchListener(new RecyclerTouchListener(context, rcv, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                // The position comes from the adapter, which was built on alpath, so it stays in
                // range while that adapter is shown.
                final String path = alpath.get(position);

                Constant.from = 1;
                Intent i = new Intent(context, ShowProfile.class);
                i.putExtra("path", path);
                startActivity(i);
            }
            @Override
            public void onLongClick(View view, int position) {

            }

        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on every return, for example after a delete in
        // ShowProfile, so the grid matches the folder. A new task is created each time because an
        // AsyncTask instance can execute only once.
        LoadTask loadTask = new LoadTask(context);
        loadTask.execute();
    }

    public class LoadTask extends AsyncTask<Void, Void, Void> {
        Context c;

        public LoadTask(Context context) {
            this.c = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            rcv.setVisibility(View.GONE);
            pbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            getImages();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pbar.setVisibility(View.GONE);
           // An empty folder just leaves the grid hidden. No message is shown, and any earlier
           // adapter stays attached but invisible.
           if (alpath.size()==0){
                rcv.setVisibility(View.GONE);
            }else {
                adapter = new SavedAdapter(c, alpath);
                rcv.setAdapter(adapter);
                rcv.setVisibility(View.VISIBLE);
            }
        }
    }

    public void getImages() {
        // Cleared first so repeated resumes don't stack duplicate entries.
        alpath.clear();
        String path = Helper.getOutputPath(context);

        File f = new File(path);

        if (f.exists()) {
            // listFiles returns null when the path is not a directory or cannot be read, hence the
            // check. Entries come in listFiles order, unsorted and unfiltered, so subfolders are
            // listed too.
            File[] list = f.listFiles();
            if (list != null) {
                for (File aList : list) {
                    alpath.add(aList.getAbsolutePath());
                }
            }
        }
    }


    public int getWidth(int value){
        return width*value/1080;
    }

    public int getHeight(int value){
        return height*value/1920;
    }

    /**
     * The layout's back-button click handler.
     */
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
