/*
 * Collects the attributes of one translation string occurrence through chained setters and packs
 * them into a Dictionary with fixed keys. Callers start from builder(), set any subset of fields
 * in any order, then call build. Unset fields stay null and are handed to the type converters as
 * null. The setters do no checking, and calling one twice keeps the last value.
 */
package com.torneno.translationae.builders;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.exprdesigner.ParseModelUtils;

public final class TranslationUserStringBuilder {
    private String elementName;
    private String sourceType;
    private String value;
    private String startLine;
    private String startChar;
    private String endLine;
    private String endChar;
    /**
     * Stored by reference and converted only when build runs, so changes made to the array before
     * build are seen in the result.
     */
    private Object[] path;
    /**
     * Published under the key "translationStringVariables", not under this field's name.
     */
    private Dictionary translationStringVariablesDictionary;
    private String subSourceType;
    private String duplicateInstanceOfTranslationStrings;
    private String lineNo;

    /**
     * Each call returns a fresh builder, so fields never carry over from one string to the next.
     */
    public static TranslationUserStringBuilder builder() {
        return new TranslationUserStringBuilder();
    }

    public TranslationUserStringBuilder elementName(String elementName) {
        this.elementName = elementName;
        return this;
    }

    public TranslationUserStringBuilder sourceType(String sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public TranslationUserStringBuilder value(String value) {
        this.value = value;
        return this;
    }

    public TranslationUserStringBuilder startLine(String startLine) {
        this.startLine = startLine;
        return this;
    }

    public TranslationUserStringBuilder startChar(String startChar) {
        this.startChar = startChar;
        return this;
    }

    public TranslationUserStringBuilder endLine(String endLine) {
        this.endLine = endLine;
        return this;
    }

    public TranslationUserStringBuilder endChar(String endChar) {
        this.endChar = endChar;
        return this;
    }

    public TranslationUserStringBuilder path(Object[] path) {
        this.path = path;
        return this;
    }

    public TranslationUserStringBuilder translationStringVariablesDictionary(
        Dictionary translationStringVariablesDictionary) {
        this.translationStringVariablesDictionary = translationStringVariablesDictionary;
        return this;
    }

    public TranslationUserStringBuilder subSourceType(String subSourceType) {
        this.subSourceType = subSourceType;
        return this;
    }

    public TranslationUserStringBuilder duplicateInstanceOfTranslationStrings(String duplicateInstanceOfTranslationStrings) {
        this.duplicateInstanceOfTranslationStrings = duplicateInstanceOfTranslationStrings;
        return this;
    }

    public TranslationUserStringBuilder lineNo(String lineNo) {
        this.lineNo = lineNo;
        return this;
    }

    /**
     * The key array and the value array pair by position, so a new field needs an entry at the
     * same index in both; value and endLine sit earlier here than in the setter order.
     */
    public Dictionary build() {
        // Every entry except path and the variables dictionary is wrapped as a string value;
        // reUseTranslationStringUuid has no setter and is always a string value built from null.
        return new Dictionary(
            new String[]{
                "elementName",
                "value",
                "sourceType",
                "startLine",
                "endLine",
                "startChar",
                "endChar",
                "path",
                "translationStringVariables",
                "subSourceType",
                "duplicateInstanceOfTranslationStrings",
                "lineNo",
                "reUseTranslationStringUuid",
            },
            new Value[]{
                Type.STRING.valueOf(elementName),
                Type.STRING.valueOf(value),
                Type.STRING.valueOf(sourceType),
                Type.STRING.valueOf(startLine),
                Type.STRING.valueOf(endLine),
                Type.STRING.valueOf(startChar),
                Type.STRING.valueOf(endChar),
                ParseModelUtils.convertObjectPathToVariantPath(path),
                Type.DICTIONARY.valueOf(translationStringVariablesDictionary),
                Type.STRING.valueOf(subSourceType),
                Type.STRING.valueOf(duplicateInstanceOfTranslationStrings),
                Type.STRING.valueOf(lineNo),
                Type.STRING.valueOf(null)
            });
    }
}
