/*
 * Shows the locally stored messages in a list, with a placeholder view when there are none.
 * onCreate binds the views, registers for EventBus events and attaches an adapter that starts
 * empty. onResume then loads every message from the Database, so the list is rebuilt each time the
 * screen returns to the foreground, including after ReadPMActivity closes. A ReadEvent opens that
 * message in ReadPMActivity by its id, and onDestroy unregisters from EventBus.
 */
package com.selvoza.typography;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvoza.typography.utils.Database;
import com.selvoza.typography.utils.MessageAdapter;
import com.selvoza.typography.utils.MessageModel;
import com.selvoza.typography.utils.ReadEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MessageActivity extends AppCompatActivity {
    @BindView(R.id.msg_list)
    ListView msg_list;
    @BindView(R.id.msg_empty)
    LinearLayout msg_empty;


    private MessageAdapter adapter;
    private Database database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ButterKnife.bind(this);
        // Registration is undone in onDestroy; without that, EventBus would keep delivering
        // ReadEvent to a finished activity.
        EventBus.getDefault().register(this);
        database = new Database(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("\u0627\u0639\u0644\u0627\u0646 \u0647\u0627");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        adapter = new MessageAdapter(MessageActivity.this, new ArrayList<MessageModel>());
        msg_list.setAdapter(adapter);

        msg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN mode delivers the event on the main thread, whatever thread posted it, so starting an
     * activity here is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoreClicked(ReadEvent event) {
        Intent intent = new Intent(this, ReadPMActivity.class);
        // The message id travels under the extra key "id", which ReadPMActivity has to read with
        // the same key.
        intent.putExtra("id", event.messageId);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshMessages();
    }

    private void refreshMessages() {
        ArrayList<MessageModel> messages = database.getAllMessages();
        // When the database is empty, rows loaded earlier are cleared and the empty-state view shows.
        if (messages.size() == 0){
            adapter.clear();
            msg_empty.setVisibility(View.VISIBLE);
        }else{
            msg_empty.setVisibility(View.INVISIBLE);
            // Clearing before adding makes each resume a full reload, rather than appending
            // duplicates of the rows already shown.
            adapter.clear();
            for (int i = 0 ; i< messages.size() ; i++){
                adapter.add(messages.get(i));
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font handling to views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


}
