/* Stand-in for AndroidX lifecycle's ViewModelProvider: only its factory contract is used. */
package androidx.lifecycle;

import androidx.lifecycle.viewmodel.CreationExtras;

import java.lang.reflect.InvocationTargetException;

public final class ViewModelProvider {
    private ViewModelProvider() {
    }

    /** Builds a model for its class. */
    public interface Factory {
        ViewModel create(Class modelClass) throws InvocationTargetException;

        ViewModel create(kotlin.reflect.KClass modelClass, CreationExtras extras) throws InvocationTargetException;

        ViewModel create(Class modelClass, CreationExtras extras) throws InvocationTargetException;
    }
}
