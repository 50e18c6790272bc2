/*
 * Fills fourteen public UUID constants once, in a static initializer. It builds a DES key from a
 * long value, then decrypts length-prefixed chunks of two source strings with DES/CBC, PKCS5
 * padding and an all-zero IV. Each plaintext is decoded from modified UTF-8 and parsed into a uuid
 * field. The int table is a separate static slot that the initializer sets to null. Any failure
 * during initialization is rethrown unchanged.
 */
package com.jetbrains.crypto;

import app.table.BitKey;

import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The number in each uuid field name is the index of the decrypted string it is parsed from.
 */
public class ConstantUuids {
    public static UUID uuid0;
    public static UUID uuid1;
    public static UUID uuid2;
    public static UUID uuid3;
    public static UUID uuid4;
    public static UUID uuid5;
    public static UUID uuid6;
    public static UUID uuid7;
    public static UUID uuid8;
    public static UUID uuid9;
    public static UUID uuid10;
    public static UUID uuid11;
    public static UUID uuid12;
    public static UUID uuid13;

    /**
     * Stores the caller's array reference as is; later changes to that array are seen through
     * getTable.
     */
    public static void setTable(int[] table) {
        ConstantUuids.table = table;
    }

    public static int[] getTable() {
        return table;
    }

    /**
     * Bytes below 192 become one char each. A lead byte from 192 to 223 takes its low 5 bits plus
     * 6 bits of the next byte. Any higher lead byte takes 4 bits plus two continuation bytes.
     * Example: 0xC3 0xA9 gives (3 << 6) | 41 = 233.
     */
    private static String decodeModifiedUTF8(byte[] data) {
        int nUtf = data.length;
        int nSp = 0;
        // Sized to the byte count because every char consumes at least one byte; nSp is the real
        // length.
        char[] ret = new char[nUtf];
        for (int i = 0; i < nUtf; i++) {
            int b = data[i] & 255;
            if (b < 192) {
                ret[nSp++] = (char) b;
                continue;
            }
            if (b < 224) {
                // The |= works because the slot is still zero when its character is first built.
                ret[nSp + 0] |= (char) (b & 31);
                ret[nSp + 0] <<= 6;
                ret[nSp + 0] |= (char) (data[i + 1] & 63);
                nSp++;
                i += 1;
                continue;
            }
            // A three-byte lead with fewer than two bytes after it produces no character.
            if (i >= nUtf - 2) {
                continue;
            }
            ret[nSp + 0] |= (char) (b & 15);
            ret[nSp + 0] <<= 6;
            ret[nSp + 0] |= (char) (data[i + 1] & 63);
            ret[nSp + 0] <<= 6;
            ret[nSp + 0] |= (char) (data[i + 2] & 63);
            nSp++;
            i += 2;
        }
        return new String(ret, 0, nSp);
    }

    static {
        try {
            long tmpKey = BitKey.create(-8293530614043497136L, 112366211548141757L, null).derive(83803959455783L) ^ 0x407158270f1fL;
            setTable(null);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // DES key bytes are the key's bytes, most significant first
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (int) (tmpKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (int) (tmpKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));

            // Each source holds encrypted chunks; the first is 40 chars long, later ones are prefixed by their length
            String[] decrypted = new String[14];
            // count runs across both loops, so the second source fills the slots after the first
            // source's strings.
            int count = 0;
            String firstSource = "";
            int firstLength = firstSource.length();
            char chunkLength = '(';
            // pos starts at -1 so that the pre-increment skips each length character. The first
            // chunk spans 0 to 40; the next length is read at 40 and its chunk starts at 41.
            int pos = -1;
            while (true) {
                pos++;
                // ISO-8859-1 maps each char 0 to 255 to exactly one byte, so the ciphertext bytes
                // round-trip.
                String str = decodeModifiedUTF8(cipher.doFinal(firstSource.substring(pos, pos + chunkLength).getBytes("ISO-8859-1"))).intern();
                decrypted[count++] = str;
                if ((pos += chunkLength) >= firstLength) {
                    break;
                }
                chunkLength = firstSource.charAt(pos);
            }
            String secondSource = "";
            int secondLength = secondSource.length();
            chunkLength = '(';
            pos = -1;
            while (true) {
                pos++;
                String str = decodeModifiedUTF8(cipher.doFinal(secondSource.substring(pos, pos + chunkLength).getBytes("ISO-8859-1"))).intern();
                decrypted[count++] = str;
                if ((pos += chunkLength) >= secondLength) {
                    break;
                }
                chunkLength = secondSource.charAt(pos);
            }
            // A malformed string makes fromString throw, and the catch below rethrows it.
            uuid11 = UUID.fromString(decrypted[11]);
            uuid0 = UUID.fromString(decrypted[0]);
            uuid4 = UUID.fromString(decrypted[4]);
            uuid7 = UUID.fromString(decrypted[7]);
            uuid9 = UUID.fromString(decrypted[9]);
            uuid10 = UUID.fromString(decrypted[10]);
            uuid13 = UUID.fromString(decrypted[13]);
            uuid3 = UUID.fromString(decrypted[3]);
            uuid6 = UUID.fromString(decrypted[6]);
            uuid1 = UUID.fromString(decrypted[1]);
            uuid8 = UUID.fromString(decrypted[8]);
            uuid5 = UUID.fromString(decrypted[5]);
            uuid12 = UUID.fromString(decrypted[12]);
            uuid2 = UUID.fromString(decrypted[2]);
        } catch (Throwable x) {
            throw sneakyThrow(x);
        }
    }

    private static int[] table;

    /**
     * The unchecked cast to T lets a checked throwable escape without being declared, and the
     * return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
