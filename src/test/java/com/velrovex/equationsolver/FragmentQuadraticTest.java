/*
 * Tests the quadratic page the way a user would. Each case starts the app, types keys through
 * AppScreen and presses Solve, then reads text views. The roots appear in textViewSolutionx and
 * textViewSolutiony. The exact form is spread over label views (exactSol1, exactSol2), number
 * views (exactView11, exactView12, exactView21, exactView22) and bracket views (closing1,
 * closing2).
 */
package com.velrovex.equationsolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.Spanned;
import android.text.style.SuperscriptSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The quadratic page's jobs, keys pressed from the app's start ('y' types the x² key). */
@RunWith(RobolectricTestRunner.class)
public class FragmentQuadraticTest {

    /**
     * Every call starts a new app, so no text typed in an earlier case stays on the line.
     */
    private static AppScreen solve(String equation) {
        return new AppScreen("quadratic").type(equation).press("buttonSolve");
    }

    /**
     * Both texts are trimmed before they are compared. An expected empty second root means the
     * equation has only one root.
     */
    private static void assertRoots(AppScreen screen, String first, String second) {
        assertEquals(first, screen.text("textViewSolutionx").trim());
        assertEquals(second, screen.text("textViewSolutiony").trim());
    }

    @Test
    public void keysAppendDeleteRemovesOneKeyAndClearEmpties() {
        // Eleven keys give twelve characters, because the x² key (typed as 'y') shows as "x2".
        AppScreen screen = new AppScreen("quadratic").type("1.5xy+-/()=");
        assertEquals("1.5xx2+-/()=", screen.text("quadLine1"));

        // Six deletes take away the six sign keys "+-/()=" one key at a time.
        screen.press("buttonDelete buttonDelete buttonDelete buttonDelete buttonDelete buttonDelete");
        assertEquals("1.5xx2", screen.text("quadLine1"));
        Spanned line = (Spanned) ((TextView) screen.view("quadLine1")).getText();
        // The '2' at index 5 is the square, and it keeps its superscript span.
        assertEquals(1, line.getSpans(5, 6, SuperscriptSpan.class).length);
        // One delete takes away the whole x² key, both of its characters, not only the "2".
        screen.press("buttonDelete");
        assertEquals("1.5x", screen.text("quadLine1"));

        // Delete on an empty line leaves it empty.
        screen.press("buttonClear buttonDelete");
        assertEquals("", screen.text("quadLine1"));
    }

    @Test
    public void realRootsWithExactForm() {
        // This is x²-3x+2=0. The discriminant is 9-8=1, so the roots are (3±√1)/2 = 2 and 1. The
        // numerator goes in views 11 and 21 and the denominator in 12 and 22.
        AppScreen screen = solve("y-3x+2=0");
        assertRoots(screen, "x= 2", "x= 1");
        assertEquals("x=", screen.text("exactSol1"));
        assertEquals("3 +√(1)", screen.text("exactView11"));
        assertEquals("2", screen.text("exactView12"));
        assertEquals("3 -√(1)", screen.text("exactView21"));
        assertEquals("2", screen.text("exactView22"));
    }

    @Test
    public void complexRoots() {
        // For x²+2x+5 the discriminant is 4-20=-16, giving -1±2i. The exact form puts i before the
        // root of |D|: (-2+i√16)/2.
        AppScreen screen = solve("y+2x+5=0");
        assertRoots(screen, "x= -1 + 2i\ncomplex root", "x= -1 - 2i\ncomplex root");
        assertEquals("-2+i*√(16)", screen.text("exactView11"));
        assertEquals("2", screen.text("exactView12"));
    }

    @Test
    public void onlySquareAndLinear() {
        // With x²=4 there is no linear term. The label holds "√(" and the bracket closes in
        // closing1, with 4 and 1 in the two number views.
        AppScreen screen = solve("y=4");
        assertRoots(screen, "x= 2", "x= -2");
        assertEquals("x=√(", screen.text("exactSol1"));
        assertEquals("4", screen.text("exactView11"));
        assertEquals(")", screen.text("closing1"));
        assertEquals("1", screen.text("exactView12"));
        assertEquals("x=-√(", screen.text("exactSol2"));

        // A linear equation has one root, 4/2, and the second-root and bracket views are cleared.
        screen.press("buttonClear").type("2x=4").press("buttonSolve");
        assertRoots(screen, "x= 2", "");
        assertEquals("4", screen.text("exactView11").trim());
        assertEquals("2", screen.text("exactView12"));
        assertEquals("", screen.text("exactView21"));
        assertEquals("", screen.text("closing1"));
    }

    @Test
    public void pureImaginaryRootsShowOnlyTheImaginaryPart() {
        // For x²+4=0 the real part is 0, so only ±2i is shown.
        AppScreen screen = solve("y+4=0");
        assertRoots(screen, "x= 2i\ncomplex root", "x= -2i\ncomplex root");
        assertEquals("x=i*√(", screen.text("exactSol1"));
        assertEquals("4", screen.text("exactView11"));
    }

    @Test
    public void brackets() {
        // Brackets are multiplied out: x(x-2)=3 becomes x²-2x-3=0, with roots 3 and -1.
        assertRoots(solve("2(x+1)=4"), "x= 1", "");
        assertRoots(solve("x(x-2)=3"), "x= 3", "x= -1");
        assertRoots(solve("2(3(x+1))=12"), "x= 1", "");
        assertRoots(solve("((x+1)2)=4"), "x= 1", "");
    }

    @Test
    public void division() {
        assertRoots(solve("x=6/2"), "x= 3", "");
        // "6/2x" is read as 3x, not 6/(2x), so 3x=3 gives x=1.
        assertRoots(solve("6/2x=3"), "x= 1", "");
        // This is x²/4-x/2=2, or x²-2x-8=0, with roots 4 and -2.
        assertRoots(solve("y/4-x/2=2"), "x= 4", "x= -2");
        assertRoots(solve("(x+1)/2=3"), "x= 5", "");
    }

    @Test
    public void minusBeforeBracketSubtracts() {
        assertRoots(solve("3-(x)=1"), "x= 2", "");
        // The minus changes the sign of every term in the bracket: x²-x-1=0 gives (1±√5)/2, shown
        // to six decimals.
        assertRoots(solve("y-(x+1)=0"), "x= 1.618034", "x= -0.618034");
        assertRoots(solve("-(x+1)=3"), "x= -4", "");
        assertRoots(solve("x=-(2x-6)"), "x= 2", "");
    }

    @Test
    public void errors() {
        // Solve on an empty line hides the hint and leaves both root views empty.
        AppScreen empty = new AppScreen("quadratic").press("buttonSolve");
        assertFalse(empty.view("textViewHint").isShown());
        assertRoots(empty, "", "");

        // An error puts "ERROR!" in the first view and the reason in the second.
        assertRoots(solve("x="), "ERROR!", "Invalid equation");
        assertRoots(solve("(x+1=2"), "ERROR!", "Incorrect brackets");
        // Two bracket groups next to each other count as a bracket error here.
        assertRoots(solve("(x+1)2(x-1)=0"), "ERROR!", "Incorrect brackets");
        assertRoots(solve("x/0=1"), "ERROR!", "Invalid equation");
        // On this page, dividing by a bracket or by x is rejected, while the system page solves
        // 1/x=2.
        assertRoots(solve("2/(x+1)=1"), "ERROR!", "Invalid equation");
        assertRoots(solve("1/x=2"), "ERROR!", "Invalid equation");
        assertRoots(solve("x-x=1"), "ERROR!", "Not possible to solve");
    }
}
