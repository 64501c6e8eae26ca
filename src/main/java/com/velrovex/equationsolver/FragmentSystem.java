/*
 * A calculator-style screen for entering and solving a system of up to five equations, typed with
 * on-screen keys into five text lines. onClick sends each key to the selected line, then shows
 * only as many lines as the entered text needs. solve gathers the non-empty lines into str, with
 * no gaps between them, and starts AsyncSolve. AsyncSolve simplifies each equation in the
 * background, storing a simplified form or an error in strSimple/strSimpleStatus, then passes them
 * to Solver.CheckEquations and Solver.ReadEquation. onPostExecute then prints the values, messages
 * and labelled lines through WriteInNextEmpty. The fragment fields and Solver's static fields
 * (overallError, varX…varV) carry state between the background step and the UI step.
 */
package com.velrovex.equationsolver;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrovex.equationsolver.Solving.Solver;
import com.velrovex.equationsolver.Solving.evo.SimplifyEquation;

import java.util.ArrayList;
import java.util.Arrays;

public class FragmentSystem extends Fragment implements View.OnClickListener {

    /**
     * Equation texts for up to five slots, filled from the lines with no gaps between them, so a
     * slot index does not always match the line it came from. The initial "x=1" is the only input
     * the creation-time AsyncFirstSolve sees.
     */
    String[] str = {"x=1","","","",""};
    /**
     * Per slot: the simplified form when its status is positive, or otherwise the error message
     * from SimplifyEquation. Empty slots stay "".
     */
    String[] strSimple = {"","","","",""};
    /**
     * Status from SimplifyEquation for each slot. A positive value means strSimple holds a
     * simplified form, and ShowNonEqResults prints only slots whose status is exactly 1.
     */
    int[] strSimpleStatus = {0,0,0,0,0};
    /**
     * Count of non-empty lines found by the last solve. While solve collects lines, it is also the
     * next free index in str.
     */
    int n_eqs = 0;
    /**
     * Values returned by ReadEquation. They are read in the order x, y, z, w, v, skipping
     * variables whose Solver flag is off.
     */
    double[] result;
    /**
     * Created anew at the start of each background run. Only its first three entries are ever
     * displayed.
     */
    ArrayList<String> simpErrors;

    private OnFragmentInteractionListener mListener;

    private TextView eqLine1,eqLine2,eqLine3,eqLine4,eqLine5;
    /**
     * The line every key press edits. It starts as eqLine1 and changes only when the user taps a
     * line.
     */
    private TextView mEditSelected;
    private TextView textViewResult;
    private TextView textViewHint;

    public FragmentSystem() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static solver setting, assigned before the creation-time task below is started.
        Solver.N_EQUATIONS = 1;

        // Runs the default str through the solver once, off the UI thread. That task has no
        // onPostExecute, so nothing is displayed and its result is discarded.
        new AsyncFirstSolve().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_system, container, false);

        v.findViewById(R.id.buttonSolve).setOnClickListener(this);
        v.findViewById(R.id.buttonClear).setOnClickListener(this);
        v.findViewById(R.id.buttonDelete).setOnClickListener(this);
        v.findViewById(R.id.buttonOpen).setOnClickListener(this);
        v.findViewById(R.id.buttonClose).setOnClickListener(this);

        v.findViewById(R.id.button0).setOnClickListener(this);
        v.findViewById(R.id.button1).setOnClickListener(this);
        v.findViewById(R.id.button2).setOnClickListener(this);
        v.findViewById(R.id.button3).setOnClickListener(this);
        v.findViewById(R.id.button4).setOnClickListener(this);
        v.findViewById(R.id.button5).setOnClickListener(this);
        v.findViewById(R.id.button6).setOnClickListener(this);
        v.findViewById(R.id.button7).setOnClickListener(this);
        v.findViewById(R.id.button8).setOnClickListener(this);
        v.findViewById(R.id.button9).setOnClickListener(this);

        v.findViewById(R.id.buttonDiv).setOnClickListener(this);
        v.findViewById(R.id.buttonPlus).setOnClickListener(this);
        v.findViewById(R.id.buttonMinus).setOnClickListener(this);
        v.findViewById(R.id.buttonEqual).setOnClickListener(this);
        v.findViewById(R.id.buttonMult).setOnClickListener(this);

        v.findViewById(R.id.buttonx).setOnClickListener(this);
        v.findViewById(R.id.buttony).setOnClickListener(this);
        v.findViewById(R.id.buttonz).setOnClickListener(this);
        v.findViewById(R.id.buttonv).setOnClickListener(this);
        v.findViewById(R.id.buttonw).setOnClickListener(this);
        v.findViewById(R.id.buttonp).setOnClickListener(this);

        eqLine1 = v.findViewById(R.id.eqLine1);
        eqLine2 = v.findViewById(R.id.eqLine2);
        eqLine3 = v.findViewById(R.id.eqLine3);
        eqLine4 = v.findViewById(R.id.eqLine4);
        eqLine5 = v.findViewById(R.id.eqLine5);

        eqLine1.setOnClickListener(this);
        eqLine2.setOnClickListener(this);
        eqLine3.setOnClickListener(this);
        eqLine4.setOnClickListener(this);
        eqLine5.setOnClickListener(this);

        // Only the first line starts visible. onClick reveals further lines as text is entered.
        eqLine2.setVisibility(View.GONE);
        eqLine3.setVisibility(View.GONE);
        eqLine4.setVisibility(View.GONE);
        eqLine5.setVisibility(View.GONE);

        textViewResult = v.findViewById(R.id.textViewResult);
        textViewHint = v.findViewById(R.id.textViewHint);


        // Keys type into the first line until another line is tapped.
        mEditSelected = eqLine1;

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, otherwise attaching throws.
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
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // Any click hides the hint.
        textViewHint.setVisibility(View.GONE);

        switch (v.getId()){
            // Each line case highlights the tapped line, resets the other four to the normal
            // background and makes it the edit target.
            case R.id.eqLine1:
                eqLine1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryLight));
                eqLine2.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.linesBackground));
                eqLine3.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.linesBackground));
                eqLine4.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.linesBackground));
                eqLine5.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.linesBackground));
                mEditSelected = eqLine1;
                break;
            case R.id.eqLine2:
                eqLine1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.linesBackground));
                eqLine2.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryLight));
                eqLine3.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.linesBackground));
                eqLine4.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.linesBackground));
                eqLine5.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.linesBackground));
                mEditSelected = eqLine2;
                break;
            case R.id.eqLine3:
                eqLine1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.linesBackground));
                eqLine2.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.linesBackground));
                eqLine3.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryLight));
                eqLine4.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.linesBackground));
                eqLine5.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.linesBackground));
                mEditSelected = eqLine3;
                break;
            case R.id.eqLine4:
                eqLine1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.linesBackground));
                eqLine2.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.linesBackground));
                eqLine3.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.linesBackground));
                eqLine4.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryLight));
                eqLine5.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.linesBackground));
                mEditSelected = eqLine4;
                break;
            case R.id.eqLine5:
                eqLine1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.linesBackground));
                eqLine2.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.linesBackground));
                eqLine3.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.linesBackground));
                eqLine4.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.linesBackground));
                eqLine5.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryLight));
                mEditSelected = eqLine5;
                break;
            case R.id.buttonSolve:

                solve();
                break;
            case R.id.buttonx:
                // Key cases only append characters. Nothing is validated here; solve later passes
                // each line through Solver.CleanOneString.
                mEditSelected.append("x");
                break;
            case R.id.buttony:
                mEditSelected.append("y");
                break;
            case R.id.buttonz:
                mEditSelected.append("z");
                break;
            case R.id.buttonv:
                mEditSelected.append("v");
                break;
            case R.id.buttonw:
                mEditSelected.append("w");
                break;
            case R.id.buttonp:
                // This key appends a decimal point.
                mEditSelected.append(".");
                break;
            case R.id.buttonPlus:
                mEditSelected.append("+");
                break;
            case R.id.buttonMinus:
                mEditSelected.append("-");
                break;
            case R.id.buttonMult:
                mEditSelected.append("*");
                break;
            case R.id.buttonDiv:
                mEditSelected.append("/");
                break;
            case R.id.buttonEqual:
                mEditSelected.append("=");
                break;
            case R.id.buttonOpen:
                mEditSelected.append("(");
                break;
            case R.id.buttonClose:
                mEditSelected.append(")");
                break;

            case R.id.buttonDelete:
                // The length check keeps substring(0, -1) from being called on an empty line.
                if(mEditSelected.getText().length()>0){
                    String editString = mEditSelected.getText().toString();
                    mEditSelected.setText(editString.substring(0,editString.length()-1));
                }
                break;
            case R.id.buttonClear:
                mEditSelected.setText("");
                break;

            case R.id.button0:
                mEditSelected.append("0");
                break;
            case R.id.button1:
                mEditSelected.append("1");

                break;
            case R.id.button2:
                mEditSelected.append("2");
                break;
            case R.id.button3:
                mEditSelected.append("3");
                break;
            case R.id.button4:
                mEditSelected.append("4");
                break;
            case R.id.button5:
                mEditSelected.append("5");
                break;
            case R.id.button6:
                mEditSelected.append("6");
                break;
            case R.id.button7:
                mEditSelected.append("7");
                break;
            case R.id.button8:
                mEditSelected.append("8");
                break;
            case R.id.button9:
                mEditSelected.append("9");
                break;
        }

        // Show one empty line below the last non-empty one
        if(eqLine5.getText().toString().equals("") && eqLine4.getText().toString().equals("")){
            eqLine5.setVisibility(View.GONE);
            if(eqLine3.getText().toString().equals("")){
                eqLine4.setVisibility(View.GONE);
                if(eqLine2.getText().toString().equals("")){
                    eqLine3.setVisibility(View.GONE);
                    if(eqLine1.getText().toString().equals(""))
                        eqLine2.setVisibility(View.GONE);
                    else
                        eqLine2.setVisibility(View.VISIBLE);
                }
                else{
                    eqLine2.setVisibility(View.VISIBLE);
                    eqLine3.setVisibility(View.VISIBLE);
                }
            }
            else{
                eqLine2.setVisibility(View.VISIBLE);
                eqLine3.setVisibility(View.VISIBLE);
                eqLine4.setVisibility(View.VISIBLE);
            }

        }
        else{
            eqLine2.setVisibility(View.VISIBLE);
            eqLine3.setVisibility(View.VISIBLE);
            eqLine4.setVisibility(View.VISIBLE);
            eqLine5.setVisibility(View.VISIBLE);
        }
    }

    private void solve(){
        // Old output is cleared before the new run starts.
        textViewResult.setText("");
        textViewHint.setVisibility(View.GONE);
        // All slots are cleared first, because packing fewer lines than before would otherwise
        // leave stale equations in the higher slots.
        str[0]="";
        str[1]="";
        str[2]="";
        str[3]="";
        str[4]="";
        n_eqs=0;
        if(eqLine1.getText().length()!=0) {
            str[n_eqs] = eqLine1.getText().toString();
            str[n_eqs] = Solver.CleanOneString(str[n_eqs]);
            eqLine1.setText(str[n_eqs]);
            n_eqs++;
        }
        if(eqLine2.getText().length()!=0) {
            str[n_eqs] = eqLine2.getText().toString();
            str[n_eqs] = Solver.CleanOneString(str[n_eqs]);
            eqLine2.setText(str[n_eqs]);
            n_eqs++;
        }
        if(eqLine3.getText().length()!=0) {
            str[n_eqs] = eqLine3.getText().toString();
            str[n_eqs] = Solver.CleanOneString(str[n_eqs]);
            eqLine3.setText(str[n_eqs]);
            n_eqs++;
        }
        if(eqLine4.getText().length()!=0) {
            str[n_eqs] = eqLine4.getText().toString();
            str[n_eqs] = Solver.CleanOneString(str[n_eqs]);
            eqLine4.setText(str[n_eqs]);
            n_eqs++;
        }
        if(eqLine5.getText().length()!=0) {
            str[n_eqs] = eqLine5.getText().toString();
            str[n_eqs] = Solver.CleanOneString(str[n_eqs]);
            eqLine5.setText(str[n_eqs]);
            n_eqs++;
        }

        // With every line empty, no task runs and the output stays blank.
        if(n_eqs>0)
            new AsyncSolve().execute();
    }

    public void ShowNonEqResults(){
        if(strSimpleStatus[0]==1) {
            // The rewrite is stored back into strSimple, replacing the stored simplified form.
            strSimple[0] = Solver.SmartVarAll(strSimple[0]);
            if(eqLine1.getText().length()>0)
                WriteInNextEmpty("line 1: " + strSimple[0]);
            else if(eqLine2.getText().length()>0)
                WriteInNextEmpty("line 2: " + strSimple[0]);
            else if(eqLine3.getText().length()>0)
                WriteInNextEmpty("line 3: " + strSimple[0]);
            else if(eqLine4.getText().length()>0)
                WriteInNextEmpty("line 4: " + strSimple[0]);
            else if(eqLine5.getText().length()>0)
                WriteInNextEmpty("line 5: " + strSimple[0]);
        }
        if(strSimpleStatus[1]==1) {
            strSimple[1] = Solver.SmartVarAll(strSimple[1]);
            if(eqLine2.getText().length()>0)
                WriteInNextEmpty("line 2: " +strSimple[1]);
            else if(eqLine3.getText().length()>0)
                WriteInNextEmpty("line 3: " +strSimple[1]);
            else if(eqLine4.getText().length()>0)
                WriteInNextEmpty("line 4: " +strSimple[1]);
            else if(eqLine5.getText().length()>0)
                WriteInNextEmpty("line 5: " +strSimple[1]);
        }

        if(strSimpleStatus[2]==1) {
            strSimple[2] = Solver.SmartVarAll(strSimple[2]);
            if(eqLine3.getText().length()>0)
                WriteInNextEmpty("line 3: " +strSimple[2]);
            else if(eqLine4.getText().length()>0)
                WriteInNextEmpty("line 4: " +strSimple[2]);
            else if(eqLine5.getText().length()>0)
                WriteInNextEmpty("line 5: " +strSimple[2]);
        }
        if(strSimpleStatus[3]==1) {
            strSimple[3] = Solver.SmartVarAll(strSimple[3]);
            if(eqLine4.getText().length()>0)
                WriteInNextEmpty("line 4: " +strSimple[3]);
            else if(eqLine5.getText().length()>0)
                WriteInNextEmpty("line 5: " +strSimple[3]);
        }
        if(strSimpleStatus[4]==1) {
            strSimple[4] = Solver.SmartVarAll(strSimple[4]);
            if(eqLine5.getText().length()>0)
                WriteInNextEmpty("line 5: " +strSimple[4]);
        }

    }

    public void ShowSimplificationErrors(){

        // Up to three simplification errors are shown in list order. Any later ones are not
        // displayed.
        if(simpErrors.size() > 0)
            WriteInNextEmpty(simpErrors.get(0));
        if(simpErrors.size() > 1)
            WriteInNextEmpty(simpErrors.get(1));
        if(simpErrors.size() > 2)
            WriteInNextEmpty(simpErrors.get(2));

    }

    public void WriteInNextEmpty(String text){
        // A newline is added only when the existing output has non-blank text, so the first
        // message starts at the top.
        String prevText = textViewResult.getText().toString();
        if(prevText != null && prevText.trim().length()>0)
            prevText += "\n";
        // Every message is normalised: "==" becomes "=" and every comma becomes a point. For
        // example "x==2,5" is shown as "x=2.5", and commas in error texts change too.
        text = text.replace("==","=");
        text = text.replace(",",".");
        textViewResult.setText(prevText+text);
    }

    /**
     * Contract the host activity must implement, checked in onAttach.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }

    /**
     * Returns 0 on success, 1 when CheckEquations reports an error, 2 when ReadEquation fails, and
     * 3 when simplification throws. onPostExecute ignores this code and decides only from
     * Solver.overallError and result.
     */
    private class AsyncSolve extends AsyncTask<String, Integer, Integer> {

        // Do the long-running work in here
        @Override
        protected Integer doInBackground(String... params) {
            // Simplify all equations
            simpErrors = new ArrayList<>();
            // Every slot is reset, empty ones included, so nothing from an earlier solve carries
            // over, even when a throw below ends the run early. Empty slots keep status 0 and an
            // empty simplified form.
            Arrays.fill(strSimpleStatus, 0);
            // Walks all five slots. Empty ones keep status 0 and an empty simplified form.
            for(int i=0;i<str.length;i++) {
                strSimple[i]="";
                strSimpleStatus[i]=0;
                // An empty-text placeholder gives the catch block an object to set a status on if
                // the real constructor throws.
                SimplifyEquation eq = new SimplifyEquation("");
                if(str[i].length()>0) {
                    try {
                        eq = new SimplifyEquation(str[i]);
                    }
                    catch (Exception e){
                        // Any exception while simplifying stops the loop at this slot. It also
                        // sets overallError to 5, which onPostExecute prints as "Unknown error."
                        eq.status = -6;
                        Solver.overallError = 5;
                        return 3;
                    }
                    // A positive status keeps the simplified form, with commas turned into points.
                    // Zero or negative stores the error text in the slot and also adds it to
                    // simpErrors.
                    strSimpleStatus[i] = eq.status;
                    if (strSimpleStatus[i] > 0) {
                        strSimple[i] = eq.simpleForm;
                        strSimple[i] = strSimple[i].replace(",", ".");
                    } else {
                        strSimple[i] = eq.error;
                        simpErrors.add(eq.error);
                    }
                }
            }
            // str is replaced by the CheckEquations output built from the simplified slots, so the
            // equations typed on screen are no longer held in str.
            str = Solver.CheckEquations(strSimple);

            // A nonzero overallError after the check skips ReadEquation.
            if(Solver.overallError!=0){
                // Error - cannot proceed
                return 1;
            }

            // An overallError of 4 or a null result counts as an unsolvable system.
            result = Solver.ReadEquation(str);
            if(Solver.overallError == 4 || result == null)
                return 2;

            return 0;
        }

        // Called on the UI thread once the background work is done
        @Override
        protected void onPostExecute(Integer res) {

            // Codes 1 to 5 each add a message after "ERROR!". Any other nonzero code prints
            // "ERROR!" alone. The labelled simplified lines and errors follow in every case.
            if(Solver.overallError != 0){
                WriteInNextEmpty("ERROR!");
                if(Solver.overallError==1)
                    WriteInNextEmpty("Not enough equations");
                else if(Solver.overallError==2)
                    WriteInNextEmpty("Too many equations");
                else if(Solver.overallError==3)
                    WriteInNextEmpty("Invalid equation");

                if(Solver.overallError==4)
                    WriteInNextEmpty("Not possible to solve");

                if(Solver.overallError==5)
                    WriteInNextEmpty("Unknown error.");


                ShowNonEqResults();
                ShowSimplificationErrors();
            }
            else if(result == null){
                // No error code was set, but ReadEquation returned no values, so the run is
                // reported as unsolvable.
                WriteInNextEmpty("ERROR!");
                WriteInNextEmpty("Not possible to solve");
                ShowNonEqResults();
                ShowSimplificationErrors();
            }
            else{
                // cnt walks result in the fixed order x, y, z, w, v, counting only set flags.
                // Example: with only varY and varW set, y takes result[0] and w takes result[1].
                // Every value is formatted through StringSmartRound.
                int cnt=0;
                if(Solver.varX) {
                    WriteInNextEmpty("x = " + Solver.StringSmartRound(result[cnt]));
                    cnt++;
                }
                if(Solver.varY) {
                    WriteInNextEmpty("y = " + Solver.StringSmartRound(result[cnt]));
                    cnt++;
                }
                if(Solver.varZ) {
                    WriteInNextEmpty("z = " + Solver.StringSmartRound(result[cnt]));
                    cnt++;
                }
                if(Solver.varW) {
                    WriteInNextEmpty("w = " + Solver.StringSmartRound(result[cnt]));
                    cnt++;
                }
                if(Solver.varV) {
                    WriteInNextEmpty("v = " + Solver.StringSmartRound(result[cnt]));
                }
                // After the variable values, the labelled simplified lines and then any
                // simplification errors are appended.
                ShowNonEqResults();
                ShowSimplificationErrors();
            }
        }
    }

    /**
     * A display-free pass over the default str: it replaces str with the CheckEquations output,
     * calls ReadEquation and discards the returned values. solve clears str again before each
     * later run.
     */
    private class AsyncFirstSolve extends AsyncTask<String, Integer, Integer> {

        // Do the long-running work in here
        @Override
        protected Integer doInBackground(String... params) {
            str = Solver.CheckEquations(str);
            Solver.ReadEquation(str);

            return 0;
        }
    }
}
