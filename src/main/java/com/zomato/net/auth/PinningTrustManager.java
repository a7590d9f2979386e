package com.zomato.net.auth;

import android.util.Base64;

import com.zomato.crash.CrashReporter;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The server passes only if the platform trust store accepts the chain and the leaf's key matches
 * a pinned key or the override.
 */
public class PinningTrustManager implements X509TrustManager {
	private static String pinnedKeyPrimary = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAx8HVr9NZxCFwGhgmFRtAhYAVq+IDlD1z1OhGE/gqC0AF9OiOh+JVbBJZ/aJbrmV2JgaobJ2Kgi2gB73fYRTGq9YP62r/1k7rFWd5/Jot6U3XRZv7XQHi76K0AkY5M8AXU8kApePYRIKyQP2LHaip59rvqpFxj+IS+C9gXdxjl7ljXIjhs+ylSQ9wZ4fswM2aPuD6yMky1S6ZVoGldy3E/42ZJdcv9+DDxs+02MngthjHVofD+hBBks94R1Cs/lu9aYyEQGmV0zjq9/UgktxgnUMBDNYiznPQiYCcJce950ChdzWEOnskjILNrjS8VCxjxBHwXJlCXsVIK7mt6GUFQQIDAQAB";
	private static String pinnedKeySecondary = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqZ6HfDePU+ta0KbZFIYULT70W450MdhDFnJyQOIjCibRk35pkH8DlT930JORWHHymWhrWe8CbWnxsqFAgji3XbPFgVAkXY69OW9A7UCvb4jIZ82Gd4HMER+FViP6Qhg4F56xTJSIc984OKo2ZIaBaA/XlFXstCs9DOcrzkaTGjgNjgFFoCphPOXV446/5M0pBVi8eiNPULX5q1LaBf8ZrtWpj8OXxpbSXsVmLoipx005e+AfamzPxjOvL/GQ8g7VUboqGahxlLaGNoGqbNe3ZL73tFa7GIgLCjrSp7R3aJAc/IaB8SceFCxfolyOponeNXY7cRPOwfh6pmlJbFS9AQIDAQAB";
	public static String overrideKey = "";

	/**
	 This function checks whether the server's certificate public key is one of the pinned keys.
	 The response is a success only if the certificate has the right key and is SSL verified.
	 @param chain server certificate chain
	 @param authType key exchange algorithm
	 @throws CertificateException
	 */
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		assert(chain != null);

		if (chain == null)
		{
			throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
		}

		assert(chain.length > 0);

		if (!(chain.length > 0)) {
			throw new IllegalArgumentException("checkServerTrusted: X509Certificate   is empty");
		}

		// Any other auth type is refused before the chain is examined.
		if (null == authType
				|| !("RSA".equalsIgnoreCase(authType) || "ECDHE_RSA".equalsIgnoreCase(authType)))
		{
			throw new CertificateException("checkServerTrusted: AuthType is not RSA");
		}

		// Perform customary SSL/TLS checks using the regular factory
		try
		{
			final TrustManagerFactory tmf =
					TrustManagerFactory.getInstance("X509");
			// A null keystore loads the platform's default trusted roots.
			tmf.init((KeyStore) null);

			// Every platform manager must accept the chain; a rejection is logged and rethrown as
			// CertificateException.
			for (TrustManager trustManager : tmf.getTrustManagers())
			{
				((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
			}
		} catch (Exception e) {
			CrashReporter.logException(e);
			throw new CertificateException(e);
		} catch (Error e){
            CrashReporter.logException(e);
        }

		// Only the first certificate, the server's own, is compared with the pins.
		RSAPublicKey serverKey = (RSAPublicKey) chain[0].getPublicKey();
		boolean checkStatus = false;

		// Compare the Base64 encoding of the server key with the pinned keys
		String keyStringString = Base64.encodeToString(serverKey.getEncoded(),Base64.DEFAULT).replaceAll("\n","");
		checkStatus = pinnedKeyPrimary.equalsIgnoreCase(keyStringString);
		if(checkStatus){
			return;
		}
		checkStatus = pinnedKeySecondary.equalsIgnoreCase(keyStringString);
		if(checkStatus){
			return;
		}
		// An empty override is skipped, so it can never match.
		if(overrideKey!=null && !overrideKey.equals("")) {
			checkStatus = overrideKey.equalsIgnoreCase(keyStringString);
			if(checkStatus){
				return;
			}
		}
		throw new CertificateException("checkServerTrusted: Invalid key");
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType)
	{
		// Client certificates are not checked.
	}

	public X509Certificate[] getAcceptedIssuers()
	{

		return new X509Certificate[] {};
	}

	/**
	 * Static, so the override set by parseEnvelope applies to every instance.
	 */
	public static void setOverrideKey(String key){
		PinningTrustManager.overrideKey = key;
	}

	/**
	 * Function to decode the key envelope. key envelope is a dynamically changing public key in the encrypted form as follows. <br>
	 *
	 * basekey##keyEncryptionKey <br>
	 *
	 * basekey is encrypted using the keyEncryptionKey
	 * @param keyenveloped encrypted key and key encryption key joined by "##"
	 * @return plain public key, empty string if it cannot be decoded
	 */
	public static String parseEnvelope(String keyenveloped){
		// A missing separator, or one at index 0, returns "" without touching the override.
		int separator = keyenveloped.indexOf("##");
		if(separator > 0){

			String data = keyenveloped.substring(0, separator);
			String key = keyenveloped.substring(separator + 2, keyenveloped.length());
			try {
				String valueEnv = CryptoHelper.decrypt(data, key);
				// The override changes only after decryption succeeds; a failure keeps the
				// previous one.
				setOverrideKey(valueEnv);
				return valueEnv;
			}catch (Exception ex){
				CrashReporter.logException(ex);
			}
		}
		return "";
	}

}
