/*
 * Parses an algebraic expression string into a flat sum of simplified terms. The constructor scans
 * the text into four lists (operator codes in firstFormOrder, plus separate lists of operators,
 * components and nested Part objects for bracketed groups) and inserts implicit multiplication. It
 * then turns division by a component into multiplication by its inverse and repeatedly merges the
 * operands of "*" through Math helpers. After that, sub-parts are flattened into this level, like
 * terms are summed, and each term is simplified and rounded before the text forms are rebuilt. The
 * steps run in a fixed order inside the constructor, and each one rebuilds or consumes the shared
 * lists, so the Find helpers give correct results only while firstFormOrder matches those lists.
 */
package com.velrovex.equationsolver.Solving.evo;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;

public class Part {

    // Element kinds stored in firstFormOrder
    final public int OP = 0;
    final public int COMP = 1;
    final public int PART = 2;

    public int status = 0;
    public int type = 0;

    /**
     * Built right after implicit "*" operators are inserted, before division is rewritten and
     * products merged; sub-parts appear between newlines.
     */
    public String firstFormText;
    /**
     * Rebuilt after simplification and again after rounding, so it reflects the final components.
     */
    public String simpleFormText;

    /**
     * Holds one OP, COMP or PART code per element in expression order; the n-th code of a kind
     * maps to index n of that kind's list.
     */
    public ArrayList<Integer> firstFormOrder;
    public ArrayList<Component> firstFormOps;
    public ArrayList<Component> firstFormComps;
    public ArrayList<Part> firstFormParts;


    /**
     * Splits the line into operators, components and bracketed sub-parts. firstFormOrder records
     * the kind of each element in sequence. An element's index in its own list equals the number
     * of earlier elements of the same kind. status ends at 1 on success, -1 when dividing by a
     * bracket, -2 when an inverse comes back empty, and at a failed sub-part's own status.
     */
    public Part(String line) {
        // Comma decimal separators are accepted, so "2,5x" scans as "2.5x".
        line = line.replace(",", ".");

        this.status = 0;

        firstFormOrder = new ArrayList<>();
        firstFormOps = new ArrayList<>();
        firstFormComps = new ArrayList<>();
        firstFormParts = new ArrayList<>();

        // A leading "+" is dropped so the element list doesn't open with an operator; "+3x" scans
        // as "3x".
        if (!IsEmpty(line) && line.length() > 0 && line.substring(0, 1).equals("+"))
            line = line.substring(1, line.length());

        // Holds the first character of the previous token, or ' ' before the first one, and
        // decides whether a number or letter starts a new component or multiplies into the last
        // one.
        char c_prev = ' ';

        ArrayList<Character> lineArray = new ArrayList<>();
        for (char c : line.toCharArray())
            lineArray.add(c);

        // Characters outside operators, digits, '.', '-', 'a'–'z' and '(' match no branch and are
        // skipped, such as spaces and closing brackets.
        for (int i = 0; i < lineArray.size(); i++) {
            char cch = lineArray.get(i);

            if (IsOp(cch)){
                Component o = new Component(Character.toString(cch));
                firstFormOrder.add(OP);
                firstFormOps.add(o);
            }
            else if (IsNumber(cch)){
                String num = Character.toString(cch);

                // Extends the number with following number characters; a letter right after it is
                // absorbed and ends the token (i = n consumes it), while any other character ends
                // it with i = n - 1 so the outer loop examines that character next. For "-2.5x+1"
                // the token is "-2.5x" and scanning resumes at "+".
                for (int n = i + 1; n < lineArray.size(); n++) {
                    i = n;
                    if(IsNumber(lineArray.get(n))){
                        num += Character.toString(lineArray.get(n));
                    }
                    else {
                        if (IsVar(lineArray.get(n))){
                            num += Character.toString(lineArray.get(n));
                        }else{
                            i = n - 1;
                        }
                        break;
                    }
                }
                if (!IsVar(c_prev) && !IsNumber(c_prev)) {
                    Component comp = new Component(num);
                    firstFormOrder.add(COMP);
                    firstFormComps.add(comp);
                }
                else{
                    Component comp = new Component(num);
                    // A number directly after a number or letter token multiplies into the
                    // previous component, so "2x3" first gives 2x and then merges 3 through
                    // Math.CompXComp.
                    firstFormComps.set((firstFormComps.size() - 1), Math.CompXComp(firstFormComps.get(firstFormComps.size() - 1), comp));
                }
            }
            else if (IsVar(cch)){
                // Letters written together multiply into one component, so "xy" yields a single
                // component built from x and y.
                if (!IsVar(c_prev) && !IsNumber(c_prev)) {
                    Component comp = new Component(Character.toString(cch));
                    firstFormOrder.add(COMP);
                    firstFormComps.add(comp);
                }else{
                    Component comp = new Component(Character.toString(cch));
                    firstFormComps.set((firstFormComps.size() - 1), Math.CompXComp(firstFormComps.get(firstFormComps.size() - 1), comp));
                }
            }
            else if (cch == '('){
                // sub_count tracks nested '(' so only the matching ')' closes the group; in
                // "(a(b)c)" the ')' after b is passed over. Without a matching ')' nothing is
                // added and scanning continues just past the '('.
                int sub_count = 0;
                for (int n = i + 1; n < lineArray.size(); n++) {
                    if (lineArray.get(n) == '(')
                        sub_count++;
                    else if (lineArray.get(n) == ')' && sub_count > 0)
                        sub_count--;
                    else if (lineArray.get(n) == ')' && sub_count == 0) {
                        // These indices are valid for line because lineArray was built from the
                        // same string after the comma replacement and '+' strip; a failed inner
                        // parse aborts this Part with the same negative status.
                        String new_line = line.substring(i + 1, n);
                        Part p = new Part(new_line);
                        if(p.status < 0)
                        {
                            this.status = p.status;
                            return;
                        }
                        firstFormOrder.add(PART);
                        firstFormParts.add(p);
                        // Jumping to the closing bracket makes the loop resume after the group.
                        i = n;
                        break;
                    }
                }
            }

            c_prev = cch;
        }

        // Must run before division conversion and the merges, since those look at pos - 1 and pos
        // + 1 around each operator and expect operators to separate operands.
        FillOperators();

        // Captured here, before division is rewritten and products are merged.
        CreateFirstFormString();

        ConvertDivToMult();

        // A negative status from ConvertDivToMult skips all merging and simplification, leaving
        // the lists as FillOperators built them.
        if (status >= 0) {
            boolean not_finished = true;
            // Repeats until no "*" has operands that can be merged. Each loop stops at its first
            // merge and operator positions are searched again, because every merge shifts later
            // indices by two.
            while (not_finished) {
                not_finished = false;

                ArrayList<Integer> mult_ops = FindOpPositions("*");

                for (int pos : mult_ops) {
                    if (firstFormOrder.size() > pos + 1) {
                        // Two adjacent components are multiplied into the left one.
                        // firstFormOrder.remove(pos) runs twice because, once the operator goes,
                        // the right operand shifts into pos; [C,*,C,+,C] becomes [C,+,C].
                        if (firstFormOrder.get(pos - 1) == COMP && firstFormOrder.get(pos + 1) == COMP) {
                            not_finished = true;
                            int pc1 = FindPosInCompList((pos - 1));
                            int pc2 = FindPosInCompList((pos + 1));
                            Component res = Math.CompXComp(firstFormComps.get(pc1), firstFormComps.get(pc2));

                            int po = FindPosInOpList(pos);
                            firstFormOps.remove(po);
                            firstFormOrder.remove(pos);

                            firstFormComps.remove(pc2);
                            firstFormOrder.remove(pos);

                            firstFormComps.set(pc1, res);
                            break;
                        }
                    }
                }

                // A component next to a bracket becomes a single Part through Math.CompXPart,
                // stored in the part's slot while the component and the operator are removed.
                mult_ops = FindOpPositions("*");

                for (int i = 0; i < mult_ops.size(); i++) {
                    if (firstFormOrder.size() > mult_ops.get(i) + 1) {
                        if (firstFormOrder.get(mult_ops.get(i) - 1) == COMP && firstFormOrder.get(mult_ops.get(i) + 1) == PART) {
                            not_finished = true;
                            int pc1 = FindPosInCompList((mult_ops.get(i) - 1));
                            int pp2 = FindPosInPartList((mult_ops.get(i) + 1));
                            Part res = Math.CompXPart(firstFormComps.get(pc1), firstFormParts.get(pp2));

                            int po = FindPosInOpList(mult_ops.get(i));
                            firstFormOps.remove(po);
                            // The int cast selects removal by index; without it remove(Integer)
                            // would delete by value.
                            firstFormOrder.remove((int) mult_ops.get(i));

                            firstFormComps.remove(pc1);
                            // The component sits before the operator, so it is still at pos - 1
                            // after the operator is removed.
                            firstFormOrder.remove(mult_ops.get(i) - 1);

                            firstFormParts.set(pp2, res);
                            break;
                        } else if (firstFormOrder.get(mult_ops.get(i) - 1) == PART && firstFormOrder.get(mult_ops.get(i) + 1) == COMP) {
                            not_finished = true;
                            int pp1 = FindPosInPartList((mult_ops.get(i) - 1));
                            int pc2 = FindPosInCompList((mult_ops.get(i) + 1));
                            // Math.CompXPart takes the component first either way, so a part on
                            // the left gets the same call as one on the right.
                            Part res = Math.CompXPart(firstFormComps.get(pc2), firstFormParts.get(pp1));

                            int po = FindPosInOpList(mult_ops.get(i));
                            firstFormOps.remove(po);
                            firstFormOrder.remove((int) mult_ops.get(i));

                            firstFormComps.remove(pc2);
                            firstFormOrder.remove((int) mult_ops.get(i));

                            firstFormParts.set(pp1, res);
                            break;
                        }
                    }
                }

                mult_ops = FindOpPositions("*");

                for (int i = 0; i < mult_ops.size(); i++) {
                    if (firstFormOrder.size() > mult_ops.get(i) + 1) {
                        // Two adjacent brackets multiply into one Part through Math.PartXPart,
                        // kept in the left slot.
                        if (firstFormOrder.get(mult_ops.get(i) - 1) == PART && firstFormOrder.get(mult_ops.get(i) + 1) == PART) {
                            not_finished = true;
                            int pp1 = FindPosInPartList((mult_ops.get(i) - 1));
                            int pp2 = FindPosInPartList((mult_ops.get(i) + 1));
                            Part res = Math.PartXPart(firstFormParts.get(pp1), firstFormParts.get(pp2));

                            int po = FindPosInOpList(mult_ops.get(i));
                            firstFormOps.remove(po);
                            firstFormOrder.remove((int) mult_ops.get(i));

                            firstFormParts.remove(pp2);
                            firstFormOrder.remove((int) mult_ops.get(i));

                            firstFormParts.set(pp1, res);
                            break;
                        }
                    }
                }
            }

            // Sub-parts are spliced into this level only after the merge loop has pushed products
            // into them.
            RemoveBrackets();

            SumAllCompatibleComps();

            SimplifyComps();

            RoundComps();

            this.status = 1;
        }
    }

    /**
     * Rounds each numberValue to six decimals with HALF_UP, so 0.3333333 becomes 0.333333 and
     * 2.0000005 becomes 2.000001. It then regenerates each component's text and the simple-form
     * text.
     */
    public void RoundComps(){
        for (int i = 0; i < firstFormComps.size(); i++) {
            Component x = firstFormComps.get(i);
            x.numberValue = x.numberValue.setScale(6, RoundingMode.HALF_UP);
            x.CreateString();
        }
        CreateSimpleFormString();
    }

    /**
     * Groups components whose sorted variable lists match and sums each group into its first
     * member through Math.SumTwoComp. Existing operators are discarded and the result is
     * components joined by "+", so comps 2x, 3, 5x give 7x + 3.
     */
    private void SumAllCompatibleComps(){

        ArrayList<Integer> resFirstFormOrder = new ArrayList<>();
        ArrayList<Component> resFirstFormOps = new ArrayList<>();
        ArrayList<Component> resFirstFormComps = new ArrayList<>();

        while(firstFormComps.size() > 0){
            resFirstFormOrder.add(OP);
            resFirstFormOps.add(new Component("+"));

            resFirstFormOrder.add(COMP);
            resFirstFormComps.add(firstFormComps.get(0));
            firstFormComps.remove(0);

            // Scanning from the end lets remove(pc) run without shifting the indices still to
            // visit.
            for (int pc = firstFormComps.size() - 1; pc >= 0; pc--) {
                if (CompsAreCompatible(resFirstFormComps.get(resFirstFormComps.size() - 1), firstFormComps.get(pc))){
                    Component temp = Math.SumTwoComp(resFirstFormComps.get(resFirstFormComps.size() - 1), firstFormComps.get(pc));
                    resFirstFormComps.set(resFirstFormComps.size() - 1, temp);
                    firstFormComps.remove(pc);
                }
            }
        }

        // Each pass prefixed a "+", so the first one is dropped; at least one component must
        // exist, since remove(0) on an empty list throws IndexOutOfBoundsException.
        resFirstFormOrder.remove(0);
        resFirstFormOps.remove(0);

        firstFormOrder = new ArrayList<>(resFirstFormOrder);
        firstFormOps = new ArrayList<>(resFirstFormOps);
        firstFormComps = new ArrayList<>(resFirstFormComps);
    }

    /**
     * Replaces each component with the Math.Simplify result, then rebuilds simpleFormText from the
     * new list.
     */
    public void SimplifyComps(){
        for (int i = 0; i < firstFormComps.size(); i++) {
            firstFormComps.set(i, Math.Simplify(firstFormComps.get(i)));
        }
        CreateSimpleFormString();
    }

    /**
     * Components match when their multiplied and divided variable lists are equal as multisets: xy
     * and yx match, but x and xx don't. The lists are sorted in place, so the components' own
     * variable order changes as a side effect.
     */
    private boolean CompsAreCompatible(Component c1, Component c2){
        boolean result = false;

        if (c1.varsMult.size() == c2.varsMult.size() && c1.varsDiv.size() == c2.varsDiv.size()) {
            Collections.sort(c1.varsMult);
            Collections.sort(c2.varsMult);
            Collections.sort(c1.varsDiv);
            Collections.sort(c2.varsDiv);
            if (c1.varsMult.equals(c2.varsMult) && c1.varsDiv.equals(c2.varsDiv))
                result = true;
        }
        return result;
    }

    /**
     * Rebuilds the lists with each PART's operators and components copied inline where the bracket
     * stood, consuming every list from the front in step with firstFormOrder. The sub-part's own
     * lists are emptied in the process.
     */
    public void RemoveBrackets(){
        ArrayList<Integer> resFirstFormOrder = new ArrayList<>();
        ArrayList<Component> resFirstFormOps = new ArrayList<>();
        ArrayList<Component> resFirstFormComps = new ArrayList<>();

        for (int f_order : firstFormOrder) {
            if(f_order == OP){
                resFirstFormOrder.add(OP);
                resFirstFormOps.add(firstFormOps.get(0));
                firstFormOps.remove(0);
            }
            else if(f_order == COMP){
                resFirstFormOrder.add(COMP);
                resFirstFormComps.add(firstFormComps.get(0));
                firstFormComps.remove(0);
            }
            else if(f_order == PART){
                for(int poc:firstFormParts.get(0).firstFormOrder)
                {
                    if(poc == OP){
                        resFirstFormOrder.add(OP);
                        resFirstFormOps.add(firstFormParts.get(0).firstFormOps.get(0));
                        firstFormParts.get(0).firstFormOps.remove(0);
                    }
                    else if(poc == COMP){
                        resFirstFormOrder.add(COMP);
                        resFirstFormComps.add(firstFormParts.get(0).firstFormComps.get(0));
                        firstFormParts.get(0).firstFormComps.remove(0);
                    }
                }
                firstFormParts.remove(0);
            }
        }

        firstFormOrder = new ArrayList<>(resFirstFormOrder);
        firstFormOps = new ArrayList<>(resFirstFormOps);
        firstFormComps = new ArrayList<>(resFirstFormComps);
    }

    /**
     * For each "/" followed by a component, the operator becomes "*" and the component is replaced
     * by its Math.InverseOf result. Positions are found once, and replacing elements in place
     * keeps them valid. A blank inverse sets status -2, a bracket after "/" sets -1, and either
     * one stops the scan.
     */
    private void ConvertDivToMult(){
        ArrayList<Integer> div_ops = FindOpPositions("/");

        for (int pos :div_ops) {
            if (firstFormOrder.size() > pos + 1) {
                if (firstFormOrder.get(pos + 1) ==  COMP ) {
                    int pc2 = FindPosInCompList((pos + 1));

                    firstFormOps.set(FindPosInOpList(pos), new Component("*"));
                    firstFormComps.set(pc2, Math.InverseOf(firstFormComps.get(pc2)));
                    if (IsEmpty(firstFormComps.get(pc2).text)) {
                        status = -2;
                        break;
                    }
                }
                else if(firstFormOrder.get(pos + 1) == PART ) {
                    status = -1;
                    break;
                }
            }
        }
    }

    /**
     * Maps a firstFormOrder index to a firstFormOps index by counting OP codes at positions 0 to n
     * and subtracting one. For [C,*,C,+,C] with n = 3 the result is 1; it is -1 when no operator
     * is in range.
     */
    private int FindPosInOpList(int n){
        int result = -1;
        for(int p = 0; p <= n; p++){
            if (firstFormOrder.get(p) == OP)
                result++;
        }
        return result;
    }

    /**
     * Same counting as FindPosInOpList for COMP codes; for [C,*,C] with n = 2 it returns 1.
     */
    private int FindPosInCompList(int n){
        int result = -1;
        for(int p = 0; p <= n; p++){
            if (firstFormOrder.get(p) == COMP)
                result++;
        }
        return result;
    }

    /**
     * Same counting for PART codes, giving the index into firstFormParts.
     */
    private int FindPosInPartList(int n){
        int result = -1;
        for(int p = 0; p <= n; p++){
            if (firstFormOrder.get(p) == PART)
                result++;
        }
        return result;
    }

    /**
     * Returns the firstFormOrder indices of operators whose text equals opString, with opCount as
     * the running index into firstFormOps.
     */
    private ArrayList<Integer> FindOpPositions(String opString){
        ArrayList<Integer> results = new ArrayList<>();
        int opCount = 0;
        for (int n = 0; n < firstFormOrder.size(); n++) {
            if (firstFormOrder.get(n) == OP){
                if (firstFormOps.get(opCount).text.equals(opString))
                    results.add(n);
                opCount += 1;
            }
        }
        return results;
    }

    /**
     * Inserts a "*" operator between any two neighbouring non-operator elements, so "2(x+1)" goes
     * from [C,P] to [C,*,P]. Elements are taken from the front of the old lists in order, then all
     * four lists are replaced; an empty order leaves everything unchanged.
     */
    private void FillOperators(){

        ArrayList<Integer> resultOrder = new ArrayList<>();
        ArrayList<Component> resultOps = new ArrayList<>();
        ArrayList<Component> resultComps = new ArrayList<>();
        ArrayList<Part> resultParts = new ArrayList<>();

        if (!firstFormOrder.isEmpty()) {

            boolean is_op_last = false;

            if (firstFormOrder.get(0) == OP) {
                is_op_last = true;
                resultOps.add(firstFormOps.get(0));
                firstFormOps.remove(0);
                resultOrder.add(OP);
            } else if (firstFormOrder.get(0) == COMP) {
                resultComps.add(firstFormComps.get(0));
                firstFormComps.remove(0);
                resultOrder.add(COMP);
            } else {
                resultParts.add(firstFormParts.get(0));
                firstFormParts.remove(0);
                resultOrder.add(PART);
            }


            for (int i = 1; i < firstFormOrder.size(); i++) {

                boolean is_op_this = false;

                if (firstFormOrder.get(i) == OP) {

                    is_op_this = true;

                    resultOps.add(firstFormOps.get(0));
                    firstFormOps.remove(0);
                    resultOrder.add(OP);

                } else if (firstFormOrder.get(i) == COMP) {
                    if (!is_op_last) {

                        resultOps.add(new Component("*"));
                        resultOrder.add(OP);

                    }
                    resultComps.add(firstFormComps.get(0));
                    firstFormComps.remove(0);
                    resultOrder.add(COMP);

                } else {
                    if (!is_op_last) {

                        resultOps.add(new Component("*"));
                        resultOrder.add(OP);

                    }
                    resultParts.add(firstFormParts.get(0));
                    firstFormParts.remove(0);
                    resultOrder.add(PART);
                }

                // Records whether the element just handled was an operator, for the next element's
                // check.
                is_op_last = is_op_this;
            }

            firstFormOrder = new ArrayList<>(resultOrder);
            firstFormOps = new ArrayList<>(resultOps);
            firstFormComps = new ArrayList<>(resultComps);
            firstFormParts = new ArrayList<>(resultParts);
        }
    }

    private boolean IsOp(char cch)
    {
        return (cch == '+' || cch == '*' || cch == '/');
    }

    /**
     * '.' and '-' count as number characters, so a sign or decimal point joins the digits it
     * touches; "-0.5" is one token.
     */
    private boolean IsNumber(char cch)
    {
        return ((cch >= '0' && cch <= '9') || cch == '.' || cch == '-');
    }

    /**
     * Only lowercase ASCII letters act as variables.
     */
    private boolean IsVar(char cch) {
        return ((cch >= 'a' && cch <= 'z'));
    }

    /**
     * Concatenates element texts in order, with separate cursors into each list; a sub-part
     * contributes its own first-form text between newlines.
     */
    public void CreateFirstFormString(){
        firstFormText = "";
        int o = 0;
        int c = 0;
        int p = 0;
        for (Integer i:firstFormOrder) {
            if (i == OP)
                firstFormText += firstFormOps.get(o++).text;
            else if (i == COMP)
                firstFormText += firstFormComps.get(c++).text;
            else
                firstFormText += "\n" + firstFormParts.get(p++).firstFormText + "\n";
        }
    }

    /**
     * A sub-part contributes its simpleFormText between newlines.
     */
    public void CreateSimpleFormString(){
            simpleFormText = "";
            int c = 0;
            int p = 0;
        for (Integer i:firstFormOrder) {
            if (i == OP)
                simpleFormText += firstFormOps.get(0).text;
            else if (i == COMP)
                simpleFormText += firstFormComps.get(c++).text;
            else
                simpleFormText += "\n" + firstFormParts.get(p++).simpleFormText + "\n";
        }
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    private boolean IsEmpty(String str){
        return  str == null || str.trim().isEmpty() || str.length() < 1;
    }
}
