/*
 * Shows a paged grid of remote gallery images and hands back the one the user taps. onCreate
 * prepares the progress dialog and starts the first request for 30 items at offset 0. It then
 * builds the adapter and grid, and each load more click advances offset by limit and calls
 * loadGallery again. loadGallery posts a JSON body as the data form parameter to
 * TypoGraphy.serverUrl through Ion; its callback either passes the reply to handleGalleryResponse,
 * which appends each url to the adapter, or rolls offset back. Tapping a cell posts a SelectEvent
 * carrying that url on the default EventBus and closes the activity.
 */
package com.selvoza.typography;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.selvoza.typography.utils.ImageAdapter;
import com.selvoza.typography.utils.SelectEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class OnlineGalleryActivity extends AppCompatActivity {

    @BindView(R.id.galleyGrid)
    GridView gallery;
    @BindView(R.id.load_more) Button loadMore;
    /**
     * Holds image url strings in the order received, so each later page is appended after the
     * earlier ones.
     */
    private ImageAdapter adapter;
    /**
     * Page size and the offset of the most recently requested page; offset grows by limit on each
     * load more click and drops back by limit when that request fails.
     */
    private int limit = 30;
    private int offset = 0;
    private ProgressDialog progressDialog = null;

    /**
     * Shows the blocking progress dialog and sends one page request, so initProgressDialog must
     * already have run, because progressDialog starts as null.
     */
    private void loadGallery(int limit, int offset) {
        JSONObject postParam = new JSONObject();
        try {
            postParam.put("action", "getGallery");
            postParam.put("limit", limit);
            postParam.put("offset", offset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog.show();

        Ion.with(this)
                .load(TypoGraphy.serverUrl)
                .setBodyParameter("data",postParam.toString())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        // A null result means the request or JSON parse failed; nothing is added,
                        // the user gets the error toast and the next load more asks for this page
                        // again.
                        if (result != null)
                            handleGalleryResponse(result);
                        else {
                            e.printStackTrace();
                            // Here offset is the parameter captured by the callback, so the field
                            // goes back one page before the failed request: a failed request at 30
                            // leaves 0, and a failed first request at 0 leaves -30, so the next
                            // click asks for 0 again.
                            OnlineGalleryActivity.this.offset = offset - limit;
                            Toast.makeText(OnlineGalleryActivity.this, getString(R.string.toast_error), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    private void handleGalleryResponse(JsonObject jsonObject) {
        // A reply without a status member makes Gson's get return null and this line throw; with
        // status false only the server's error text is logged and the grid is untouched.
        boolean success = jsonObject.get("status").getAsBoolean();
        if (!success) {
            Log.d("Online Gallery", jsonObject.get("error").getAsString());
        } else {
            Log.d("Online Gallery : ", jsonObject.get("data").getAsJsonArray().toString());
            JsonArray jsonArray = jsonObject.get("data").getAsJsonArray();
            // An empty data array means there are no more items, so the user gets a toast and the
            // grid stays as it is.
            if (jsonArray.size() == 0) {
                Toast.makeText(OnlineGalleryActivity.this, "مورد بیشتری برای دریافت نیست", Toast.LENGTH_LONG).show();
            } else {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonObject object = jsonArray.get(i).getAsJsonObject();
                    adapter.add(object.get("url").getAsString());
                }
                // The grid is refreshed once after the whole page has been added rather than once
                // per url.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the dialog once and reuses it on later calls; the user cannot cancel it, so it stays
     * up until the request callback dismisses it.
     */
    private void initProgressDialog() {
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("در حال دریافت اطلاعات");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets its font injection apply to the views
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_gallery);
        ButterKnife.bind(this);
        initProgressDialog();

        // The request starts before adapter is assigned below, so adapter must be set by the time
        // the reply reaches handleGalleryResponse.
        loadGallery(limit, offset);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("گالری آنلاین پس زمینه");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The column count is the screen width in dp divided by 120: a 1080 px wide screen at
        // density 3 is 360 dp, giving 3 columns, while widths under 240 dp give 0 or 1 and are
        // raised to 2.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int dpWidth = (int) (metrics.widthPixels / metrics.density);

        int columnCount = (int) (dpWidth / 120F);
        if (columnCount == 0 || columnCount == 1)
            columnCount = 2;

        //initialize image Adapter
        adapter = new ImageAdapter(OnlineGalleryActivity.this, new ArrayList<>());

        gallery.setAdapter(adapter);
        gallery.setNumColumns(columnCount);

        gallery.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(
                    AbsListView view,
                    int scrollState) {}

            @Override
            public void onScroll(
                    AbsListView view,
                    int firstVisibleItem,
                    int visibleItemCount,
                    int totalItemCount) {
                boolean loadMore =
                        firstVisibleItem + visibleItemCount >= totalItemCount;

                if (loadMore) {
                    Log.d("scroll", "end");
                    if (adapter.getCount() > 0) {
                        Log.d("scroll", "start");
                    }

                } else
                    Log.d("scroll", "no end");
            }
        });

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectEvent event = new SelectEvent();
                // The adapter items are the url strings added in handleGalleryResponse, which is
                // why the cast to String holds.
                event.imageUrl = (String) adapter.getItem(position);
                finish();
                // The chosen url reaches whichever subscriber listens for SelectEvent on the
                // default bus.
                EventBus.getDefault().post(event);
            }
        });

        loadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting from 0 with limit 30, the offsets sent are 30, then 60, then 90.
                offset = limit + offset;
                loadGallery(limit, offset);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate just closes the activity without choosing an image.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }
}
