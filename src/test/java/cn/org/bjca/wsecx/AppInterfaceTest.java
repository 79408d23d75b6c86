/*
 * Drives WSecXAppInterfaceImpl over a soft container aliased "demo" whose config has login on,
 * symmetric algorithm and padding 1 and a chosen hash type, checking round trips, results and the
 * error code each bad call raises through LibraryAlgTest.assertCode. Several tests change fields
 * of the shared ContainerConfig after the app was built and expect different behaviour, so the app
 * reads the config at call time. One test binds a device through the static
 * WSecurityEnginePackage, which the @After method clears so it cannot leak into later tests. The
 * PKCS#7 test parses the output with the JDK and BouncyCastle ASN.1 classes rather than the
 * library under test.
 */
package cn.org.bjca.wsecx;

import static org.junit.Assert.*;

import cn.org.bjca.wsecx.core.impl.WSecXAppInterfaceImpl;
import cn.org.bjca.wsecx.device.SoftDevice;
import cn.org.bjca.wsecx.outter.WSecurityEnginePackage;
import cn.org.bjca.wsecx.outter.encoder.Base64;
import cn.org.bjca.wsecx.outter.res.ConnectionDevice;
import cn.org.bjca.wsecx.outter.res.ContainerConfig;
import cn.org.bjca.wsecx.soft.build.IWSexAlgBuilder;
import cn.org.bjca.wsecx.soft.build.WSexAlgBuilder;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.Attribute;
import org.bouncycastle.util.encoders.Hex;
import org.junit.After;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Hashtable;

/** 应用层接口WSecXAppInterfaceImpl，设备为软容器（任务23） */
public class AppInterfaceTest {
	/**
	 * Encoded with the platform default charset; the tests only compare bytes the code produced
	 * itself, so the charset does not matter.
	 */
	private final byte[] msg = "开户协议 agreement".getBytes();
	/**
	 * JUnit builds a new instance per test, so these fields, including the config a test mutates,
	 * start fresh each time.
	 */
	private final ContainerConfig config = config(1);
	private final SoftDevice device = new SoftDevice("demo", 1);
	private final WSecXAppInterfaceImpl app = new WSecXAppInterfaceImpl(device, config);

	/**
	 * The hash type is a parameter so the SM2 test can build a container with hash type 3 while
	 * the rest use 1.
	 */
	private static ContainerConfig config(int algHash) {
		ContainerConfig c = new ContainerConfig();
		c.setContainerAlias("demo");
		c.setLogin(true);
		c.setAlgSym(1);
		c.setSymPadding(1);
		c.setAlgHash(algHash);
		return c;
	}

	@After
	public void unbind() {
		WSecurityEnginePackage.setBinderDevice(null);
	}

	@Test
	public void symmetricWithKeyAndPassword() {
		// A 16-byte key is the length CBC accepts here; 24- and 8-byte keys below are rejected
		// with 1020.
		byte[] key = Hex.decode("0123456789abcdeffedcba9876543210");
		String enc = app.symmEncryptData(key, msg);
		assertArrayEquals(msg, Base64.decode(app.symmDecryptData(key, Base64.decode(enc))));
		// The string overload turns the password into a key; a different password must give a
		// different ciphertext.
		enc = app.symmEncryptData("123456", msg);
		assertArrayEquals(msg, Base64.decode(app.symmDecryptData("123456", Base64.decode(enc))));
		assertNotEquals(enc, app.symmEncryptData("654321", msg));
		// CBC时IV：3DES 8字节，算法2 16字节，非CBC无IV
		assertEquals(8, app.getIVByCBC(1, 1).length);
		assertEquals(16, app.getIVByCBC(2, 1).length);
		// Padding 0 means no CBC, so no IV is made at all.
		assertNull(app.getIVByCBC(1, 0));
		// CBC要求16字节密钥；空参数
		LibraryAlgTest.assertCode(1020, () -> app.symmEncryptData(new byte[24], msg));
		LibraryAlgTest.assertCode(1020, () -> app.symmDecryptData(new byte[8], msg));
		LibraryAlgTest.assertCode(1020, () -> app.symmEncryptData((byte[]) null, msg));
		LibraryAlgTest.assertCode(1020, () -> app.symmDecryptData("pw", null));
		// 设备出错转为1028（算法2的16字节IV不被3DES接受）
		config.setAlgSym(2);
		// The config is changed after the app was built and the next call already fails with 1028,
		// the code a device error is converted to.
		LibraryAlgTest.assertCode(1028, () -> app.symmEncryptData("123456", msg));
	}

	@Test
	public void randomNumbers() {
		assertEquals(16, app.genRandom(16).length);
		// Two 16-byte draws collide with negligible probability, so equality would indicate a
		// fixed output.
		assertFalse(java.util.Arrays.equals(app.genRandom(16), app.genRandom(16)));
		// A length of 0 is rejected with 1020 rather than returning an empty array.
		LibraryAlgTest.assertCode(1020, () -> app.genRandom(0));
	}

	@Test
	public void signAndVerify() {
		// A null alias falls back to the configured alias "demo", so this is the container's own
		// certificate.
		String cert = app.getCert(null, 1);
		String sig = app.signData(msg, 1, false);
		assertTrue(app.verifySignedData(cert, msg, Base64.decode(sig), false));
		assertFalse(app.verifySignedData(cert, "changed".getBytes(), Base64.decode(sig), false));
		LibraryAlgTest.assertCode(1014, () -> app.verifySignedData("%%%", msg, Base64.decode(sig), false));
		LibraryAlgTest.assertCode(1020, () -> app.verifySignedData(cert, null, Base64.decode(sig), false));
		LibraryAlgTest.assertCode(1020, () -> app.signData(null, 1, false));
		// With an alias that matches no container, signing fails with 1015 instead of signing with
		// the old key.
		config.setContainerAlias("other");
		LibraryAlgTest.assertCode(1015, () -> app.signData(msg, 1, false));
	}

	@Test
	public void privateKeyCallsNeedLogin() {
		// With login off, each private-key operation, including pubKeyEncrypt by key index and
		// every stamp and PKCS#7 call, fails with 1001.
		config.setLogin(false);
		LibraryAlgTest.assertCode(1001, () -> app.signData(msg, 1, false));
		LibraryAlgTest.assertCode(1001, () -> app.priKeyDecrypt(msg, 1));
		LibraryAlgTest.assertCode(1001, () -> app.pubKeyEncrypt(1, msg));
		LibraryAlgTest.assertCode(1001, () -> app.signEleStamp("d", "cGlj", 1, "UTF-8"));
		LibraryAlgTest.assertCode(1001, () -> app.getEleStamp("cGlj"));
		LibraryAlgTest.assertCode(1001, () -> app.verifyEleStamp("d", "x", "UTF-8"));
		LibraryAlgTest.assertCode(1001, () -> app.signedDataP7(msg, null, null, true, 1));
		LibraryAlgTest.assertCode(1001, () -> app.signedDataP7(msg, null, null, null, null, true, 1));
	}

	@Test
	public void certificateAndPublicKey() {
		String cert = app.getCert(null, 1);
		assertEquals(cert, app.getCert("demo", 1));
		// getPubKey returns the Base64 of the key the builder extracts from the certificate, so
		// both must agree.
		assertEquals(Base64.encode(new WSexAlgBuilder().getPubKeyByCert(Base64.decode(cert))), app.getPubKey(null, 1));
		// An unknown alias gives null from getPubKey but error 1004 from getCert.
		assertNull(app.getPubKey("other", 1));
		LibraryAlgTest.assertCode(1004, () -> app.getCert("other", 1));
		// 绑定设备的证书用于keyIndex 2
		ConnectionDevice bound = new ConnectionDevice();
		WSecurityEnginePackage.setBinderDevice(bound);
		// The bound device has no certificate yet, so index 2 falls back to the container
		// certificate; once set, index 2 returns it while index 1 keeps the container's.
		assertEquals(cert, app.getCert(null, 2));
		bound.setCert("BOUND");
		assertEquals("BOUND", app.getCert(null, 2));
		assertEquals(cert, app.getCert(null, 1));
		config.setContainerAlias(null);
		// A null alias in the config and in the call leaves no container to look up, giving 1021.
		LibraryAlgTest.assertCode(1021, () -> app.getCert(null, 1));
		LibraryAlgTest.assertCode(1021, () -> app.getPubKey(null, 1));
	}

	@Test
	public void publicKeyEncryptPrivateKeyDecrypt() {
		String cert = app.getCert(null, 1);
		assertArrayEquals(msg, app.priKeyDecrypt(app.pubKeyEncrypt(cert, msg), 1));
		assertArrayEquals(msg, app.priKeyDecrypt(app.pubKeyEncrypt(1, msg), 1));
		// 117 bytes is the largest plaintext accepted for this key; 118 bytes is rejected with
		// 1020 by both overloads.
		byte[] max = new byte[117];
		assertArrayEquals(max, app.priKeyDecrypt(app.pubKeyEncrypt(cert, max), 1));
		LibraryAlgTest.assertCode(1020, () -> app.pubKeyEncrypt(cert, new byte[118]));
		LibraryAlgTest.assertCode(1020, () -> app.pubKeyEncrypt(1, new byte[118]));
		// "%%%" is not valid Base64, so the certificate cannot be decoded and the call fails with
		// 1014.
		LibraryAlgTest.assertCode(1014, () -> app.pubKeyEncrypt("%%%", msg));
		LibraryAlgTest.assertCode(1020, () -> app.priKeyDecrypt(null, 1));
	}

	@Test
	public void sm2ContainerSignsAndDecrypts() {
		// Device algorithm type 2 with hash type 3 gives an SM2 container; sign, verify and
		// encrypt must all work with the same calls as RSA.
		WSecXAppInterfaceImpl sm2 = new WSecXAppInterfaceImpl(new SoftDevice("demo", 2), config(3));
		String cert = sm2.getCert(null, 1);
		byte[] sig = Base64.decode(sm2.signData(msg, 1, false));
		assertTrue(sm2.verifySignedData(cert, msg, sig, false));
		assertFalse(sm2.verifySignedData(cert, "changed".getBytes(), sig, false));
		assertArrayEquals(msg, sm2.priKeyDecrypt(sm2.pubKeyEncrypt(cert, msg), 1));
		// 65 bytes is the size of an uncompressed point on a 256-bit curve: one prefix byte plus
		// two 32-byte coordinates.
		assertEquals(65, Base64.decode(sm2.getPubKey(null, 1)).length);
	}

	@Test
	public void certificateInfoAndExtensions() {
		String cert = app.getCert(null, 1);
		// getCertInfo returns Object whose type depends on the field: Integer for the version,
		// String for names, Date for the end time, null for a field the certificate lacks.
		assertEquals(3, app.getCertInfo(cert, IWSexAlgBuilder.BCA_GET_CERT_VERSION));
		assertEquals("demo", app.getCertInfo(cert, IWSexAlgBuilder.BCA_GET_CERT_SUBJECT_NAME));
		assertEquals("BJCA", app.getCertInfo(cert, IWSexAlgBuilder.BCA_GET_CERT_ISSUER_ORGAN));
		assertEquals("CN", app.getCertInfo(cert, IWSexAlgBuilder.BCA_GET_CERT_SUBJECT_COUNTRY));
		assertNull(app.getCertInfo(cert, IWSexAlgBuilder.BCA_GET_CERT_SUBJECT_EMAIL));
		assertTrue(((Date) app.getCertInfo(cert, IWSexAlgBuilder.BCA_GET_CERT_END_TIME)).after(new Date()));
		assertNotNull(app.getExtCertInfo(cert, "2.5.29.15"));
		assertNull(app.getExtCertInfo(cert, "2.5.29.17"));
		// A null or undecodable certificate gives 1004 from getCertInfo, while getExtCertInfo
		// reports the same bad input as 1014.
		LibraryAlgTest.assertCode(1004, () -> app.getCertInfo(null, 1));
		LibraryAlgTest.assertCode(1004, () -> app.getCertInfo("%%%", 1));
		LibraryAlgTest.assertCode(1014, () -> app.getExtCertInfo("%%%", "2.5.29.15"));
	}

	@Test
	public void hashTypes() {
		byte[] abc = "abc".getBytes();
		// hash returns the digest Base64-encoded; type 1 gives the same SHA-1 value checked in
		// LibraryAlgTest.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Hex.toHexString(Base64.decode(app.hash(0, abc))));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Hex.toHexString(Base64.decode(app.hash(1, abc))));
		assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0",
				Hex.toHexString(Base64.decode(app.hash(3, abc))));
		// The varargs form hashes the chunks in order, so "a" then "bc" equals hashing "abc".
		assertEquals(app.hash(1, abc), app.hash(1, "a".getBytes(), "bc".getBytes()));
		// Type -1 means use the configured hash type, here 1.
		assertEquals(app.hash(1, abc), app.hash(-1, abc));
		LibraryAlgTest.assertCode(1002, () -> app.hash(2, abc));
		config.setAlgHash(7);
		// Type 2 is unsupported, and once the config holds 7 the -1 fallback fails with the same
		// 1002.
		LibraryAlgTest.assertCode(1002, () -> app.hash(-1, abc));
	}

	@Test
	public void electronicStamp() {
		String pic = Base64.encode("picture bytes".getBytes());
		// The explicit time 12345 appears between "````" separators next to the alias, and the
		// stamp ends with the picture and the "[`~]" marker.
		String stamp = app.signEleStamp("合同 No.1", pic, 12345L, 1, "UTF-8");
		assertTrue(stamp.contains("````12345````demo````"));
		assertTrue(stamp.endsWith(pic + "[`~]"));
		assertTrue(app.verifyEleStamp("合同 No.1", stamp, "UTF-8"));
		assertFalse(app.verifyEleStamp("合同 No.2", stamp, "UTF-8"));
		// Swapping the embedded picture makes verification fail, so the picture is covered by the
		// signature as well as the document.
		assertFalse(app.verifyEleStamp("合同 No.1", stamp.replace(pic, Base64.encode("other".getBytes())), "UTF-8"));
		assertTrue(app.verifyEleStamp("d", app.signEleStamp("d", pic, 1, "UTF-8"), "UTF-8"));
		// Input not starting with "ES" is returned unchanged.
		assertEquals(pic, app.getEleStamp(pic));
		// "ES"印章：小端图片长度在12，图片从328起
		byte[] es = new byte[328 + 13];
		es[0] = 'E';
		es[1] = 'S';
		// Length 13 in the little-endian field at offset 12 and the picture at 328 to 340 let
		// getEleStamp cut out exactly the 13 picture bytes, so the result equals pic.
		es[12] = 13;
		System.arraycopy("picture bytes".getBytes(), 0, es, 328, 13);
		assertEquals(pic, app.getEleStamp(Base64.encode(es)));
		// Signing an "ES" stamp embeds the extracted picture, not the whole stamp, so the ending
		// matches pic.
		String esStamp = app.signEleStamp("d", Base64.encode(es), 1, "UTF-8");
		assertTrue(esStamp.endsWith(pic + "[`~]"));
		assertTrue(app.verifyEleStamp("d", esStamp, "UTF-8"));
		// 错误
		LibraryAlgTest.assertCode(1020, () -> app.verifyEleStamp("d", "a````b", "UTF-8"));
		LibraryAlgTest.assertCode(1020, () -> app.verifyEleStamp("d", stamp, "NO-SUCH-CHARSET"));
		LibraryAlgTest.assertCode(1015, () -> app.signEleStamp("d", pic, 1, "NO-SUCH-CHARSET"));
		LibraryAlgTest.assertCode(1020, () -> app.signEleStamp(null, pic, 1, "UTF-8"));
	}

	/** PKCS#7：JDK读出证书；签名者信息的签名值用证书验过 */
	@Test
	public void pkcs7SignedDataParsesBack() throws Exception {
		byte[] certDer = Base64.decode(app.getCert(null, 1));
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		X509Certificate[] certs = { (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(certDer)) };
		WSexAlgBuilder b = new WSexAlgBuilder();

		// encapsulate is true, so the message is carried inside the SignedData.
		byte[] p7 = Base64.decode(app.signedDataP7(msg, certs, null, true, 1));
		// The JDK certificate factory reads the certificates out of the PKCS#7 bytes, proving the
		// certificate set is well formed.
		assertEquals(certs[0], cf.generateCertificates(new ByteArrayInputStream(p7)).iterator().next());
		ASN1Sequence sd = signedData(p7);
		// Index 2 of SignedData is the encapsulated content info: the data OID plus an explicit
		// [0] OCTET STRING with the message.
		ASN1Sequence encap = ASN1Sequence.getInstance(sd.getObjectAt(2));
		assertEquals(PKCSObjectIdentifiers.data, encap.getObjectAt(0));
		assertArrayEquals(msg, ASN1OctetString.getInstance((ASN1TaggedObject) encap.getObjectAt(1), true).getOctets());
		ASN1Sequence si = signerInfo(sd);
		// Without signed attributes the signature is over the message itself, so algorithm 1
		// verifies it directly and rejects a changed message.
		assertTrue(b.buildDissym(1).verify(msg, octets(si), b.getPubKeyByCert(certDer)));
		assertFalse(b.buildDissym(1).verify("changed".getBytes(), octets(si), b.getPubKeyByCert(certDer)));

		// 不封装原文
		assertEquals(1, ASN1Sequence.getInstance(signedData(Base64.decode(app.signedDataP7(msg, certs, null, false, 1))).getObjectAt(2)).size());

		// 签名属性（自动补contentType、messageDigest）与非签名属性
		Hashtable<ASN1ObjectIdentifier, Attribute> signed = new Hashtable<ASN1ObjectIdentifier, Attribute>();
		// The signed table is empty, yet two attributes are expected because the library adds
		// contentType and messageDigest itself.
		Hashtable<ASN1ObjectIdentifier, Attribute> unsigned = new Hashtable<ASN1ObjectIdentifier, Attribute>();
		ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier("1.2.3.4");
		unsigned.put(oid, new Attribute(oid, new DERSet(new DERPrintableString("note"))));
		si = signerInfo(signedData(Base64.decode(app.signedDataP7(msg, certs, null, signed, unsigned, false, 1))));
		// Signed attributes sit at index 3 of SignerInfo as an implicit [0] SET.
		ASN1Set attrs = ASN1Set.getInstance((ASN1TaggedObject) si.getObjectAt(3), false);
		assertEquals(2, attrs.size());
		// The message digest attribute must hold the SHA-1 of msg, matching hash type 1 in the
		// config.
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(msg);
		boolean hasDigest = false;
		for (ASN1Encodable a : attrs) {
			Attribute at = Attribute.getInstance(a);
			if (at.getAttrType().equals(PKCSObjectIdentifiers.pkcs_9_at_messageDigest)) {
				hasDigest = java.util.Arrays.equals(digest, ASN1OctetString.getInstance(at.getAttrValues().getObjectAt(0)).getOctets());
			}
		}
		assertTrue(hasDigest);
		// The signature covers the attributes DER-encoded with the SET tag, not the [0] tag they
		// carry inside SignerInfo.
		assertTrue(b.buildDissym(1).verify(attrs.getEncoded(ASN1Encoding.DER), octets(si), b.getPubKeyByCert(certDer)));
		// Unsigned attributes are the last SignerInfo field, an implicit [1] SET holding the one
		// OID added above.
		ASN1Set un = ASN1Set.getInstance((ASN1TaggedObject) si.getObjectAt(si.size() - 1), false);
		assertEquals(oid, Attribute.getInstance(un.getObjectAt(0)).getAttrType());
	}

	/**
	 * Unwraps ContentInfo: checks the signedData OID, then reads the explicit [0] content as the
	 * SignedData sequence.
	 */
	private static ASN1Sequence signedData(byte[] p7) {
		ASN1Sequence ci = ASN1Sequence.getInstance(p7);
		assertEquals(PKCSObjectIdentifiers.signedData, ci.getObjectAt(0));
		return ASN1Sequence.getInstance((ASN1TaggedObject) ci.getObjectAt(1), true);
	}

	private static ASN1Sequence signerInfo(ASN1Sequence sd) {
		// signerInfos is the last SignedData field; the first and only SignerInfo is returned.
		return ASN1Sequence.getInstance(ASN1Set.getInstance(sd.getObjectAt(sd.size() - 1)).getObjectAt(0));
	}

	private static byte[] octets(ASN1Sequence si) {
		// Takes the first direct OCTET STRING in SignerInfo, which is the signature value because
		// earlier fields are sequences, integers or tagged objects; null when there is none.
		for (ASN1Encodable e : si) {
			if (e instanceof ASN1OctetString) {
				return ((ASN1OctetString) e).getOctets();
			}
		}
		return null;
	}
}
