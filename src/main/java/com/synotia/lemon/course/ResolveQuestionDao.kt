/*
 * Resolves a QuestionDao from the Koin container reached through the given ComponentCallbacks.
 * Each invoke makes a new InstanceRequest from the stored name, scope and parameters and performs
 * a fresh lookup. The nullable cast returns null when the registry yields null.
 */
package com.synotia.lemon.course

import android.content.ComponentCallbacks
import com.synotia.lemon.persistence.dao.QuestionDao
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

class ResolveQuestionDao(
    private val callbacks: ComponentCallbacks,
    private val name: String,
    private val scope: Scope?,
    private val parameters: ParameterDefinition
) : () -> QuestionDao? {

    override fun invoke(): QuestionDao? {
        return callbacks.getKoin().instanceRegistry.resolve(
            InstanceRequest(name, QuestionDao::class, scope, parameters)
        ) as QuestionDao?
    }
}
