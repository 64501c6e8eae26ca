/*
 * Parses both sides of an equation into Parts and multiplies both sides by the same terms: first
 * by each variable some term divides by, then by the inverse of each variable that is a factor of
 * every term on both sides. Solve must run before status or the form fields are read. The simplify
 * steps replace the left and right Parts with new ones rather than editing them. Math here is the
 * package's own class, not java.lang.Math.
 */
package com.velrovex.equationsolver.Solving.evo;

import java.util.ArrayList;

public class EqSolving {

    private Part left;
    private Part right;

    public int status = 0;
    //2 - solved form built
    //3 - a component holds more than one variable
    //negative - error

    public String firstFormLeft = "";
    public String firstFormRight = "";
    public String simpleFormLeft = "";
    public String simpleFormRight = "";

    public void Solve(String left, String right) {

        firstFormLeft = left;
        firstFormRight = right;

        this.left = new Part(firstFormLeft);
        this.right = new Part(firstFormRight);

        // A negative Part status is copied out and stops the solve before any rewriting.
        if (this.left.status < 0) {
            status = this.left.status;
            return;
        }
        if (this.right.status < 0) {
            status = this.right.status;
            return;
        }

        SimplifyEq1();
        SimplifyEq2();

        if (status < 0) return;

        this.left.SimplifyComps();
        this.right.SimplifyComps();

        simpleFormLeft = this.left.simpleFormText;
        simpleFormRight = this.right.simpleFormText;

        // Set to 2 before the checks below, so 3 replaces it when any term on either side has two
        // or more multiplying letters, such as "xy".
        status = 2;

        for (Component comp : this.left.firstFormComps) {
            if (comp.varsMult.size() > 1) {
                status = 3;
                return;
            }
        }

        for (Component comp : this.right.firstFormComps) {
            if (comp.varsMult.size() > 1) {
                status = 3;
                return;
            }
        }

    }

    /**
     * Multiplies both sides by the first divisor letter found, so "1/x" on the left multiplies
     * both sides by "x". Each pass breaks and rescans because left and right now refer to new
     * Parts; a loop ends only on a pass that finds no term with a divisor.
     */
    private void SimplifyEq1() {

        boolean cont = true;

        while (cont) {
            cont = false;
            for (Component comp : left.firstFormComps) {
                if (comp.varsDiv.size() > 0) {
                    Component mult = new Component(comp.varsDiv.get(0).toString());

                    left = Math.CompXPart(mult, left);
                    right = Math.CompXPart(mult, right);

                    left.SimplifyComps();
                    right.SimplifyComps();

                    cont = true;
                    break;
                }
            }
        }

        cont = true;
        while (cont) {
            cont = false;
            for (Component comp : right.firstFormComps) {
                if (comp.varsDiv.size() > 0) {
                    Component mult = new Component(comp.varsDiv.get(0).toString());

                    left = Math.CompXPart(mult, left);
                    right = Math.CompXPart(mult, right);

                    left.SimplifyComps();
                    right.SimplifyComps();

                    cont = true;
                    break;
                }
            }
        }

    }

    private void SimplifyEq2() {

        ArrayList<Character> varsMultAllBoth = new ArrayList<>();

        ArrayList<Character> varsMultAllLeft = FindCommonVars(left);
        ArrayList<Character> varsMultAllRight = FindCommonVars(right);

        for (char var : varsMultAllLeft) {
            // Pairs each common left letter with one unused right letter, so counts match: left
            // [x, x] and right [x] give [x].
            for (int i = varsMultAllRight.size() - 1; i >= 0; i--) {
                if (varsMultAllRight.get(i) == var) {
                    varsMultAllRight.remove(i);
                    varsMultAllBoth.add(var);
                    break;
                }
            }
        }

        for (char var : varsMultAllBoth) {
            Component commonMult = Math.InverseOf(new Component(var + ""));
            // InverseOf returns an empty-text component for a zero coefficient; that case is
            // reported as status -2.
            if (commonMult.text.trim().length() == 0) {
                status = -2;
                return;
            }
            left = Math.CompXPart(commonMult, left);
            right = Math.CompXPart(commonMult, right);
        }

    }

    /**
     * Keeps the first term's multiplying letters that appear in every term, so "2xy + 3x" gives
     * [x]; an empty part gives an empty list. Presence is tested, not count, so a letter repeated
     * in the first term can stay twice.
     */
    private ArrayList<Character> FindCommonVars(Part part) {

        ArrayList<Character> chars = new ArrayList<>();
        boolean containsAll;
        if (part.firstFormComps.size() > 0) {
            for (char var : part.firstFormComps.get(0).varsMult) chars.add(var);
        }

        for (int i = chars.size() - 1; i >= 0; i--) {
            char var = chars.get(i);
            containsAll = true;
            for (Component comp : part.firstFormComps) {
                if (!comp.varsMult.contains(var)) containsAll = false;
            }
            if (!containsAll) {
                chars.remove(i);
            }
        }

        return chars;
    }

}
