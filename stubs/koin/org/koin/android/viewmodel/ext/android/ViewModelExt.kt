// Replaces Koin 1.x `org.koin.android.viewmodel.ext.android` (viewModel(), sharedViewModel(); not served by any registry).
package org.koin.android.viewmodel.ext.android

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.standalone.StandAloneContext
import kotlin.reflect.KClass

/** The view model of this activity or fragment, kept in its ViewModelStore. */
inline fun <reified T : ViewModel> ViewModelStoreOwner.viewModel(
    name: String? = null,
    noinline parameters: ParameterDefinition = emptyParameterDefinition()
): Lazy<T> = lazy { getViewModel(this, T::class, name, parameters) }

/** The view model of the fragment's activity, so the activity and its fragments share one. */
inline fun <reified T : ViewModel> Fragment.sharedViewModel(
    name: String? = null,
    noinline parameters: ParameterDefinition = emptyParameterDefinition()
): Lazy<T> = lazy { getViewModel(requireActivity(), T::class, name, parameters) }

fun <T : ViewModel> getViewModel(
    owner: ViewModelStoreOwner,
    clazz: KClass<T>,
    name: String?,
    parameters: ParameterDefinition
): T {
    val factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <VM : ViewModel> create(modelClass: Class<VM>): VM =
            StandAloneContext.koinContext.get(modelClass.kotlin, name ?: "", parameters)
    }
    val provider = ViewModelProvider(owner.viewModelStore, factory)
    return if (name == null) provider.get(clazz.java) else provider.get(name, clazz.java)
}
