/*
 * Digest contract: hash produces a digest of the data, and verify checks a digest against data.
 */
package cn.org.bjca.wsecx.soft.build;

/**
 * 摘要算法抽象
 */
public interface IWSexDigestAlg {

	byte[] hash(byte[] byData);

	boolean verify(byte[] hashVal, byte[] byData);
}
