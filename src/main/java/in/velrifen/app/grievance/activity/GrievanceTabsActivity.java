/*
 * Builds a two-tab strip and keeps it in step with the ViewPager both ways. A swipe moves the
 * selected tab through TabLayoutOnPageChangeListener, and a tapped tab moves the pager through the
 * selected-tab listener. The static field is assigned in onCreate, so it is null until this
 * activity has been created, and it then holds the layout of the most recently created instance.
 * The action bar's up arrow simply acts as Back.
 */
package in.velrifen.app.grievance.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import in.velrifen.app.R;
import in.velrifen.app.grievance.adapter.PagerAdapter;

/**
 * The grievance section: tab 0 registers a grievance, tab 1 lists the user's grievances. Other
 * screens select tab 0 and then tab 1 through the static tabLayout to reload the list. Activity
 * results and permission answers reach the fragments through the base class.
 */
public class GrievanceTabsActivity extends AppCompatActivity {

    /**
     * Static so other screens can switch tabs without a reference to this activity. It is
     * reassigned on each onCreate.
     */
    public static TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grievance_tabs);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.strGrievance));
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.strRegisterGrievance));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.strMyGrievances));

        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Both tabs are added first, so getTabCount() hands the adapter a count of 2.
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Tapping the tab that is already selected does nothing; the pager is already on that
            // page.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button enabled above just pops like Back rather than opening any parent screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
