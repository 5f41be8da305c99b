/*
 * Hands out a single AdCreativeRepositoryImpl, built on first use from the application context and
 * httpClientInstance().
 */
@file:JvmName("AdCreativeRepositoryKt")

package io.voodoo.adn.xenoss.internal.utils

fun adCreativeRepository(): AdCreativeRepository = Instance

private val Instance: AdCreativeRepositoryImpl by lazy {
    AdCreativeRepositoryImpl(
        context = applicationContext(),
        httpClient = httpClientInstance()
    )
}
