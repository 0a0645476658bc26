/*
 * Rebuilds a list of translation string entries after the user merges or unmerges duplicate
 * strings, working from the original list (argument 0) and the updated list (argument 1). eval
 * picks a mode from the mergeAll, individualIndex and individualMerge arguments, and either
 * handles it inline or passes it to the individual merge and unmerge helpers. Both helpers group
 * entries by their "value" text through findAllIndexFromTranslationStrings, fill a result array
 * sized to the original list position by position, and drop slots left unfilled. An entry may be
 * one dictionary or an array of them, and for an array getDictionary reads the first element.
 */
package com.torneno.translationae.functions;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.features.FeatureToggleClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

// use this fn when merging, unmerging individual/all translation strings.
// merge: individualIndex >0 && individualMerge == 1
// unmerge: individualIndex >0 && individualMerge == 0
// merge all: mergeAll ==1
// unmerge all: mergeAll == 0
public class ConstructTranslationUserStringWithMerge extends Function{
    private static final long serialVersionUID = 1L;
    public static final String FN_NAME = "constructTranslationUserStringWithMerge";
    public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);
    private static final String[] KEYWORDS = {
        "originalTranslationUserString",
        "updatedTranslationUserString",
        "mergeAll",
        "individualIndex",
        "individualMerge"
    };

    /**
     * Marked transient, so it is not serialized with the function and arrives only through the
     * constructor.
     */
    private final transient FeatureToggleClient featureToggleClient;

    public ConstructTranslationUserStringWithMerge(FeatureToggleClient featureToggleClient) {
        setKeywords(KEYWORDS);
        this.featureToggleClient = featureToggleClient;
    }

    @Override
    public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
        // All five arguments are required, so callers must pass placeholders for the ones a mode
        // ignores.
        check(value, KEYWORDS.length, KEYWORDS.length);
        // If the duplicate-strings feature is off, or either list is null, argument 0 comes back
        // as is, without any cast.
        if (!featureToggleClient.isFeatureEnabled("ae.localization.translation-duplicate-strings") ||
            Value.isNull(value[0]) || Value.isNull(value[1])) {
            return value[0];
        }
        // Filled only by the merge-all and unmerge-all branches; the individual branches build and
        // return their own list.
        List<Variant> variantList = new ArrayList<>();
        // individualIndex is 1-based, and any value of 0 or less skips both individual branches
        // and falls through to the mergeAll flag.
        int selectedIndex = (Integer) Type.INTEGER.castStorage(value[3], context.getSession());
        if (selectedIndex > 0 && (Integer) Type.BOOLEAN.castStorage(value[4], context.getSession()) == 1) {
            // do individual merge
            return translationStringIndividualMerge(value, context);

        } else if (selectedIndex > 0 && (Integer) Type.BOOLEAN.castStorage(value[4], context.getSession()) == 0){
            // do individual unmerge
            return translationStringIndividualUnMerge(value, context);
        } else if ((Integer) Type.BOOLEAN.castStorage(value[2], context.getSession()) == 1) {
            // Keyed by each entry's "value" text in insertion order, so the first entry with a
            // given text wins and later duplicates are dropped; for example, texts [a, b, a] yield
            // [a, b].
            Map<String, Variant> translationStringValues = new LinkedHashMap<String, Variant>();
            // do merge all
            for (Variant var : (Variant[]) Type.LIST_OF_VARIANT.castStorage(value[1], context.getSession())) {
                // An array entry is keyed by its first element's text, and entries that are
                // neither a dictionary nor a dictionary array are left out of the result.
                if (var.getValue() instanceof ImmutableDictionary[]) {
                    ImmutableDictionary[] translationStringElementArray = (ImmutableDictionary[]) var.getValue();
                    if (!translationStringValues.containsKey(translationStringElementArray[0].get("value").toString())) {
                        translationStringValues.put(translationStringElementArray[0].get("value").toString(), var);
                    }

                } else if (var.getValue() instanceof ImmutableDictionary) {
                    ImmutableDictionary translationStringElement = (ImmutableDictionary) var.getValue();
                    if (!translationStringValues.containsKey(translationStringElement.get("value").toString())) {
                        translationStringValues.put(translationStringElement.get("value").toString(), var);
                    }
                }

            }
            for (Map.Entry<String, Variant> entry : translationStringValues.entrySet()) {
                variantList.add(entry.getValue());
            }

        } else {

            // do unmerge all
            for (Variant originalVariant : (Variant[]) Type.LIST_OF_VARIANT.castStorage(value[0], context.getSession())) {
                ImmutableDictionary originalDictionary = getDictionary(originalVariant);
                // Every original entry is compared with every updated entry, so each updated entry
                // whose text matches appends one variant; two matching updated entries for one
                // original give two items.
                for (Variant updatedVariant: (Variant[]) Type.LIST_OF_VARIANT.castStorage(value[1], context.getSession())) {

                    ImmutableDictionary updatedDictionary = getDictionary(updatedVariant);
                    if (originalDictionary.getValue("value").toString().equals(
                        updatedDictionary.getValue("value").toString())) {
                        // The updated entry is taken only when both entries carry the same
                        // translationString uuid and its duplicateWithinExpression flag casts to
                        // the same integer as mergeAll, which in this branch is not 1; otherwise
                        // the original entry keeps its place.
                        if (((Record) originalDictionary.getValue("translationString").getValue()).getValue("uuid")
                            .getValue().toString().equals(
                                ((Record) updatedDictionary.getValue("translationString").getValue()).getValue("uuid")
                                    .getValue().toString()) &&
                            ((int) (Integer) Type.BOOLEAN.castStorage(value[2], context.getSession())) == ((int) (Integer) Type.BOOLEAN.castStorage(updatedDictionary.getValue("duplicateWithinExpression"), context.getSession()))) {
                            variantList.add(updatedVariant);
                        } else{
                            // else retain the original
                            variantList.add(originalVariant);
                        }

                    }
                }
            }

        }
        // In unmerge-all mode the result follows the original list's order, and in merge-all mode
        // it follows the order in which each text was first seen.
        return Type.LIST_OF_VARIANT.valueOf(variantList.toArray(new Variant[variantList.size()]));
    }


    /*
    Return map containing each unique translation string mapped to all the indices where its used
     */
    private Map<String, List<Integer>> findAllIndexFromTranslationStrings(Variant[] updatedVariantArray){

        int count = 0;

        // Example: texts [a, b, a] give {a=[0, 2], b=[1]}; the index lists are mutable ArrayLists
        // so that later positions can be appended in place.
        Map<String, List<Integer>> allUpdatedIndex = new LinkedHashMap<>();
        for (Variant var : updatedVariantArray) {
            String stringValue = getValueForProperty(var, "value");
            if (allUpdatedIndex.containsKey(stringValue)){
                List<Integer> indexList = allUpdatedIndex.get(stringValue);
                indexList.add(count);
                allUpdatedIndex.put(stringValue, indexList);
            } else {
                allUpdatedIndex.put(stringValue, new ArrayList<>(Arrays.asList(count)));
            }
            count ++;
        }
        return allUpdatedIndex;
    }

    /**
     * Collapses the group holding the selected updated entry into a single slot, while every other
     * group is paired position by position with its updated counterparts.
     */
    private Value translationStringIndividualMerge (Value[] value, AppianScriptContext context){
        int count = 0;
        Variant selectedVariant = null;
        String selectedString = null;
        int selectedIndex = (Integer) Type.INTEGER.castStorage(value[3], context.getSession());
        Variant[] updatedVariantArray = (Variant[]) Type.LIST_OF_VARIANT.castStorage(value[1], context.getSession());
        Map<String, List<Integer>> allUpdatedIndex = findAllIndexFromTranslationStrings(updatedVariantArray);
        // Finds the entry at 1-based position selectedIndex in the updated list; past the end,
        // selectedVariant and selectedString stay null and no group takes the selected branch.
        for (Variant var : updatedVariantArray) {
            String stringValue = getValueForProperty(var, "value");
            if (count == selectedIndex - 1 && selectedVariant == null){
                selectedVariant = var;
                selectedString = stringValue;
                break;
            }
            count++;
        }
        Variant[] originalVariantArray = (Variant[]) Type.LIST_OF_VARIANT.castStorage(value[0], context.getSession());
        Map<String, List<Integer>> allIndex = findAllIndexFromTranslationStrings(originalVariantArray);
        // Indexed like the original list; slots left null are removed at the end, which is how
        // duplicates disappear.
        Variant[] updatedReturnVariantArray = new Variant[originalVariantArray.length];
        for (Map.Entry<String, List<Integer>> entry : allIndex.entrySet()) {
            String stringValue = entry.getKey();
            List<Integer> originalAllIndex = entry.getValue();
            // A text missing from the updated list gets an empty index list, so its original
            // positions all stay null and are dropped.
            List<Integer> updatedCurrentIndex = allUpdatedIndex.get(stringValue) == null ?
                new ArrayList<>() : allUpdatedIndex.get(stringValue);
            boolean firstOccurrenceOfSelected = true;
            boolean firstOccurrenceOfOthers = true;
            int countIndex = 0;
            for (int originalIndex : originalAllIndex) {
                for (int updatedIndex : updatedCurrentIndex) {
                    String updatedStringValue = getValueForProperty(updatedVariantArray[updatedIndex], "value");
                    // Within a group every updated entry has the same text, so either the whole
                    // group is the selected one or none of it is. For example, texts [a, b, a]
                    // with individualIndex 1 make slot 0 the selected variant, leave slot 2 null
                    // and set slot 1 to updated[1].
                    if (updatedStringValue.equals(selectedString) && firstOccurrenceOfSelected) {
                        updatedReturnVariantArray[originalIndex] =  selectedVariant;
                        firstOccurrenceOfSelected = false;
                    } else if (!updatedStringValue.equals(selectedString)){
                        // Other groups put their first updated entry at their first original
                        // position.
                        if (firstOccurrenceOfOthers) {
                            updatedReturnVariantArray[originalIndex] = updatedVariantArray[updatedIndex];
                            firstOccurrenceOfOthers = false;
                        } else if (originalAllIndex.size() == updatedCurrentIndex.size() &&
                            updatedReturnVariantArray[originalIndex] == null) {
                            // Later original positions pair the countIndex-th original position
                            // with the countIndex-th updated one, only when both lists have the
                            // same length; for original and updated positions [1, 3], slot 3 gets
                            // updated[3], and with unequal lengths these slots stay null.
                            updatedReturnVariantArray[originalIndex] = updatedVariantArray[updatedCurrentIndex.get(countIndex)];

                        }
                    }

                }
                // Tracks which original position of the group is being filled, for the positional
                // pairing above.
                countIndex++;

            }
        }
        // Dropping null slots shortens the list, for example from 3 to 2 when one pair of
        // duplicates is merged.
        updatedReturnVariantArray = Arrays.stream(updatedReturnVariantArray).filter(Objects::nonNull).toArray(Variant[] ::new);
        return Type.LIST_OF_VARIANT.valueOf(updatedReturnVariantArray);
    }

    /**
     * Splits out the group holding the selected entry: updated entries of that text whose
     * duplicateWithinExpression reads "false" put the updated entry at the first original position
     * and the original entry at every later one.
     */
    private Value translationStringIndividualUnMerge (Value[] value, AppianScriptContext context){
        int count = 0;
        int selectedIndex = (Integer) Type.INTEGER.castStorage(value[3], context.getSession());
        String selectedString = null;
        Variant[] updatedVariantArray = (Variant[]) Type.LIST_OF_VARIANT.castStorage(value[1], context.getSession());
        Map<String, List<Integer>> allUpdatedIndex = findAllIndexFromTranslationStrings(updatedVariantArray);
        // Same 1-based lookup as in the merge helper, but only the text is kept, since the
        // variants placed come from the groups themselves.
        for (Variant var : updatedVariantArray) {
            String stringValue = getValueForProperty(var, "value");
            if (count == selectedIndex - 1){
                selectedString = stringValue;
                break;
            }
            count++;
        }
        Variant[] originalVariantArray = (Variant[]) Type.LIST_OF_VARIANT.castStorage(value[0], context.getSession());
        Map<String, List<Integer>> allIndex = findAllIndexFromTranslationStrings(originalVariantArray);
        Variant[] updatedReturnVariantArray = new Variant[originalVariantArray.length];
        for (Map.Entry<String, List<Integer>> entry : allIndex.entrySet()) {
            String stringValue = entry.getKey();
            List<Integer> originalAllIndex = entry.getValue();
            List<Integer> updatedCurrentIndex = allUpdatedIndex.get(stringValue) == null ?
                new ArrayList<>() :allUpdatedIndex.get(stringValue);
            boolean firstOccurrenceOfSelected = true;
            boolean firstOccurrenceOfOthers = true;
            int countIndex = 0;

            for (int originalIndex : originalAllIndex) {
                for (int updatedIndex : updatedCurrentIndex) {
                    // Read as text, so the checks below match only the exact string "false".
                    String mergeOrUnMerge = getValueForProperty(updatedVariantArray[updatedIndex], "duplicateWithinExpression");
                    String updatedStringValue = getValueForProperty(updatedVariantArray[updatedIndex], "value");
                    // Example: original texts [a, a], updated [a] flagged "false" and
                    // individualIndex 1: slot 0 gets updated[0], then slot 1 takes original[1],
                    // giving [updated[0], original[1]].
                    if (mergeOrUnMerge.equals("false") && updatedStringValue.equals(selectedString) && firstOccurrenceOfSelected) {
                        updatedReturnVariantArray[originalIndex] = updatedVariantArray[updatedIndex];
                        firstOccurrenceOfSelected = false;
                    } else if (mergeOrUnMerge.equals("false") && updatedStringValue.equals(selectedString) && !firstOccurrenceOfSelected) {
                        // Once the flag is cleared, this runs for every further updated entry of
                        // the group, including later ones in the same inner loop, so the slot ends
                        // up holding the original entry.
                        updatedReturnVariantArray[originalIndex] =  originalVariantArray[originalIndex];
                    } else {
                        // Entries with other texts, or with the selected text but not flagged
                        // "false", follow the same positional rules as in the merge helper.
                        if (firstOccurrenceOfOthers) {
                            updatedReturnVariantArray[originalIndex] = updatedVariantArray[updatedIndex];
                            firstOccurrenceOfOthers = false;
                        } else if (originalAllIndex.size() == updatedCurrentIndex.size() &&
                            updatedReturnVariantArray[originalIndex] == null) {
                            updatedReturnVariantArray[originalIndex] = updatedVariantArray[updatedCurrentIndex.get(countIndex)];

                        }
                    }

                }
                countIndex++;

            }
        }
        updatedReturnVariantArray = Arrays.stream(updatedReturnVariantArray).filter(Objects::nonNull).toArray(Variant[] ::new);
        return Type.LIST_OF_VARIANT.valueOf(updatedReturnVariantArray);
    }

    /**
     * Gets value for property by handling both single and array translation string elements
     */
    private String getValueForProperty(Variant var, String propertyName) {
        // Reads through getDictionary, so for an array entry the property comes from its first
        // element, returned as the property value's text.
        return getDictionary(var).getValue(propertyName).toString();
    }

    /**
     * Gets the translation string element, or the first one of an array of elements
     */
    private ImmutableDictionary getDictionary(Variant var) {
        // An array of dictionaries stands for its first element; any value that is neither form
        // fails the cast with a ClassCastException.
        return var.getValue() instanceof ImmutableDictionary[] ? ((ImmutableDictionary[]) var.getValue())[0] : (ImmutableDictionary) var.getValue();
    }
}
