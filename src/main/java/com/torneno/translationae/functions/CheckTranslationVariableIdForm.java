/*
 * Provides a one-argument function that reports whether an expression, given as text, parses to a
 * literal translation variable reference at its root. eval turns the argument into a string,
 * isIdFormStringVariable parses it, and the answer is wrapped as a boolean value.
 */
package com.torneno.translationae.functions;

import com.torneno.core.Constants;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.LexException;
import com.torneno.core.expr.ParseFactory;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.localization.LiteralTranslationVariableReference;

public class CheckTranslationVariableIdForm extends Function {
    private static final long serialVersionUID = 1L;
    public static final String FN_NAME = "isTranslationVariableIdForm";
    public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);
    private static final String[] KEYWORDS = {"expression"};

    public CheckTranslationVariableIdForm() {
        setKeywords(KEYWORDS);
    }

    @Override
    public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
        // check enforces exactly one argument, so missing or extra arguments fail before any
        // parsing.
        check(value, 1, 1);
        String expression = value[0].toString();
        return Type.BOOLEAN.valueOf(isIdFormStringVariable(expression));
    }

    /**
     * given an expression, checks if string variable has id form
     * @return 1 if expression is id form, 0 otherwise
     */
    private Integer isIdFormStringVariable(String expression) {
        try {
            Tree tree = ParseFactory.create(expression).getParseTree();
            // Only the root node is tested, so a reference nested inside a larger expression gives
            // false.
            if (tree instanceof LiteralTranslationVariableReference) {
                return Constants.BOOLEAN_TRUE;
            }
        } catch (LexException | ScriptException e) {
            // expressions that fail to parse are not in id form
        }
        return Constants.BOOLEAN_FALSE;
    }
}
