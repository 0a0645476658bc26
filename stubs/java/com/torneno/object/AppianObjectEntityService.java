// Stand-in for the platform's entity service of a design object, for running this module outside it.
package com.torneno.object;

public interface AppianObjectEntityService<T> {
  T get(Long id);
}
