/*
 * Backspace helper for an EditText that holds bracketed expression codes. If the text just before
 * the cursor ends in a whole [code], the whole code is removed; otherwise a single character is
 * removed.
 */
package com.fenrevex.friendshop.viewutil;

import android.text.SpannableString;
import android.widget.EditText;

import com.dodola.rocoo.Hack;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionEraser {
    /**
     * Matches [ followed by one or more characters that are neither brackets nor whitespace, then
     * ].
     */
    private static String EXPRESSION_PATTERN = "\\[[^\\[\\]\\s]+\\]";

    public ExpressionEraser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void deleteExpressionBeforeCursor(EditText editText) {
        if (editText.getText().toString() != null && !editText.getText().toString().equals("")) {
            String content = editText.getText().toString();
            int cursorPosition = editText.getSelectionStart();
            // There is nothing to delete at the start of the text, and getSelectionStart also
            // returns -1 when there is no selection.
            if (cursorPosition <= 0) {
                return;
            }
            content = content.substring(0, cursorPosition);
            SpannableString spannableString = new SpannableString(content);
            Pattern RExpression = Pattern.compile(EXPRESSION_PATTERN, Pattern.CASE_INSENSITIVE);
            Matcher matcherExpression = RExpression.matcher(spannableString);
            List<String> ExpressionList = new ArrayList<String>();
            while (matcherExpression.find()) {
                String s = matcherExpression.group();
                ExpressionList.add(s);
            }

            // With text "hi[smile]" and the cursor at 9, lastIndex is 2 and partString is
            // "[smile]". That appears in the match list, so characters 2 to 9 are deleted.
            int lastIndex = content.lastIndexOf("[");
            if (lastIndex != -1) {
                CharSequence partString = content.subSequence(lastIndex, cursorPosition);
                boolean isExpression = false;
                for (int i = 0; i < ExpressionList.size(); i++) {
                    // String.subSequence returns a String, so equals compares the text contents.
                    if (partString.equals(ExpressionList.get(i))) {
                        isExpression = true;
                        break;
                    }
                }

                if (isExpression) {
                    editText.getEditableText().delete(lastIndex, cursorPosition);
                    return;
                }
            }

            // content was cut at the cursor, so this removes only the single character just before
            // the cursor.
            editText.getEditableText().delete(content.length() - 1, cursorPosition);
        }
    }
}
