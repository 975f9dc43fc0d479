/*
 * Displays a notification's title and message, taken from the "title" and "body" extras, under a
 * toolbar whose navigation arrow calls onBackPressed, with an image that opens the dialer at a
 * fixed number.
 */
package dravatix.tabaarak.com.Waafi.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dravatix.tabaarak.com.Waafi.R;

public class NotificationActivity extends AppCompatActivity {
    TextView title ,  body ;
    ImageView img;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);


        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.action_notifications));

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar may return null, so Up is enabled only when an action bar exists.
        if (actionBar != null) {

            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        img  = findViewById(R.id.grid_image);

        img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // ACTION_CALL to call automatically, ACTION_DIAL to open app with number
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: +252600000002"));
                startActivity(intent);
            }
        });

        setTitle("");
        title = findViewById(R.id.item_title);
        body = findViewById(R.id.item_message);




        Intent mIntent = getIntent();
        // getStringExtra returns null for a missing key, and string concatenation prints it, so an
        // intent without "title" shows "TITLE: null".
        String t = mIntent.getStringExtra("title");
        String b = mIntent.getStringExtra("body");


        // Any exception thrown while setting the text is swallowed; a view not yet reached keeps
        // the text from its layout.
        try {
            title.setText("TITLE: "+t);
            body.setText("Message : “"+b+"”");

        }catch(Exception e){}
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(NotificationActivity.this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
