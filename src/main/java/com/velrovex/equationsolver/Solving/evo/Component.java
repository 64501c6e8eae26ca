/*
 * Parses one term such as "-3xy/z" into a signed coefficient, the letters that multiply it and the
 * letters after a slash that divide it, then rebuilds its text in a normal form with CreateString.
 * Other code sets these fields directly and calls CreateString again to refresh the text. A term
 * whose coefficient is zero keeps no variables and no sign.
 */
package com.velrovex.equationsolver.Solving.evo;

import java.math.BigDecimal;
import java.util.ArrayList;

public class Component {

    public String text = "";
    /**
     * Carries the sign once parsing ends; stays 0 for blank or operator text and becomes 1 when
     * the term has no digits.
     */
    public BigDecimal numberValue = new BigDecimal(0);
    public ArrayList<Character> varsMult = new ArrayList<>();
    public ArrayList<Character> varsDiv = new ArrayList<>();
    public boolean negative = false;

    public Component(String text) {

        String num;
        boolean afterVar;
        if (text.trim().length() == 0) return;

        this.text = text;

        // Operator tokens keep their raw text and a zero coefficient without being parsed.
        if (text.equals("+") || text.equals("*") || text.equals("/")) return;

        ArrayList<Character> chars;

        if (this.text.length() > 0) {
            if (this.text.substring(0, 1).equals("-")) {
                negative = true;
                this.text = this.text.substring(1, this.text.length());
            }
        }

        if (this.text.length() > 0) {
            if (this.text.substring(0, 1).equals(".")) {
                this.text = "0" + this.text;
            }
        }

        chars = new ArrayList<>();
        for (char ch : this.text.toCharArray()) {
            chars.add(ch);
        }

        //letters
        afterVar = false;
        // Takes only the first run of letters: for "3xy/z" it stops at the slash with [x, y].
        for (char ch : chars) {
            if (ch >= 'a' && ch <= 'z') {
                afterVar = true;
                varsMult.add(ch);
            } else if (afterVar) break;
        }

        if (this.text.indexOf('/') > -1) {
            if (chars.size() > this.text.indexOf('/') + 1) {
                for (int i = this.text.indexOf('/') + 1;
                     i < chars.size() && chars.get(i) >= 'a' && chars.get(i) <= 'z'; i++) {
                    varsDiv.add(chars.get(i));
                }
            }
        }

        //num (afterVar is still set by the letters loop)
        num = "";
        // With a letter already seen, digits must lead the term: "x3" stops at once and gets
        // coefficient 1.
        for (char ch : chars) {
            if (ch >= '0' && ch <= '9' || ch == '.') {
                afterVar = true;
                num += ch;
            } else if (afterVar) break;
        }

        if (num.trim().length() == 0) numberValue = new BigDecimal(1);
        else {
            try {
                // BigDecimal rejects a comma, so "3" parses here while "3.5" throws and is parsed
                // by the retry; "1.2.3" fails both and becomes 1.
                numberValue = new BigDecimal(num.replace(".", ","));
                if (numberValue.compareTo(BigDecimal.ZERO) == 0) {
                    negative = false;
                    varsMult.clear();
                    varsDiv.clear();
                }
            } catch (Exception ex) {
                try {
                    numberValue = new BigDecimal(num.replace(",", "."));
                    if (numberValue.compareTo(BigDecimal.ZERO) == 0) {
                        negative = false;
                        varsMult.clear();
                        varsDiv.clear();
                    }
                } catch (Exception ex2) {
                    numberValue = new BigDecimal(1);
                }
            }
        }

        if (negative) numberValue = numberValue.negate();

        CreateString();
    }

    public void CreateString() {
        String b = Math.BigDecimalFormat(numberValue);
        text = b;
        // A coefficient that prints as 0 stands alone, so no bare variable is read back as 1.
        if (b.equals("0")) return;
        // A unit coefficient stays implicit before variables, so 1 with [x] prints "x" and -1
        // prints "-x".
        if (b.equals("1") && !varsMult.isEmpty()) text = "";
        if (b.equals("-1") && !varsMult.isEmpty()) text = "-";
        for (char ch : varsMult) {
            text += ch;
        }
        if (!varsDiv.isEmpty()) {
            text += "/";
            for (char ch : varsDiv) {
                text += ch;
            }
        }
    }

}
