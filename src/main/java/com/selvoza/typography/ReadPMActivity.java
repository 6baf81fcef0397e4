/*
 * Shows one stored message, chosen by the "id" extra, and reports views and likes to the server.
 * onCreate binds the views, opens the Database, reads the message by id and calls showMessage.
 * showMessage fills the text fields, sets up the optional link button and the like button, loads
 * the image, saves the message as read and posts a setViewMessage request. Both server requests
 * send the action, the message id and Build.SERIAL as a JSON string in the data form parameter,
 * and they ignore the reply.
 */
package com.selvoza.typography;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.selvoza.typography.utils.Database;
import com.selvoza.typography.utils.MessageModel;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ReadPMActivity extends AppCompatActivity {

    @BindView(R.id.msg_title)
    TextView title;
    @BindView(R.id.msg_like_btn) ImageView likeBtn;
    @BindView(R.id.msg_like_count) TextView likeCount;
    @BindView(R.id.msg_view_count) TextView viewCount;
    @BindView(R.id.msg_img) ImageView img;
    @BindView(R.id.msg_body) TextView body;
    @BindView(R.id.msg_link) Button link;
    @BindView(R.id.msg_date) TextView date;
    /**
     * Loaded once in onCreate; it is null when the database has no row for the id.
     */
    private MessageModel message;
    private Database database;

    /**
     * Does nothing when no message was found or its id is -1. The fields used below must then be
     * non-null; a null linkTitle or link throws.
     */
    private void showMessage() {
        if (message != null && message.id != -1) {
            title.setText(message.title);
            // The counts are turned into strings because TextView.setText with an int would look
            // up a string resource id.
            likeCount.setText(message.likes + "");
            viewCount.setText(message.views + "");
            body.setText(message.body);
            date.setText(message.createTime);
            // An empty or whitespace-only link title hides the button, and because INVISIBLE is
            // used rather than GONE the button keeps its space in the layout.
            if (message.linkTitle.trim().length() == 0) {
                link.setVisibility(View.INVISIBLE);
            } else {
                link.setVisibility(View.VISIBLE);
                link.setText(message.linkTitle);
                link.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = message.link;
                        if (!url.startsWith("http"))
                            url = "http://" + url;
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                });
            }

            likeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toast appears before the request is sent and whatever its outcome is,
                    // and likeCount is not changed here.
                    Toast.makeText(ReadPMActivity.this, "شما این پیام را لایک کردید", Toast.LENGTH_LONG).show();

                    JSONObject postParam = new JSONObject();
                    try {
                        postParam.put("action", "setLikedMessage");
                        postParam.put("id",message.id);
                        postParam.put("serial", Build.SERIAL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Ion.with(ReadPMActivity.this)
                            .load(TypoGraphy.serverUrl)
                            .setBodyParameter("data",postParam.toString())
                            .asJsonObject()
                            .setCallback(new FutureCallback<JsonObject>() {
                                @Override
                                public void onCompleted(Exception e, JsonObject result) {

                                }
                            });

                }
            });
            // Glide ties the load to this activity and decodes the image as a bitmap into img.
            Glide.with(this).load(message.imageUrl).asBitmap().into(img);

            if (message != null) {
                // Both the in-memory copy and the database row are marked read with the value 1.
                message.read = 1;
                database.saveMessageWithRead(message, 1);
            }

            JSONObject postParam = new JSONObject();
            try {
                postParam.put("action", "setViewMessage");
                postParam.put("id",message.id);
                postParam.put("serial", Build.SERIAL);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Ion.with(this)
                    .load(TypoGraphy.serverUrl)
                    .setBodyParameter("data",postParam.toString())
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {

                        }
                    });
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_pm);
        ButterKnife.bind(this);
        database = new Database(ReadPMActivity.this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("مشاهده پیام");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Bundle bundle = getIntent().getExtras();
        // The starting intent must carry extras; a bundle without an id key yields 0, which then
        // goes to database.getMessage.
        int id = bundle.getInt("id");
        message = database.getMessage(id);
        showMessage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled above just closes the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }
}
