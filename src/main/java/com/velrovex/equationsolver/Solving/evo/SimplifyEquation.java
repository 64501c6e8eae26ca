package com.velrovex.equationsolver.Solving.evo;

import java.util.ArrayList;

public class SimplifyEquation {
    /**
     * Negative values are the errors listed below; a positive value means success. It is 1 for a
     * single expression, or the status returned by EqSolving for an equation.
     */
    public int status = 0;
    //valid simplify
    //-1: too many =
    //-2: Bracket error
    //-3: Invalid equation
    //-4: Cannot divide by brackets
    //-5: cannot divide by 0

    public String error = "";


    ArrayList<Integer> equalPositions = new ArrayList<Integer>();

    public String firstForm = "";
    public String simpleForm = "";

    public String resultText = "";


    /**
     * All work happens here; callers read status, error, simpleForm and resultText afterwards.
     * Input is stripped of spaces, double operators are folded, then either an equation (one '='
     * not at the end) or a single expression is checked and solved.
     */
    public SimplifyEquation(String eq) {

        firstForm = eq.replace(" ", "");

        status = 0;
        error = "";

        //SIMPLIFY DOUBLE OPERATORS (EMPTY RESULT IF ILLEGAL)

        firstForm = SolveDoubleOperators(firstForm);

        //REMOVE ANY REMAINING SPACES

        firstForm = firstForm.replace(" ","");

        //---------

        if (firstForm.trim().length() == 0) {//IF LENGTH 0
            // This also catches every illegal operator pair, because SolveDoubleOperators returns
            // "" for them.
            status = -3;
            error = "Invalid Eq.";
        } else {
            //CHECK NUMBER "="

            equalPositions = FindPositionsOfChar(firstForm, '=');

            if (equalPositions.size() > 1) {
                status = -1;
                error = "Invalid SimplifyEquation. Too many '='.";
            } else if (firstForm.equals("=")) {//IF INVALID EQ
                status = -3;
                error = "Invalid Eq.";
            }
            //============================================

            //HAS "=" IN AN OK PLACE
            else if (equalPositions.size() == 1 && equalPositions.get(0) != firstForm.length() - 1) {

                leftSide = firstForm.split("=")[0];
                rightSide = firstForm.split("=")[1];

                //CHECK BRACKETS IN LEFTSIDE AND RIGHT SIDE INDIVIDUALLY

                if (leftSide.trim().length() == 0) {//IF INVALID EQ
                    status = -3;
                    error = "Invalid Eq.";
                }

                else if (!CheckBrackets(leftSide) || !CheckBrackets(rightSide)) {
                        status = -2;
                        error = "Invalid Brackets.";
                    }

                    else
                {
                    //CHECK SIMPLY STUFF FOR INDIVIDUAL SIDES

                    if (!SimpleChecks(leftSide) || !SimpleChecks(rightSide)) {//IF INVALID EQ
                        status = -3;
                        error = "Invalid Eq.";
                    } else { //READY TO SOLVE

                        //SOLVE

                        simpleForm = SolveEq(leftSide, rightSide);
                    }

                }
            }

            //ONLY ONE RIGHT SIDE

            else if (equalPositions.isEmpty() || equalPositions.get(0) == firstForm.length() - 1){

                    //CHECK BRACKETS
                    boolean RightSideBracketsAreOk = CheckBrackets(firstForm);

                    if (!RightSideBracketsAreOk) {//IF INVALID BRACKETS
                        status = -2;
                        error = "Invalid Brackets.";
                    } else {

                        //CHECK SIMPLY STUFF
                        boolean RightSideSimpleChecksAreOk = SimpleChecks(firstForm);

                        if (!RightSideSimpleChecksAreOk) {//IF INVALID EQ
                            status = -3;
                            error = "Invalid Eq.";
                        } else {//READY TO SOLVE

                            //SOLVE

                            simpleForm = SolveOneSide(firstForm);

                            // This overrides the status 2 set inside SolveOneSide, so a solved
                            // expression ends with status 1.
                            if (simpleForm.trim().length() != 0) {
                                status = 1;
                            }
                        }
                    }

                }

            // Undoes the "-" to "+-" rewrite from SolveDoubleOperators for display, e.g. "x+-3"
            // becomes "x-3".
            simpleForm = simpleForm.replace("+-","-");

        }

    }

    /**
     * The parameters are not read; this works on the leftSide and rightSide fields, which the
     * constructor sets just before the call.
     */
    private String SolveEq(String leftside, String RightSide) {
        String result = "valid eq...";

        String left = leftSide;
        String right = rightSide;

        if (status < 0) {
            result = "";
        } else {

            //SOLVE EQUATION

            EqSolving equationSolver = new EqSolving();
            equationSolver.Solve(left, right);

            // Solver status -1 maps to -3 and -2 maps to -5. For zero or any other negative value,
            // status is left as is and the placeholder text above is returned.
            if (equationSolver.status > 0) {

                status = equationSolver.status;
                result = equationSolver.simpleFormLeft + "=" + equationSolver.simpleFormRight;

                //GET SOLVE TEXT

                resultText += "\n\n" + equationSolver.firstFormLeft;
                resultText += "=" + equationSolver.firstFormRight;

                resultText += "\n\n" + "------------------" +"\n";

                resultText += "\n" + equationSolver.simpleFormLeft;
                resultText += "=" + equationSolver.simpleFormRight;

            } else if (equationSolver.status == -1) {
                result = "Unable to solve";
                error = "Unable to solve";
                status = -3;
            }

            else if (equationSolver.status == -2) {
                result = "Can't divide by zero";
                error = "Can't divide by zero";
                status  = -5;
            }

        }
        return result;
    }

    private String SolveOneSide(String eq) {
        Part p = new Part(eq);


        String result;

        // Maps Part's codes to this class's own: -1 to -4 and -2 to -5.
        if (p.status == -1) {//IF CANNOT DIVIDE BY BRACKETS
            status = -4;
            error = "Cannot divide by brackets.";
            result = "";
        }

        else if (p.status == -2) {//IF CANNOT DIVIDE BY 0
            status = -5;
            error = "Cannot divide by 0.";
            result = "";
        }

        else {
            result = p.simpleFormText;

            //GET SOLVE TEXT

            resultText = p.firstFormText;
            resultText += "\n\n" + "------------------" +"\n\n";
            resultText += p.simpleFormText;

            if (result.trim().length() == 0) {
            } else {
                status = 2;
            }
        }

        return result;
    }

    /**
     * Returns zero-based indices in ascending order; the list is empty when the char is absent.
     */
    private ArrayList<Integer> FindPositionsOfChar(String text, char charToFind) {
        ArrayList<Integer> positions = new ArrayList<Integer>();
        ArrayList<Character> charList = new ArrayList<Character>();


        for (char c: text.toCharArray()) {
            charList.add(c);
        }

        for (int i = 0; i < charList.size(); i++) {
            if (charList.get(i) == charToFind) {
                positions.add(i);
            }
        }

        return positions;
    }

    /**
     * Any "()" fails at once. Otherwise the depth must never drop below zero and must end at zero,
     * so ")(" fails at its first ')'. A string with no brackets passes.
     */
    private boolean CheckBrackets(String eq) {
        boolean bracketsAreOK = false;


        //CHECK FOR EMPTY BRACKETS

        if (!eq.contains("()")) {


            //Convert eq string to array
            ArrayList<Character> charList = new ArrayList<Character>();

            for (char m : eq.toCharArray()) {
                charList.add(m);
            }

            int bracketCount = 0;

            //CHECK BRACKETS

            for (char character : charList) {
                //Loop through character, adding 1 for each open bracket, adding -1 for each close bracket.
                //Then if at any point goes less than zero, closed brakets have exceeded open.
                //If equals 0 at end, all brackets closed
                //So then, if all brackets are closed at end, and it never goes lower than 0, then all is good!

                if (character == '(') {
                    bracketCount += 1;
                } else if (character == ')') {
                    bracketCount -= 1;
                }

                // Breaking leaves the count negative, so the final test below fails.
                if (bracketCount < 0) {
                    break;
                }
            }
            //by the end should be 0
            if (bracketCount == 0) {
                bracketsAreOK = true;
            }

        }

        return bracketsAreOK;
    }

    /**
     * Expects non-empty text; the last-character lookup would throw on an empty string. Every
     * caller here has already ruled that out.
     */
    private boolean SimpleChecks(String text) {
        boolean result = false;

        //CHECK ONLY ONE CHARACTER THAT IS A NUMBER OR VARIABLE

        //CHECK INVALID CHARACTERS (*), (/)

        ArrayList<Character> charList = new ArrayList<Character>();

        for (char m : text.toCharArray()) {
            charList.add(m);
        }

        //A SINGLE CHARACTER MUST BE A NUMBER OR VARIABLE

        if (charList.size() == 1 && !IsNumber(charList.get(0)) && !IsVar(charList.get(0))) {
            //INVALID
        }

        else if (IsOp(charList.get(charList.size() - 1))) {
            //INVALID
        }

        else if (text.contains("+)")) {
            //INVALID
        }

        else if (text.contains("-)")) {
            //INVALID
        }

        else if (text.contains("*)")) {
            //INVALID
        }

        else if (text.contains("/)")) {
            //INVALID
        }

        else if (text.contains("(*")) {
            //INVALID
        }

        else if (text.contains("(/")) {
            //INVALID
        }

        else if (text.contains("(=")) {
            //INVALID
        }

        else if (text.contains("=)")) {
            //INVALID
        }


        else if (text.contains("+=")) {
            //INVALID
        }

        else if (text.contains("*=")) {
            //INVALID
        }

        else if (text.contains("/=")) {
            //INVALID
        }

        else if (text.indexOf("*") == 0) {
            //INVALID
        }

        else if (text.indexOf("/") == 0) {
            //INVALID
        }


        else {
            result = true;
        }


        return result;
    }

    /**
     * Repeats passes until no rewrite happens. Each rewrite blanks a character, and "-(" turns
     * into "+(-1)(", which cannot match again, so the loop ends. Returns "" for any illegal pair or
     * run of three operators.
     */
    private String SolveDoubleOperators(String text){//Simplifying double operators, like "--" to "+"
        String result = text;

        boolean lastDidEnd = true;

        while (lastDidEnd) {
            lastDidEnd = false;

            ArrayList<Character> charList = new ArrayList<Character>();

            for (char m : result.toCharArray()) {
                charList.add(m);
            }

            for (int i = 0; i < charList.size() - 1; i++) {
                char thisone = charList.get(i);
                char nexttone = charList.get(i + 1);

                //CHECK 3 OPERATORS IN A ROW

                if (i < charList.size() - 2 && IsOp(thisone) && IsOp(nexttone) && IsOp(charList.get(i + 2)) ) {
                   return "";
                }

                if (thisone == '+' && nexttone == '+') {
                    lastDidEnd = true;
                    charList.set(i, '+');
                    charList.set(i + 1, ' ');
                }

                else if (thisone == '-' && nexttone == '-') {
                    lastDidEnd = true;
                    charList.set(i, '+');
                    charList.set(i + 1, ' ');
                }

                else if (thisone == '-' && nexttone == '+') {
                    lastDidEnd = true;
                    charList.set(i, '-');
                    charList.set(i + 1, ' ');
                }

                else if (thisone == '*' && nexttone == '+') {
                    lastDidEnd = true;
                    charList.set(i, '*');
                    charList.set(i + 1, ' ');
                }

                else if (thisone == '/' && nexttone == '+') {
                    lastDidEnd = true;
                    charList.set(i, '/');
                    charList.set(i + 1, ' ');
                }

                else if (thisone == '=' && nexttone == '+') {
                    lastDidEnd = true;
                    charList.set(i, '=');
                    charList.set(i + 1, ' ');
                }

                else if (thisone == '-' && nexttone == '(') {
                    lastDidEnd = true;
                    // The '$' becomes "+(-1)" when the list is rebuilt, so "2-(x+1)" turns into
                    // "2+(-1)(x+1)": the bracket is subtracted, not multiplied by the 2.
                    charList.set(i, '$');
                    charList.set(i + 1, '(');
                }

                //CHECKS TO END IT

                if (thisone == '*' && nexttone == '*') {//IF ILLEGAL
                    return "";
                }

                else if (thisone == '/' && nexttone == '/') {//IF ILLEGAL
                    return "";
                }

                else if (thisone == '*' && nexttone == '/') {//IF ILLEGAL
                    return "";
                }

                else if (thisone == '/' && nexttone == '*') {//IF ILLEGAL
                    return "";
                }

                else if (thisone == '-' && nexttone == '/') {//IF ILLEGAL
                    return "";
                }

                else if (thisone == '+' && nexttone == '/') {//IF ILLEGAL
                    return "";
                }

                else if (thisone == '-' && nexttone == '*') {//IF ILLEGAL
                    return "";
                }

                else if (thisone == '+' && nexttone == '*') {//IF ILLEGAL
                    return "";
                }

                else if (thisone == '=' && nexttone == '*') {//IF ILLEGAL
                    return "";
                }

                else if (thisone == '=' && nexttone == '/') {//IF ILLEGAL
                    return "";
                }

                else if (thisone == '+' && nexttone == '=') {//IF ILLEGAL
                    return "";
                }

                else if (thisone == '-' && nexttone == '=') {//IF ILLEGAL
                    // Returns a lone "-", which the constructor then rejects as an invalid
                    // expression.
                    return "-";
                }

                else if (thisone == '*' && nexttone == '=') {//IF ILLEGAL
                    return "";
                }

                else if (thisone == '/' && nexttone == '=') {//IF ILLEGAL
                    return "";
                }


            }

            //LOOP THROUGH CHAR LIST AND TURN RESULT BACK TO STRING, REPEAT IF ANYTHING CHANGED

            String newResult = "";

            for (char m : charList) {
                newResult += m;
                newResult = newResult.replace("$", "+(-1)");
                newResult = newResult.replace(" ", "");
            }

            result = newResult;

        }

        //MAKE ALL "-" INTO "+-"

        result = result.replace("-", "+-");
        result = result.replace("++", "+");
        result = result.replace("*+", "*");
        result = result.replace("/+", "/");

        return result;
    }

    private boolean IsOp(char character) {
        return (character =='+' || character =='-' || character == '*' || character == '/');
    }

    private boolean IsNumber(char character) {
        return ((character >= '0' && character <= '9') || character == '.' || character == '-');
    }

    private boolean IsVar(char character) {
        // Only lowercase 'a' to 'z' count as variables; uppercase letters do not.
        return (character >= 'a' && character <= 'z');
    }

    /**
     * Set only on the equation path; otherwise they stay null.
     */
    public String leftSide;
    public String rightSide;
}
