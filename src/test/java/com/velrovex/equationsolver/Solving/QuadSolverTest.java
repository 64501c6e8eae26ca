/*
 * Tests QuadSolver's static steps one at a time. QuadSolver keeps its results in static fields
 * (overallError, exact2), and the tests read them after each call. Because those fields persist
 * between calls, a test that checks the error code resets it first.
 */
package com.velrovex.equationsolver.Solving;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/** The rules under the quadratic page; Robolectric runs android.util.Log for SolveBrackets. */
@RunWith(RobolectricTestRunner.class)
public class QuadSolverTest {

    /**
     * Runs the page's preparation steps in order: cleaning, then turning xx into y, then resolving
     * brackets.
     */
    private static String brackets(String equation) {
        // The code is static and otherwise keeps the last case's error.
        QuadSolver.overallError = 0;
        return QuadSolver.SearchBrackets(QuadSolver.SolveXX(QuadSolver.CleanOneString(equation)));
    }

    @Test
    public void cleaningDropsOtherCharactersFoldsSignsAndSquares() {
        // Spaces and letters other than x and y are dropped, capitals are made lower case, "+-"
        // becomes "-" and "--" becomes "+".
        assertEquals("2x-3y=4", QuadSolver.CleanOneString("2 X + -3Y = 4a"));
        assertEquals("x+3=1", QuadSolver.CleanOneString("x+--3=1"));
        assertEquals("y+x=2", QuadSolver.SolveXX("xx+x=2"));
    }

    @Test
    public void nestedBracketsAreResolvedInnermostFirst() {
        // (x+(x+1))=3 flattens to 2x+1=3.
        String flat = brackets("(x+(x+1))=3");
        assertEquals(0, QuadSolver.overallError);
        QuadSolver.CheckEquations(flat);
        // ReadEquation's values have six decimals, and BigDecimal.equals compares scale, so the
        // expected value is written "1.000000".
        assertEquals(new BigDecimal("1.000000"), QuadSolver.ReadEquation(flat)[0]);
    }

    @Test
    public void bracketErrorsAreCode5() {
        // Two bracket groups side by side, an '=' inside a bracket and an unmatched ')' all give
        // code 5. A missing right side gives code 3.
        for (String equation : new String[] {"(x+1)(x+2)=0", "(x=1)", "x+1)=2"}) {
            brackets(equation);
            assertEquals(equation, 5, QuadSolver.overallError);
        }
        brackets("x+1=");
        assertEquals(3, QuadSolver.overallError);
    }

    @Test
    public void emptyEquationIsInvalid() {
        assertEquals("", QuadSolver.CheckEquations(""));
        assertEquals(3, QuadSolver.overallError);
    }

    @Test
    public void zeroDiscriminantGivesOneRootTwice() {
        // x²+2x+1 has D=0, so both roots are -1 and exact2 is zero.
        BigDecimal[] roots = QuadSolver.Solve(BigDecimal.ONE, new BigDecimal(2), BigDecimal.ONE);
        assertEquals(new BigDecimal("-1.000000"), roots[0]);
        assertEquals(roots[0], roots[1]);
        assertEquals(0, QuadSolver.exact2.signum());
    }

    @Test
    public void removeLastZerosOnlyAfterThePoint() {
        // Zeros are only stripped after a decimal point, so "100" stays as it is.
        assertEquals("100", QuadSolver.RemoveLastZeros("100"));
        assertEquals("2.5", QuadSolver.RemoveLastZeros("2.500000"));
        assertEquals("3", QuadSolver.RemoveLastZeros("3.000000"));
    }
}
