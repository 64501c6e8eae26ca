/*
 * Tests Solver's static helpers. CheckEquations reports through the static fields overallError and
 * invalidEquation, which are read after each call.
 */
package com.velrovex.equationsolver.Solving;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The rules under the system page's solving: checks, error codes, cleaning, totals, display. */
public class SolverTest {

    /**
     * Five lines are passed, one for each eqLine on the page.
     */
    private static String[] check(String... lines) {
        return Solver.CheckEquations(lines);
    }

    @Test
    public void checksPackValidLinesAndSetErrorCodes() {
        // Valid lines are moved to the front and the blanks follow them.
        assertArrayEquals(new String[] {"x=1", "", "", "", ""}, check("", "x=1", "", "", ""));
        assertEquals(0, Solver.overallError);

        // invalidEquation holds the 1-based number of the bad line, here "x=".
        check("x+y=2", "x=", "", "", "");
        assertEquals(3, Solver.overallError);
        assertEquals(2, Solver.invalidEquation);

        // A digit or a second variable directly after a variable makes the line invalid, giving
        // code 3.
        check("x2=1", "xy=1", "", "", "");
        assertEquals(3, Solver.overallError);

        // Three equations for two variables give code 2.
        check("x+y=2", "x=1", "y=1", "", "");
        assertEquals(2, Solver.overallError);
    }

    @Test
    public void matrixWithAZeroColumnIsNotSolvable() {
        // A column of zeros means y has no equation, so Solve returns null and sets code 4.
        assertNull(Solver.Solve(new double[][] {{1, 0}, {2, 0}}, new double[] {1, 2}));
        assertEquals(4, Solver.overallError);
    }

    @Test
    public void cleanOneStringDropsOtherCharactersAndFoldsSigns() {
        assertEquals("2x-3y=4", Solver.CleanOneString("2 X + -3Y = 4a"));
        assertEquals("x+y-1=2", Solver.CleanOneString("x--y+-+1=2"));
    }

    @Test
    public void getTotalSumsConstantsOrOneVariable() {
        // ' ' adds up the constants (-3+5=2), while 'x' adds up only x's coefficients. A bare x
        // counts as 1, so 1.5x-x gives 0.5.
        assertEquals(2, Solver.GetTotal("2x-3+5", ' '), 0);
        assertEquals(2, Solver.GetTotal("2x-3+5", 'x'), 0);
        assertEquals(0.5, Solver.GetTotal("1.5x-x", 'x'), 0);
    }

    @Test
    public void stringSmartRoundKeepsSixDecimalsOrSpacesTheExponent() {
        // Values are shown with up to six decimals. Very small and very large values use E
        // notation with a space before the E.
        assertEquals("0", Solver.StringSmartRound(0));
        assertEquals("0.333333", Solver.StringSmartRound(1.0 / 3));
        assertEquals("1.5 E-7", Solver.StringSmartRound(1.5e-7));
        assertEquals("2.5 E-10", Solver.StringSmartRound(2.5e-10));
        assertEquals("1.234568 E7", Solver.StringSmartRound(12345678));
    }
}
