package com.norrovel.dating.lib.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Turns a Serializable object into bytes or a hex string and back.
 */
public class ObjectToSerializeUtil {

    /**
     * The serialized object, or null when it can't be serialized.
     */
    public static byte[] getBytes(Object object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // The stream closes before toByteArray, so every buffered byte is in the array.
            out.writeObject(object);
        } catch (IOException e) {
            return null;
        }
        return bytes.toByteArray();
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Two lowercase digits per byte, high half first: -1 (0xff) gives "ff" and 10 gives
            // "0a".
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }

    /**
     * The object whose serialized bytes the hex string holds, or null when it can't be read back.
     */
    public static Object getObject(String hex) {
        if (hex == null) {
            return null;
        }
        // An odd-length string loses its last digit.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // parseInt gives 0..255, and the byte cast maps 128..255 to -128..-1, e.g. "ff" to -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
