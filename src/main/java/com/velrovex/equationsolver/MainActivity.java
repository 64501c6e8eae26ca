/*
 * Builds the app's only screen: it inflates activity_main and gives its pager an adapter that
 * makes the quadratic page at position 0 and the system page at position 1. The empty
 * onFragmentInteraction is the one method both listener interfaces ask for.
 */
package com.velrovex.equationsolver;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * The start: both screens in a pager, titled Quadratic and System. Each fragment's onAttach
 * throws unless the activity implements its OnFragmentInteractionListener.
 */
public class MainActivity extends FragmentActivity implements FragmentQuadratic.OnFragmentInteractionListener,
        FragmentSystem.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager pager = findViewById(R.id.pager);
        // FragmentPagerAdapter calls getItem only for a position that has no fragment yet in the
        // fragment manager, so each page is built once and then kept.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Every position other than 0 gives the system page, so getCount is what stops a
                // third position from showing it a second time.
                return position == 0 ? new FragmentQuadratic() : new FragmentSystem();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.title_quadratic : R.string.title_system);
            }
        });
    }

    /**
     * Fragments that call back through either interface get no reaction here.
     */
    @Override
    public void onFragmentInteraction() {
    }
}
