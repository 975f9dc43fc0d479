/*
 * Shows rate packages for company key "2" in a two-column grid, built from fresh server data when
 * it can be fetched and from rows cached in SQLite otherwise. onCreate loads the cached rows, then
 * either calls initViews to request rates through Retrofit or, without network, shows the cache
 * right away. A non-empty successful response rewrites the cache and the grid is rebuilt from a
 * new read, while a failed request shows the rows cached before it. The progress dialog cannot be
 * cancelled by the user, so every outcome dismisses it in code, and onDestroy dismisses it again.
 */
package dravatix.tabaarak.com.Waafi.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import dravatix.tabaarak.com.Waafi.Database.SqliteDatabase;
import dravatix.tabaarak.com.Waafi.R;
import dravatix.tabaarak.com.Waafi.adapter.RateAdapter;
import dravatix.tabaarak.com.Waafi.api.ApiClient;
import dravatix.tabaarak.com.Waafi.api.ApiService;
import dravatix.tabaarak.com.Waafi.classes.request.Status;
import dravatix.tabaarak.com.Waafi.classes.response.GetRates;
import dravatix.tabaarak.com.Waafi.other.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class SomtelActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    ImageView img;
    RateAdapter adapter;
    public String pack;
    public String rate;
    TextView txtdooro;
    private ProgressDialog dialog;
    Util util;
    private SqliteDatabase mDatabase;
    private Call<GetRates> call;
    /**
     * Cached rows for company "2": loaded once in onCreate and replaced only after a successful
     * refresh, so onFailure always shows what was cached before the request.
     */
    List<GetRates.Data> allratesfromSQLIte;
    private FloatingActionButton fab, fab1, fab2;
    private Animation fab_open, fab_close, rotate_forward, rotate_backward;
    private Boolean isFabOpen = false;



    /**
     * Starts true and becomes false when initViews runs, which happens only when network was
     * available in onCreate.
     */
    private Boolean isfirst = true ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_somtel);

        txtdooro = findViewById(R.id.txtdooro);
        Intent mIntent = getIntent();
        rate = mIntent.getStringExtra("rate");
        pack = mIntent.getStringExtra("pack");


        util = new Util(SomtelActivity.this);
        // Both false arguments make the dialog non-cancelable, so each code path below has to
        // dismiss it.
        dialog = ProgressDialog.show(SomtelActivity.this, "Getting Rates", "Loading...", false, false);


        img = findViewById(R.id.grid_image);

        img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Only fills in the dialer; placing the call is left to the user.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: +252600000001 "));
                startActivity(intent);
            }
        });


        recyclerView = findViewById(R.id.card_recycler_view);
        recyclerView.setHasFixedSize(true);
        // Two columns: seven rates lay out as rows of 2, 2, 2 and 1.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);

        recyclerView.setLayoutManager(layoutManager);


        //Database
        mDatabase = new SqliteDatabase(getApplicationContext());
        // Loaded before the network check so the offline branch and a later onFailure share one
        // list; size() is called on it without a null check.
        allratesfromSQLIte = mDatabase.listRates("2");

        // With network, the dialog stays up until onResponse or onFailure dismisses it.
        if (util.hasNetworkAccess()) {
            initViews();
        } else {
            dialog.dismiss();
            if (allratesfromSQLIte.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                adapter = new RateAdapter(SomtelActivity.this, allratesfromSQLIte,"2");
                recyclerView.setAdapter(adapter);
            }else

            {
                // An empty cache offline hides the grid with no message; only an empty server
                // response writes "No Result".
                recyclerView.setVisibility(View.GONE);

            }
        }

        //Floating Button
        fab = findViewById(R.id.fab);
        fab1 = findViewById(R.id.fab1);
        fab2 = findViewById(R.id.fab2);
        fab_open = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab1_show);
        fab_close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab1_hide);
        rotate_forward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_forward);
        rotate_backward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_backward);

    }



    /**
     * Posts a Status for company "2" asynchronously and keeps the Call in a field so onDestroy can
     * cancel it.
     */
    private void initViews() {

        isfirst = false;

        Retrofit client = ApiClient.getClient();
        // The request carries this screen's company "2" and the agent account, the same key that
        // listRates reads below.
        Status status = new Status("2", SomtelActivity.this.getString(R.string.Agent_Acc));

        ApiService apiService = client.create(ApiService.class);

        call = apiService.getMyRates(status);
        // On Android, Retrofit runs these callbacks on the main thread, so views are updated
        // directly here.
        call.enqueue(new Callback<GetRates>() {
            @Override
            public void onResponse(Call<GetRates> call, retrofit2.Response<GetRates> response) {
                dialog.dismiss();

                if (response.isSuccessful()) {
                    //*************** If Result is empty ******//
                    if (response.body().getD().size() == 0) {
                        txtdooro.setText("No Result");
                        recyclerView.setVisibility(View.INVISIBLE);

                    } else {

                        final List<GetRates.Data> item = response.body().getD();

                        //Sqlite
                        mDatabase.deleteallRates();
                        // The cache is rewritten only for a non-empty response: deleteallRates,
                        // which takes no company key, runs first, then each row is copied field by
                        // field into a new Data and added.
                        for (int i =0 ; i < item.size(); i++) {

                            mDatabase.addallRates(new GetRates.Data(item.get(i).getSQN(),item.get(i).getAmount(), item.get(i).getBackage(), item.get(i).getStatus(),
                                    item.get(i).getBankAccNo(), item.get(i).getCompID()));
                        }

                        // The grid comes from a new read filtered by "2" rather than from the
                        // response, so it shows what the database returns for this company.
                        allratesfromSQLIte  = mDatabase. listRates("2");



                        if(allratesfromSQLIte.size()>0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter = new RateAdapter(SomtelActivity.this, allratesfromSQLIte, "2");
                            recyclerView.setAdapter(adapter);

                        }

                        else{
                            // If that read is empty although the response was not, the response
                            // rows are shown directly instead.
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter = new RateAdapter(SomtelActivity.this, item, "2");
                            recyclerView.setAdapter(adapter);
                        }






                    }
                } else {

                    // A non-successful response only closes the dialog; no adapter is set here, so
                    // the grid stays empty even when rows are cached.
                    dialog.dismiss();

                }
            }

            @Override
            public void onFailure(Call<GetRates> call, Throwable t) {

                // A network or parsing failure closes the dialog, and the grid shows the rows
                // cached before the request, as offline.
                dialog.dismiss();
                recyclerView.setVisibility(allratesfromSQLIte.size() > 0 ? View.VISIBLE : View.GONE);
                adapter = new RateAdapter(SomtelActivity.this, allratesfromSQLIte, "2");
                recyclerView.setAdapter(adapter);

            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request still in flight is cancelled, and its dialog closed with the screen.
        dialog.dismiss();
        // call is still null when onCreate had no network, because initViews never ran.
        if (call != null) call.cancel();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent();
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
    }
}
