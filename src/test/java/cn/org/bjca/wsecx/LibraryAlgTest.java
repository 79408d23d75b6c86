/*
 * Tests the algorithm builder's mapping of type numbers to RSA, SM2, 3DES and SHA-1 objects, their
 * sign, verify, encrypt, decrypt and hash round trips, and CertKeyBuild's binary form. Asymmetric
 * keys come from SoftDevice containers, which create a key pair with a self-signed certificate, so
 * the certificate's public key must match the private key. Failures are checked by error code
 * through assertCode, which AppInterfaceTest also uses.
 */
package cn.org.bjca.wsecx;

import static org.junit.Assert.*;

import cn.org.bjca.wsecx.device.SoftDevice;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.soft.bean.CertKey;
import cn.org.bjca.wsecx.soft.bean.CertKeyBuild;
import cn.org.bjca.wsecx.soft.build.IWSexAsymmAlg;
import cn.org.bjca.wsecx.soft.build.IWSexDigestAlg;
import cn.org.bjca.wsecx.soft.build.IWSexSymAlg;
import cn.org.bjca.wsecx.soft.build.WSexAlgBuilder;
import cn.org.bjca.wsecx.soft.build.WSexAsymmAlgRSA;
import cn.org.bjca.wsecx.soft.build.WSexAsymmAlgSM2;
import cn.org.bjca.wsecx.soft.build.WSexSHA1Alg;
import cn.org.bjca.wsecx.soft.build.WSexTDESymAlg;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Hashtable;

/** 算法库：WSexAlgBuilder的RSA/SM2/3DES/SHA1与CertKeyBuild（任务17-22） */
public class LibraryAlgTest {
	private final WSexAlgBuilder builder = new WSexAlgBuilder();
	private final byte[] msg = "开户协议 agreement".getBytes();
	private final byte[] iv = { 0, 1, 2, 3, 4, 5, 6, 7 };

	/**
	 * Only WSecurityEngineException is caught: the AssertionError from fail and any other
	 * exception still propagate and fail the test, and a wrong code fails on the assertEquals.
	 */
	static void assertCode(int code, Runnable r) {
		try {
			r.run();
			fail("no exception, expected " + code);
		} catch (WSecurityEngineException e) {
			assertEquals(code, e.getErrorCode());
		}
	}

	// 17
	@Test
	public void builderMakesEachAlgorithmAndRejectsUnknownTypes() {
		assertTrue(builder.buildDissym(1) instanceof WSexAsymmAlgRSA);
		assertTrue(builder.buildDissym(2) instanceof WSexAsymmAlgSM2);
		// Types 1 and 3 are both RSA and differ only in key length, checked next.
		assertTrue(builder.buildDissym(3) instanceof WSexAsymmAlgRSA);
		assertTrue(builder.buildSym(1) instanceof WSexTDESymAlg);
		assertTrue(builder.buildSym(2) instanceof WSexTDESymAlg);
		assertTrue(builder.buildDigest(1) instanceof WSexSHA1Alg);
		// Unknown type numbers for each builder method raise 1002 instead of returning null.
		assertCode(1002, () -> builder.buildDissym(0));
		assertCode(1002, () -> builder.buildSym(3));
		assertCode(1002, () -> builder.buildDigest(2));
	}

	@Test
	public void rsaKeyLengthsFollowAlgType() {
		// 公钥形式：int长度 + 模数（正数，首字节0）
		assertEquals(129, ByteBuffer.wrap(builder.buildDissym(1).generateKeyPair().get(IWSexAsymmAlg.KEYNAME_PUBLIC)).getInt());
		assertEquals(257, ByteBuffer.wrap(builder.buildDissym(3).generateKeyPair().get(IWSexAsymmAlg.KEYNAME_PUBLIC)).getInt());
	}

	// 18, 19：密钥对（设备容器由generateKeyPair产生并配自签名证书）、签名验签、证书加密私钥解密
	private void signVerifyEncryptDecrypt(int algType) {
		// The algorithm type given to the device must match the one given to buildDissym, or the
		// key would not fit the algorithm.
		CertKey ck = new SoftDevice("t", algType).getCertKey();
		IWSexAsymmAlg alg = builder.buildDissym(algType);
		byte[] pub = builder.getPubKeyByCert(ck.getCert());
		byte[] sig = alg.sign(msg, ck.getPriKey(), ck.getPubKey());
		assertTrue(alg.verify(msg, sig, pub));
		byte[] changed = msg.clone();
		// Flipping one bit of the first byte must make verification fail.
		changed[0] ^= 1;
		assertFalse(alg.verify(changed, sig, pub));
		byte[] cipher = alg.encrypt(msg, ck.getCert());
		assertFalse(Arrays.equals(msg, cipher));
		assertArrayEquals(msg, alg.decrypt(cipher, ck.getPriKey()));
	}

	@Test
	public void rsaSignVerifyEncryptDecrypt() {
		signVerifyEncryptDecrypt(1);
	}

	@Test
	public void sm2SignVerifyEncryptDecrypt() {
		signVerifyEncryptDecrypt(2);
	}

	@Test
	public void sm2SignaturesDifferEachTimeAndBothVerify() {
		CertKey ck = new SoftDevice("t", 2).getCertKey();
		IWSexAsymmAlg sm2 = builder.buildDissym(2);
		byte[] s1 = sm2.sign(msg, ck.getPriKey(), ck.getPubKey());
		byte[] s2 = sm2.sign(msg, ck.getPriKey(), ck.getPubKey());
		// SM2 signing is randomized, so two signatures of one message differ and yet both verify.
		assertFalse(Arrays.equals(s1, s2));
		byte[] pub = builder.getPubKeyByCert(ck.getCert());
		assertTrue(sm2.verify(msg, s1, pub) && sm2.verify(msg, s2, pub));
	}

	// 20
	@Test
	public void tdesRoundTripsWithKeyAndPasswordInBothPaddings() {
		IWSexSymAlg des = builder.buildSym(1);
		byte[] k16 = Hex.decode("0123456789abcdeffedcba9876543210");
		byte[] k24 = Hex.decode("0123456789abcdeffedcba987654321089abcdef01234567");
		// Padding 0 runs without an IV, padding 1 with the 8-byte iv; both key lengths must round
		// trip in each mode.
		for (int padding = 0; padding <= 1; padding++) {
			byte[] v = padding == 1 ? iv : null;
			for (byte[] k : new byte[][] { k16, k24 }) {
				byte[] c = des.encrypt(msg, k, 1, padding, v);
				// Ciphertext is always a whole number of 8-byte blocks.
				assertEquals(0, c.length % 8);
				assertArrayEquals(msg, des.decrypt(c, k, 1, padding, v));
			}
			byte[] c = des.encrypt(msg, "123456", 1, padding, v);
			assertArrayEquals(msg, des.decrypt(c, "123456", 1, padding, v));
			// Encrypting with the password equals encrypting with generateKey(password), so the
			// password path derives its 16-byte key that way.
			assertArrayEquals(c, des.encrypt(msg, des.generateKey("123456".toCharArray()), 1, padding, v));
		}
		// CBC 与 ECB 结果不同，口令不同结果不同
		assertFalse(Arrays.equals(des.encrypt(msg, k16, 1, 0, null), des.encrypt(msg, k16, 1, 1, iv)));
		assertFalse(Arrays.equals(des.encrypt(msg, "a", 1, 1, iv), des.encrypt(msg, "b", 1, 1, iv)));
		assertEquals(16, des.generateKey("123456".toCharArray()).length);
	}

	@Test
	public void tdesRejectsBadKeyIvPaddingAndNullData() {
		final IWSexSymAlg des = builder.buildSym(1);
		final byte[] k16 = Hex.decode("0123456789abcdeffedcba9876543210");
		// 8- and 20-byte keys, 16- and 4-byte IVs and padding 2 are rejected with 1028; null data
		// gives 1020 instead.
		assertCode(1028, () -> des.encrypt(msg, new byte[8], 1, 1, iv));
		assertCode(1028, () -> des.decrypt(msg, new byte[20], 1, 1, iv));
		assertCode(1028, () -> des.encrypt(msg, k16, 1, 1, new byte[16]));
		assertCode(1028, () -> des.decrypt(new byte[8], k16, 1, 1, new byte[4]));
		assertCode(1028, () -> des.encrypt(msg, k16, 1, 2, iv));
		assertCode(1028, () -> des.decrypt(new byte[8], k16, 1, 2, iv));
		assertCode(1020, () -> des.encrypt(null, k16, 1, 1, iv));
		assertCode(1020, () -> des.decrypt(null, k16, 1, 1, iv));
	}

	// 21
	@Test
	public void sha1HashAndVerify() {
		IWSexDigestAlg sha1 = builder.buildDigest(1);
		byte[] h = sha1.hash("abc".getBytes());
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Hex.toHexString(h));
		// verify recomputes the digest of the data and compares it with the given hash.
		assertTrue(sha1.verify(h, "abc".getBytes()));
		assertFalse(sha1.verify(h, "abd".getBytes()));
	}

	// 22
	@Test
	public void certKeyBlobRoundTripsAndKeyUseRule() throws Exception {
		CertKey ck = new SoftDevice("t", 2).getCertKey();
		byte[] blob = CertKeyBuild.getByteCert(ck);
		// The blob is a fixed 14 bytes of overhead plus the three byte arrays, so any change to
		// the layout changes this size.
		assertEquals(2 + 12 + ck.getPubKey().length + ck.getPriKey().length + ck.getCert().length, blob.length);
		CertKey back = CertKeyBuild.getCert(blob);
		assertEquals(2, back.getCertType());
		// A key pair from a SoftDevice container reads back with key use 1.
		assertEquals(1, back.getKeyUse());
		assertArrayEquals(ck.getPubKey(), back.getPubKey());
		assertArrayEquals(ck.getPriKey(), back.getPriKey());
		assertArrayEquals(ck.getCert(), back.getCert());
		// 读回的私钥仍可签名
		IWSexAsymmAlg sm2 = builder.buildDissym(2);
		assertTrue(sm2.verify(msg, sm2.sign(msg, back.getPriKey(), back.getPubKey()), builder.getPubKeyByCert(back.getCert())));

		// 空的公私钥与证书写为长度0，读回为null
		CertKey empty = CertKeyBuild.getCert(CertKeyBuild.getByteCert(CertKeyBuild.getCert(1, 2, null, null, null)));
		assertEquals(2, empty.getKeyUse());
		assertNull(empty.getPubKey());
		assertNull(empty.getCert());
		// A null blob yields null instead of throwing.
		assertNull(CertKeyBuild.getCert(null));
		// 仅支持签名(1)或加密(2)
		assertNull(CertKeyBuild.getByteCert(CertKeyBuild.getCert(1, 0, null, null, null)));
		assertNull(CertKeyBuild.getByteCert(CertKeyBuild.getCert(1, 3, null, null, null)));
	}
}
