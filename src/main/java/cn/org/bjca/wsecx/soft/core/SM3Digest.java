package cn.org.bjca.wsecx.soft.core;

/**
 * SM3摘要（BouncyCastle的SM3，属GeneralDigest）
 */
public class SM3Digest extends org.bouncycastle.crypto.digests.SM3Digest {
}
