/*
 * Home-screen widget provider whose taps go through the provider before opening HomeActivity.
 * onUpdate binds each widget's layout to a broadcast carrying a custom action. onReceive, on that
 * action, builds a HomeActivity intent marked as coming from the widget, rebinds all of the
 * provider's widgets to launch it directly, and starts it.
 */
package in.velrifen.app.widget.activity;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import in.velrifen.app.R;
import in.velrifen.app.home.activity.HomeActivity;

public class SOSWidget extends AppWidgetProvider {
    /**
     * Action matched in onReceive to tell this provider's tap broadcasts from standard widget
     * broadcasts.
     */
    private static final String ACTION_WIDGET_TAP = "ACTION_BROADCASTWIDGETSAMPLE";

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        RemoteViews views = new RemoteViews(context.getPackageName(),
            R.layout.soswidget);

        Intent intent = new Intent(context, SOSWidget.class);
        intent.setAction(ACTION_WIDGET_TAP);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every widget id share one PendingIntent,
        // so repeated updates replace it rather than stacking copies.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.sosWidgetRelativeLayout, pendingIntent);

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onEnabled(Context context) {}

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // An empty id array binds nothing.
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Called first so standard update, enable and disable broadcasts still reach the other
        // callbacks.
        super.onReceive(context, intent);
        if(ACTION_WIDGET_TAP.equals(intent.getAction())) {

            Intent mainAction = new Intent(context, HomeActivity.class);
            mainAction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Bundle bundle = new Bundle();
            bundle.putString("isFromWidget", "true");
            mainAction.putExtras(bundle);

            // Intent matching ignores extras but compares data, so using the intent's own URI as
            // data keeps this PendingIntent distinct from others that differ only in extras.
            mainAction.setData(Uri.parse(mainAction.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent pending = PendingIntent.getActivity(context, 0, mainAction, 0);

            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.soswidget);
            contentView.setOnClickPendingIntent(R.id.sosWidgetRelativeLayout, pending);

            // Rebind every widget of this provider so the next tap opens HomeActivity
            ComponentName thisWidget = new ComponentName(context, SOSWidget.class);
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            manager.updateAppWidget(thisWidget, contentView);
            // This tap opens HomeActivity too.
            context.startActivity(mainAction);

        }
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }
}
