/*
 * Fetches messages from the server whenever a network broadcast shows a connected network, then
 * stores them locally. onReceive checks the active network and calls requestMessages. That method
 * posts a JSON request for up to 100 messages from offset 0 to TypoGraphy.serverUrl, sent as the
 * "data" body parameter. When the JSON response has status true, handleResponse replaces every
 * stored message with the server's list, carrying each known id's read value over through
 * findLocalState. If unread messages remain afterward, it posts a PmEvent with their count on
 * EventBus and shows a notification that opens MainActivity.
 */
package com.selvoza.typography;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.selvoza.typography.utils.Database;
import com.selvoza.typography.utils.MessageModel;
import com.selvoza.typography.utils.PmEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the check treats that
        // like a disconnected network; only a connected network triggers a fetch.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo!= null && networkInfo.isConnected()){
            Log.d("NetworkChangeReceiver", networkInfo.getTypeName());
            requestMessages(context);
        }
        Log.d("NetworkChangeReceiver", "ok");
    }

    private void requestMessages(final Context context){
        JSONObject params = new JSONObject();
        try {
            params.put("action","getMessage");
            params.put("limit",100);
            params.put("offset",0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Ion sends the request asynchronously, so onReceive returns before any response arrives,
        // and handleResponse runs later from the callback.
        Ion.with(context)
                .load(TypoGraphy.serverUrl)
                .setBodyParameter("data", params.toString())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // A null result means the request or the JSON parsing failed, and e
                        // describes why; nothing in the database changes in that case.
                        if (result != null) {
                            Log.d("NetworkChangeReceiver",result.toString());
                            handleResponse(context,result);
                        } else {
                            e.printStackTrace();
                        }
                    }
                });
    }

    // Replaces the stored messages with the server's list, keeping each message's local state.
    private void handleResponse(Context context, JsonObject response) {
            boolean ok = response.get("status").getAsBoolean();
            if (ok){
                JsonArray dataArray = response.get("data").getAsJsonArray();
                Database database = new Database(context);
                // The local list is read before clearMessages, so each message's read value
                // survives the wipe and can be copied onto the matching server row.
                ArrayList<MessageModel> messages = database.getAllMessages();
                database.clearMessages();
                for (int i = 0 ; i < dataArray.size(); i++){
                    JsonObject dataObject = dataArray.get(i).getAsJsonObject();
                    MessageModel model = new MessageModel();

                    model.id = dataObject.get("id").getAsInt();
                    model.timeLife = dataObject.get("time_life").getAsInt();
                    model.likes = dataObject.get("like").getAsInt();
                    model.views = dataObject.get("view").getAsInt();
                    model.read = 0;

                    model.title = dataObject.get("title").getAsString();
                    model.body = dataObject.get("body").getAsString();
                    model.link = dataObject.get("link").getAsString();
                    model.linkTitle = dataObject.get("link_title").getAsString();
                    model.imageUrl = dataObject.get("image_url").getAsString();
                    model.createTime = dataObject.get("create_time").getAsString();

                    // For example, if the stored list holds id 7 with read 1, the incoming row
                    // with id 7 is saved with read 1; an id not stored locally keeps 0.
                    model.read = findLocalState(messages,model);
                    database.saveMessage(model);
                }

                // The unread count is taken only after every server row is saved, so it reflects
                // the new contents of the database.
                if (database.getUnreadCount() > 0){
                    PmEvent event = new PmEvent();
                    event.pmCount = database.getUnreadCount();
                    EventBus.getDefault().post(event);
                    showNotification(context);
                }
            }
    }

    /**
     * Scans the saved list linearly by id. The first match wins, and 0 is returned when no stored
     * message matches.
     */
    private int findLocalState(ArrayList<MessageModel> messages, MessageModel onlineModel){
        int state = 0;
        for (int i= 0 ; i< messages.size() ; i++){
            MessageModel localModel = messages.get(i);
            if (localModel.id == onlineModel.id){
                state = messages.get(i).read;
                break;
            }
        }

        return state;
    }

    public void showNotification(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);

        Notification mNotification = new NotificationCompat.Builder(context)
                .setTicker("\u0648\u0627\u0698\u0647 \u0646\u06af\u0627\u0631")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("\u0648\u0627\u0698\u0647 \u0646\u06af\u0627\u0631")
                .setContentText("\u0634\u0645\u0627 \u067e\u06cc\u0627\u0645 \u062c\u062f\u06cc\u062f \u062f\u0627\u0631\u06cc\u062f")
                .setContentIntent(pi)
                .setAutoCancel(true)
                .build();

        // Adds the system's default vibration and sound to whatever defaults the builder already
        // set.
        mNotification.defaults |= Notification.DEFAULT_VIBRATE;
        mNotification.defaults |= Notification.DEFAULT_SOUND;
        NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is fixed at 0, so each new call replaces the previous notification
        // instead of stacking another one.
        notifManager.notify(0, mNotification);
    }

}
