/*
 * Inflates fragment_track_grievance into the container without attaching it, and adds no data,
 * listeners or state.
 */
package in.velrifen.app.grievance.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.velrifen.app.R;

public class TrackGrievanceFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_track_grievance, container, false);
    }
}
