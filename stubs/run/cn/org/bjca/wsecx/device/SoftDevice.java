/*
 * Builds one key pair at construction through WSexAlgBuilder and wraps its public key in a
 * certificate signed with its own private key. For the certificate, algType 2 is treated as SM2
 * and any other value as RSA. Every BJCAWirelessInterface call is answered from that pair, that
 * certificate and the builder's algorithms. Calls that name a container return null for any alias
 * other than the one given to the constructor.
 */
package cn.org.bjca.wsecx.device;

import cn.org.bjca.wsecx.interfaces.BJCAWirelessInterface;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.soft.bean.CertKey;
import cn.org.bjca.wsecx.soft.bean.CertKeyBuild;
import cn.org.bjca.wsecx.soft.build.IWSexAsymmAlg;
import cn.org.bjca.wsecx.soft.build.WSexAlgBuilder;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.RSAPublicKey;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.math.BigInteger;
import java.util.Date;
import java.util.Hashtable;

/**
 * Stand-in for the crypto device (BJCA's hardware / soft key store behind BJCAWirelessInterface):
 * a soft container in memory with one alias, a key pair made by WSexAlgBuilder (1:RSA1024, 2:SM2)
 * and a self-signed X.509 certificate for it; every member works through the library's own algorithms
 * (SHA1WITHRSA or SM3WITHSM2 signatures, the data signed as given; 3DES from WSexTDESymAlg).
 */
public class SoftDevice implements BJCAWirelessInterface {
	private final WSexAlgBuilder builder = new WSexAlgBuilder();
	private final String alias;
	private final IWSexAsymmAlg alg;
	private final byte[] pubKey, priKey, cert;
	private final CertKey certKey;

	public SoftDevice(String alias, int algType) {
		this.alias = alias;
		alg = builder.buildDissym(algType);
		Hashtable<String, byte[]> keys = alg.generateKeyPair();
		pubKey = keys.get(IWSexAsymmAlg.KEYNAME_PUBLIC);
		priKey = keys.get(IWSexAsymmAlg.KEYNAME_PRIVATE);
		try {
			DataInputStream din = new DataInputStream(new ByteArrayInputStream(pubKey));
			BigInteger a = readInt(din), b = readInt(din);
			boolean rsa = algType != 2;
			SubjectPublicKeyInfo spki = rsa
					? new SubjectPublicKeyInfo(new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE), new RSAPublicKey(a, b))
					: new SubjectPublicKeyInfo(new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, GMObjectIdentifiers.sm2p256v1),
							cn.org.bjca.wsecx.soft.core.SM2Engine.getECPointWithXY(a, b).getEncoded(false));
			AlgorithmIdentifier sigAlg = rsa ? new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1WithRSAEncryption, DERNull.INSTANCE)
					: new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign_with_sm3);
			X500Name name = new X500Name("CN=" + alias + ",O=BJCA,C=CN");
			long now = System.currentTimeMillis();
			V3TBSCertificateGenerator gen = new V3TBSCertificateGenerator();
			gen.setSerialNumber(new ASN1Integer(now));
			gen.setIssuer(name);
			gen.setSubject(name);
			gen.setStartDate(new Time(new Date(now - 60000L)));
			gen.setEndDate(new Time(new Date(now + 365L * 24 * 3600 * 1000)));
			gen.setSignature(sigAlg);
			gen.setSubjectPublicKeyInfo(spki);
			gen.setExtensions(new Extensions(new Extension(Extension.keyUsage, true,
					new KeyUsage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment).getEncoded())));
			TBSCertificate tbs = gen.generateTBSCertificate();
			byte[] sig = alg.sign(tbs.getEncoded(), priKey, pubKey);
			cert = new DERSequence(new ASN1Encodable[] { tbs, sigAlg, new DERBitString(sig) }).getEncoded();
			certKey = CertKeyBuild.getCert(algType, 1, priKey, pubKey, cert);
		} catch (java.io.IOException e) {
			throw new WSecurityEngineException(1017, e);
		}
	}

	/** 容器内容：证书类型(algType)、签名用途、公私钥（WSexAlgBuilder的形式）、证书 */
	public CertKey getCertKey() {
		return certKey;
	}

	private static BigInteger readInt(DataInputStream din) throws java.io.IOException {
		byte[] b = new byte[din.readInt()];
		din.readFully(b);
		return new BigInteger(b);
	}

	/** 按证书公钥算法选RSA(1)或SM2(2) */
	private IWSexAsymmAlg algOf(byte[] c) {
		Object der = builder.getCertInfo(c, WSexAlgBuilder.BCA_GET_CERT_DER_PUBLIC_KEY);
		boolean rsa = SubjectPublicKeyInfo.getInstance(der).getAlgorithm().getAlgorithm().equals(PKCSObjectIdentifiers.rsaEncryption);
		return builder.buildDissym(rsa ? 1 : 2);
	}

	public byte[] symEncrypt(byte[] key, byte[] data, int algSym, int padding, byte[] iv) {
		return builder.buildSym(algSym).encrypt(data, key, algSym, padding, iv);
	}

	public byte[] symDecrypt(byte[] key, byte[] data, int algSym, int padding, byte[] iv) {
		return builder.buildSym(algSym).decrypt(data, key, algSym, padding, iv);
	}

	public byte[] genRandom(int len) {
		return builder.genRandomNum(len);
	}

	public byte[] signData(String containerAlias, int certType, int algHash, byte[] data, boolean isHash) {
		return alias.equals(containerAlias) ? alg.sign(data, priKey, pubKey) : null;
	}

	public boolean verifySignedData(byte[] c, byte[] data, byte[] signature, int algHash, boolean isHash) {
		return algOf(c).verify(data, signature, builder.getPubKeyByCert(c));
	}

	public byte[] exportCertificate(String containerAlias, int keyIndex) {
		return alias.equals(containerAlias) ? cert : null;
	}

	public byte[] exportPubKey(String containerAlias, int keyIndex) {
		return alias.equals(containerAlias) ? builder.getPubKeyByCert(cert) : null;
	}

	public byte[] pubKeyEncryption(byte[] c, byte[] data) {
		return algOf(c).encrypt(data, c);
	}

	public byte[] pubKeyEncryption(String containerAlias, int keyType, byte[] data) {
		return alias.equals(containerAlias) ? alg.encrypt(data, cert) : null;
	}

	public byte[] priKeyDecryption(String containerAlias, int certType, byte[] data) {
		return alias.equals(containerAlias) ? alg.decrypt(data, priKey) : null;
	}
}
