/*
 * Runs three independent demonstrations from main, printing each result to standard output. The
 * first generates an SM2 key pair in software, then signs and verifies a message. The second
 * encrypts and decrypts the same message with 3DES under a password. The third drives
 * WSecXAppInterfaceImpl over a SoftDevice through certificate lookup, signing, verification,
 * symmetric and RSA round trips, and an SM3 hash. The sections share only the message bytes and
 * the builder.
 */
package cn.org.bjca.wsecx.example;

import cn.org.bjca.wsecx.core.impl.WSecXAppInterfaceImpl;
import cn.org.bjca.wsecx.device.SoftDevice;
import cn.org.bjca.wsecx.outter.encoder.Base64;
import cn.org.bjca.wsecx.outter.res.ContainerConfig;
import cn.org.bjca.wsecx.soft.build.IWSexAsymmAlg;
import cn.org.bjca.wsecx.soft.build.IWSexSymAlg;
import cn.org.bjca.wsecx.soft.build.WSexAlgBuilder;
import cn.org.bjca.wsecx.soft.core.SM2Engine;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.math.BigInteger;
import java.util.Hashtable;

/**
 * 算法库示例：SM2密钥对、签名验签，口令3DES，设备上的应用层接口
 */
public class LibraryExample {

	public static void main(String[] args) throws Exception {
		WSexAlgBuilder builder = new WSexAlgBuilder();
		byte[] msg = "account-opening agreement".getBytes("UTF-8");

		// SM2密钥对、签名、验签（验签用公钥点 04|X|Y）
		IWSexAsymmAlg sm2 = builder.buildDissym(2);
		// The map holds the private and public key bytes under the KEYNAME constants; sign takes
		// both.
		Hashtable<String, byte[]> keys = sm2.generateKeyPair();
		byte[] sig = sm2.sign(msg, keys.get(IWSexAsymmAlg.KEYNAME_PRIVATE), keys.get(IWSexAsymmAlg.KEYNAME_PUBLIC));
		// The public key is read as two length-prefixed integers, x then y, which is the layout
		// KeyParamConvert writes.
		DataInputStream din = new DataInputStream(new ByteArrayInputStream(keys.get(IWSexAsymmAlg.KEYNAME_PUBLIC)));
		byte[] x = new byte[din.readInt()];
		din.readFully(x);
		byte[] y = new byte[din.readInt()];
		din.readFully(y);
		// new BigInteger reads the bytes as signed two's complement, as BigInteger.toByteArray
		// wrote them. getEncoded(false) then gives the uncompressed 04|X|Y form that verify
		// accepts.
		byte[] point = SM2Engine.getECPointWithXY(new BigInteger(x), new BigInteger(y)).getEncoded(false);
		System.out.println("SM2 signature: " + Base64.encode(sig));
		System.out.println("SM2 verify: " + sm2.verify(msg, sig, point)
				+ ", changed message: " + sm2.verify("changed".getBytes("UTF-8"), sig, point));

		// 3DES（CBC），密钥由口令生成
		IWSexSymAlg des = builder.buildSym(1);
		// An 8-byte IV, one 3DES block; decrypt has to receive the same IV, password, alg and
		// padding values.
		byte[] iv = { 0, 1, 2, 3, 4, 5, 6, 7 };
		byte[] enc = des.encrypt(msg, "123456", 1, 1, iv);
		System.out.println("3DES with password: " + Base64.encode(enc) + " -> "
				+ new String(des.decrypt(enc, "123456", 1, 1, iv), "UTF-8"));

		// 应用层接口，设备为内存中的软容器（RSA1024）
		ContainerConfig config = new ContainerConfig();
		config.setContainerAlias("demo");
		config.setLogin(true);
		config.setAlgSym(1);
		config.setSymPadding(1);
		config.setAlgHash(1);
		// The device alias matches the container alias set on the config.
		WSecXAppInterfaceImpl app = new WSecXAppInterfaceImpl(new SoftDevice("demo", 1), config);
		// The certificate comes back as base64 text, which getCertInfo, verifySignedData and
		// pubKeyEncrypt all take unchanged.
		String cert = app.getCert(null, 1);
		System.out.println("certificate subject: " + app.getCertInfo(cert, WSexAlgBuilder.BCA_GET_CERT_SUBJECT_NAME));
		// signData returns base64, so the signature is decoded before it is passed to
		// verifySignedData.
		String signed = app.signData(msg, 1, false);
		System.out.println("device sign: " + signed);
		System.out.println("device verify: " + app.verifySignedData(cert, msg, Base64.decode(signed), false));
		// Both symmetric results are base64: the ciphertext is decoded before decryption, and the
		// decrypted plaintext is decoded again before it is turned into a String.
		String symEnc = app.symmEncryptData("123456", msg);
		System.out.println("device 3DES: " + symEnc + " -> "
				+ new String(Base64.decode(app.symmDecryptData("123456", Base64.decode(symEnc))), "UTF-8"));
		byte[] cipher = app.pubKeyEncrypt(cert, msg);
		System.out.println("device RSA decrypt: " + new String(app.priKeyDecrypt(cipher, 1), "UTF-8"));
		// Algorithm code 3 selects SM3, and the digest is printed as returned.
		System.out.println("SM3 hash: " + app.hash(3, msg));
	}
}
