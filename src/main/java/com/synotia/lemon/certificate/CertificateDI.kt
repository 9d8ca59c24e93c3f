/*
 * Registers the certificate manager, generator and opener as Koin singletons whose constructor
 * arguments Koin resolves by type.
 */
package com.synotia.lemon.certificate

import org.koin.dsl.module.module

val certificateDI = module {
    single { LemonCertificateManager(get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    single { CertificateGenerator(get(), get(), get(), get()) }
    single { CertificateOpener(get(), get()) }
}
