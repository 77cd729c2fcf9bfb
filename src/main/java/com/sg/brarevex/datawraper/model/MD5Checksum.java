/*
 * Computes the MD5 digest of a file by streaming it in 1024-byte chunks and renders the digest as
 * lowercase hex. fileToMD5 opens, reads and closes the stream, then hands the raw digest bytes to
 * convertHashToString.
 */
package com.sg.brarevex.datawraper.model;

import java.io.FileInputStream;
import java.security.MessageDigest;

public class MD5Checksum {
    private String convertHashToString(byte[] hashBytes) {
        String str = "";
        int i = hashBytes.length;
        for (int j = 0;; j++) {
            if (j >= i) {
                return str;
            }
            // Adding 256 forces three hex digits, so substring(1) keeps a two-digit, zero-padded
            // byte: 0x0A gives 266, then "10a", then "0a"; a 16-byte MD5 digest yields 32
            // characters.
            str = str + Integer.toString(256 + (hashBytes[j] & 0xFF), 16).substring(1);
        }
    }

    public String fileToMD5(String filePath) {
        String checksum = null;
        FileInputStream inputStream;
        try {
            inputStream = new FileInputStream(filePath);
        } catch (Exception e) {
            // A path that cannot be opened yields null instead of an exception.
            return null;
        }

        try {
            byte[] buffer = new byte[1024];
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            int i = 0;
            while (i != -1) {
                i = inputStream.read(buffer);
                if (i > 0) {
                    messageDigest.update(buffer, 0, i);
                }
            }
            // checksum is assigned only here, so any failure while reading makes the handlers
            // below return null.
            checksum = convertHashToString(messageDigest.digest());
            try {
                inputStream.close();
                return checksum;
            } catch (Exception closeException) {
                return checksum;
            }
        } catch (Exception e) {
            try {
                inputStream.close();
                return checksum;
            } catch (Exception closeException) {
                return checksum;
            }
        } catch (Throwable throwable) {
            try {
                inputStream.close();
            } catch (Exception closeException) {
            }
            throwable.printStackTrace();
            return checksum;
        }
    }
}
