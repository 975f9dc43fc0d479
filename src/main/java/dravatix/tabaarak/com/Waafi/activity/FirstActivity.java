/*
 * Shows a home screen where tapping one of three company images loads that company's rates, using
 * the company codes "1", "2" and "3". Each tap opens a blocking progress dialog and reads the
 * stored rows for that code. It then either requests fresh rates through Retrofit or, with no
 * network, shows the stored rows in a three-column grid. A successful, non-empty reply replaces
 * the whole SQLite table with the reply, and the rows for the tapped code are then read back. Code
 * "3" also shows a two-tab pager of Bundles and ADSL fragments, and a banner image sent as Base64
 * text is fetched once at creation.
 */
package dravatix.tabaarak.com.Waafi.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.List;

import dravatix.tabaarak.com.Waafi.Database.SqliteDatabase;
import dravatix.tabaarak.com.Waafi.R;
import dravatix.tabaarak.com.Waafi.adapter.CompanyAdapter;
import dravatix.tabaarak.com.Waafi.adapter.RateAdapter;
import dravatix.tabaarak.com.Waafi.adapter.ViewPagerAdapter;
import dravatix.tabaarak.com.Waafi.api.ApiClient;
import dravatix.tabaarak.com.Waafi.api.ApiService;
import dravatix.tabaarak.com.Waafi.classes.request.ReqShowImage;
import dravatix.tabaarak.com.Waafi.classes.request.Status;
import dravatix.tabaarak.com.Waafi.classes.response.GetRates;
import dravatix.tabaarak.com.Waafi.classes.response.GetShowImage;
import dravatix.tabaarak.com.Waafi.fragments.AdslFragment;
import dravatix.tabaarak.com.Waafi.fragments.BundlesFragment;
import dravatix.tabaarak.com.Waafi.other.Pref;
import dravatix.tabaarak.com.Waafi.other.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FirstActivity extends AppCompatActivity {
    /**
     * Tapping somnet loads code "1", somtel loads "2" and hormud loads "3".
     */
    public ImageView somnet, somtel, hormud;
    private TabLayout tabLayout;
    private SqliteDatabase mDatabase;
    private LinearLayout lltabs;
    /**
     * Created on the first hormud tap and kept, so later taps reuse the same pager and fragments.
     */
    public ViewPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private BundlesFragment bundlesFragment;
    private AdslFragment adslFragment;
    ImageView imgFlipper, img;
    private ApiService apiInterface;
    Pref pref;
    RecyclerView recyclerView;
    CompanyAdapter adapter;
    RateAdapter rateAdapter;
    /**
     * Rows for the last tapped code, read before its request starts; the offline branches and
     * onFailure show these.
     */
    List<GetRates.Data> allratesfromSQLIte;
    /**
     * One dialog shared by all three taps. Each tap replaces it, and the response callbacks
     * dismiss whichever one is current.
     */
    private ProgressDialog dialog;
    /**
     * The latest rates request. A new tap overwrites it, so onDestroy cancels only the most recent
     * one.
     */
    private Call<GetRates> call;
    Util util;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        recyclerView = findViewById(R.id.card_recycler_view);
        recyclerView.setHasFixedSize(true);
        // Three cards per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        mDatabase = new SqliteDatabase(getApplicationContext());

        imgFlipper = findViewById(R.id.view_flipper);
        lltabs = findViewById(R.id.lltabs);

        util = new Util(this);

        // The banner is requested only here, so a screen started offline keeps an empty banner for
        // its whole life.
        if (util.hasNetworkAccess()) {
            ShowAds();
        }

        tabLayout = findViewById(R.id.tbLayout);
        viewPager = findViewById(R.id.vphormud);

        somnet = findViewById(R.id.somnet);
        somtel = findViewById(R.id.somteel);
        hormud = findViewById(R.id.hormuud);

        img = findViewById(R.id.grid_image);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only fills the dialer with the number and the user still places the
                // call, so no call permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0610000000"));
                startActivity(callIntent);
            }
        });

        somnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Bundles/ADSL tabs are shown only for code "3".
                lltabs.setVisibility(View.GONE);

                // The last argument makes the dialog not cancelable by the user, so only a dismiss
                // call, here or in a callback, closes it.
                dialog = ProgressDialog.show(FirstActivity.this, "Getting Rates", "Loading...", false, false);
                // Read before the network check, so the same list serves both the offline branch
                // here and onFailure later.
                allratesfromSQLIte = mDatabase.listRates("1");
                if (util.hasNetworkAccess()) {
                    initViewsSomnet("1");
                } else {
                    dialog.dismiss();
                    // Offline with no stored rows for "1": the grid is hidden rather than shown
                    // empty.
                    if (allratesfromSQLIte.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        rateAdapter = new RateAdapter(FirstActivity.this,allratesfromSQLIte,"1");
                        recyclerView.setAdapter(rateAdapter);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }
        });

        somtel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lltabs.setVisibility(View.GONE);

                dialog = ProgressDialog.show(FirstActivity.this, "Getting Rates", "Loading...", false, false);
                allratesfromSQLIte = mDatabase.listRates("2");
                if (util.hasNetworkAccess()) {
                    initViewsSomtel("2");
                } else {
                    dialog.dismiss();
                    if (allratesfromSQLIte.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        rateAdapter = new RateAdapter(FirstActivity.this, allratesfromSQLIte,"2");
                        recyclerView.setAdapter(rateAdapter);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }
        });

        hormud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the pager only on the first call; later calls just refresh the two
                // fragment fields.
                initTabLayout(viewPager);
                lltabs.setVisibility(View.VISIBLE);
                // The grid is hidden while the tabs are shown for code "3".
                recyclerView.setVisibility(View.GONE);

                dialog = ProgressDialog.show(FirstActivity.this, "Getting Rates", "Loading...", false, false);
                allratesfromSQLIte = mDatabase.listRates("3");
                if (util.hasNetworkAccess()) {
                    initViewsHr("3");
                } else {
                    dialog.dismiss();
                    if (allratesfromSQLIte.size() > 0) {
                        rateAdapter = new RateAdapter(FirstActivity.this, allratesfromSQLIte,"3");
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }

                }
            }
        });
    }

    /**
     * Requests the rates for code "3". A non-empty reply replaces the whole table, and rateAdapter
     * is rebuilt from the rows read back, or from the reply itself when no reply row carries
     * CompID "3".
     */
    private void initViewsHr(final String id) {
        Retrofit retrofit = ApiClient.getClient();
        // The request body pairs the company code with the agent account taken from the Agent_Acc
        // string resource.
        Status status = new Status("3", getString(R.string.Agent_Acc));
        ApiService apiService = retrofit.create(ApiService.class);
        call = apiService.getMyRates(status);
        call.enqueue(new Callback<GetRates>() {
            @Override
            public void onResponse(Call<GetRates> call, Response<GetRates> response) {
                // Dismissed on every response, whether it succeeded or not.
                dialog.dismiss();
                if (response.isSuccessful()) {

                    if (response.body().getD().size() == 0) {
                        recyclerView.setVisibility(View.INVISIBLE);
                    } else {
                        List<GetRates.Data> data = response.body().getD();
                        // Clears the rows of all codes, so the table then holds only this reply;
                        // rows stored for other codes are gone until they are fetched again.
                        mDatabase.deleteallRates();
                        // Each reply row is copied field by field into a new Data and inserted
                        // with its own write.
                        for (int j = 0; j < data.size(); j++) {
                            mDatabase.addallRates(new GetRates.Data(
                                    data.get(j).getSQN(),
                                    data.get(j).getAmount(),
                                    data.get(j).getBackage(),
                                    data.get(j).getStatus(),
                                    data.get(j).getBankAccNo(),
                                    data.get(j).getCompID())
                            );
                        }
                        // Reading back applies the CompID filter, so reply rows for other codes
                        // are left out.
                        allratesfromSQLIte = mDatabase.listRates(id);

                        if(allratesfromSQLIte.size() > 0){
                            rateAdapter = new RateAdapter(FirstActivity.this, allratesfromSQLIte, id);
                        }
                        else{
                            recyclerView.setVisibility(View.VISIBLE);
                            rateAdapter = new RateAdapter(FirstActivity.this, data, id);
                        }
                    }
                } else {
                    dialog.dismiss();

                }
            }

            @Override
            public void onFailure(Call<GetRates> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Requests the rates for code "1" and shows them in the grid. Example: a reply of 4 rows, 3 of
     * them with CompID "1", replaces the table with those 4 rows; listRates("1") returns 3 rows
     * and the grid shows them. If no reply row has CompID "1", listRates returns none and the grid
     * shows all 4 reply rows unfiltered.
     */
    private void initViewsSomnet(final String id) {
        Retrofit retrofit = ApiClient.getClient();
        Status status = new Status("1", getString(R.string.Agent_Acc));
        ApiService apiService = retrofit.create(ApiService.class);
        call = apiService.getMyRates(status);
        call.enqueue(new Callback<GetRates>() {
            @Override
            public void onResponse(Call<GetRates> call, Response<GetRates> response) {
                dialog.dismiss();
                if (response.isSuccessful()) {
                    // An empty reply hides the grid with INVISIBLE, which keeps its space, and
                    // leaves the stored table untouched.
                    if (response.body().getD().size() == 0) {
                        recyclerView.setVisibility(View.INVISIBLE);
                    } else {
                        List<GetRates.Data> data = response.body().getD();
                        mDatabase.deleteallRates();
                        for (int j = 0; j < data.size(); j++) {
                            mDatabase.addallRates(new GetRates.Data(
                                    data.get(j).getSQN(),
                                    data.get(j).getAmount(),
                                    data.get(j).getBackage(),
                                    data.get(j).getStatus(),
                                    data.get(j).getBankAccNo(),
                                    data.get(j).getCompID())
                            );
                        }
                        allratesfromSQLIte = mDatabase.listRates(id);
                        if (allratesfromSQLIte.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            rateAdapter = new RateAdapter(FirstActivity.this, allratesfromSQLIte,id);
                            recyclerView.setAdapter(rateAdapter);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            rateAdapter = new RateAdapter(FirstActivity.this, data,id);
                            recyclerView.setAdapter(rateAdapter);
                        }

                    }
                } else {
                    // A non-success HTTP status leaves the grid and the stored table as they were.
                    dialog.dismiss();

                }
            }

            @Override
            public void onFailure(Call<GetRates> call, Throwable t) {
                // A network failure closes the dialog, and the grid shows the rows cached for this
                // id, as offline.
                dialog.dismiss();
                // allratesfromSQLIte was read when the image was tapped, so this shows the rows
                // stored before this request; with none, the grid is hidden.
                recyclerView.setVisibility(allratesfromSQLIte.size() > 0 ? View.VISIBLE : View.GONE);
                rateAdapter = new RateAdapter(FirstActivity.this, allratesfromSQLIte, id);
                recyclerView.setAdapter(rateAdapter);
            }
        });

    }


    /**
     * Same flow as initViewsSomnet, with the fixed company code "2".
     */
    private void initViewsSomtel(final String id) {
        Retrofit retrofit = ApiClient.getClient();
        // Only this code differs from initViewsSomnet; the id passed in by the tap handler is also
        // "2".
        Status status = new Status("2", getString(R.string.Agent_Acc));
        ApiService apiService = retrofit.create(ApiService.class);
        call = apiService.getMyRates(status);
        call.enqueue(new Callback<GetRates>() {
            @Override
            public void onResponse(Call<GetRates> call, Response<GetRates> response) {
                dialog.dismiss();
                if (response.isSuccessful()) {
                    // An empty reply keeps the table as it was, while the grid's space stays
                    // reserved.
                    if (response.body().getD().size() == 0) {
                        recyclerView.setVisibility(View.INVISIBLE);
                    } else {


                        List<GetRates.Data> data = response.body().getD();

                        // insert rates
                         mDatabase.deleteallRates();
                        for (int j = 0; j < data.size(); j++) {
                            mDatabase.addallRates(new GetRates.Data(
                                    data.get(j).getSQN(),
                                    data.get(j).getAmount(),
                                    data.get(j).getBackage(),
                                    data.get(j).getStatus(),
                                    data.get(j).getBankAccNo(),
                                    data.get(j).getCompID())
                            );
                        }
                        // The same cache is read back and filtered by id, as in initViewsSomnet.
                        allratesfromSQLIte = mDatabase.listRates(id);

                        // When no reply row carries CompID "2", the unfiltered reply rows are
                        // shown instead.
                        if (allratesfromSQLIte.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            rateAdapter = new RateAdapter(FirstActivity.this, allratesfromSQLIte,id);
                            recyclerView.setAdapter(rateAdapter);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            rateAdapter = new RateAdapter(FirstActivity.this, data,id);
                            recyclerView.setAdapter(rateAdapter);
                        }

                    }
                } else {
                    dialog.dismiss();

                }
            }

            @Override
            public void onFailure(Call<GetRates> call, Throwable t) {
                dialog.dismiss();
                // Falls back to the rows read at tap time; when there are none, the grid is
                // hidden.
                recyclerView.setVisibility(allratesfromSQLIte.size() > 0 ? View.VISIBLE : View.GONE);
                rateAdapter = new RateAdapter(FirstActivity.this, allratesfromSQLIte, id);
                recyclerView.setAdapter(rateAdapter);
            }
        });

    }

    /**
     * Fetches the banner images through the second Retrofit client, sending the agent account. A
     * success shows the first image, while an HTTP error or a network failure is reported as a
     * toast.
     */
    private void ShowAds() {
        ReqShowImage showImage = new ReqShowImage(getString(R.string.Agent_Acc));
        apiInterface = ApiClient.getClient2().create(ApiService.class);
        apiInterface.GetShowImage(showImage).enqueue(new Callback<GetShowImage>() {
            @Override
            public void onResponse(Call<GetShowImage> call, Response<GetShowImage> response) {


                if (response.isSuccessful()) {
                    GetShowImage getImage = response.body();

                    // Only the first image is shown. An empty list leaves the banner empty.
                    if (getImage.getD().size() > 0) {
                        String imageUrl = getImage.getD().get(0).getImageUrl();
                        showBannerImage(imageUrl);
                    }

                } else {
                    // Adding "" turns a null message into the text "null" rather than passing null
                    // on.
                    Toast.makeText(FirstActivity.this, "" + response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetShowImage> call, Throwable t) {
                Toast.makeText(FirstActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    // Decodes a Base64-encoded image and shows it in the banner view
    private void showBannerImage(String val) {
        // Invalid Base64 text makes Base64.decode throw IllegalArgumentException. decodeByteArray
        // returns null when the bytes are not a decodable image, and a null bitmap leaves the view
        // blank.
        byte[] decodedBytes = Base64.decode(val, Base64.DEFAULT);
        Bitmap decodedImage = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        imgFlipper.setImageBitmap(decodedImage);
        pref = new Pref(this);

    }

    /**
     * Builds the tab pager once, guarded by pagerAdapter being null, then reads both fragments
     * back from it on every call.
     */
    private void initTabLayout(final ViewPager viewPager) {
        if (pagerAdapter == null) {
            pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
            // Tab positions follow the order of addFragment calls, so Bundles is 0 and ADSL is 1;
            // the casts in the listener and below depend on this order.
            pagerAdapter.addFragment(new BundlesFragment(), "Bundles");
            pagerAdapter.addFragment(new AdslFragment(), "ADSL");
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    int position = tab.getPosition();
                    // A change in the add order would make these casts throw ClassCastException
                    // when a tab is selected.
                    switch (position) {
                        case 0:
                            BundlesFragment fragment1 = (BundlesFragment) pagerAdapter.getItem(position);
                            break;
                        case 1:
                            AdslFragment fragment2 = (AdslFragment) pagerAdapter.getItem(position);
                            break;

                    }

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
        // Runs on every call, so these fields always hold what the adapter returns for positions 0
        // and 1.
        bundlesFragment = (BundlesFragment) pagerAdapter.getItem(0);
        adslFragment = (AdslFragment) pagerAdapter.getItem(1);
    }

    @Override
    protected void onDestroy() {
        // Cancelling an enqueued Retrofit call reports an IOException to its onFailure, so that
        // callback can still run after this point.
        super.onDestroy();
        // A rates request still in flight is cancelled, and its dialog closed with the screen.
        if (dialog != null) dialog.dismiss();
        if (call != null) call.cancel();
    }
}
