package com.torvenia.zjs.utils

import android.util.Base64
import java.io.InputStream
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * RSA with the server's public key (assets/zjsapp.pem): the SMS and login requests are sent
 * encrypted with it.
 */
object RSAUtils {
    private const val TRANSFORMATION = "RSA/ECB/PKCS1Padding"

    /** Reads a PEM public key ("-----BEGIN PUBLIC KEY-----", Base64 of the X.509 key). */
    @JvmStatic
    fun loadPublicKey(pem: String): PublicKey {
        val base64 = pem.lines().filterNot { it.startsWith("-----") }.joinToString("").trim()
        val spec = X509EncodedKeySpec(Base64.decode(base64, Base64.DEFAULT))
        return KeyFactory.getInstance("RSA").generatePublic(spec)
    }

    @JvmStatic
    fun loadPublicKey(stream: InputStream): PublicKey = stream.use { loadPublicKey(it.reader().readText()) }

    @JvmStatic
    fun encrypt(data: ByteArray, key: PublicKey?): ByteArray {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return cipher.doFinal(data)
    }

    @JvmStatic
    fun encryptData(data: ByteArray, key: PublicKey?): ByteArray = encrypt(data, key)
}
