/*
 * Decodes an encoded SM2 point on sm2p256v1 once, normalizes it, and exposes its affine X and Y
 * coordinates as BigIntegers.
 */
package cn.org.bjca.wsecx.soft.core;

import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;

/**
 * SM2公钥（点的编码 04|X|Y）
 */
public class SM2PublicKeyStructure {
	private final ECPoint point;

	public SM2PublicKeyStructure(byte[] point) {
		this.point = SM2Engine.getECDomainParameters().getCurve().decodePoint(point).normalize();
	}

	public BigInteger getX() {
		return point.getAffineXCoord().toBigInteger();
	}

	public BigInteger getY() {
		return point.getAffineYCoord().toBigInteger();
	}
}
