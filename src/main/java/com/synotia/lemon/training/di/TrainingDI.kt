/*
 * A Koin module that registers LemonTrainingManager and TrainingManager as singletons, with
 * TrainingManager built from twelve dependencies resolved by type.
 */
package com.synotia.lemon.training.di

import com.synotia.lemon.training.LemonTrainingManager
import com.synotia.lemon.training.TrainingManager
import org.koin.dsl.module.module

/** One run at a time: the activity and its fragments share both managers. */
val trainingDI = module {
    single { LemonTrainingManager() }
    single { TrainingManager(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
}
