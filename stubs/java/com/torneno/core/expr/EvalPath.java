// Stand-in for the platform's evaluation path, for running this module outside it.
package com.torneno.core.expr;

public class EvalPath {
}
