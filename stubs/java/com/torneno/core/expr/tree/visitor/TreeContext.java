// Stand-in for the platform's parse tree visiting context, for running this module outside it.
package com.torneno.core.expr.tree.visitor;

/** Handed to each child visitor; the module's visitors read nothing from it. */
public class TreeContext {
}
