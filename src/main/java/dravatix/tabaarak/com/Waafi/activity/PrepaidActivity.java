/*
 * Shows the amount held in the static RateAdapter.myrate and lets the user dial a code built from
 * the agent account and that amount. The "id" extra chooses which guide text appears. The
 * toolbar's navigation arrow calls onBackPressed, and an image opens the dialer at a fixed number.
 * The amount is read from the static field both at creation and on each tap of the send button, so
 * that field must be set before this screen starts.
 */
package dravatix.tabaarak.com.Waafi.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import dravatix.tabaarak.com.Waafi.R;
import dravatix.tabaarak.com.Waafi.adapter.RateAdapter;

public class PrepaidActivity extends AppCompatActivity {

    Button btnsend ;
    TextView txtrate,empty_textview;
    ImageView img;
    public String pack;
    public String rate;
    private Toolbar mToolbar;

    private static final int RESULT_PICK_CONTACT =1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepaid);
        btnsend = findViewById(R.id.button_send);
        txtrate = findViewById(R.id.txtrate);
        empty_textview = findViewById(R.id.empty_textview);

        Intent mIntent = getIntent();
        // equals is called on this value, so callers must pass "id": "1" shows guideLabelSomnet
        // and any other value shows guideLabelSomtel.
        String ID = mIntent.getStringExtra("id");

        if(ID.equals("1")){
            empty_textview.setText(R.string.guideLabelSomnet);

        }else{
            empty_textview.setText(R.string.guideLabelSomtel);
        }


        //AppBar
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.dalbo));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }





        // Read once here; the send button reads the field again when tapped, so the shown and
        // dialled amounts match only if it has not changed in between.
        txtrate.setText("Lacagta: $"+RateAdapter.myrate);


        btnsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String waafiagent =PrepaidActivity.this.getString(R.string.Agent_Acc);
                String rate = RateAdapter.myrate;
                // The hash is percent-encoded to %23 because a raw # would be parsed as a URI
                // fragment and dropped; with rate "5" the data becomes tel:*799*, then the agent
                // account, then *5%23.
                String hashtag = Uri.encode("#");
                // ACTION_DIAL puts the code in the dialer without running it; the user confirms.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + "*799*"+waafiagent+"*"+rate +hashtag));
                startActivity(intent);

            }
        });



        img  = findViewById(R.id.grid_image);

        img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: +252600000001"));
                startActivity(intent);
            }
        });




        }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent();
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
    }

}
