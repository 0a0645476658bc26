// Stand-in for the platform's translation variable reference type, for running this module outside it.
package com.torneno.translation.type.refs;

public class TranslationVariableRefImpl {
}
