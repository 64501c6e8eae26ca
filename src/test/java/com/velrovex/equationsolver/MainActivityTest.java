/*
 * Checks that the app starts with both pages titled and that each view the other tests use by id
 * can be found on its page.
 */
package com.velrovex.equationsolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithBothPagesAndTheirViews() {
        AppScreen quadratic = new AppScreen("quadratic");
        ViewPager pager = quadratic.activity.findViewById(R.id.pager);
        assertEquals("Quadratic", pager.getAdapter().getPageTitle(0));
        assertEquals("System", pager.getAdapter().getPageTitle(1));
        // Each id must be found on the quadratic page. The id is the assertion message, so a
        // failure names the view that is missing.
        for (String id : ("quadLine1 textViewHint textViewSolutionx textViewSolutiony exactSol1 exactView11"
                + " exactView12 closing1 exactSol2 exactView21 exactView22 closing2 buttonSolve").split(" "))
            assertNotNull(id, quadratic.view(id));

        AppScreen system = new AppScreen("system");
        // Asking AppScreen for the system page leaves the pager on item 1.
        assertEquals(1, ((ViewPager) system.activity.findViewById(R.id.pager)).getCurrentItem());
        for (String id : "eqLine1 eqLine2 eqLine3 eqLine4 eqLine5 textViewResult textViewHint buttonSolve".split(" "))
            assertNotNull(id, system.view(id));
    }
}
