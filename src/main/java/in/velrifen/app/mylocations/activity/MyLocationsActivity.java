/*
 * Shows one tracked record on a Google map, with a marker for every stored point and a line
 * joining them in stored order. onCreate sets the header text from the LocationKey extra and asks
 * the map fragment for its map. onMapReady is called later with that map; it reads the
 * LocationValues extra, strips the JSON quotes and brackets, and parses the comma-separated
 * latitude=longitude pairs into markers. drawPrimaryLinePath parses the same cleaned string again
 * to build the polyline, so mMap must be set before it runs.
 */
package in.velrifen.app.mylocations.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import in.velrifen.app.R;
import in.velrifen.app.util.CustomAnimation;

public class MyLocationsActivity extends FragmentActivity implements OnMapReadyCallback {
    private GoogleMap mMap;
    TextView mapInfoTextView;
    public static String TAG = "MyLocationsActivity";
    RelativeLayout myLocationRelativeLayout;
    /**
     * myLocationList holds the LocationValues extra once onMapReady has cleaned it;
     * myLocationOfDate holds the LocationKey extra, which is the label of the record shown.
     */
    String myLocationList = null , myLocationOfDate = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_locations);

        // Both extras are put by TrackedLocationAdapter when a row is tapped; here LocationKey is
        // only used as text for the header.
        myLocationOfDate = getIntent().getStringExtra("LocationKey");
        mapInfoTextView =  (TextView)findViewById(R.id.mapInfoTextView);
        myLocationRelativeLayout = (RelativeLayout)findViewById(R.id.activity_my_locations);
        mapInfoTextView.setText(getResources().getString(R.string.strDisplayLocationTextViewText) + " " + myLocationOfDate);

        SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.myLocationFragment);
        // The map loads asynchronously, so markers and the line are added only in onMapReady and
        // never here.
        mapFragment.getMapAsync(this);

        //Enter Animation
        CustomAnimation.rightEnterAnimations(MyLocationsActivity.this, myLocationRelativeLayout);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
       try{
           myLocationList = getIntent().getStringExtra("LocationValues");
           if(!myLocationList.isEmpty() || myLocationList != null)
           {
               // Turns an array text such as ["12.9=77.6","13.0=77.7"] into 12.9=77.6,13.0=77.7,
               // which is the form split below.
               myLocationList = myLocationList.replace("\"","").replace("[","").replace("]","");
               myLocationList = myLocationList.trim();
               Log.d(TAG, "MyNewLocations-----" + myLocationList);
           }
           Log.d(TAG, "MyList-----" + myLocationList);
            if(!myLocationList.isEmpty() && myLocationList.length() > 0) {
                // Each entry is "latitude=longitude", entries are comma separated
                String[] latLongSplitArray = myLocationList.split(",");
                for (int i = 0; i < latLongSplitArray.length; i++) {
                    latLongSplitArray[i] = latLongSplitArray[i].trim();
                    // For example, "12.9=77.6" gives ["12.9","77.6"]. An entry without '=' or with
                    // a non-number throws here, and the catch below shows the error in a toast;
                    // markers added before that entry stay, but no line is drawn.
                    String latlongArray[] = latLongSplitArray[i].split("=");
                    double currentLatitude = Double.valueOf(latlongArray[0]);
                    double currentLongitude = Double.valueOf(latlongArray[1]);
                    LatLng myLocationLatLng = new LatLng(currentLatitude, currentLongitude);
                    mMap.addMarker(new MarkerOptions().position(myLocationLatLng).title(getResources().getString(R.string.strYourLocation)));
                    // The camera moves to each point in turn, so after the loop it rests on the
                    // last entry at zoom level 15.
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(myLocationLatLng));
                    mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                }
                // Called only with a non-empty list, after every marker has been placed.
                drawPrimaryLinePath(myLocationList);
            }
            else
            {
                Toast.makeText(MyLocationsActivity.this, getResources().getString(R.string.strUnableToTrack), Toast.LENGTH_LONG).show();
            }

        }catch (Exception e){
            Toast.makeText(MyLocationsActivity.this, "Exception---" + e, Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Parses the cleaned list again and joins the points into one polyline in list order. Two
     * points give one segment; a single point gives a line with no visible length.
     */
    private void drawPrimaryLinePath(String myLocationList) {
        if (mMap == null) {
            return;
        }
        PolylineOptions lineOptions = new PolylineOptions();
        // The else toast is reached only when this method is called with an empty string, and the
        // polyline is still added, with no points.
        if(!myLocationList.isEmpty() && myLocationList.length() > 0) {
            String[] latLongSplitArray = myLocationList.split(",");
            for (int i = 0; i < latLongSplitArray.length; i++)
            {
                latLongSplitArray[i] = latLongSplitArray[i].trim();
                String latlongArray[] = latLongSplitArray[i].split("=");
                Double currentLatitude = Double.valueOf(latlongArray[0]);
                Double currentLongitude = Double.valueOf(latlongArray[1]);
                LatLng myLocationLatLng = new LatLng(currentLatitude, currentLongitude);

                // Create a polyline according to given coordinates.
                lineOptions.width(10);
                // Width, visibility and colour are set again on every pass with the same values;
                // only add changes the line, adding one point per entry.
                lineOptions.visible(true);
                lineOptions.color(getResources().getColor(R.color.colorAccent));
                lineOptions.add(myLocationLatLng);


            }
        }
        else
        {
            Toast.makeText(MyLocationsActivity.this, getResources().getString(R.string.strUnableToTrack), Toast.LENGTH_LONG).show();
        }
        try {

            // A failure here is only printed; the markers already on the map stay.
            mMap.addPolyline(lineOptions);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
