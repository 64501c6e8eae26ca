/*
 * Solves one equation in x, where y stands for x squared, with BigDecimal arithmetic, and shares
 * every result and flag through static fields, so only one equation is handled at a time.
 * CheckEquations resets the status, validates the string and records which variables appear.
 * SearchBrackets then rewrites divisions, brackets and "xx" products until the string is a flat
 * sum. ReadEquation moves all terms to the left, collects the y, x and constant coefficients and
 * returns either a linear root or the two results of Solve. overallError is cleared only through
 * CheckEquations, and a nonzero value ends the loops in SearchBrackets and SolveDivisions.
 */
package com.velrovex.equationsolver.Solving;

import android.util.Log;

import java.math.BigDecimal;

public class QuadSolver {

	/**
	 * Capacity of the term buffer in GetTotal; each term that GetTotal matches takes one slot.
	 */
	public final static int MAX_SIZE = 100;
	/**
	 * Decimal places kept by every division in this class, rounded half up, so 1/3 gives 0.333333.
	 */
	private final static int precision = 6;
	/**
	 * Set only by CheckEquations after ResetStatus zeroes them, so N_EQUATIONS and N_LINES end at
	 * 0 or 1, and N_VARS counts which of x and y appear (0 to 2).
	 */
	public static int N_EQUATIONS = 0;
	public static int N_LINES = 0;
	public static int N_VARS = 0;
	/**
	 * Filled by Solve: exact1 holds -b, exact2 the discriminant b²-4ac and exact3 holds 2a;
	 * ReadEquation zeroes them first.
	 */
	public static BigDecimal exact1 = new BigDecimal("0");
	public static BigDecimal exact2 = new BigDecimal("0");
	public static BigDecimal exact3 = new BigDecimal("0");
	/**
	 * ReadEquation sets x1 when the x coefficient is nonzero, and x2 when it goes on to the
	 * quadratic Solve.
	 */
	public static boolean x1 = false;
	public static boolean x2 = false;
	/**
	 * Coefficients left by ReadEquation after every term is moved to the left side: aTotal for y,
	 * bTotal for x, cTotal for the constant.
	 */
	public static BigDecimal aTotal = new BigDecimal("0");
	public static BigDecimal bTotal = new BigDecimal("0");
	public static BigDecimal cTotal = new BigDecimal("0");
	/**
	 * 0 while no step has failed; 3 marks an invalid or unsolvable equation and 5 a bracket error.
	 */
	public static int overallError = 0;
	/**
	 * Whether an accepted equation holds x or y; ReadEquation reads a coefficient only for a
	 * variable flagged here.
	 */
	public static boolean varX = false;
	public static boolean varY = false;
	/**
	 * Set by Solve when the discriminant is negative, so its result holds a real part and an
	 * imaginary magnitude instead of two roots.
	 */
	public static boolean complex = false;
	
	/**
	 * Computes the divisions, then resolves the innermost bracket pair, cleans, computes the
	 * divisions that this frees, folds "xx" and revalidates, until no '(' is left. Error 5 marks
	 * a bracket error ('=' inside, unmatched, or ")(" touching) and 3 an equation failing
	 * IsValidEquation or SolveDivisions. overallError is not reset here, so a nonzero value left
	 * from before stops the loop at once.
	 */
	public static String SearchBrackets(String strACopy){
		char[] charA;
		int firstPosition = 0;
		int lastPosition = 0;							
		
		// Divisions and "xx" are folded before the first check, so an input such as "xx=4" reaches
		// IsValidEquation as "y=4".
		strACopy = SolveXX(SolveDivisions(strACopy));
		int codError = IsValidEquation(strACopy);
		if(codError == 0){
			
			while(true){
				// The positions start at 0 so the first pass runs; after that, an error set inside
				// SolveBrackets ends the loop here.
				if (firstPosition == -1 || lastPosition == -1 || overallError != 0)
					break;
				
				firstPosition=-1;
				lastPosition=-1;																				
				charA = strACopy.toCharArray();							
	
				// innermost bracket pair: last '(' and the first ')' after it
				for (int i = 0; i < charA.length; i++)
					if (charA[i] == '(')
						firstPosition = i;
				if (firstPosition == -1)
					break;																			
				for (int i = firstPosition; i < charA.length; i++)
					if (charA[i] == ')'){
						lastPosition = i;
						break;
					}
				if(firstPosition == -1 || lastPosition == -1){
					overallError = 5;	
					break;
				}
				for(int i = firstPosition + 1; i < lastPosition; i++)
					if(charA[i] == '='){
						overallError = 5;
						break;
					}
				if(overallError != 0)
					break;
				else
					charA = SolveBrackets(charA,firstPosition,lastPosition);								
				// SolveBrackets leaves spaces where it removed brackets or factors; CleanOneString
				// drops them and folds sign pairs such as "+-" before the next pass.
				strACopy  = new String(charA);
				strACopy = CleanOneString(strACopy);
				strACopy = SolveXX(SolveDivisions(strACopy));
				codError = IsValidEquation(strACopy);
				if(codError != 0 && overallError == 0){
					overallError = 3;
					break;
				}
			}
			// The loop only ends without error once no '(' is left, so any ')' still present had
			// no partner.
			if (overallError == 0) {
				charA = strACopy.toCharArray();
				for (char c : charA)
					if (c == '(' || c == ')'){
						overallError = 5;
						break;
					}
			}		
		}
		else{
			overallError = 3;
		}

		return strACopy;
	}

	/**
	 * Handles one case per call: empty brackets and brackets between separators are blanked; a
	 * leading '-' or a number or variable factor is multiplied in while the brackets stay for a
	 * later pass; a ')' directly before the '(' sets error 5. Example: "2(x+1)=4" becomes "
	 * (0y+2x+2)=4", and the next pass blanks the brackets because '=' follows.
	 */
	public static char[] SolveBrackets(char[] charA, int firstPosition,
			int lastPosition) {
		if (lastPosition == firstPosition + 1) {
			charA[firstPosition] = ' ';
			charA[lastPosition] = ' ';
		} else if (firstPosition != 0 && charA[firstPosition - 1] == '-') {
			// Example: "3-(x+1)=0" becomes "3-(0y+-1x+-1)=0" here; CleanOperators later folds each
			// "+-" into '-'.
			charA = MultiplyBracketsByNumber(charA, firstPosition, lastPosition,new BigDecimal(-1));
			// The '-' becomes a '+', so an operand before it is still added, and the brackets
			// stay for the next pass.
			charA[firstPosition - 1] = '+';

		} else if (firstPosition != 0 && charA[firstPosition - 1] == ')') {
			Log.i("SolveBrackets","ta tudo estragado");
			overallError = 5;
		}
		else if (lastPosition < charA.length - 1 && charA[lastPosition + 1] == '(') {
			Log.i("SolveBrackets","ta tudo estragado");
			overallError = 5;
		}
		else if (((firstPosition == 0 || (charA[firstPosition - 1] == '+'
				|| charA[firstPosition - 1] == '=' || charA[firstPosition - 1] == '(')) 
				&& (lastPosition == charA.length - 1 
				|| (charA[lastPosition + 1] == '+' 
				|| charA[lastPosition + 1] == '-'
				|| charA[lastPosition + 1] == '=' 
				|| charA[lastPosition + 1] == ')')))) {
			charA[firstPosition] = ' ';
			charA[lastPosition] = ' ';
		} else {

			// A factor before the bracket is applied first and returns, so a factor after it waits
			// for a later pass over the same brackets.
			if (firstPosition > 0 && IsNumberOrVar(charA[firstPosition - 1])) {
				if (charA[firstPosition - 1] == 'x'
						|| charA[firstPosition - 1] == 'y') {
					// The variable is blanked and multiplied in: "x(x+2)=3" becomes " (+1y+2x)=3",
					// which later solves to the roots 1 and -3.
					char var = charA[firstPosition - 1];
					charA[firstPosition - 1] = ' ';
					charA = MultiplyBracketsByVar(charA, firstPosition,lastPosition, var);
					return charA;
				} else {
					String numberString;
					// Walks back to a sign, '=', a variable, a bracket or the string start to find
					// where the number factor begins.
					for (int i = firstPosition; i >= 0; i--) {
						if (i == 0 || charA[i - 1] == '+' || charA[i - 1] == '-'
								|| charA[i - 1] == '=' || charA[i - 1] == 'x'
								|| charA[i - 1] == 'y' || charA[i - 1] == '(' || charA[i - 1] == ')') {
							numberString = new String(charA).substring(i,firstPosition);
							BigDecimal number = new BigDecimal(numberString);
							for (int j = i; j < firstPosition; j++)
								charA[j] = ' ';
							charA = MultiplyBracketsByNumber(charA,firstPosition, lastPosition, number);
							return charA;
						}

					}
				}
			}

			// Reached only when no factor stands before; "(x+1)2=6" takes "2" up to the next sign,
			// '=', variable or ')' and becomes "(0y+2x+2) =6".
			if (lastPosition < charA.length - 1 && IsNumberOrVar(charA[lastPosition + 1])) {
				if (charA[lastPosition + 1] == 'x'
						|| charA[lastPosition + 1] == 'y') {
					char var = charA[lastPosition + 1];
					charA[lastPosition + 1] = ' ';
					charA = MultiplyBracketsByVar(charA, firstPosition,lastPosition, var);
				}

				else {
					String numberString;
					for (int i = lastPosition; i <= charA.length - 1; i++) {
						if (i == charA.length - 1
								|| charA[i + 1] == '+' || charA[i + 1] == '-'
								|| charA[i + 1] == '=' || charA[i + 1] == 'x'
								|| charA[i + 1] == 'y' || charA[i + 1] == ')') {
							numberString = new String(charA).substring(lastPosition + 1, i + 1);
							BigDecimal number = new BigDecimal(numberString);
							for (int j = lastPosition + 1; j <= i; j++)
								charA[j] = ' ';
							charA = MultiplyBracketsByNumber(charA,firstPosition, lastPosition, number);
							break;
						}

					}

				}

			}

		}
		return charA;
	}

	/**
	 * Rebuilds the bracket contents as their product with var, keeping the '(' at position and the
	 * ')' at position2. With var 'x' the y term becomes "yx", x becomes y and a constant becomes
	 * x; with 'y' they become "yy", "xy" and "y". Zero totals are left out, so an all-zero bracket
	 * turns into "()", which the next pass blanks.
	 */
	public static char[] MultiplyBracketsByVar(char[] charA, int position,
			int position2, char var) {
		String before = new String(charA).substring(0, position + 1);
		String after = new String(charA).substring(position2, charA.length);
		String bracketsString = new String(charA).substring(position + 1,
				position2);
		BigDecimal totalX = GetTotal(bracketsString, 'x');
		BigDecimal totalY = GetTotal(bracketsString, 'y');
		BigDecimal totalNoVar = GetTotal(bracketsString, ' ');
		String middle = "";
		BigDecimal bigZero = new BigDecimal("0");

		if (totalY.compareTo(bigZero) != 0)
			middle += totalY.toString() + "y"+var;
		if (totalX.compareTo(bigZero) != 0 && var == 'y')
			middle += "+" + totalX.toString() + "x"+var;
		if (totalX.compareTo(bigZero) != 0 && var == 'x')
			middle += "+" + totalX.toString()+"y";
		if (totalNoVar.compareTo(bigZero) != 0)
			middle += "+" + totalNoVar.toString()+var;

		String total = before + middle + after;
		charA = total.toCharArray();
		return charA;
	}

	/**
	 * Unlike MultiplyBracketsByVar, writes all three terms even when zero, as "<y>y+<x>x+<c>"
	 * between the kept brackets; a negative product leaves "+-" pairs for CleanOperators to fold.
	 */
	public static char[] MultiplyBracketsByNumber(char[] charA, int position,
			int position2, BigDecimal number) {
		String before = new String(charA).substring(0, position + 1);
		String after = new String(charA).substring(position2, charA.length);
		String bracketsString = new String(charA).substring(position + 1,position2);
		BigDecimal totalX = GetTotal(bracketsString, 'x');
		BigDecimal totalY = GetTotal(bracketsString, 'y');
		BigDecimal totalNoVar = GetTotal(bracketsString, ' ');
		totalY = totalY.multiply(number);
		totalX = totalX.multiply(number);
		totalNoVar = totalNoVar.multiply(number);

		String middle = totalY.toString() + "y+" + totalX.toString() + "x+"
				+ totalNoVar.toString();
		String total = before + middle + after;
		charA = total.toCharArray();
		return charA;

	}

	/**
	 * Divides, left to right, the term or bracket before each '/' by the number after it, to
	 * precision decimal places, rounding half up, and keeps what follows: "6/2x=3" becomes
	 * "3.000000x=3" and "(x+1)/2=3" becomes "(0.000000y+0.500000x+0.500000)=3". A bracket that
	 * still holds another one waits for SolveBrackets. Error 3 marks a '/' with no term before it,
	 * or with no number or zero after it.
	 */
	public static String SolveDivisions(String strACopy) {
		int slash = strACopy.indexOf('/');
		while (slash != -1 && overallError == 0) {
			char[] charA = strACopy.toCharArray();
			int start = slash;
			// start walks back over digits, variable letters and '.' to the start of the dividend
			// term; varStart then splits its numeric coefficient from the letters.
			while (start > 0 && (IsNumberOrVar(charA[start - 1]) || charA[start - 1] == '.'))
				start--;
			int varStart = start;
			while (varStart < slash && (Character.isDigit(charA[varStart]) || charA[varStart] == '.'))
				varStart++;
			// The divisor takes only digits and '.', so "x/-2" or "x/y" leave an empty divisor
			// string, which BigDecimal rejects and the catch turns into error 3.
			int end = slash + 1;
			while (end < charA.length && (Character.isDigit(charA[end]) || charA[end] == '.'))
				end++;
			int open = strACopy.lastIndexOf('(', slash);
			try {
				BigDecimal divisor = new BigDecimal(strACopy.substring(slash + 1, end));
				// A '/' with no term before it is accepted only right after a ')'.
				if (divisor.signum() == 0 || (start == slash && (slash == 0 || charA[slash - 1] != ')')))
					overallError = 3;
				else if (start < slash) {
					// A term with no digits, such as "x", counts as 1, so "x/2=1" becomes
					// "0.500000x=1".
					BigDecimal number = start == varStart ? BigDecimal.ONE : new BigDecimal(strACopy.substring(start, varStart));
					strACopy = strACopy.substring(0, start) + number.divide(divisor, precision, BigDecimal.ROUND_HALF_UP)
							+ strACopy.substring(varStart, slash) + strACopy.substring(end);
				} else if (open != -1 && strACopy.indexOf(')', open) == slash - 1) {
					String bracketsString = strACopy.substring(open + 1, slash - 1);
					strACopy = strACopy.substring(0, open + 1)
							+ GetTotal(bracketsString, 'y').divide(divisor, precision, BigDecimal.ROUND_HALF_UP) + "y+"
							+ GetTotal(bracketsString, 'x').divide(divisor, precision, BigDecimal.ROUND_HALF_UP) + "x+"
							+ GetTotal(bracketsString, ' ').divide(divisor, precision, BigDecimal.ROUND_HALF_UP)
							+ ")" + strACopy.substring(end);
					// The text after open changed length, so the next search restarts just inside
					// the rewritten bracket instead of at the old slash index.
					start = open;
				}
			} catch (NumberFormatException e) {
				overallError = 3;
			}
			slash = strACopy.indexOf('/', start + 1);
		}
		return strACopy;
	}

	/**
	 * Rewrites each "xx" as the squared term y and blanks the second x; a run such as "xxx" leaves
	 * "yx" after CleanOneString drops the blank.
	 */
	public static String SolveXX(String strACopy2) {
		char[] charA = strACopy2.toCharArray();
		for (int i = 0; i < charA.length; i++) {
			if (charA[i] == 'x') {
				if (i < charA.length - 1 && charA[i + 1] == 'x') {
					charA[i] = 'y';
					charA[i + 1] = ' ';
				}
			}
		}
		strACopy2 = new String(charA);
		strACopy2 = CleanOneString(strACopy2);
		return strACopy2;
	}

	/**
	 * Starts a run: resets all status, then counts the line if it is not empty and the equation if
	 * valid. An empty or invalid input returns "" and leaves overallError at 3, because
	 * N_EQUATIONS stays 0 after the reset.
	 */
	public static String CheckEquations(String strACopy) {
		ResetStatus();
		// 2 stands for an empty line, so it is neither counted nor accepted.
		int codError = 2;
		if (!strACopy.equals("")) {
			N_LINES++;
			codError = IsValidEquation(strACopy);
		}
		if (codError == 0) {
			N_EQUATIONS++;
		} else
			strACopy = "";
		if (varX)
			N_VARS++;
		if (varY)
			N_VARS++;
		if (N_EQUATIONS == 0)
			overallError = 3;
		return strACopy;
	}

	/**
	 * Returns 0 when valid; 2 for a missing, doubled or edge '=', a side with nothing
	 * IsNumberOrVar accepts, or a variable followed by anything other than '=', '+', '-', a
	 * bracket or the end; 1 when no x or y appears. "x2=4" gives 2 while "2x=4" gives 0. Callers
	 * only test for zero.
	 */
	private static int IsValidEquation(String strACopy) {
		char[] charA;
		int firstPosition = -1;
		charA = strACopy.toCharArray();
		for (int i = 0; i < strACopy.length(); i++)
			if (charA[i] == '=') {
				firstPosition = i;
				break;
			}
		if (firstPosition == -1)
			return 2;
		else if (firstPosition == 0 || firstPosition == strACopy.length() - 1)
			return 2;
		else {
			for (int i = firstPosition + 1; i < strACopy.length(); i++)
				if (charA[i] == '=')
					return 2;
			boolean numberAsBefore = false;
			boolean numberAsAfter = false;
			for (int i = 0; i < firstPosition; i++) {
				if (IsNumberOrVar(charA[i])) {
					numberAsBefore = true;
				}
			}
			if (!numberAsBefore) {
				return 2;
			}
			for (int i = firstPosition + 1; i < strACopy.length(); i++) {
				if (IsNumberOrVar(charA[i])) {
					numberAsAfter = true;
				}
			}
			if (!numberAsAfter) {
				return 2;
			}

			int vars[] = new int[50];
			int nvars = 0;
			// Working copies, so a rejected equation leaves the shared flags as they were; on
			// success the variables found are added to earlier ones.
			boolean varX2 = varX;
			boolean varY2 = varY;
			for (int i = 0; i < strACopy.length(); i++) {
				if (charA[i] == 'x' || charA[i] == 'X') {
					vars[nvars] = i;
					nvars++;
					varX2 = true;
					if(i != strACopy.length()-1 && charA[i+1] != '=' && charA[i+1] != '+' && charA[i+1] != '-' && charA[i+1] != '(' && charA[i+1] != ')')
						return 2;
				}
				if (charA[i] == 'y' || charA[i] == 'Y') {
					vars[nvars] = i;
					nvars++;
					varY2 = true;
					if(i != strACopy.length()-1 && charA[i+1] != '=' && charA[i+1] != '+' && charA[i+1] != '-' && charA[i+1] != '(' && charA[i+1] != ')')
						return 2;
				}
			}
			if (nvars == 0)
				return 1;
			else {
				if (nvars > 1) {
					
					// two variables next to each other are not allowed
					int last = vars[0];
					for (int i = 1; i < nvars; i++) {
						if (last + 1 == vars[i])
							return 3;
						last = vars[i];
					}
				}
			}
			varX = varX2;
			varY = varY2;
			return 0;
		}

	}

	/**
	 * Applies the quadratic formula to a·v²+b·v+c and needs a nonzero a, which ReadEquation
	 * ensures before calling. Square roots pass through double, so they carry double precision
	 * before the division rounds to precision places. Only result[0] and result[1] are filled.
	 */
	public static BigDecimal[] Solve(BigDecimal a, BigDecimal b, BigDecimal c) {
		BigDecimal[] result = new BigDecimal[4];
		BigDecimal num1, num2, num3, num4, two, zero, four;
		four = new BigDecimal("4");
		two = new BigDecimal("2");
		zero = new BigDecimal("0");
		num2 = a.multiply(c);
		num2 = num2.multiply(four);
		num3 = b.pow(2);
		num2 = num3.subtract(num2);
		exact2 = num2;
		// Negative discriminant: result[0] is the real part -b/2a and result[1] the absolute
		// imaginary part sqrt(-d)/2a; a=1, b=0, c=1 gives d=-4, so 0.000000 and 1.000000.
		if (num2.compareTo(zero) == -1) {
			double value = Math.sqrt(num2.negate().doubleValue());
			num3 = new BigDecimal(value);

			num1 = b.negate();
			exact1 = num1;
			num2 = a.multiply(two);
			exact3 = num2;
			num1 = num1.divide(num2, precision, BigDecimal.ROUND_HALF_UP);
			num3 = num3.divide(a.multiply(two), precision,BigDecimal.ROUND_HALF_UP);
			result[0] = num1;
			if (num3.compareTo(zero) == -1)
				result[1] = num3.negate();
			else
				result[1] = num3;

			complex = true;

		} else {

			// A zero discriminant keeps num2 at zero, so both roots are -b/2a. Example: a=1, b=-3,
			// c=2 gives d=1 and the roots 2.000000 and 1.000000.
			if (num2.compareTo(zero) == 1) {
				double value = Math.sqrt(num2.doubleValue());
				num2 = new BigDecimal(value);
				
			}
			
			num1 = b.negate();

			num4 = num1.add(num2);
			exact1 = b.negate();
			exact3 = a.multiply(two);
			num4 = num4.divide(exact3, precision, BigDecimal.ROUND_HALF_UP);
			result[0] = num4;

			num4 = b.negate().subtract(num2);
			num4 = num4	.divide(a.multiply(two), precision,BigDecimal.ROUND_HALF_UP);
			result[1] = num4;

		}

		return result;
	}
	/**
	 * Accepts digits and the letters x, y and z only; '.' is not included, so SolveDivisions tests
	 * it separately.
	 */
	private static boolean IsNumberOrVar(char c) {
		if (c == '1' || c == '2' || c == '3' || c == '4' || c == '5'
				|| c == '6' || c == '7' || c == '8' || c == '9' || c == '0'
				|| c == 'x' || c == 'y' || c == 'z')

			return true;
		return false;
	}

	/**
	 * Each var, or each sign closing a constant, counts as 1 unless digits and '.' directly
	 * precede it, which are parsed instead; a '-' before those digits negates them. "2x-1.5+x"
	 * gives 3 for 'x' and -1.5 for ' '.
	 */
	public static BigDecimal GetTotal(String list, char var) {
		int k = 0;
		int j = 0;
		BigDecimal[] listOfBigs = new BigDecimal[MAX_SIZE];
		for (int i = 0; i < MAX_SIZE; i++)
			listOfBigs[i] = new BigDecimal("0");
		// The appended '+' closes the last term, so a trailing constant is matched too.
		list += "+";
		char[] charA = list.toCharArray();
		BigDecimal total = new BigDecimal("0");
		char target1 = var;
		char target2 = var;
		// a blank var sums the constant terms, which end at a '+' or '-'
		if(var == ' '){
			target1 = '+';
			target2 = '-';
		}
		for (int i = 0; i < charA.length; i++) {
			if ((charA[i] == target1 || charA[i] == target2)
					&& (!(var == ' ' && i == 0))
					&& (var != ' ' || Character.isDigit(charA[i - 1]))) {
				listOfBigs[k] = new BigDecimal("1");
				j = i;
				if (i > 0 && Character.isDigit(charA[i - 1])) {
					for (j = i - 1; j >= 0; j--) {
						
						if (!Character.isDigit(charA[j]) && charA[j] != '.'){
							break;
						}
					}
					j++;
					listOfBigs[k] = new BigDecimal(list.substring(j, i));

				}
				if (j > 0 && charA[j - 1] == '-')
					listOfBigs[k] = listOfBigs[k].negate();
				k++;
				i++;
			}

		}
		// Slot k was never filled and is still zero, so summing through k adds nothing extra.
		for (int x = 0; x <= k; x++) {
			total = total.add(listOfBigs[x]);
		}
		return total;
	}
	
	/**
	 * Turns X and Y into x and y, drops every character outside digits, x, y, '.', '=', '+', '-',
	 * brackets and '/', spaces included, then folds the signs.
	 */
	public static String CleanOneString(String strACopy) {
			char[] charA = strACopy.toCharArray();
			// The first pass overwrites in place, with k as the current index, and counts kept
			// characters; the second compacts them into an array of exactly that size.
			int k = 0;
			int count = 0;
			for (char c : charA) {
				if (c == 'X')
					c = 'x';
				if (c == 'Y')
					c = 'y';
				charA[k] = c;
	
				if (c == '1' || c == '2' || c == '3' || c == '4' || c == '5'
						|| c == '6' || c == '7' || c == '8' || c == '9' || c == '0'
						|| c=='x' || c == 'y' || c =='.' || c=='=' || c== '+' || c=='-'
						|| c=='(' || c== ')' || c == '/')
					count++;
				else
					charA[k] = ' ';
				k++;
			}
			char[] charB = new char[count];
			k = 0;
			for (char c : charA) {
				if (c != ' ') {
					charB[k] = c;
					k++;
				}
			}
			strACopy = new String(charB);

			return CleanOperators(strACopy);
		}



	/**
	 * Folds each pair of adjacent signs left to right: "+-" and "-+" become '-', "++" and "--"
	 * become '+', "==" becomes '='. The earlier one is blanked and the result kept in the later
	 * slot, so runs chain: "+-+" becomes "-" and "3--2" becomes "3+2". count assumes the input
	 * holds no spaces, as CleanOneString's output does.
	 */
	public static String CleanOperators(String strACopy2) {
		char[] charA = strACopy2.toCharArray();
		int k = 0;
		int count = 0;
		for (char c : charA) {
			count++;
			if (k > 0) {
				if (charA[k - 1] == '+' || charA[k - 1] == '-'
						|| charA[k - 1] == '=') {
					if (charA[k - 1] == '+' && charA[k] == '-') {
						charA[k - 1] = ' ';
						charA[k] = '-';
						count--;
					}
					if (charA[k - 1] == '+' && charA[k] == '+') {
						charA[k - 1] = ' ';
						charA[k] = '+';
						count--;
					}
					if (charA[k - 1] == '-' && charA[k] == '-') {
						charA[k - 1] = ' ';
						charA[k] = '+';
						count--;
					}
					if (charA[k - 1] == '-' && charA[k] == '+') {
						charA[k - 1] = ' ';
						charA[k] = '-';
						count--;
					}

					if (charA[k - 1] == '=' && charA[k] == '=') {
						charA[k - 1] = ' ';
						charA[k] = '=';
						count--;
					}
				}
			}
			k++;
		}
		char[] charB = new char[count];
		k = 0;
		for (char c : charA) {
			if (c != ' ') {
				charB[k] = c;
				k++;
			}
		}
		strACopy2 = new String(charB);
		return strACopy2;

	}

	/**
	 * c is the left constants minus the right ones, b the same for x and a for y, each read only
	 * when flagged in varX or varY. With a and b both zero it sets error 3 and returns two nulls;
	 * with only a zero it returns the linear root -c/b; otherwise it calls Solve. "2x=-4" gives
	 * c=4, b=2 and -2.000000.
	 */
	public static BigDecimal[] ReadEquation(String strACopy) {
		exact1 = new BigDecimal("0");
		exact2 = new BigDecimal("0");
		exact3 = new BigDecimal("0");
		BigDecimal a = new BigDecimal("0");
		BigDecimal b = new BigDecimal("0");
		BigDecimal c = new BigDecimal("0");
		BigDecimal bigZero = new BigDecimal("0");
		aTotal = new BigDecimal("0");
		bTotal = new BigDecimal("0");
		cTotal = new BigDecimal("0");
		x1 = false;
		x2 = false;
		// An empty string leaves every coefficient at zero, so it ends in error 3 below.
		if (!strACopy.equals("")) {
			int position = strACopy.indexOf('=');
			if (position == -1)
				return new BigDecimal[0];
			String a1 = strACopy.substring(0, position);
			String a2 = strACopy.substring(position + 1, strACopy.length());
			c = c.add(GetTotal(a1, ' '));
			c = c.subtract(GetTotal(a2, ' '));
			if (varX) {
				b = b.add(GetTotal(a1, 'x'));
				b = b.subtract(GetTotal(a2, 'x'));
				
			}
			if (varY) {
				a = a.add(GetTotal(a1, 'y'));
				a = a.subtract(GetTotal(a2, 'y'));
			}
			
		}
		if (b.compareTo(bigZero) != 0)
			x1 = true;
		aTotal = a;
		bTotal = b;
		cTotal = c;
		if (a.compareTo(bigZero) == 0 && b.compareTo(bigZero) == 0){
			overallError = 3;
			BigDecimal[] r = {null,null};
			return r;
		}
		else if (a.compareTo(bigZero) == 0) {
			BigDecimal[] r = {c.divide(b, precision, BigDecimal.ROUND_HALF_UP).negate(),null};
			return r;

		}
		x2 = true;
		return Solve(a, b, c);

	}
	

	/**
	 * Trims trailing zeros, then the '.' if it becomes last, only when a '.' exists: "2.500000"
	 * becomes "2.5", "3.000000" becomes "3" and "100" stays.
	 */
	public static String RemoveLastZeros(String strResult) {
		char[] charResult = strResult.toCharArray();
		if (strResult.indexOf('.') != -1) {

			for (int i = charResult.length - 1; i >= 0; i--) {
				if (charResult[i] == '0' || charResult[i] == '.') {
					strResult = strResult.substring(0, strResult.length() - 1);
					if (charResult[i] == '.')
						break;
				} else
					break;
			}
		}
		return strResult;
	}

	/**
	 * Clears the counters, the error, the variable flags and complex, but not the exact or total
	 * fields, which ReadEquation resets.
	 */
	private static void ResetStatus() {
		N_EQUATIONS = 0;
		N_LINES = 0;
		N_VARS = 0;
		overallError = 0;
		varX = false;
		varY = false;
		complex = false;
	}
	
}
