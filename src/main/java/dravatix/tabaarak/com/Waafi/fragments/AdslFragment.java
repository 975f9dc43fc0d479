/*
 * Loads agent rates from the web service and shows them as RateAdapter tiles in a three-column
 * grid. onCreate opens a loading dialog and starts the request with id "3" before onCreateView
 * builds the RecyclerView. The Retrofit callback later dismisses the dialog and replaces the
 * cached rates in SqliteDatabase with the response. It then reads them back through listRates and
 * sets a new adapter. onDestroy closes the dialog and cancels the call.
 */
package dravatix.tabaarak.com.Waafi.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import dravatix.tabaarak.com.Waafi.Database.SqliteDatabase;
import dravatix.tabaarak.com.Waafi.R;
import dravatix.tabaarak.com.Waafi.adapter.RateAdapter;
import dravatix.tabaarak.com.Waafi.api.ApiClient;
import dravatix.tabaarak.com.Waafi.api.ApiService;
import dravatix.tabaarak.com.Waafi.classes.request.Status;
import dravatix.tabaarak.com.Waafi.classes.response.GetRates;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AdslFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Rates read back from the database after a refresh; the adapter shows this list when it is
     * non-empty.
     */
    List<GetRates.Data> allratesfromSQLIte;
    private ProgressDialog dialog;
    private SqliteDatabase mDatabase;
    /**
     * Kept in a field so onDestroy can cancel it.
     */
    private Call<GetRates> call;
    /**
     * Null until the first non-empty successful response; onCreateView then sets a null adapter,
     * which leaves the grid empty.
     */
    RateAdapter rateAdapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shown in onCreate, before any view exists. Its last argument makes it non-cancelable, so
        // only a callback's dismiss or onDestroy closes it.
        dialog= ProgressDialog.show(getContext(),"Getting Rates", "Loading...", false, false);
        mDatabase=new SqliteDatabase(getContext());
        initViewsHr("3");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adsl,container, false);
        recyclerView = view.findViewById(R.id.card_recycler_view);
        // Three tiles per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),3);
        recyclerView.setLayoutManager(layoutManager);
        // A view rebuilt while the fragment lives on gets the rates that are already loaded.
        recyclerView.setAdapter(rateAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A request still in flight is cancelled, and its dialog closed with the fragment.
        dialog.dismiss();
        call.cancel();
    }


    /**
     * id goes to listRates and RateAdapter only. The request itself always sends "3" and the
     * Agent_Acc string, whatever id holds.
     */
    private void initViewsHr(final String id){
        Retrofit retrofit = ApiClient.getClient();
          Status status=new Status("3", getString(R.string.Agent_Acc));
        ApiService apiService = retrofit.create(ApiService.class);
        call = apiService.getMyRates(status);
        // enqueue runs the request off the main thread. On Android, Retrofit delivers onResponse
        // and onFailure on the main thread, so the callbacks can touch views.
        call.enqueue(new Callback<GetRates>() {
            @Override
            public void onResponse(Call<GetRates> call, Response<GetRates> response) {

                // Dismissed first, so any response closes the dialog, successful or not.
                dialog.dismiss();

                if (response.isSuccessful()) {

                    // An empty rates list hides the grid rather than showing an empty adapter.
                    if (response.body().getD().size() == 0) {

                        recyclerView.setVisibility(View.INVISIBLE);

                    } else {

                        List<GetRates.Data> allratesItems = response.body().getD();


                        // Old rows are cleared before the new ones are inserted.
                        mDatabase.deleteallRates();






                        // Each item is rebuilt through the six-argument constructor, in its field
                        // order.
                        for (int i = 0; i < allratesItems.size(); i++){

                            mDatabase.addallRates(new GetRates.Data(allratesItems.get(i).getSQN(),allratesItems.get(i).getAmount(),allratesItems.get(i).getBackage()
                                    ,allratesItems.get(i).getStatus(),allratesItems.get(i).getBankAccNo(),allratesItems.get(i).getCompID()));

                        }




                        // The shown list comes from the database, not the response, with id passed
                        // to the query.
                        allratesfromSQLIte = mDatabase.listRates(id);

                        // Falls back to the response list when the database returns nothing. The
                        // grid is made visible again in case an earlier empty response hid it.
                        if (allratesfromSQLIte.size() > 0){
                            rateAdapter = new RateAdapter(getContext(),allratesfromSQLIte,id);
                            recyclerView.setAdapter(rateAdapter);

                        } else {

                            recyclerView.setVisibility(View.VISIBLE);
                            rateAdapter = new RateAdapter(getContext(), allratesItems, id);
                            recyclerView.setAdapter(rateAdapter);

                        }




                    }

                }else {
                    // A non-successful HTTP status only closes the dialog and leaves the grid as
                    // it was.
                    dialog.dismiss();
                }

            }

            @Override
            public void onFailure(Call<GetRates> call, Throwable throwable) {
                // A network or conversion failure likewise only closes the dialog.
                dialog.dismiss();
            }
        });
    }
}
