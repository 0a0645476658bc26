// Stand-in for the platform's type service, for running this module outside it: the module only passes it on.
package com.torneno.suiteapi.type;

public class TypeService {
}
