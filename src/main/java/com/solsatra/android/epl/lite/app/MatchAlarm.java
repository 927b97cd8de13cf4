/*
 * Posts a status-bar notification when its broadcast arrives, with a message built from the
 * intent's HomeTeam and AwayTeam extras.
 */
package com.solsatra.android.epl.lite.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MatchAlarm extends BroadcastReceiver{
	
    NotificationManager nm;


    @Override
    public void onReceive(Context context, Intent intent) {
    	
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); 

		
		CharSequence from = "SolsaTra";
		// A missing extra gives null, which the concatenation below prints as "null".
		String homeTeam = (String)intent.getExtras().get("HomeTeam");
        String awayTeam =  (String)intent.getExtras().get("AwayTeam");

		CharSequence message = homeTeam + " - " + awayTeam + " is about to start!"; 

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);  

        Notification notif = new Notification.Builder(context).setSmallIcon(R.drawable.action_goal).setTicker("SolsaTra - Match is about to start...").setWhen(System.currentTimeMillis())
        		.setContentTitle(from).setContentText(message).setContentIntent(contentIntent).build();  

        // Id 1 is fixed, so each new alarm replaces the previous alarm's notification instead of
        // adding another.
        nm.notify(1,notif); 
    }
}
