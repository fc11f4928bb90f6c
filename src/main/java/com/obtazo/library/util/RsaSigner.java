/*
 * Signs a string with an RSA private key given as Base64 PKCS#8 text, using SHA-1 with RSA over
 * the UTF-8 bytes, and returns the signature as Base64.
 */
package com.obtazo.library.util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public final class RsaSigner {
    /**
     * 使用私钥对字符串进行签名
     *
     * @param src
     *            原文
     * @param privateKey
     *            私钥
     */
    public static String sign(String src, String privateKey) {
        String result = null;
        try {
            PKCS8EncodedKeySpec pkcs8EncodedKeySpec;
            pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(Base64Codec.decode(privateKey));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey key = keyFactory.generatePrivate(pkcs8EncodedKeySpec);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(key);
            signature.update(src.getBytes("UTF-8"));
            result = Base64Codec.encode(signature.sign());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
