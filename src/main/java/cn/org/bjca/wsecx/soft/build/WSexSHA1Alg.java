/*
 * Computes SHA-1 digests with a new SHA1Digest per call, and checks a given hash by recomputing it
 * over the data and comparing the bytes.
 */
package cn.org.bjca.wsecx.soft.build;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.util.Arrays;

/**
 * WSX_SHA1算法实现
 */
public class WSexSHA1Alg implements IWSexDigestAlg {
    public byte[] hash(byte[] byData) {
        SHA1Digest sha1 = new SHA1Digest();
        sha1.update(byData, 0, byData.length);
        byte[] enPin = new byte[sha1.getDigestSize()];
        sha1.doFinal(enPin, 0);

        return enPin;
    }

    public boolean verify(byte[] hashVal, byte[] byData) {
        SHA1Digest sha1 = new SHA1Digest();
        sha1.update(byData, 0, byData.length);
        byte[] enPin = new byte[sha1.getDigestSize()];
        sha1.doFinal(enPin, 0);
        // Arrays.areEqual returns false when the lengths differ, so a truncated hashVal never
        // matches the 20-byte digest.
        return Arrays.areEqual(hashVal, enPin);
    }
}
