/*
 * Fetches one sticker group from the server in pages and shows it in a grid, and a tap hands the
 * chosen image URL back through the event bus. onCreate reads the group id, builds the grid and
 * asks for the first page. Each load more tap moves offset forward by pageSize and asks for the
 * next page. loadStickers posts the request and handleResponse appends each returned item to the
 * adapter, so pages pile up in the order they arrive. offset is advanced before each request and
 * moved back if that request fails.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.selvoza.typography.utils.SelectEvent;
import com.selvoza.typography.utils.StickerViewAdapter;
import com.selvoza.typography.utils.StickerViewModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows the stickers of the group given as the "gid" extra, in pages from the server. Tapping one
 * posts a selected SelectEvent with its image URL and closes the screen.
 */
public class StickerViewActivity extends AppCompatActivity {

    private GridView gridView;
    private StickerViewAdapter adapter;
    private ProgressDialog progressDialog;
    private int groupId;
    /**
     * Sent as the limit, and also the step by which each load more tap advances offset.
     */
    private int pageSize = 30;
    /**
     * Index of the first item of the latest page asked for: 0 for the first page, then 30, 60 and
     * so on.
     */
    private int offset = 0;

    /**
     * The limit and offset parameters hide the fields of the same names, so the callback below
     * works with the values of this call.
     */
    private void loadStickers(int limit, int offset) {
        JsonObject js = new JsonObject();
        js.addProperty("action", "getStickers");
        js.addProperty("group_id", groupId);
        js.addProperty("limit", limit);
        js.addProperty("offset", offset);

        // The dialog is not cancelable, so back can't close it; it stays until the callback
        // dismisses it.
        progressDialog.show();

        // The whole request goes as a single "data" form field holding the JSON text, and the
        // reply arrives later on this callback.
        Ion.with(this).load(TypoGraphy.serverUrl).setBodyParameter("data", js.toString()).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                if (result != null) {
                    handleResponse(result);
                } else {
                    e.printStackTrace();
                    // The page is asked for again by the next load more.
                    StickerViewActivity.this.offset = offset - limit;
                    Toast.makeText(StickerViewActivity.this, getString(R.string.toast_error), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * A true status means data is an array of stickers with title and url. An empty array means
     * there are no more items.
     */
    private void handleResponse(JsonObject jsonObject) {
        // The status field must be present; a false status logs the server's error text and adds
        // nothing to the grid.
        if (jsonObject.get("status").getAsBoolean()) {
            JsonArray arr = jsonObject.get("data").getAsJsonArray();
            if (arr.size() == 0) {
                Toast.makeText(this, "\u0645\u0648\u0627\u0631\u062f \u0628\u06cc\u0634\u062a\u0631\u06cc \u0628\u0631\u0627\u06cc \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u06cc\u0633\u062a", Toast.LENGTH_LONG).show();
            } else {
                for (int i = 0; i < arr.size(); i++) {
                    JsonObject c = arr.get(i).getAsJsonObject();
                    StickerViewModel model = new StickerViewModel();
                    // The group id comes from the intent extra, not from the item.
                    model.groupId = groupId;
                    model.title = c.get("title").getAsString();
                    model.imageUrl = c.get("url").getAsString();
                    adapter.add(model);
                }
                // Notifies once, after the whole page has been appended.
                adapter.notifyDataSetChanged();
            }
        } else {
            Log.d("SV", jsonObject.get("error").getAsString());
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the default font configured in
        // TypoGraphy to this screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_view);
        gridView = (GridView) findViewById(R.id.imageGrid);
        // With no extra the group id is 0, and that value is still sent to the server.
        groupId = getIntent().getIntExtra("gid", 0);

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("\u062f\u0631 \u062d\u0627\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
        progressDialog.setCancelable(false);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle("\u0627\u0633\u062a\u06cc\u06a9\u0631");
            ab.setDisplayHomeAsUpEnabled(true);
        }

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Screen width in dp divided by 110: a 1080 px wide screen at density 3 is 360 dp, and 360
        // / 110 = 3.27 gives 3 columns; the max below keeps at least 2 on narrow screens.
        int gridCols = (int) (displayMetrics.widthPixels / displayMetrics.density / 110);
        adapter = new StickerViewAdapter(this, new ArrayList<StickerViewModel>());
        gridView.setAdapter(adapter);
        gridView.setNumColumns(Math.max(gridCols, 2));
        // The first page is limit 30, offset 0.
        loadStickers(pageSize, offset);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectEvent event = new SelectEvent();
                event.selected = true;
                event.imageUrl = ((StickerViewModel) adapter.getItem(position)).imageUrl;
                // finish only schedules closing, so the event below is still posted; subscribers
                // get the URL with selected set to true.
                finish();
                EventBus.getDefault().post(event);
            }
        });
        findViewById(R.id.load_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advanced before the request; the failure path in loadStickers moves it back.
                offset = offset + pageSize;
                loadStickers(pageSize, offset);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without posting any event.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
