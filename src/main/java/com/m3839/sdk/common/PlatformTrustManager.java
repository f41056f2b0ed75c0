/*
 * Wraps the platform's default X509 trust manager and passes client checks, server checks and the
 * accepted-issuer list straight to it. The backing manager is looked up once for each instance,
 * when the instance is built.
 */
package com.m3839.sdk.common;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Every check is passed to the platform X509 trust manager, so untrusted chains are rejected.
 */
public class PlatformTrustManager implements X509TrustManager {
   /**
    * Built per instance, so each new PlatformTrustManager creates its own factory and loads the
    * trust store again.
    */
   private final X509TrustManager platformTrustManager = createPlatformTrustManager();

   /**
    * A null KeyStore makes the factory load the platform's default trust store. The first
    * X509TrustManager it returns is used. If there is none, or the lookup throws a
    * GeneralSecurityException, an IllegalStateException is thrown, so construction fails and no
    * manager without a backing instance can exist.
    */
   private static X509TrustManager createPlatformTrustManager() {
      try {
         TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
         factory.init((KeyStore) null);
         for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
               return (X509TrustManager) trustManager;
            }
         }
      } catch (GeneralSecurityException e) {
         throw new IllegalStateException(e);
      }
      throw new IllegalStateException("No X509TrustManager available");
   }

   @Override
   public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      platformTrustManager.checkClientTrusted(chain, authType);
   }

   @Override
   public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      platformTrustManager.checkServerTrusted(chain, authType);
   }

   @Override
   public X509Certificate[] getAcceptedIssuers() {
      return platformTrustManager.getAcceptedIssuers();
   }
}
