// Stand-in for the platform's feature toggle configuration, for running this module outside it: passed on only.
package com.torneno.suite.cfg;

public class FeatureToggleConfiguration {
}
