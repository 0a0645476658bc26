/*
 * Gives a named type to any consumer that accepts a TranslationSet.
 */
package com.torneno.translationae.object;

import com.torneno.translation.persistence.TranslationSet;

import java.util.function.Consumer;

public interface TranslationSetChangeLogger extends Consumer<TranslationSet> {
}
