// Stand-in for the platform's object save support, for running this module outside it.
package com.torneno.object.action.create;

import com.torneno.object.exceptions.AppianObjectActionException;
import com.torneno.suiteapi.type.TypedValue;

public interface ObjectSaveSupport<T> {
  ObjectSaveResult save(T object) throws AppianObjectActionException;

  T objectFromTv(TypedValue typedValue);
}
