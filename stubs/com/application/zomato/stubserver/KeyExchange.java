// Stand-in for the app's API server (its backend can't be had), the client switch and the key
// exchange: config.json tells the app's config fetch whether the in-house client is on (data.json's
// "in_house_client"), and fb_token.json is the server's half of the Diffie-Hellman exchange that
// the in-house client starts with: the server's public value on the client's prime and generator,
// and, encrypted with the key both sides then share, the public key that the client is to pin.
// ApiData hands both endpoints on to it.
package com.application.zomato.stubserver;

import com.application.zomato.stubserver.ApiServer.ApiRequest;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class KeyExchange {

    /** The exchange's prime and generator, the client's. */
    private static final BigInteger PRIME = new BigInteger("f488fd584e49dbcd20b49de49107366b336c380d451d0f7c88b31c7c5b2d8ef6"
            + "f3c923c043f0a55b188d8ebb558cb85d38d334fd7c175743a31d186cde33212cb52aff3ce1b1294018118d7c84a70a72"
            + "d686c40319c807297aca950cd9969fabd00a509b0246d3083d66a45d419f9c7cbd894b221926baaba25ec355e92f78c7", 16),
            GENERATOR = BigInteger.valueOf(2);
    /** The public key this server would show over TLS, in the X.509 encoding and Base64 that the client pins; made once a run. */
    private static String publicKey;

    private final boolean inHouseClient;
    private final SecureRandom random = new SecureRandom();

    KeyExchange(JsonObject set) {
        inHouseClient = set.get("in_house_client").getAsBoolean();
    }

    public static synchronized String publicKey() {
        if (publicKey == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                publicKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return publicKey;
    }

    Object[] answer(String endpoint, ApiRequest r) {
        if (endpoint.equals("config.json")) {
            // the client switch: a flag that leaves 23 modulo 43 turns the in-house client on
            return ApiData.ok(ApiData.obj("nxj", inHouseClient ? 23 : 0));
        }
        BigInteger client;
        try {
            client = new BigInteger(new String(Base64.getMimeDecoder().decode(r.get("hash", "")), StandardCharsets.UTF_8).trim());
        } catch (IllegalArgumentException e) {
            client = BigInteger.ZERO;
        }
        if (client.compareTo(BigInteger.ONE) <= 0 || client.compareTo(PRIME.subtract(BigInteger.ONE)) >= 0) {
            return new Object[]{400, ApiData.obj("status", "failed", "message", "Send your public value of the exchange as hash").toString()};
        }
        BigInteger secret = new BigInteger(PRIME.bitLength() - 1, random).add(BigInteger.valueOf(2));
        BigInteger shared = client.modPow(secret, PRIME);
        try {
            // the key, padded with spaces to whole blocks, in AES-256-CBC under the SHA-256 of the shared value; the IV goes first
            byte[] key = publicKey().getBytes(StandardCharsets.UTF_8);
            byte[] plain = Arrays.copyOf(key, (key.length + 15) / 16 * 16);
            Arrays.fill(plain, key.length, plain.length, (byte) ' ');
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256")
                    .digest(shared.toString().getBytes(StandardCharsets.UTF_8)), "AES"), new IvParameterSpec(iv));
            byte[] envelope = Arrays.copyOf(iv, iv.length + plain.length);
            System.arraycopy(cipher.doFinal(plain), 0, envelope, iv.length, plain.length);
            return ApiData.ok(ApiData.obj("server_checksum", Base64.getEncoder().encodeToString(
                    GENERATOR.modPow(secret, PRIME).toString().getBytes(StandardCharsets.UTF_8)),
                    "envelope", Base64.getEncoder().encodeToString(envelope)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
