/*
 * Wraps the first X509TrustManager that the default TrustManagerFactory builds from the given key
 * store, and passes every client check, server check and issuer query to it unchanged, so a chain
 * passes only if it leads to a certificate in that store.
 */
package com.zallator.dianshi.volley;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts the certificates of the given trust store, by way of the platform's TrustManagerFactory
 * initialised with it.
 */
public class BitherTrustManager implements X509TrustManager {
	private X509TrustManager mTrustManager;

	public BitherTrustManager(KeyStore localTrustStore) throws NoSuchAlgorithmException, KeyStoreException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Initialising with this store makes its certificates the trust anchors; a null store
		// would give the platform defaults instead.
		factory.init(localTrustStore);
		for (TrustManager trustManager : factory.getTrustManagers()) {
			if (trustManager instanceof X509TrustManager) {
				mTrustManager = (X509TrustManager) trustManager;
				// Keeps the first match and stops looking.
				break;
			}
		}
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		mTrustManager.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// Throws CertificateException when the chain does not verify, which fails the TLS
		// handshake.
		mTrustManager.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return mTrustManager.getAcceptedIssuers();
	}
}
