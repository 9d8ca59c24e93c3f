/*
 * Resolves a UserDataProvider from the Koin container reached through the given
 * ComponentCallbacks. Each invoke builds a new InstanceRequest from the stored name, scope and
 * parameters and repeats the lookup. The nullable cast returns null when the registry yields null.
 */
package com.synotia.lemon.course

import android.content.ComponentCallbacks
import com.synotia.lemon.user.UserDataProvider
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

class ResolveUserDataProvider(
    private val callbacks: ComponentCallbacks,
    private val name: String,
    private val scope: Scope?,
    private val parameters: ParameterDefinition
) : () -> UserDataProvider? {

    override fun invoke(): UserDataProvider? {
        return callbacks.getKoin().instanceRegistry.resolve(
            InstanceRequest(name, UserDataProvider::class, scope, parameters)
        ) as UserDataProvider?
    }
}
