/*
 * A Koin definition that builds a ContentDownloader and resolves all four constructor dependencies
 * from the container.
 */
package com.synotia.lemon.content

import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

internal val contentDownloaderFactory: ModuleDefinition.(ParameterList) -> ContentDownloader = {
    ContentDownloader(get(), get(), get(), get())
}
