/*
 * Tests simplification. Part multiplies out brackets and turns division into products, and
 * SimplifyEquation reports the result through its status and error fields.
 */
package com.velrovex.equationsolver.Solving.evo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Simplification: Part's brackets, products and division, and SimplifyEquation's statuses. */
public class SimplifyEquationTest {

    @Test
    public void partMultipliesOutBracketsAndTurnsDivisionIntoProducts() {
        assertEquals("2x+6", new Part("2(x+3)").simpleFormText);
        // Like terms stay as separate terms: x-x becomes the term 0, and x·x is written "xx".
        assertEquals("xx+0+-1", new Part("(x+1)(x+-1)").simpleFormText);
        assertEquals("2x", new Part("6x/3").simpleFormText);
        assertEquals("x", new Part("x*y/y").simpleFormText);
        // Dividing by a bracket gives status -1, and dividing by zero gives -2.
        assertEquals(-1, new Part("1/(x+1)").status);
        assertEquals(-2, new Part("x/0").status);
    }

    @Test
    public void equationsDivideOutCommonVariables() {
        // The variable common to both sides is divided out, giving status 2 and "2y=3".
        SimplifyEquation common = new SimplifyEquation("2xy=3x");
        assertEquals(2, common.status);
        assertEquals("2y=3", common.simpleForm);
        assertEquals(3, new SimplifyEquation("2x*3y=1").status);
    }

    @Test
    public void errorStatuses() {
        // A second '=' gives -1. An operator pair or an empty left side gives -3.
        assertEquals(-1, new SimplifyEquation("x=1=2").status);
        assertEquals(-3, new SimplifyEquation("x+*2=1").status);
        assertEquals(-3, new SimplifyEquation("=2").status);
        // As a bare expression, division by a bracket gives -4. In an equation it gives -3 with
        // "Unable to solve".
        SimplifyEquation dividedByBracket = new SimplifyEquation("1/(x+1)");
        assertEquals(-4, dividedByBracket.status);
        assertEquals("Cannot divide by brackets.", dividedByBracket.error);
        SimplifyEquation unsolvable = new SimplifyEquation("1/(x+1)=2");
        assertEquals(-3, unsolvable.status);
        assertEquals("Unable to solve", unsolvable.error);
    }
}
