/*
 * Koin factory that builds an OfflineCallSender from the dao, NetworkManager and Gson resolved
 * from its module on every invoke; the parameter list is not read.
 */
package com.synotia.lemon.network

import com.synotia.lemon.network.offline.OfflineCallSender
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

internal class OfflineCallSenderFactory(private val thisModule: ModuleDefinition) :
    (ParameterList) -> OfflineCallSender {
    override fun invoke(it: ParameterList): OfflineCallSender {
        return OfflineCallSender(
            offlineNetworkCallDao = thisModule.get(),
            networkManager = thisModule.get(),
            gson = thisModule.get()
        )
    }
}
