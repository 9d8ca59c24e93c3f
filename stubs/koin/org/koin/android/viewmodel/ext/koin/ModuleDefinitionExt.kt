// Replaces Koin 1.x `org.koin.android.viewmodel.ext.koin.viewModel` (the module DSL; not served by any registry).
package org.koin.android.viewmodel.ext.koin

import androidx.lifecycle.ViewModel
import org.koin.dsl.context.ModuleDefinition
import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Definition
import org.koin.dsl.definition.Kind

/** A view model definition: a factory; the owner's ViewModelStore keeps what it makes. */
inline fun <reified T : ViewModel> ModuleDefinition.viewModel(
    name: String = "",
    override: Boolean = false,
    noinline definition: Definition<T>
): BeanDefinition<T> = declare(name, Kind.FACTORY, override, definition)
