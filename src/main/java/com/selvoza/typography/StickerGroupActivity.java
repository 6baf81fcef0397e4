/*
 * Pages through sticker groups from the server and shows them in a grid. Each page is a POST to
 * TypoGraphy.serverUrl whose data parameter holds a JSON request with limit and offset.
 * handleResponse appends the returned groups to the adapter. The load more button advances the
 * offset by one page, and a failed request rolls it back so the same page is asked for again.
 * Tapping a group opens StickerViewActivity for that group and closes this screen.
 */
package com.selvoza.typography;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.selvoza.typography.utils.StickerGroupAdapter;
import com.selvoza.typography.utils.StickerGroupModel;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class StickerGroupActivity extends AppCompatActivity {
    @BindView(R.id.imageGrid)
    GridView gridView;
    @BindView(R.id.load_more)
    Button loadMore;

    private StickerGroupAdapter adapter;
    private ProgressDialog progressDialog;
    /**
     * Items per request. offset holds the index of the first item of the page last requested.
     */
    private int pageSize = 30;
    private int offset = 0;

    /**
     * Shows the progress dialog, so initProgressDialog must run first. With the defaults the body
     * is {"action":"getStickerGroup","limit":30,"offset":0}.
     */
    private void loadStickerGroups(int limit, int offset) {

        JsonObject js = new JsonObject();
        js.addProperty("action", "getStickerGroup");
        js.addProperty("limit", limit);
        js.addProperty("offset", offset);

        progressDialog.show();

        Ion.with(this).load(TypoGraphy.serverUrl).setBodyParameter("data", js.toString()).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                // A null result means the request or the JSON parse failed.
                if (result != null) {
                    handleResponse(result);
                } else {
                    e.printStackTrace();
                    // The page is asked for again by the next load more.
                    StickerGroupActivity.this.offset = offset - limit;
                    Toast.makeText(StickerGroupActivity.this, getString(R.string.toast_error), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Expects a boolean status. When it is true, data must be an array of objects with id, name
     * and url, and each one becomes a StickerGroupModel appended after the groups already shown.
     */
    private void handleResponse(JsonObject jsonObject) {

        if (jsonObject.get("status").getAsBoolean()) {

            JsonArray arr = jsonObject.get("data").getAsJsonArray();

            // An empty page means the server has nothing past this offset. Only a notice is shown
            // and the grid stays as it is.
            if (arr.size() == 0) {
                Toast.makeText(StickerGroupActivity.this, "\u0645\u0648\u0627\u0631\u062f \u0628\u06cc\u0634\u062a\u0631\u06cc \u0628\u0631\u0627\u06cc \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u06cc\u0633\u062a", Toast.LENGTH_LONG).show();
            } else {
                for (int i = 0; i < arr.size(); i++) {
                    JsonObject c = arr.get(i).getAsJsonObject();
                    StickerGroupModel model = new StickerGroupModel();
                    model.groupId = c.get("id").getAsInt();
                    model.name = c.get("name").getAsString();
                    model.imageUrl = c.get("url").getAsString();
                    adapter.add(model);
                }

                // Called once after the whole page is added, so the grid refreshes one time per
                // page.
                adapter.notifyDataSetChanged();
            }
        } else {
            // With a false status the server's error text is only logged; nothing is shown to the
            // user.
            Log.d("SG", jsonObject.get("error").getAsString());
        }
    }

    private void initProgressDialog() {
        // The dialog is created once and reused for every page request.
        if (progressDialog == null)
            progressDialog = new ProgressDialog(StickerGroupActivity.this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("\u062f\u0631 \u062d\u0627\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_group);
        ButterKnife.bind(this);

        initProgressDialog();
        loadStickerGroups(pageSize, offset);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle("\u0627\u0633\u062a\u06cc\u06a9\u0631");
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // Columns are sized for about 110 dp each. Example: 1080 pixels at density 3 is 360 dp,
        // giving 3 columns. Anything under 220 dp gives 0 or 1 and is raised to 2.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        int grid_cols = (int) (dpWidth / 110);

        if (grid_cols == 0 || grid_cols == 1) {
            grid_cols = 2;
        }

        adapter = new StickerGroupAdapter(StickerGroupActivity.this, new ArrayList<>());
        gridView.setAdapter(adapter);
        gridView.setNumColumns(grid_cols);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Reaching the end of the list is only logged. New pages come from the load more
                // button, not from scrolling.
                if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                    Log.d("scroll", "end");
                    if (adapter.getCount() > 0) {
                        Log.d("scroll", "no end");
                    }
                } else {
                    Log.d("scroll", "no end");
                }

            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StickerGroupActivity.this, StickerViewActivity.class);
                // The group id goes to StickerViewActivity as the gid extra. finish removes this
                // screen, so going back from the sticker view does not return here.
                intent.putExtra("gid", ((StickerGroupModel) adapter.getItem(position)).groupId);
                startActivity(intent);
                finish();
            }
        });
        loadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The offset is advanced before the request. If the request fails,
                // loadStickerGroups moves it back.
                offset = offset + pageSize;
                loadStickerGroups(pageSize, offset);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
