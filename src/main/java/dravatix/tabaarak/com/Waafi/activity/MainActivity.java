/*
 * Shows rate packages for company key "1" in a two-column grid, preferring fresh server data and
 * falling back to rows cached in SQLite. onCreate reads the cache first, then either calls
 * initViews to fetch rates through Retrofit or, with no network, shows the cached rows at once. A
 * successful non-empty response replaces the cache and the grid is rebuilt from a new read, while
 * a failure shows the rows cached before the request. The progress dialog opened in onCreate
 * cannot be cancelled by the user, so each of these paths dismisses it, and onDestroy does so
 * again.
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

public class MainActivity extends AppCompatActivity {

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
     * Cached rows for company "1": read in onCreate before any request, so onFailure shows that
     * pre-request cache, and reassigned only after a successful refresh.
     */
    List<GetRates.Data> allratesfromSQLIte ;
    public String company;
    private FloatingActionButton fab,fab1 , fab2;
    private Animation fab_open,fab_close,rotate_forward,rotate_backward;
    private Boolean isFabOpen = false;

 @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.activity_main);
          txtdooro=findViewById(R.id.txtdooro);
     Intent mIntent = getIntent();


     rate = mIntent.getStringExtra("rate");
     pack = mIntent.getStringExtra("pack");

     company = "somnet";



     util = new Util(MainActivity.this);
     // The last argument makes the dialog non-cancelable, so only the code's own dismiss calls can
     // close it.
     dialog = ProgressDialog.show(MainActivity.this, "Getting Rates", "Loading...", false, false);


     img  = findViewById(R.id.grid_image);
     img.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: +252600000001"));
                startActivity(intent);
         }
     });


     recyclerView = findViewById(R.id.card_recycler_view);
     recyclerView.setHasFixedSize(true);
     // Two columns: five rates lay out as rows of 2, 2 and 1.
     GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);

     recyclerView.setLayoutManager(layoutManager);



     //Database
     mDatabase = new SqliteDatabase(getApplicationContext());
     // size() is called on this result unconditionally below, so listRates must return a list,
     // possibly empty, never null.
     allratesfromSQLIte = mDatabase.listRates("1");

     // With network the dialog stays up until one of the Retrofit callbacks dismisses it.
     if (util.hasNetworkAccess()){
         initViews();
     } else {
         dialog.dismiss();
         if(allratesfromSQLIte.size()>0) {

             recyclerView.setVisibility(View.VISIBLE);
             adapter = new RateAdapter(MainActivity.this, allratesfromSQLIte, "1");
             recyclerView.setAdapter(adapter);
         }
         else
         {
             // An empty cache offline hides the grid and sets no message, unlike the
             // empty-response path, which writes "No Result".
             recyclerView.setVisibility(View.GONE);

         }
     }


     //Floating Button
     fab = findViewById(R.id.fab);
     fab1 = findViewById(R.id.fab1);
     fab2 = findViewById(R.id.fab2);
     fab_open = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fab1_show);
     fab_close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab1_hide);
     rotate_forward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_forward);
     rotate_backward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_backward);


    }


/**
 * Sends company "1" and the agent account string asynchronously; the Call is kept in a field so
 * onDestroy can cancel it.
 */
private void initViews() {

Retrofit client = ApiClient.getClient();
Status status = new Status("1", MainActivity.this.getString(R.string.Agent_Acc));

ApiService apiService = client.create(ApiService.class);

call = apiService.getMyRates(status);
// On Android, Retrofit delivers these callbacks on the main thread, so they can touch views
// directly.
call.enqueue(new Callback<GetRates>() {
@Override
public void onResponse(Call<GetRates> call, retrofit2.Response<GetRates> response) {
dialog.dismiss();
if (response.isSuccessful())
{
// An empty list gets the "No Result" text. The cache is left untouched in that case.
//*************** If Result is empty ******//
if(response.body().getD().size()==0){
txtdooro.setText("No Result");
recyclerView.setVisibility(View.INVISIBLE);
}


else {






    final List<GetRates.Data> item = response.body().getD();

    //Sqlite
    mDatabase.deleteallRates();
    // The cache is replaced only after a non-empty successful response: deleteallRates, which
    // takes no company key, runs first, then each row is copied field by field into a new Data and
    // stored.
    for (int i =0 ; i < item.size(); i++) {


        mDatabase.addallRates(new GetRates.Data(item.get(i).getSQN(),item.get(i).getAmount(), item.get(i).getBackage(), item.get(i).getStatus(),
                item.get(i).getBankAccNo(), item.get(i).getCompID()));
    }

    // The grid is built from a new read filtered by "1" rather than from the response itself; if
    // that read comes back empty, the else branch shows the response list directly.
    allratesfromSQLIte  = mDatabase. listRates("1");



    if(allratesfromSQLIte.size()>0) {
        recyclerView.setVisibility(View.VISIBLE);
        adapter = new RateAdapter(MainActivity.this, allratesfromSQLIte, "1");
        recyclerView.setAdapter(adapter);

    }

    else{
        recyclerView.setVisibility(View.VISIBLE);
        adapter = new RateAdapter(MainActivity.this, item, "1");
        recyclerView.setAdapter(adapter);
    }


}
} else {

// A non-successful response only closes the dialog; no adapter is set on this path, so the grid
// shows nothing even when the cache has rows.
dialog.dismiss();

}
}

@Override
public void onFailure(Call<GetRates> call, Throwable t) {

// On failure the dialog is closed and the grid shows the rows cached before the request, as offline.
dialog.dismiss();
recyclerView.setVisibility(allratesfromSQLIte.size() > 0 ? View.VISIBLE : View.GONE);
adapter = new RateAdapter(MainActivity.this, allratesfromSQLIte, "1");
recyclerView.setAdapter(adapter);

}
});

}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request still in flight is cancelled, and its dialog closed with the screen.
        dialog.dismiss();
        // call is still null when onCreate found no network, because initViews never ran.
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
