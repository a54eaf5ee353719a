/* Stand-in for AndroidX lifecycle's ViewModelProvider factory: builds a model for its class. */
package androidx.lifecycle;

import java.lang.reflect.InvocationTargetException;

public interface w0_2 {
    u0_2 a(Class modelClass) throws InvocationTargetException;

    u0_2 b(kotlin.reflect.KClass modelClass, n0.c extras) throws InvocationTargetException;

    u0_2 c(Class modelClass, n0.c extras) throws InvocationTargetException;
}
