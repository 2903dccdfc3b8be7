/*
 * Binds TrackedLocations rows to a list in which each row shows its date label and, when tapped,
 * opens MyLocationsActivity for that record. The adapter shares the list passed in by its caller,
 * so rows appear in that list's order. onCreateViewHolder inflates a row, and onBindViewHolder
 * fills it and sets its click listener.
 */
package in.velrifen.app.mylocations.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.velrifen.app.R;
import in.velrifen.app.mylocations.activity.MyLocationsActivity;
import in.velrifen.app.mylocations.model.TrackedLocations;
import in.velrifen.app.util.CustomAnimation;

import java.util.List;

public class TrackedLocationAdapter extends RecyclerView.Adapter<TrackedLocationAdapter.MyViewHolder>{
    List<TrackedLocations> trackedLocationList;
    /**
     * Used to start the map screen and passed to the row animation; it is set by the constructor.
     */
    Activity activity = null;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView dateTimeTextView;
        RelativeLayout trackedLocationsRelativeLayout;

        public MyViewHolder(View view) {
            super(view);
            dateTimeTextView = (TextView) view.findViewById(R.id.dateTimeTextView);
            trackedLocationsRelativeLayout = (RelativeLayout)view.findViewById(R.id.trackedLocationsRelativeLayout);

        }
    }


    public TrackedLocationAdapter(List<TrackedLocations> trackedLocationList, Activity activity) {
        this.trackedLocationList = trackedLocationList;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_tracked_loctions_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final TrackedLocations trackedLocations = trackedLocationList.get(position);
        holder.dateTimeTextView.setText(trackedLocations.getDateTime());
        // A listener is set again on every bind, so a recycled holder opens the record it shows
        // now, not the one it showed before.
        holder.trackedLocationsRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String locationValues = trackedLocations.getLocationValues();
                String dateTime = trackedLocations.getDateTime();
                Log.d("Tracked Location Adp", "LocationValues---------" + locationValues);
                Intent intent = new Intent(activity, MyLocationsActivity.class);
                Bundle bundle = new Bundle();
                // These extra keys must match what MyLocationsActivity reads: LocationValues for
                // the points and LocationKey for the header label.
                bundle.putString("LocationValues", locationValues);
                bundle.putString("LocationKey", dateTime);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });

        //Row Animation
        CustomAnimation.scrollAnimations(activity,holder.itemView, position, -1);

    }

    @Override
    public int getItemCount() {
        // The row count follows the current size of the shared list.
        return trackedLocationList.size();
    }


}
