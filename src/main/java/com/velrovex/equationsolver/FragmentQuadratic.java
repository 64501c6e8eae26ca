/*
 * Provides a keypad screen for typing an equation in x of up to second degree and showing its
 * roots, both as decimals and in an exact radical form. Each button press builds two parallel
 * strings. One is a processing string where the letter y stands for the x-squared token. The other
 * is the on-screen text, where that token appears as x with a raised 2. Solving passes the
 * processing string through a chain of static QuadSolver steps that share the static overallError
 * code, then uses the roots and the static flags complex, x1 and x2 to choose the layout.
 */
package com.velrovex.equationsolver;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velrovex.equationsolver.Solving.QuadSolver;

import java.math.BigDecimal;

public class FragmentQuadratic extends Fragment implements View.OnClickListener {
    /**
     * strReal gets one character per key press, with 'y' standing for x squared, so its length can
     * differ from the display, which shows that token as two characters.
     */
    String strReal = "", strFake = "";                                                              //strReal=String for processing, strFake=String for displaying
    SpannableStringBuilder x2 = new SpannableStringBuilder("x2");
    private OnFragmentInteractionListener mListener;
    private TextView quadLine1, textViewHint;
    private TextView mTextSolution1, mTextSolution2;
    /**
     * The 11, exactSol1 and closing1 views are written for the first root and the 21, exactSol2
     * and closing2 views for the second; the 12 and 22 views receive a further value taken from
     * QuadSolver.
     */
    private TextView mTextExact11, mTextExact12, mTextExact21, mTextExact22, exactSol1, exactSol2, closing1, closing2;

    public FragmentQuadratic() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_quadratic, container, false);

        // Every ID listed here must exist in the inflated layout, since each lookup result is used
        // directly to attach the listener.
        int[] idlist = {R.id.buttonSolve, R.id.buttonClear, R.id.buttonDelete, R.id.buttonOpen, R.id.buttonClose, R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.buttonDiv, R.id.buttonPlus, R.id.buttonMinus, R.id.buttonx, R.id.buttony, R.id.buttonp, R.id.buttonEqual};    //List the layout IDs so they can be called in a For-Each
        for (int id : idlist) {                                                                     //Loop through each layout ID and set the OnClick to this class
            v.findViewById(id).setOnClickListener(this);
        }

        quadLine1 = v.findViewById(R.id.quadLine1);                                                 //Assign the quadLine1 TextView

        textViewHint = v.findViewById(R.id.textViewHint);                                           //Assign the Hint TextView

        mTextSolution1 = v.findViewById(R.id.textViewSolutionx);                                    //Assign the first solution TextView
        mTextSolution2 = v.findViewById(R.id.textViewSolutiony);                                    //Assign the second solution TextView

        //    Assign the exact view TextViews
        mTextExact11 = v.findViewById(R.id.exactView11);
        mTextExact12 = v.findViewById(R.id.exactView12);
        mTextExact21 = v.findViewById(R.id.exactView21);
        mTextExact22 = v.findViewById(R.id.exactView22);
        exactSol1 = v.findViewById(R.id.exactSol1);
        exactSol2 = v.findViewById(R.id.exactSol2);
        closing1 = v.findViewById(R.id.closing1);
        closing2 = v.findViewById(R.id.closing2);

        // The x-squared key gets a superscript label parsed from HTML; API 24 and later use the
        // overload that takes flags, earlier versions the single-argument form, which is the only
        // one they offer.
        if (Build.VERSION.SDK_INT >= 24) {
            Button button = v.findViewById(R.id.buttony);
            String s = "X<sup><small>2<small/></sup";
            button.setText(Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY));
        } else {
            Button button = v.findViewById(R.id.buttony);
            String s = "X<sup>2</sup";
            button.setText(Html.fromHtml(s));
        }
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes attaching fail at once with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference on detach stops the fragment from holding on to the host activity
        // once they are separated.
        mListener = null;
    }

    @Override
    public void onClick(View v) {                                                                   //For whenever a button is pressed
        // Each character key appends the same symbol to the display and to strReal, keeping the
        // two in step; only the x-squared key differs, because the display needs two characters
        // for it while strReal stores one.
        switch (v.getId()) {
            case R.id.button0:
                quadLine1.append("0");
                strReal += "0";
                break;
            case R.id.button1:
                quadLine1.append("1");
                strReal += "1";
                break;
            case R.id.button2:
                quadLine1.append("2");
                strReal += "2";
                break;
            case R.id.button3:
                quadLine1.append("3");
                strReal += "3";
                break;
            case R.id.button4:
                quadLine1.append("4");
                strReal += "4";
                break;
            case R.id.button5:
                quadLine1.append("5");
                strReal += "5";
                break;
            case R.id.button6:
                quadLine1.append("6");
                strReal += "6";
                break;
            case R.id.button7:
                quadLine1.append("7");
                strReal += "7";
                break;
            case R.id.button8:
                quadLine1.append("8");
                strReal += "8";
                break;
            case R.id.button9:
                quadLine1.append("9");
                strReal += "9";
                break;
            case R.id.buttonDiv:
                quadLine1.append("/");
                strReal += "/";
                break;
            case R.id.buttonPlus:
                quadLine1.append("+");
                strReal += "+";
                break;
            case R.id.buttonMinus:
                quadLine1.append("-");
                strReal += "-";
                break;
            case R.id.buttonx:
                quadLine1.append("x");
                strReal += "x";
                break;
            // Appends x2 to the display and formats the final character, the 2, as a superscript
            // at three quarters size, while strReal records a single 'y' so the solver sees one
            // token. After pressing x and then this key, strReal is "xy" while the display text is
            // "xx2".
            case R.id.buttony://y represents x2
                quadLine1.append("x2");
                Spannable str = (Spannable) quadLine1.getText();
                // EXCLUSIVE_EXCLUSIVE keeps each span from growing over characters appended after
                // it, so later digits stay normal size.
                str.setSpan(new SuperscriptSpan(), str.length() - 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                str.setSpan(new RelativeSizeSpan(.75f), str.length() - 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                strReal += "y";
                break;
            case R.id.buttonp:
                quadLine1.append(".");
                strReal += ".";
                break;
            case R.id.buttonOpen:
                quadLine1.append("(");
                strReal += "(";
                break;
            case R.id.buttonClose:
                quadLine1.append(")");
                strReal += ")";
                break;
            case R.id.buttonEqual:
                quadLine1.append("=");
                strReal += "=";
                break;
            case R.id.buttonClear:
                quadLine1.setText("");
                strReal = "";
                break;
            // Deletion trims strReal and rebuilds the display from it, because removing only the
            // last display character would leave a lone x from an x-squared token. With an empty
            // strReal the key does nothing.
            case R.id.buttonDelete:
                if (strReal.length() > 0) {
                    strReal = strReal.substring(0, strReal.length() - 1);
                    fillTextView();
                }
                break;
            case R.id.buttonSolve:
                solve();
                break;
        }
    }

    /**
     * Clears the display and replays strReal one character at a time, turning each 'y' back into a
     * formatted x squared and copying every other character as is. For strReal "3y+x" the display
     * becomes 3, x, a raised 2, +, x.
     */
    private void fillTextView() {                                                                   //Re-write the textview from StrReal
        char c;
        quadLine1.setText("");
        for (int i = 0; i < strReal.length(); i++) {
            c = strReal.charAt(i);
            if (c == 'y') {
                quadLine1.append("x2");
                Spannable str = (Spannable) quadLine1.getText();
                str.setSpan(new SuperscriptSpan(), str.length() - 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                str.setSpan(new RelativeSizeSpan(.75f), str.length() - 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else
                quadLine1.append(Character.toString(c));
        }
    }

    private void solve() {
        // The hint is hidden as soon as a solve is requested, even when nothing has been typed.
        textViewHint.setVisibility(View.GONE);
        String strReturn, strBracketsReturn, strMainEquation, strSquareReturn;                      //return Strings
        BigDecimal[] solutions;
        strMainEquation = strReal;
        // Nothing else happens on an empty display. Otherwise every result view is blanked first,
        // so no text from an earlier solve remains.
        if (quadLine1.getText().length() != 0) {
            QuadSolver.overallError = 0;                                                            //Make sure the Quadratic solver doesn't have an old error
            mTextSolution1.setText("");
            mTextSolution2.setText("");
            mTextExact11.setText("");
            mTextExact21.setText("");
            mTextExact12.setText("");
            mTextExact22.setText("");
            exactSol1.setText("");
            exactSol2.setText("");
            closing1.setText("");
            closing2.setText("");
            strFake = quadLine1.getText().toString();
            // The steps run in this order, each taking the previous output, and any of them may
            // set overallError; the equation count is checked only when the earlier steps left
            // that code at zero.
            strReturn = QuadSolver.CleanOneString(strMainEquation);                                 //Check for invalid characters and errors.
            strSquareReturn = QuadSolver.SolveXX(strReturn);
            strBracketsReturn = QuadSolver.SearchBrackets(strSquareReturn);                           //Search and eliminate brackets
            if (QuadSolver.overallError == 0)
                QuadSolver.CheckEquations(strBracketsReturn);                                       //Number of equations (must be 1)

            // Codes 1, 2, 3 and 5 have a message; any other nonzero code shows only ERROR! and
            // leaves the second line blank.
            if (QuadSolver.overallError != 0) {                                                     //Display the Error
                mTextSolution1.setText("ERROR!");
                if (QuadSolver.overallError == 1)
                    mTextSolution2.setText("Not enough equations");
                else if (QuadSolver.overallError == 2)
                    mTextSolution2.setText("Too many equations");
                else if (QuadSolver.overallError == 3)
                    mTextSolution2.setText("Invalid equation");
                else if (QuadSolver.overallError == 5)
                    mTextSolution2.setText("Incorrect brackets");
            } else {
                solutions = QuadSolver.ReadEquation(strBracketsReturn);
                // ReadEquation can itself set overallError. Code 3 or a missing first root reports
                // that the equation cannot be solved, and code 2 reports an invalid equation.
                if (QuadSolver.overallError != 3 && solutions[0] != null) {
                    if (QuadSolver.overallError != 2 && solutions[0] != null) {
                        String solution2 = "";
                        String strSolution1 = "";                       //Initiate solution strings
                        if (solutions[0] != null)
                            strSolution1 = solutions[0].toString();
                        if (solutions[1] != null)
                            solution2 = solutions[1].toString();
                        // Values strictly between -1E-30 and 1E-30 print as 0, so a root of
                        // 2.5E-35 shows as 0 rather than in BigDecimal's scientific notation.
                        BigDecimal upperLimit = new BigDecimal("1E-30");    //Upper bound of the near-zero range
                        BigDecimal lowerLimit = new BigDecimal("-1E-30");   //Lower bound of the near-zero range
                        if (solutions[0] != null && solutions[0].compareTo(upperLimit) == -1 && solutions[0].compareTo(lowerLimit) == 1)
                            strSolution1 = "0";   //If too close to 0 (based on limit), make solution = 0
                        if (solutions[1] != null && solutions[1].compareTo(upperLimit) == -1 && solutions[1].compareTo(lowerLimit) == 1)
                            solution2 = "0";   //If too close to 0 (based on limit), make solution = 0
                        // RemoveLastZeros runs only on roots that exist; a missing second root
                        // leaves solution2 empty, so the second line shows just a line break.
                        if (solutions[0] != null)
                            strSolution1 = QuadSolver.RemoveLastZeros(strSolution1);
                        mTextSolution1.setText("\n" + strSolution1);
                        if (solutions[1] != null)
                            solution2 = QuadSolver.RemoveLastZeros(solution2);
                        mTextSolution2.setText("\n" + solution2);
                        // In the complex case the first value is written as the real part and the
                        // second as the coefficient of i, giving a conjugate pair: with 1 and 2
                        // the lines read x= 1 + 2i and x= 1 - 2i. A real part inside the near-zero
                        // range is left out, giving x= 2i and x= -2i.
                        if (QuadSolver.complex) {
                            if (solutions[0].compareTo(upperLimit) == -1 && solutions[0].compareTo(lowerLimit) == 1) {
                                mTextSolution1.setText("\nx= " + solution2 + "i\ncomplex root");
                                mTextSolution2.setText("\nx= -" + solution2 + "i\ncomplex root");
                            } else {
                                mTextSolution1.setText("\nx= " + strSolution1 + " + " + solution2 + "i\ncomplex root");
                                mTextSolution2.setText("\nx= " + strSolution1 + " - " + solution2 + "i\ncomplex root");
                            }
                        } else {
                            mTextSolution1.setText("\nx= " + strSolution1);
                            if (solutions[1] != null)
                                mTextSolution2.setText("\nx= " + solution2);
                        }

                        // The exact form depends on which terms QuadSolver found: both x squared
                        // and x, x squared alone, or x alone. With neither flag set, no exact form
                        // is written.
                        if (QuadSolver.x2 && QuadSolver.x1) {
                            WriteExact1();
                        } else if (QuadSolver.x2) {
                            WriteExact2();
                        } else if (QuadSolver.x1) {
                            WriteExact3();
                        }
                    } else {
                        mTextSolution1.setText("ERROR!");
                        mTextSolution2.setText("Invalid equation");
                    }
                } else {
                    mTextSolution1.setText("ERROR!");
                    mTextSolution2.setText("Not possible to solve");
                }
            }
        }
    }

    /**
     * Writes the exact form when both x-squared and x terms exist. exact1 is printed as a leading
     * term and exact2 under a square root, added for the first root and subtracted for the second,
     * and exact3 goes to both the 12 and 22 views. The leading term is left out only when its
     * string is exactly "0", so a value such as 0.0 still prints.
     */
    void WriteExact1() {
        BigDecimal exact1, exact2, exact3;

        exact1 = QuadSolver.exact1;
        exact3 = QuadSolver.exact3;         //Write x^2 + x variables

        if (!QuadSolver.complex) {
            exact2 = QuadSolver.exact2;

            exactSol1.setText("x=");
            exactSol2.setText("x=");
            if (exact1.toString().equals("0")) {
                mTextExact11.setText("\u221A(" + exact2 + ")");
                mTextExact21.setText("-\u221A(" + exact2 + ")");
            } else {
                mTextExact11.setText(exact1 + " +\u221A(" + exact2 + ")");
                mTextExact21.setText(exact1 + " -\u221A(" + exact2 + ")");
            }
        } else {
            // For complex roots the sign of exact2 is flipped before it is written after i*√, so
            // an exact2 of -4 appears as i*√(4).
            exact2 = QuadSolver.exact2.negate();

            exactSol1.setText("x=");
            exactSol2.setText("x=");
            if (exact1.toString().equals("0")) {
                mTextExact11.setText("i*\u221A(" + exact2 + ")");
                mTextExact21.setText("-i*\u221A(" + exact2 + ")");
            } else {
                mTextExact11.setText(exact1 + "+i*\u221A(" + exact2 + ")");
                mTextExact21.setText(exact1 + "-i*\u221A(" + exact2 + ")");
            }
        }
        mTextExact12.setText(exact3.toString());
        mTextExact22.setText(exact3.toString());

    }

    /**
     * Handles x squared with no x term. The labels carry the opening √ or i*√ and closing1 and
     * closing2 supply the bracket, so the radicand sits between them: the negated cTotal for real
     * roots, or cTotal itself for complex ones. aTotal goes to both the 12 and 22 views. With
     * cTotal -9 on the real path, the radicand shown is 9.
     */
    void WriteExact2() {                                                                            //x^2 = c
        BigDecimal exact3;
        exact3 = QuadSolver.aTotal;

        if (!QuadSolver.complex) {
            BigDecimal exact2 = QuadSolver.cTotal.negate();
            exactSol1.setText("x=\u221A(");
            exactSol2.setText("x=-\u221A(");
            mTextExact11.setText(exact2.toString());
            mTextExact21.setText(exact2.toString());
        } else {
            BigDecimal exact2 = QuadSolver.cTotal;
            exactSol1.setText("x=i*\u221A(");
            exactSol2.setText("x=-i*\u221A(");
            mTextExact11.setText(exact2.toString());
            mTextExact21.setText(exact2.toString());
        }
        mTextExact12.setText(exact3.toString());
        mTextExact22.setText(exact3.toString());
        closing1.setText(")");
        closing2.setText(")");
    }

    /**
     * Handles an x term with no x squared, which yields one root, so only the first-row views are
     * filled: the negated cTotal and bTotal. With bTotal 2 and cTotal 6 they show -6 and 2.
     */
    void WriteExact3() {                                                                            //Bx = c

        BigDecimal exact3 = QuadSolver.bTotal;
        BigDecimal exact2 = QuadSolver.cTotal.negate();
        exactSol1.setText("\nx=");
        mTextExact11.setText("\n" + exact2.toString());
        mTextExact12.setText(exact3.toString());
    }

    /**
     * The contract the host activity must implement; onAttach enforces it and stores the host in
     * mListener.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }
}
