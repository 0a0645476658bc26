// Stand-in for the platform's translation string change logger, for running this module outside it.
package com.torneno.translation.object;

import com.torneno.translation.persistence.TranslationString;

import java.util.function.Consumer;

public interface TranslationStringChangeLogger extends Consumer<TranslationString> {
}
