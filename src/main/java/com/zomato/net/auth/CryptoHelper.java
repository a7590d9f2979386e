package com.zomato.net.auth;

import android.content.Context;
import android.util.Base64;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.network.ResponseParser;
import com.zomato.commons.net.util.NetworkUtils;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper {

    private  static BigInteger prime;
    private  static BigInteger generator;
    private  BigInteger secret;
    private  BigInteger publicValue;
    private static  boolean inProgress = false;
    private static CryptoHelper instance;

    // Modulus (a 1024-bit safe prime) and generator of the exchange below
    private static final byte[] modulusBytes = {-12, -120, -3, 88, 78, 73, -37, -51, 32, -76, -99, -28, -111, 7, 54, 107, 51, 108,
            56, 13, 69, 29, 15, 124, -120, -77, 28, 124, 91, 45, -114, -10, -13, -55, 35, -64, 67, -16, -91, 91, 24,
            -115, -114, -69, 85, -116, -72, 93, 56, -45, 52, -3, 124, 23, 87, 67, -93, 29, 24, 108, -34, 51, 33, 44,
            -75, 42, -1, 60, -31, -79, 41, 64, 24, 17, -115, 124, -124, -89, 10, 114, -42, -122, -60, 3, 25, -56, 7, 41,
            122, -54, -107, 12, -39, -106, -97, -85, -48, 10, 80, -101, 2, 70, -45, 8, 61, 102, -92, 93, 65, -97, -100,
            124, -67, -119, 75, 34, 25, 38, -70, -85, -94, 94, -61, 85, -23, 47, 120, -57};
    private static final BigInteger modulus = new BigInteger(1, modulusBytes);
    private static final BigInteger modulusGenerator = BigInteger.valueOf(2L);

    static {
        prime = modulus;
        generator = modulusGenerator;
    }

    private CryptoHelper(){

        this.secret = new BigInteger(prime.bitLength() - 1, new SecureRandom());
        this.publicValue = generator.modPow(secret, prime);
    }

    public static CryptoHelper getInstance(){
        if(instance==null){
            synchronized (CryptoHelper.class) {
                instance = new CryptoHelper();
            }
        }
        return instance;
    }
    /**
     * This function does a Diffie Hellman key exchange with the remote server and fetches the key envelope on a successful exchange
     * @param context not used
     * @return the envelope and the derived key joined by "##", empty string on failure or while another exchange is running
     */
    public  String negotiateKey(Context context){
        if(inProgress)
            return "";
        Response response = null;
        try {
            inProgress = true;
            String publicKey = Base64.encodeToString(publicValue.toString().getBytes(), Base64.DEFAULT).replaceAll("\n", "");
            String url = ApiClient.getBaseUrl() + "fb_token.json?" + NetworkUtils.getLanguageParams();
            FormBody.Builder params = new FormBody.Builder();
            params.add("hash", publicKey);
            Request.Builder builder = ApiClient.addBasicHeaders(new Request.Builder().url(url));
            Request request = params != null ?
                    builder.post(params.build()).build() :
                    builder.build();


            response = ApiClient.executeLegacy(request);

            EnvelopeResponse envelopeResponse = ResponseParser.checkDhResponse(response);
            String remoteHash = envelopeResponse.getServerChecksum();
            String envelope = envelopeResponse.getEnvelope();



            byte[] decodedHash = Base64.decode(remoteHash, Base64.DEFAULT);

            String value = new String(decodedHash, "UTF-8");

            BigInteger b = new BigInteger(value);

            BigInteger key = b.modPow(this.secret, this.prime);

            String decrypted = decrypt(envelope, "" + key);
            String retVal = envelope + "##" + key;
            return retVal;
        }catch(Exception e){
            CrashReporter.logException(e);
            return "";

        }
        finally {
            if(response!=null && response.body()!=null){
                response.body().close();
            }
            inProgress = false;
        }
    }

    /**
     * AES decryption using CBC mode and 256 bit key.
     * 0x000 - 0x00F shows the cypher block chaining initial vector
     * @param data Base64 encoded initial vector followed by the cipher text
     * @param key text whose SHA-256 digest is the AES key
     * @return plain string
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static String decrypt(String data,String key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        byte[]    ivbytes  = Base64.decode(data,Base64.DEFAULT);
        byte[] encryptedbytes = Arrays.copyOfRange(ivbytes, 16, ivbytes.length);
        byte[] prefixBytes = Arrays.copyOf(ivbytes, 16);
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes());


        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
        // Instantiate the cipher
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(prefixBytes));
        byte[]    encryptedbytes1 = cipher.doFinal(encryptedbytes);
        String decryptedData = new String(encryptedbytes1);
        return decryptedData.trim();

    }

}
