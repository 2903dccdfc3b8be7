/*
 * Feeds the grievance tabs: position 0 builds the registration form fragment, and position 1 the
 * list of the user's grievances.
 */
package in.velrifen.app.grievance.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import in.velrifen.app.grievance.activity.GrievanceTabsActivity;
import in.velrifen.app.grievance.fragment.MyGrievanceFragment;
import in.velrifen.app.grievance.fragment.RegisterGrievanceFragment;

public class PagerAdapter extends FragmentStatePagerAdapter {
    int tabCount;

    GrievanceTabsActivity grievanceTabsActivity = new GrievanceTabsActivity();

    public PagerAdapter(FragmentManager supportFragmentManager, int tabCount) {
        super(supportFragmentManager);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment, and the state adapter saves and restores its state
        // across recreation. Positions past 1 give null, so the tabCount passed in must be at most
        // 2.
        switch (position) {

            case 0:
                return new RegisterGrievanceFragment();

            case 1:
                return new MyGrievanceFragment();

            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
