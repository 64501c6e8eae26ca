/*
 * Turns up to five typed equations in the letters x, y, z, w and v into a linear system, solves
 * it, and also provides text helpers for cleaning input and formatting results. CleanOneString
 * lowercases the variable letters and strips other characters, which is the form GetTotal searches
 * for. CheckEquations validates each line through IsValidEquation, stores counts, variable flags
 * and an error code in static fields, and packs the valid lines to the front. ReadEquation relies
 * on those fields: it sums coefficients per side with GetTotal into a matrix and vector and passes
 * them to Solve, which uses an LU decomposition from Apache Commons Math. Solve and CheckEquations
 * report failures by setting overallError.
 */
package com.velrovex.equationsolver.Solving;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.DecompositionSolver;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

/**
 * All state is static and shared by every caller, so each CheckEquations call replaces the counts,
 * flags and error code left by the previous one.
 */
public class Solver {

    /**
     * Values with a magnitude below this or above MAX_NUMBER are shown in scientific notation by
     * StringSmartRound.
     */
    public final static double MIN_NUMBER = 0.000001;
    public final static double MAX_NUMBER = 9999999.0;
    /**
     * Size of the term buffer in GetTotal, so one side of an equation can hold at most this many
     * matched terms.
     */
    public final static int MAX_SIZE = 100;

    /**
     * Number of lines that passed validation; ReadEquation uses it for both matrix dimensions.
     */
    public static int N_EQUATIONS = 0;
    /**
     * Number of non-empty input lines, valid or not.
     */
    public static int N_LINES = 0;
    /**
     * Number of distinct variable letters seen across valid lines.
     */
    public static int N_VARS = 0;
    /**
     * 0 when the system can be solved; 1 for more variables than equations, 2 for fewer, 3 for
     * more variables plus a syntax error or for no valid line at all, 4 when Solve cannot produce
     * a solution.
     */
    public static int overallError = 0;

    /**
     * 1-based index of the first non-empty line that failed IsValidEquation, or 0 when none did.
     */
    public static int invalidEquation;
    /**
     * Whether each of the five input slots held a valid equation; the packing step in
     * CheckEquations clears some of them as it moves lines.
     */
    public static boolean line1, line2, line3, line4, line5;
    /**
     * Set by IsValidEquation once a passing line uses the letter in either case.
     */
    public static boolean varX, varY, varZ, varW, varV;

    /**
     * Validates up to five lines and returns a five-slot copy with invalid lines blanked and, when
     * overallError ends as 0, valid lines moved to the front. An input longer than five does not
     * fit lineLocal and fails on the copy. The error checks run in order, so a later one
     * overwrites an earlier code, and zero valid lines always ends as 3. The static counts and
     * flags left behind are what ReadEquation reads.
     */
    public static String[] CheckEquations(String[] line) {

        // Reset all status variables so we can do this
        // more than once.
        ResetStatus();

        // Always five slots, so the length checks below always hold and a shorter input leaves the
        // remaining slots empty.
        String[] lineLocal = { "", "", "", "", "" };
        for (int i = 0; i < line.length; i++)
            lineLocal[i] = line[i];

        // Empty lines keep the syntax-error code 2 so the status block below blanks them, yet they
        // never count toward N_LINES or invalidEquation.
        int[] error = new int[lineLocal.length];
        for (int i = 0; i < lineLocal.length; i++)
            error[i] = 2;

        // Check syntax
        for (int i = 0; i < lineLocal.length; i++) {
            if (!lineLocal[i].equals("")) {
                N_LINES++;
                // IsValidEquation also updates varX to varV, but only for a line that passes.
                error[i] = IsValidEquation(lineLocal[i]);

                // Record first invalid equation
                if ((error[i] != 0) && (invalidEquation == 0))
                    invalidEquation = i+1;
            }
        }

        
        // Check status for each line
        if ((lineLocal.length > 0) && error[0] == 0) {
            N_EQUATIONS++;
            line1 = true;
        } else {
            // An invalid line is blanked so it cannot reach ReadEquation.
            lineLocal[0] = "";
        }
        if ((lineLocal.length > 1) && error[1] == 0) {
            N_EQUATIONS++;
            line2 = true;
        } else {
            lineLocal[1] = "";
        }
        if ((lineLocal.length > 2) && error[2] == 0) {
            N_EQUATIONS++;
            line3 = true;
        } else {
            lineLocal[2] = "";
        }
        if ((lineLocal.length > 3) && error[3] == 0) {
            N_EQUATIONS++;
            line4 = true;
        } else {
            lineLocal[3] = "";
        }
        if ((lineLocal.length > 4) && error[4] == 0) {
            N_EQUATIONS++;
            line5 = true;
        } else {
            lineLocal[4] = "";
        }

        // Check how many different variables exist
        if (varX)
            N_VARS++;
        // Each letter is counted once however many lines use it, e.g. x+y=3 and x-y=1 give N_VARS
        // 2.
        if (varY)
            N_VARS++;
        if (varZ)
            N_VARS++;
        if (varW)
            N_VARS++;
        if (varV)
            N_VARS++;

        // Check for too many variables
        if (N_VARS > N_EQUATIONS)
            overallError = 1;

        // Check for too few variables
        if (N_VARS < N_EQUATIONS)
            overallError = 2;

        // Check for too many variables and syntax error
        if ((overallError == 1) && (invalidEquation != 0))
            overallError = 3;

        // Check if all equations have errors
        if (N_EQUATIONS == 0)
            overallError = 3;

        // Adjust string array to be sequential (i.e. 1st equation 1st, etc.). A slot takes the
        // next valid line only, and the line moved out is marked empty for the later slots.
        if (overallError == 0) {
            // Example: with only lineLocal[1] and lineLocal[3] valid, slot 0 takes slot 1's line
            // and clears line2; slot 1, now flagged free, then takes slot 3's line, giving two
            // filled slots followed by three empty ones.
            if (!line1) {
                if (line2) {
                    lineLocal[0] = lineLocal[1];
                    lineLocal[1] = "";
                    // Clearing the flag marks the moved-out slot as free so a later slot's check
                    // can fill it.
                    line2 = false;
                } else {
                    if (line3) {
                        lineLocal[0] = lineLocal[2];
                        lineLocal[2] = "";
                        line3 = false;
                    } else {
                        if (line4) {
                            lineLocal[0] = lineLocal[3];
                            lineLocal[3] = "";
                            line4 = false;
                        } else {
                            if (line5) {
                                lineLocal[0] = lineLocal[4];
                                lineLocal[4] = "";
                                line5 = false;
                            }
                        }
                    }
                }
            }
            // Reached with line2 false either because slot 1 was invalid or because its line was
            // just moved to slot 0.
            if (!line2) {
                if (line3) {
                    lineLocal[1] = lineLocal[2];
                    lineLocal[2] = "";
                    line3 = false;
                } else if (line4) {
                    lineLocal[1] = lineLocal[3];
                    lineLocal[3] = "";
                    line4 = false;
                } else if (line5) {
                    lineLocal[1] = lineLocal[4];
                    lineLocal[4] = "";
                    line5 = false;
                }
            }
            if (!line3) {
                if (line4) {
                    lineLocal[2] = lineLocal[3];
                    lineLocal[3] = "";
                    line4 = false;
                } else if (line5) {
                    lineLocal[2] = lineLocal[4];
                    lineLocal[4] = "";
                    line5 = false;
                }
            }
            if (!line4) {
                if (line5) {
                    lineLocal[3] = lineLocal[4];
                    lineLocal[4] = "";
                }
            }
        }
        return lineLocal;
    }

    // Returns 2 if syntax error, 1 if a line has no variables, 3 if variables are adjacent, 0 is OK
    private static int IsValidEquation(String lineLocal) {

        // Returns 2 when there is no '=', more than one, an '=' at either end, a side with no
        // digit or lowercase letter, or a variable followed by a disallowed character; returns 1
        // when no variable letter appears. Uppercase letters count as variables but not toward the
        // non-empty-side test, so X=3 returns 2 while x=3 passes.
        int equalPos = -1;
        boolean hasNumbers = false;
        // Holds the character index of each variable letter in order of appearance, up to 50 of
        // them.
        int[] pos = new int[50];
        int len = 0;
        boolean varX_aux, varY_aux, varZ_aux, varW_aux, varV_aux;

        char chars[] = lineLocal.toCharArray();

        // Check if it contains an = sign
        for (int i = 0; i < lineLocal.length(); ++i) {
            if (chars[i] == '=') {
                equalPos = i;
                break;
            }
        }
        if (equalPos == -1)
            return 2;

        // Check if = is the first or last character
        if ((equalPos == 0) || (equalPos == lineLocal.length() - 1))
            return 2;

        // Check if there are any other equals signs after this one
        for (int i = equalPos + 1; i < lineLocal.length(); ++i) {
            // A second '=' anywhere after the first makes the line invalid.
            if (chars[i] == '=')
                return 2;
        }

        // Check if equation has numbers or variables before =
        for (int i = 0; i < equalPos; ++i) {
            if (IsNumberOrVar(chars[i]))
                hasNumbers = true;
        }
        if (!hasNumbers)
            return 2;

        // Check if equation has numbers or variables after =
        hasNumbers = false;
        for (int i = equalPos + 1; i < lineLocal.length(); ++i) {
            if (IsNumberOrVar(chars[i]))
                hasNumbers = true;
        }
        if (!hasNumbers)
            return 2;

        // Check if variables exist, have operator after, and are not repeated
        varX_aux = varX;
        varY_aux = varY;
        varZ_aux = varZ;
        varW_aux = varW;
        varV_aux = varV;
        for (int i = 0; i < lineLocal.length(); ++i) {
            if ((chars[i] == 'x') || (chars[i] == 'X')) {
                pos[len] = i;
                len++;
                varX_aux = true;
                // A variable may end the line or be followed only by = + - ( ), so any coefficient
                // must come before it: 3x+1=4 passes, while x3=4 and x*2=4 return 2.
                if ((i != lineLocal.length() - 1) &&
                    (chars[i + 1] != '=') &&
                    (chars[i + 1] != '+') &&
                    (chars[i + 1] != '-') && 
                    (chars[i + 1] != '(') && 
                    (chars[i + 1] != ')'))
                    return 2;
            }
            if ((chars[i] == 'y') || (chars[i] == 'Y')) {
                pos[len] = i;
                len++;
                varY_aux = true;
                if ((i != lineLocal.length() - 1) &&
                    (chars[i + 1] != '=') &&
                    (chars[i + 1] != '+') &&
                    (chars[i + 1] != '-') && 
                    (chars[i + 1] != '(') && 
                    (chars[i + 1] != ')'))
                    return 2;
            }
            if ((chars[i] == 'z') || (chars[i] == 'Z')) {
                pos[len] = i;
                len++;
                varZ_aux = true;
                if ((i != lineLocal.length() - 1) &&
                    (chars[i + 1] != '=') &&
                    (chars[i + 1] != '+') &&
                    (chars[i + 1] != '-') && 
                    (chars[i + 1] != '(') && 
                    (chars[i + 1] != ')'))
                    return 2;
            }
            if ((chars[i] == 'w') || (chars[i] == 'W')) {
                pos[len] = i;
                len++;
                varW_aux = true;
                if ((i != lineLocal.length() - 1) &&
                    (chars[i + 1] != '=') &&
                    (chars[i + 1] != '+') &&
                    (chars[i + 1] != '-') && 
                    (chars[i + 1] != '(') && 
                    (chars[i + 1] != ')'))
                    return 2;
            }
            if ((chars[i] == 'v') || (chars[i] == 'V')) {
                pos[len] = i;
                len++;
                varV_aux = true;
                if ((i != lineLocal.length() - 1) &&
                    (chars[i + 1] != '=') &&
                    (chars[i + 1] != '+') &&
                    (chars[i + 1] != '-') && 
                    (chars[i + 1] != '(') && 
                    (chars[i + 1] != ')'))
                    return 2;
            }
        }

        // Check for equation without variables
        if (len == 0)
            return 1;

        // Check for variables on consecutive character positions
        if (len > 1) {
            // pos is in ascending order, so comparing each entry with the previous one finds two
            // letters standing next to each other.
            int lastVar = pos[0];
            for (int i = 1; i < len; ++i) {
                if (lastVar + 1 == pos[i]) {
                    return 3;
                }
                lastVar = pos[i];
            }
        }

        // Written back only here, after every check has passed, so a rejected line adds nothing to
        // N_VARS.
        varX = varX_aux; 
        varY = varY_aux;
        varZ = varZ_aux;
        varW = varW_aux;
        varV = varV_aux;

        return 0; // Valid equation
    }

    /**
     * Lowercases the five variable letters and drops every character other than digits, those
     * letters and . = + - / ( ) *, spaces included, then collapses sign pairs through
     * CleanOperators. Example: "2 X + -3Y = 7" becomes "2x+-3y=7" and then "2x-3y=7".
     */
    public static String CleanOneString(String line) {

        String cleanString = "";

        int count = 0, countFinal = 0;

        char chars[] = line.toCharArray();
        for (char c: chars) {
            if (c == 'X') c = 'x';
            if (c == 'Y') c = 'y';
            if (c == 'Z') c = 'z';
            if (c == 'W') c = 'w';
            if (c == 'V') c = 'v';
            // Writes the lowercased letter back in place so the second pass copies it.
            chars[count] = c;
            if ((c != '1') &&
                (c != '2') &&
                (c != '3') &&
                (c != '4') &&
                (c != '5') &&
                (c != '6') &&
                (c != '7') &&
                (c != '8') &&
                (c != '9') &&
                (c != '0') &&
                (c != 'x') &&
                (c != 'y') &&
                (c != 'z') &&
                (c != 'w') &&
                (c != 'v') &&
                (c != '.') &&
                (c != '=') &&
                (c != '+') &&
                (c != '-') && 
                (c != '/') &&
                (c != '(') && 
                (c != ')') && 
                (c != '*')) {
                // Rejected characters become spaces as a removal marker; countFinal counts only
                // the kept ones, so chars2 is sized exactly.
                chars[count] = ' ';
            } else {
                countFinal++;
            }
            count++;
            
        }

        // Copies every non-space character; since no space was counted, chars2 fills completely.
        count = 0;
        char chars2[] = new char[countFinal];
        for (char c: chars) {
            if (c != ' ') {
                chars2[count] = c;
                count++;
            }
        }
        cleanString = new String(chars2);

        cleanString = CleanOperators(cleanString);

        return cleanString;
    }

    /**
     * Only lowercase letters count here, unlike the case-insensitive variable scan in
     * IsValidEquation.
     */
    private static boolean IsNumberOrVar(char value) {
        if ((value == '1') ||
            (value == '2') ||
            (value == '3') ||
            (value == '4') ||
            (value == '5') ||
            (value == '6') ||
            (value == '7') ||
            (value == '8') ||
            (value == '9') ||
            (value == '0') ||
            (value == 'x') ||
            (value == 'y') ||
            (value == 'z') ||
            (value == 'w') ||
            (value == 'v')) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Merges sign pairs left to right: +- and -+ become -, ++ and -- become +, == becomes =.
     * Because the rewritten character serves as the previous one at the next step, a chain
     * collapses fully: "3+-+2" becomes "3-2". Pairs such as =- are kept.
     */
    private static String CleanOperators(String line) {

        String cleanString = "";

        int count = 0, countFinal = 0;
        char chars[] = line.toCharArray();

        for (char c: chars) {
            // countFinal starts from the full length and loses one per blanked character; this
            // matches the non-space count because input from CleanOneString contains no spaces.
            countFinal++;
            if (count > 0) {
                if ((chars[count - 1] == '+') || (chars[count - 1] == '-') || (chars[count - 1] == '=')) {
                    if ((chars[count - 1] == '+') && (chars[count] == '-')) {
                        chars[count-1] = ' ';
                        chars[count] = '-';
                        countFinal--;
                    }
                    if ((chars[count - 1] == '+') && (chars[count] == '+')) {
                        chars[count-1] = ' ';
                        chars[count] = '+';
                        countFinal--;
                    }
                    if ((chars[count - 1] == '-') && (chars[count] == '-')) {
                        chars[count-1] = ' ';
                        chars[count] = '+';
                        countFinal--;
                    }
                    if ((chars[count - 1] == '-') && (chars[count] == '+')) {
                        chars[count-1] = ' ';
                        chars[count] = '-';
                        countFinal--;
                    }
                    if ((chars[count - 1] == '=') && (chars[count] == '=')) {
                        chars[count-1] = ' ';
                        chars[count] = '=';
                        countFinal--;
                    }
                }
            }
            count++;
            
        }

        count = 0;
        char chars2[] = new char[countFinal];
        for (char c: chars) {
            if (c != ' ') {
                chars2[count] = c;
                count++;
            }
        }
        cleanString = new String(chars2);

        return cleanString;
    }

    /**
     * Returns one value per column of arrA, or null with overallError 4 when the matrix fails
     * IsSquare or the LU solver throws, as it does for a singular matrix. Example: x+y=2 and
     * 2x+2y=4 pass IsSquare, but the rows are dependent, so the solver throws.
     */
    public static double[] Solve (double[][] arrA, double[] arrB) {

        double x[];

        if (!IsSquare(arrA)) {
            overallError = 4;
            x = null;

        } else {
            RealMatrix A = new Array2DRowRealMatrix(arrA, false);
            DecompositionSolver solver = new LUDecomposition(A).getSolver();
            RealVector b = new ArrayRealVector(arrB, false);
            
            try {
                x = solver.solve(b).toArray();
            } catch (Exception e) {
                overallError = 4;
                x = null;
            }
        }
        return x;
    }

    /**
     * Besides requiring as many rows as the first row has columns, rejects any all-zero row or
     * column. A zero row comes from an unfilled line in ReadEquation; a zero column comes from a
     * variable whose coefficients sum to 0 on every line, as in x+y=x+2.
     */
    public static boolean IsSquare(double[][] array) {

        // Check if squared
        int rows = array.length;
        // An empty array fails here, which also keeps array[0] from being read.
        if (rows == 0)
            return false;
        int cols = array[0].length;

        if (rows != cols)
            return false;

        // Check if there's any row full of zeroes
        boolean allZeros;
        for (int i=0; i<rows; i++) {
            allZeros = true;
            for (int j=0; j<cols; j++) {
                if (array[i][j] != 0) {
                    allZeros = false;
                    break;
                }
            }
            if (allZeros == true)
                return false;
        }

        // Check if there's any column full of zeroes
        for (int i=0; i<cols; i++) {
            allZeros = true;
            for (int j=0; j<rows; j++) {
                if (array[j][i] != 0) {
                    allZeros = false;
                    break;
                }
            }
            if (allZeros == true)
                return false;
        }
        return true;
    }

    // Sums the coefficients of var in line; with var ' ' sums the constant terms instead
    public static double GetTotal (String line, char var) {

        // Each match of the target takes the digits and dots just before it as its coefficient, or
        // 1 if there are none, and negates it when a '-' precedes that number. In constant mode
        // the targets are + and -, and a sign counts only after a digit, so it closes a number
        // rather than a variable term. Appending "+" lets the last constant close too. Example:
        // "2x+3-1" with ' ' matches the '-' (3, preceded by '+') and the appended '+' (1, preceded
        // by '-'), giving 2. With 'x' it gives 2, and "-x" gives -1.
        double[] value = new double[MAX_SIZE];
        char[] charArr = (line + "+").toCharArray();
        int k = 0;
        double total = 0;

        char target1 = var;
        char target2 = var;
        if (var == ' ') {
            target1 = '+';
            target2 = '-';
        }

        for (int i=0; i<charArr.length; i++) {
            if ((charArr[i] == target1) || (charArr[i] == target2)) {
                // A sign at index 0 has nothing before it; skipping it also keeps the next test
                // from reading index -1.
                if (!((var == ' ') && (i == 0))) {
                    if (!((var == ' ') && !(Character.isDigit(charArr[i-1])))) {
                        value[k] = 1;
                        int j = i;
                        if ((i>0) && Character.isDigit(charArr[i-1])) {
                            // Walks back over digits and dots past the start of the number, so j
                            // is then stepped forward onto the first digit.
                            for (j=i-1; ((j >= 0) && (Character.isDigit(charArr[j]) || (charArr[j] == '.'))); j--);
                            j++;
                            value[k] = Double.parseDouble(line.substring(j, i));
                        }
                        // The sign before the coefficient, or before the letter when there is no
                        // coefficient, makes the term negative; "+" or no sign leaves it positive.
                        if ((j>0) && (charArr[j-1] == '-'))
                            value[k] = - value[k];
                        k++;
                        i++;
                    }
                }
            }
        }

        // Unused slots stay 0, so summing all MAX_SIZE entries equals summing the k matched terms.
        for (double i: value)
            total = total + i;
        
        return total;
    }

    public static double RoundFourDecimals(double value) {
        // US symbols force '.' as the separator so Double.valueOf can parse the text;
        // DecimalFormat's default half-even rounding applies, e.g. 1.23456 gives 1.2346.
        DecimalFormat fourDForm = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(fourDForm.format(value));
    }

    public static double RoundSixDecimals(double value) {
        // Same approach at six places: 0.1234567 gives 0.123457.
        DecimalFormat sixDForm = new DecimalFormat("#.######", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(sixDForm.format(value));
    }

    /**
     * Returns "0" for zero. Magnitudes below MIN_NUMBER or above MAX_NUMBER use scientific form
     * with a space before the exponent; all others use plain form with up to six decimals.
     * Examples: 0.00000012345 gives "1.2345 E-7", 12345678 gives "1.234568 E7", and 2.5 gives
     * "2.5". No symbols are passed, so the decimal separator follows the default locale.
     */
    public static String StringSmartRound(double value) {
        String roundString = "";
        double aux = Math.abs(value);
        if (value == 0) {
            roundString = "0";
        } else {
            if ((aux < MIN_NUMBER) || (aux > MAX_NUMBER)) {
                DecimalFormat sixDForm = new DecimalFormat("0.######E0");
                roundString = sixDForm.format(value);
                if (aux < MIN_NUMBER)
                    roundString = new StringBuffer(roundString).insert(roundString.indexOf('E'), " ").toString();
                if (aux > MAX_NUMBER)
                    roundString = new StringBuffer(roundString).insert(roundString.indexOf('E'), " ").toString();
            } else {
                DecimalFormat sixDForm = new DecimalFormat("#.######");
                roundString = sixDForm.format(value);
            }
        }
        return roundString;
    }

    /**
     * Applies SmartVarOne to each letter in turn, e.g. "xxyy" becomes "x^2y^2".
     */
    public static String SmartVarAll(String line) {

        String line_aux = line;
        line_aux = SmartVarOne(line_aux, "x");
        line_aux = SmartVarOne(line_aux, "y");
        line_aux = SmartVarOne(line_aux, "z");
        line_aux = SmartVarOne(line_aux, "w");
        line_aux = SmartVarOne(line_aux, "v");

        return line_aux;
    }

    // Replaces runs of a repeated variable with powers (e.g. xxx -> x^3), longest run first
    public static String SmartVarOne(String line, String var) {

        // Each pass grows the probe one letter at a time until it is no longer found. The previous
        // probe is then the longest run, and every occurrence of it becomes var^length before a
        // new pass starts. A pass that fails at length 1 or 2 returns, so single letters stay as
        // they are. Example: "xxx+xx" becomes "x^3+xx", then "x^3+x^2", then returns.
        String result = line;
        String last_value = "";
        String value = "";
        while (true) {
            for (int j = 0; j < 99; j++) {
                last_value = value;
                value = value + var;
                if (!result.contains(value)) {
                    if (j < 2) {
                        return result;
                    } else {
                        // j equals the length of last_value, so a run of j letters becomes var^j.
                        result = result.replace(last_value, var + "^" + (j));
                    }
                    value = "";
                    break;
                }
            }
        }
    }

    /**
     * Expects the packed lines from CheckEquations and reads N_EQUATIONS, N_VARS and varX to varV,
     * so CheckEquations must run first; letters are matched in lowercase only. Each row holds
     * left-minus-right coefficients for the letters present in x, y, z, w, v order, and B holds
     * right-minus-left constants. Example: 2x+y=5 and x-y=1 give rows [2,1] and [1,-1] with B
     * [5,1], which solve to x=2, y=1.
     */
    public static double[] ReadEquation(String[] line) {

        double[][] arrayA;
        double[] arrayB;
        int position = -1;
        double total;

        // Create the matrixes
        arrayA = new double[N_EQUATIONS][N_EQUATIONS];
        // The matrix has N_EQUATIONS rows and columns whatever N_VARS is; with fewer variables the
        // spare columns stay 0, which IsSquare rejects.
        arrayB = new double[N_EQUATIONS];

        // Process all equations from strings
        for (int i = 0; i < N_EQUATIONS; ++i) {

            if (!line[i].equals("")) {

                position = line[i].indexOf('=');

                if (position != -1) {

                    // line1 and line2 here are local strings for the two sides and hide the static
                    // flags of the same names within this block.
                    String line1 = line[i].substring(0, position);
                    String line2 = line[i].substring(position+1, line[i].length());
                    // Constants move to the right of the system, so the left side's total is
                    // subtracted.
                    total = - Solver.GetTotal(line1, ' ') + Solver.GetTotal(line2, ' ');
                    arrayB[i] = total;
                    int a = 0;

                    if (varX) {
                        // Variables move to the left, so the right side's coefficient is
                        // subtracted; a tracks the next free column.
                        total = Solver.GetTotal(line1, 'x') - Solver.GetTotal(line2, 'x');
                        arrayA[i][a] = total;
                        a++;
                    }
                    // The a < N_VARS guard keeps a within the counted variables.
                    if ((a < N_VARS) && varY) {
                        total = Solver.GetTotal(line1, 'y') - Solver.GetTotal(line2, 'y');
                        arrayA[i][a] = total;
                        a++;
                    }
                    if ((a < N_VARS) && varZ) {
                        total = Solver.GetTotal(line1, 'z') - Solver.GetTotal(line2, 'z');
                        arrayA[i][a] = total;
                        a++;
                    }
                    if ((a < N_VARS) && varW) {
                        total = Solver.GetTotal(line1, 'w') - Solver.GetTotal(line2, 'w');
                        arrayA[i][a] = total;
                        a++;
                    }
                    if ((a < N_VARS) && varV) {
                        total = Solver.GetTotal(line1, 'v') - Solver.GetTotal(line2, 'v');
                        arrayA[i][a] = total;
                        a++;
                    }
                }
            }
        }

        return Solver.Solve(arrayA, arrayB);
    }

    /**
     * Called at the start of CheckEquations so each run starts from zero counts and cleared flags.
     */
    private static void ResetStatus() {
        N_EQUATIONS = 0;
        N_LINES = 0;
        N_VARS = 0;
        overallError = 0;
        invalidEquation = 0;
        line1 = false;
        line2 = false;
        line3 = false;
        line4 = false;
        line5 = false;
        varX = false;
        varY = false;
        varZ = false;
        varW = false;
        varV = false;
    }
}
