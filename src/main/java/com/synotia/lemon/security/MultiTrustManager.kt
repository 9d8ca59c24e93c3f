/*
 * Combines several X509 trust managers into one. Construction adds the platform defaults,
 * addKeystore appends one manager per keystore, and getTrustManager returns a single wrapper over
 * them. The wrapper tries the managers in insertion order, and a check passes as soon as one
 * accepts the chain. It fails only when all of them reject it. The wrapper reads the live list, so
 * keystores added after getTrustManager still take part.
 */
package com.synotia.lemon.security

import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import timber.log.Timber

class MultiTrustManager @Throws(
    KeyStoreException::class,
    NoSuchAlgorithmException::class
) constructor() {



    /**
     * Insertion order is check order, so the system defaults are always tried first.
     */
    private val mmTrustManager = mutableListOf<X509TrustManager>()
    private val mmTrustedUrls = mutableListOf<String>()

    init {
        val trustManagerFactory = TrustManagerFactory
            .getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory use the system's default trust store.
        trustManagerFactory.init(null as KeyStore?)
        val trustManagers: Array<TrustManager> = trustManagerFactory.trustManagers
        for (trustManager in trustManagers) {
            // Each manager is cast, and a non-X509 manager would throw ClassCastException and
            // abort construction.
            mmTrustManager.add(trustManager as X509TrustManager)
        }
    }


    @Throws(
        NoSuchAlgorithmException::class,
        KeyStoreException::class
    )
    fun addKeystore(keystore: KeyStore) {
        val trustManagerFactory = TrustManagerFactory
            .getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(keystore)
        val trustManagers = trustManagerFactory.trustManagers
        // Only the first manager the factory returns for this keystore is kept.
        mmTrustManager.add(trustManagers[0] as X509TrustManager)
    }

    fun addTrustedUrl(url: String) {
        mmTrustedUrls.add(url)
    }



    // Accepts a chain as soon as any of the collected trust managers accepts it
    fun getTrustManager(): Array<X509TrustManager> {
        return arrayOf(object : X509TrustManager {

            @Throws(CertificateException::class)
            override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
                // A rejection of any exception type is logged and the next manager is tried. With
                // an empty list the throw below is reached at once.
                for (trustManager in mmTrustManager) {
                    try {
                        trustManager.checkClientTrusted(chain, authType)
                        return
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }
                throw CertificateException("None of the TrustManagers trust this certificate chain")
            }

            @Throws(CertificateException::class)
            override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
                // Same first-accept rule as client checks. For example, a chain signed by a
                // private CA fails the defaults, is logged, then passes the added keystore's
                // manager.
                for (trustManager in mmTrustManager) {
                    try {
                        trustManager.checkServerTrusted(chain, authType)
                        return
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }
                throw CertificateException("None of the TrustManagers trust this certificate chain")
            }

            override fun getAcceptedIssuers(): Array<X509Certificate> {
                // Concatenates every manager's issuers, and duplicates across managers are kept.
                val list = mutableListOf<X509Certificate>()
                for (trustManager in mmTrustManager) {
                    list.addAll(trustManager.acceptedIssuers)
                }
                return list.toTypedArray()
            }
        })
    }




}
