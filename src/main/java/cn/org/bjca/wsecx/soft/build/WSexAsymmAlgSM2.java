/*
 * Provides SM2 key generation, SM3-based signing and checking, public-key encryption and
 * private-key decryption, all on the curve that SM2Engine.getECDomainParameters supplies. Keys
 * travel as byte arrays. generateKeyPair serializes them through KeyParamConvert. sign parses its
 * two key arrays with the length-prefixed readers near the bottom of the class. verify and encrypt
 * rebuild the public point from an SM2PublicKeyStructure, and decrypt hands the private key to
 * KeyParamConvert. Library failures are caught and rethrown as WSecurityEngineException with a
 * numeric code, and no state is kept between calls.
 */
package cn.org.bjca.wsecx.soft.build;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.soft.bean.CertKey;
import cn.org.bjca.wsecx.soft.core.KeyParamConvert;
import cn.org.bjca.wsecx.soft.core.SM2Cipher;
import cn.org.bjca.wsecx.soft.core.SM2DigestSigner;
import cn.org.bjca.wsecx.soft.core.SM2Engine;
import cn.org.bjca.wsecx.soft.core.SM2PublicKeyStructure;
import cn.org.bjca.wsecx.soft.core.SM3Digest;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Hashtable;

/**
 * SM2算法实现
 */
public class WSexAsymmAlgSM2 implements IWSexAsymmAlg {
	/**
	 * A fresh SecureRandom is drawn on each call, so every call yields an independent key pair.
	 * Both halves are serialized by KeyParamConvert and stored under KEYNAME_PUBLIC and
	 * KEYNAME_PRIVATE.
	 */
	public Hashtable<String, byte[]> generateKeyPair() {
		SecureRandom sr = new SecureRandom();
		ECDomainParameters ECDomPara = SM2Engine.getECDomainParameters();
		ECKeyGenerationParameters ECKeyGenPara = new ECKeyGenerationParameters(
				ECDomPara, sr);
		ECKeyPairGenerator ECKeyPairGen = new ECKeyPairGenerator();
		ECKeyPairGen.init(ECKeyGenPara);
		AsymmetricCipherKeyPair keyPair = ECKeyPairGen.generateKeyPair();
		ECPrivateKeyParameters privKey = (ECPrivateKeyParameters) keyPair
				.getPrivate();
		ECPublicKeyParameters pubKey = (ECPublicKeyParameters) keyPair
				.getPublic();

		byte[] bPubK = KeyParamConvert.getSM2PubKeyParameters(pubKey);
		byte[] bPriK = KeyParamConvert.getSM2PriKeyParameters(privKey);
		Hashtable<String, byte[]> hRet = new Hashtable<String, byte[]>();
		hRet.put(KEYNAME_PUBLIC, bPubK);
		hRet.put(KEYNAME_PRIVATE, bPriK);
		return hRet;
	}

	/**
	 * SM2DigestSigner hashes toSign with SM3 and signs it with the private key, and the public key
	 * goes to init as well. Both arrays must be in the length-prefixed layout read by
	 * getSM2PubKeyParameters and getSM2PrivateKeyParameters. A truncated key array makes readInt
	 * throw an IOException, which becomes code 1017.
	 */
	public byte[] sign(byte[] toSign, byte[] priKey, byte[] pubKey)
			throws WSecurityEngineException {
		SM3Digest digest = new SM3Digest();
		SM2DigestSigner smDigest = new SM2DigestSigner(digest);
		try {
			smDigest.init(true, true,
					getSM2PrivateKeyParameters(new ByteArrayInputStream(priKey)),
					getSM2PubKeyParameters(new ByteArrayInputStream(pubKey)));
			smDigest.update(toSign, 0, toSign.length);
			return smDigest.generateSignature();
		} catch (IOException e) {
			e.printStackTrace();
			throw new WSecurityEngineException(1017, e);
		} catch (DataLengthException e) {
			e.printStackTrace();
			throw new WSecurityEngineException(1011, e);
		} catch (CryptoException e) {
			e.printStackTrace();
			throw new WSecurityEngineException(1015, e);
		}
	}

	public boolean verify(byte[] mesg, byte[] sig, byte[] dPubKey)
			throws WSecurityEngineException
	{
		// dPubKey is parsed by SM2PublicKeyStructure, not by the length-prefixed reader that sign
		// uses, and only its x and y are taken to build the point.
		SM2PublicKeyStructure sM2PublicKeyStructure = new SM2PublicKeyStructure(
				dPubKey);

		SM3Digest digest = new SM3Digest();
		SM2DigestSigner ss = new SM2DigestSigner(digest);
		// Verification needs no private key, so null is passed, and the public point is rebuilt
		// from x and y on the SM2 domain parameters.
		ss.init(false, false, null,new ECPublicKeyParameters(
				SM2Engine.getECPointWithXY(sM2PublicKeyStructure.getX(),
						sM2PublicKeyStructure.getY()),
						SM2Engine.getECDomainParameters()));

		 // 原文通过setFormalVal传入，签名值走update
		 ss.setFormalVal(mesg);
		 ss.update(sig, 0, sig.length);
		 return ss.verifySignature(sig);
	}

	/**
	 * Takes the recipient's DER-encoded X.509 certificate, not a bare key. The first ASN.1 object
	 * must be the certificate SEQUENCE, and its subjectPublicKeyInfo bit string is parsed as an
	 * SM2 public key. SM2Engine then encrypts all of plainText in one processBlock call.
	 */
	public byte[] encrypt(byte[] plainText, byte[] derCert) throws WSecurityEngineException {
		// ASN1解析
		ByteArrayInputStream bIn = new ByteArrayInputStream(derCert);
		ASN1InputStream aIn = new ASN1InputStream(bIn);
		try {
			ASN1Sequence seq = (ASN1Sequence) aIn.readObject();
			X509CertificateStructure x509CertificateStructure = new X509CertificateStructure(
					seq);

			SubjectPublicKeyInfo pki = x509CertificateStructure
					.getSubjectPublicKeyInfo();

			// getBytes returns the bit-string contents without the leading unused-bits byte, and
			// those bytes are what SM2PublicKeyStructure receives.
			byte[] pubkey = pki.getPublicKeyData().getBytes();

			SM2PublicKeyStructure sM2PublicKeyStructure = new SM2PublicKeyStructure(
					pubkey);
			ECPublicKeyParameters pubKey = new ECPublicKeyParameters(
					SM2Engine.getECPointWithXY(sM2PublicKeyStructure.getX(),
							sM2PublicKeyStructure.getY()),
					SM2Engine.getECDomainParameters());

			SM2Engine sm = new SM2Engine();
			sm.init(true, false, null, pubKey, null);

			return sm.processBlock(plainText, 0, plainText.length);
		} catch (IOException e) {
			e.printStackTrace();
			throw new WSecurityEngineException(1017, e);
		} catch (InvalidCipherTextException e) {
			e.printStackTrace();
			throw new WSecurityEngineException(1025, e);
		}finally{
			try {
				aIn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * cipherText must be a DER SEQUENCE that SM2Cipher accepts, and its re-encoding from
	 * toByteArray is what SM2Engine decrypts. The private key is decoded by KeyParamConvert, not
	 * by this class's length-prefixed reader, so its layout follows that class.
	 */
	public byte[] decrypt(byte[] cipherText, byte[] sm2PriKey)
			throws WSecurityEngineException
	{
		// ASN1解析
		ByteArrayInputStream bIn = new ByteArrayInputStream(cipherText);
		ASN1InputStream aIn = new ASN1InputStream(bIn);
		try {
			ASN1Sequence seq = (ASN1Sequence) aIn.readObject();//bIn先分析成SM2Cipher格式，对应结果是Cipher字节数组
			SM2Cipher cipher = new SM2Cipher(seq);
			
			// ASN私钥解封装
			ByteArrayInputStream bin = new ByteArrayInputStream(sm2PriKey);
			
			ECPrivateKeyParameters sm2privKey = KeyParamConvert
					.getSM2PrivateKeyParameters(bin);
			SM2Engine sm = new SM2Engine();
			sm.init(false, true, sm2privKey, null, null);
			
			return sm.processBlock(cipher.toByteArray(), 0, cipher.toByteArray().length);// 对解出来的Cipher字节数组进行处理，得到明文字节数组
		} catch (IOException e) {
			e.printStackTrace();
			throw new WSecurityEngineException(1017, e);
		} catch (InvalidCipherTextException e) {
			e.printStackTrace();
			throw new WSecurityEngineException(1015, e);
		}finally{
			try {
				aIn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 转换输入流为SM2公钥参数
	 */
	private ECPublicKeyParameters getSM2PubKeyParameters(
			ByteArrayInputStream pubKeyParameters) throws IOException {
		// Expects two fields, x then y, each written as a big-endian 4-byte length followed by
		// that many bytes. For example, 00 00 00 20 and 32 bytes of x, then 00 00 00 20 and 32
		// bytes of y. The bytes are read as two's-complement, so a leading byte of 0x80 or more
		// gives a negative value unless a 0x00 byte precedes it.
		DataInputStream din = new DataInputStream(pubKeyParameters);
		BigInteger x;
		BigInteger y;
		byte[] bTmp;

		bTmp = new byte[din.readInt()];
		din.read(bTmp);

		x = new BigInteger(bTmp);

		bTmp = new byte[din.readInt()];
		din.read(bTmp);

		y = new BigInteger(bTmp);

		ECPublicKeyParameters publicKey = new ECPublicKeyParameters(
				SM2Engine.getECPointWithXY(x, y),
				SM2Engine.getECDomainParameters());

		din.close();

		return publicKey;
	}

	/**
	 * 转换输入流为SM2私钥参数
	 */
	private ECPrivateKeyParameters getSM2PrivateKeyParameters(
			ByteArrayInputStream privateKeyParameters) throws IOException {
		// Uses the same layout as the public-key reader but with a single field: a big-endian
		// 4-byte length followed by the bytes of the scalar d.
		DataInputStream din = new DataInputStream(privateKeyParameters);
		BigInteger d;
		byte[] bTmp;

		bTmp = new byte[din.readInt()];
		din.read(bTmp);

		d = new BigInteger(bTmp);
		ECPrivateKeyParameters privateKey = new ECPrivateKeyParameters(d,
				SM2Engine.getECDomainParameters());

		din.close();
		return privateKey;
	}

	/**
	 * Attributes are appended in the fixed order CN, C, O, L, ST, and null ones are skipped. Every
	 * attribute after CN carries a leading comma, so CN "a" with O "b" gives "CN=a,O=b", while a
	 * null CN leaves the string starting with a comma. Any X509Name failure is replaced by an
	 * IllegalArgumentException that does not carry the original cause.
	 */
	public X509Name convertX509Name(String CN, String C, String O, String L,
			String ST) {
		String dirName = "";
		dirName += (CN == null ? "" : ("CN=" + CN));
		dirName += (C == null ? "" : (",C=" + C));
		dirName += (O == null ? "" : (",O=" + O));
		dirName += (L == null ? "" : (",L=" + L));
		dirName += (ST == null ? "" : (",ST=" + ST));

		try {
			X509Name subject = new X509Name(dirName);
			return subject;
		} catch (Exception e) {
			throw new IllegalArgumentException("can\'t convert name");
		}
	}

	public void initParam(int algType, int algLen) {
		ParamAsymm parm = new ParamAsymm();
		parm.setDisymAlg("SM2");
		parm.setDisymLen(algLen);
		parm.setDisymHashAlg("SM3WITHSM2");
	}

	public CertKey parseP12(String alias, int keyUse, byte[] p12, int algType,
			byte[] password) throws WSecurityEngineException {
		throw new WSecurityEngineException(1004, "no implement method");
	}

}
