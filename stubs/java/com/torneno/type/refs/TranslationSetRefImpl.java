// Stand-in for the platform's translation set reference type, for running this module outside it: a class literal only.
package com.torneno.type.refs;

public class TranslationSetRefImpl {
}
