/*
 * Tests the system page through AppScreen. Each line is tapped before its keys are typed, so the
 * keys go to that line. The result is the whole text of textViewResult: the solutions, one per
 * line, then any error and then "line N: ..." entries for expressions.
 */
package com.velrovex.equationsolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The system page's jobs: lines tapped and keys pressed from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class FragmentSystemTest {

    /**
     * Lines are tapped in order, starting from eqLine1. Each tap is needed because keys always go
     * to the line that was tapped last.
     */
    private static String solve(String... lines) {
        AppScreen screen = new AppScreen("system");
        for (int i = 0; i < lines.length; i++)
            screen.press("eqLine" + (i + 1)).type(lines[i]);
        return screen.press("buttonSolve").text("textViewResult");
    }

    /**
     * The line's background has to be a ColorDrawable, or the cast fails.
     */
    private static int background(AppScreen screen, String id) {
        return ((ColorDrawable) screen.view(id).getBackground()).getColor();
    }

    @Test
    public void keysGoToTheTappedLineAndTheNextEmptyLineAppears() {
        AppScreen screen = new AppScreen("system");
        assertTrue(screen.view("textViewHint").isShown());
        // The first key hides the hint and makes the next empty line appear.
        screen.type("12");
        assertFalse(screen.view("textViewHint").isShown());
        assertTrue(screen.view("eqLine2").isShown());
        screen.press("buttonClear");
        assertFalse(screen.view("eqLine2").isShown());

        // Delete takes away only the last character, the '5'.
        screen.type("2x*(y-z)/w+v=0.5").press("buttonDelete");
        assertEquals("2x*(y-z)/w+v=0.", screen.text("eqLine1"));

        screen.press("eqLine2").type("y=1");
        assertEquals("y=1", screen.text("eqLine2"));
        assertEquals("2x*(y-z)/w+v=0.", screen.text("eqLine1"));
        assertTrue(screen.view("eqLine3").isShown());
        assertFalse(screen.view("eqLine4").isShown());
        // The tapped line has colorPrimaryLight as its background, and every other line has
        // linesBackground.
        int selected = ContextCompat.getColor(screen.activity, R.color.colorPrimaryLight);
        int other = ContextCompat.getColor(screen.activity, R.color.linesBackground);
        assertEquals(selected, background(screen, "eqLine2"));
        assertEquals(other, background(screen, "eqLine1"));
        assertEquals(other, background(screen, "eqLine3"));
    }

    @Test
    public void solvesSystemsWithBracketsProductsAndDivision() {
        // Each solution is written "name = value" on its own line. The letters w and v are
        // variables too.
        assertEquals("x = 2\ny = 1", solve("2x+3y=7", "x-y=1"));
        assertEquals("x = 1\ny = 2\nz = 3", solve("x+y+z=6", "2x-y=0", "z=3"));
        assertEquals("x = 5", solve("3(x+1)-2(x-1)=10"));
        assertEquals("x = 5", solve("(x+1)/2=3"));
        // Dividing by a variable is solved here.
        assertEquals("x = 0.5", solve("1/x=2"));
        assertEquals("w = 2\nv = 1", solve("w+v=3", "w-v=1"));
    }

    @Test
    public void expressionsAreSimplifiedAndListed() {
        // A line with no '=' is simplified and listed after the results as "line N: form". It is
        // not counted as an equation, so with nothing else there is no equation and the result is
        // Invalid equation.
        assertEquals("x = 2\nline 1: 3x+1", solve("3x+1", "x=2"));
        assertEquals("ERROR!\nInvalid equation\nline 1: 2x+6", solve("2(x+3)"));
        // Division becomes a decimal coefficient: x/2 becomes 0.5x and y/4 becomes 0.25y.
        assertEquals("ERROR!\nInvalid equation\nline 1: 0.5x+0.25y+z", solve("x/2+y/4+z"));
        assertEquals("ERROR!\nInvalid equation\nline 1: 2x+5+3y+z", solve("2(x+1)+3(y+1)+z"));
    }

    @Test
    public void linesBetweenRejectedOnesAreAllSolved() {
        // A rejected line does not stop the valid lines around it from being solved. Its number is
        // its place among the typed lines.
        assertEquals("x = 2\ny = 2\nz = 2\nline 2: 2x+6", solve("x+y+z=6", "2(x+3)", "x-y=0", "y-z=0"));
        assertEquals("x = 2\ny = 1\nline 1: 2x+6\nline 3: x", solve("2(x+3)", "x+y=3", "x", "x-y=1"));
    }

    @Test
    public void errors() {
        // Equations are counted against variables: one equation for two variables, two for one
        // variable, and two dependent equations each give their own error.
        assertEquals("ERROR!\nNot enough equations", solve("x+y=2"));
        assertEquals("ERROR!\nToo many equations", solve("x=1", "x=2"));
        assertEquals("ERROR!\nNot possible to solve", solve("x+y=2", "2x+2y=4"));
        // The division-by-zero reason is added after "Invalid equation", also when the division is
        // inside brackets.
        assertEquals("ERROR!\nInvalid equation\nCan't divide by zero", solve("x/0=1"));
        assertEquals("ERROR!\nInvalid equation\nCan't divide by zero", solve("(x/0)=1"));
        assertEquals("ERROR!\nInvalid equation\nInvalid Brackets.", solve("(x+1=2"));
    }

    @Test
    public void likeTermsThatCancelLeaveZero() {
        // y-y cancels, and 3x-3x is listed as 0. A coefficient of 1e-7 is listed as 0 too.
        assertEquals("x = 2", solve("x+y-y=2"));
        assertEquals("x = 1\nline 1: 0", solve("3x-3x", "x=1"));
        assertEquals("ERROR!\nInvalid equation\nline 1: 0+y", solve("x/10000000+y"));
    }

    @Test
    public void minusBeforeBracketSubtracts() {
        assertEquals("x = 2", solve("2-(x)=0"));
        assertEquals("x = 2\ny = 1", solve("x-(y+1)=0", "x+y=3"));
        assertEquals("x = -2", solve("-(x)=2"));
    }
}
