/*
 * Arithmetic on parsed terms: products, like-term sums, reciprocals, cancelling a letter that both
 * multiplies and divides, and number formatting. Each Component operation starts from a blank
 * Component and, apart from InverseOf's zero case, ends with CreateString so the text matches the
 * fields. The Part operations reparse a Part from simple-form text and replace its terms with
 * products. Within this package the class name shadows java.lang.Math.
 */
package com.velrovex.equationsolver.Solving.evo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

public class Math {

    /**
     * Tags held in a Part's firstFormOrder list; PartXPart turns each COMP tag into PART once its
     * terms become multiplied Parts.
     */
    public static final int OP = 0;
    public static final int COMP = 1;
    public static final int PART = 2;

    /**
     * Coefficients already carry their signs, so they are just multiplied; letter lists are joined
     * and sorted, and negative is set when exactly one input is negative: 2x times -3y gives -6
     * with [x, y], printed "-6xy".
     */
    public static Component CompXComp(Component comp1, Component comp2) {

        // Blank text returns early, leaving a zero coefficient and empty lists to fill in.
        Component result = new Component("");

        result.numberValue = comp1.numberValue.multiply(comp2.numberValue);

        result.varsMult = new ArrayList<>(comp1.varsMult);
        result.varsMult.addAll(comp2.varsMult);
        Collections.sort(result.varsMult);

        result.varsDiv = new ArrayList<>(comp1.varsDiv);
        result.varsDiv.addAll(comp2.varsDiv);
        Collections.sort(result.varsDiv);

        if (comp1.negative && !comp2.negative) result.negative = true;
        if (!comp1.negative && comp2.negative) result.negative = true;

        if (result.numberValue.compareTo(BigDecimal.ZERO) == 0) {
            result.negative = false;
            result.varsMult.clear();
            result.varsDiv.clear();
        }

        result.CreateString();

        return result;
    }

    public static Part CompXPart(Component left, Part right) {

        // Rebuilds the part from its simple-form text, then replaces every term with its product
        // by left.
        Part result = new Part(right.simpleFormText);

        for (int i = 0; i < result.firstFormComps.size(); i++) {
            result.firstFormComps.set(i, CompXComp(left, result.firstFormComps.get(i)));
        }

        result.CreateFirstFormString();
        result.CreateSimpleFormString();

        return result;
    }

    public static Part PartXPart(Part left, Part right) {

        Part result = new Part(left.simpleFormText);

        for (Component comp : result.firstFormComps) {
            result.firstFormParts.add(Math.CompXPart(comp, right));
        }

        for (int i = 0; i < result.firstFormOrder.size(); i++) {
            if (result.firstFormOrder.get(i) == COMP) result.firstFormOrder.set(i, PART);
        }

        result.firstFormComps.clear();
        result.RemoveBrackets();

        result.CreateFirstFormString();
        result.CreateSimpleFormString();

        return result;
    }

    /**
     * Assumes like terms: only comp1's variables are kept, and the sign lives in the summed
     * coefficient. A zero sum drops the variables, as in CompXComp, so 3x-3x is 0.
     */
    public static Component SumTwoComp(Component comp1, Component comp2) {

        Component result = new Component("");

        result.numberValue = comp1.numberValue.add(comp2.numberValue);

        result.varsMult = new ArrayList<>(comp1.varsMult);
        result.varsDiv = new ArrayList<>(comp1.varsDiv);

        if (result.numberValue.compareTo(BigDecimal.ZERO) == 0) {
            result.varsMult.clear();
            result.varsDiv.clear();
        }

        result.CreateString();

        return result;
    }

    public static Component InverseOf(Component comp) {

        Component result = new Component("");

        if (comp.numberValue.compareTo(BigDecimal.ZERO) == 0) return result;

        // Divides to 20 decimal places, rounding half up, and swaps the letter lists: 4x/y gives
        // 0.25 with [y] over [x], printed "0.25y/x".
        result.numberValue = BigDecimal.ONE.divide(comp.numberValue, 20, RoundingMode.HALF_UP);

        result.varsMult = new ArrayList<>(comp.varsDiv);
        Collections.sort(result.varsMult);

        result.varsDiv = new ArrayList<>(comp.varsMult);
        Collections.sort(result.varsDiv);

        if (comp.negative) result.negative = true;

        result.CreateString();

        return result;
    }

    public static Component Simplify(Component comp) {

        Component result = new Component("");

        result.numberValue = comp.numberValue;

        result.varsMult = new ArrayList<>(comp.varsMult);
        Collections.sort(result.varsMult);

        result.varsDiv = new ArrayList<>(comp.varsDiv);
        Collections.sort(result.varsDiv);

        // Goes backward so index removals skip nothing; passing a Character calls remove(Object),
        // dropping one matching letter, so [x, x] over [x] becomes [x] over nothing.
        for (int i = result.varsDiv.size() - 1; i >= 0; i--) {
            if (result.varsMult.contains(result.varsDiv.get(i))) {
                result.varsMult.remove(result.varsDiv.get(i));
                result.varsDiv.remove(i);
            }
        }

        if (comp.negative) result.negative = true;

        result.CreateString();

        return result;
    }

    public static String BigDecimalFormat(BigDecimal b) {

        String text;

        // Rounding to 6 decimals first means 2.5000004 prints "2.5" and any value below 0.0000005
        // in size prints "0"; DecimalFormat uses the default locale, so the decimal separator may
        // be a comma.
        b = b.setScale(6, BigDecimal.ROUND_HALF_UP);

        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(6);
        df.setMinimumFractionDigits(0);
        df.setGroupingUsed(false);

        text = df.format(b);

        return text;
    }

}
