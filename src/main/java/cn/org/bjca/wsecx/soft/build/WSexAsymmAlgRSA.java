/*
 * Implements RSA signing, verification, encryption, decryption and key generation on the Bouncy
 * Castle lightweight API. Generated keys travel as a custom blob: each number is a 4-byte
 * big-endian length followed by its two's-complement BigInteger bytes. The public blob holds the
 * modulus and exponent; the private blob holds eight CRT values. sign and decrypt parse the
 * private blob, while verify takes a DER RSAPublicKey and encrypt takes a DER X.509 certificate.
 * initParam must run before generateKeyPair, because that method reads the key length from parm.
 */
package cn.org.bjca.wsecx.soft.build;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.RSAPublicKeyStructure;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.crypto.signers.RSADigestSigner;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.soft.bean.CertKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Hashtable;

public class WSexAsymmAlgRSA implements IWSexAsymmAlg{

	/**
	 * Set only by initParam, so it is null until initParam has been called.
	 */
	private ParamAsymm parm;
	private static final String DISALG = "RSA";
	private static final String ALGSIGN = "SHA1WITHRSA";
	@Override
	public Hashtable<String, byte[]> generateKeyPair() {
		Hashtable<String,byte[]> hRet=new Hashtable<String,byte[]>();
		SecureRandom sr = new SecureRandom();
		BigInteger pubExp = BigInteger.valueOf(65537);
		// Certainty 20 makes each prime candidate pass probabilistic tests that leave at most
		// about a 2^-20 chance of accepting a composite.
		int certainty = 20;//key certainty
		RSAKeyGenerationParameters rsaparam = new RSAKeyGenerationParameters(pubExp, sr,parm.getDisymLen(),certainty);
		RSAKeyPairGenerator pGen = new RSAKeyPairGenerator();
		pGen.init(rsaparam);
		AsymmetricCipherKeyPair keyPair = pGen.generateKeyPair();
		// These casts hold because RSAKeyPairGenerator returns CRT private parameters and plain
		// public parameters.
		RSAPrivateCrtKeyParameters RSAprivKey = (RSAPrivateCrtKeyParameters) keyPair.getPrivate();
		RSAKeyParameters RSApubKey = (RSAKeyParameters) keyPair.getPublic();
		// Example: a 1024-bit modulus has its top bit set, so toByteArray adds a sign byte and
		// gives 129 bytes, and 65537 gives 3 bytes. The public blob is then 4+129+4+3 = 140 bytes.
		byte[] bPubK=getRSAKeyParameters(RSApubKey);
		byte[] bPriK=getRSAPrivateCrtKeyParameters(RSAprivKey);
		hRet.put(KEYNAME_PUBLIC, bPubK);
		hRet.put(KEYNAME_PRIVATE, bPriK);
		return hRet;
	}

	@Override
	public byte[] sign(byte[] toSign, byte[] rsaPrivKey, byte[] pubKey) throws WSecurityEngineException {
		// The blob must be in the private format written by getRSAPrivateCrtKeyParameters. A blob
		// that runs out before all eight lengths are read makes readInt throw, which is reported
		// as 1017.
		ByteArrayInputStream bin = new ByteArrayInputStream(rsaPrivKey);
		RSAPrivateCrtKeyParameters RSAprivKey=null;
		try {
			RSAprivKey = getRSAPrivateCrtKeyParameters(bin);
		} catch (IOException e) {
			e.printStackTrace();
			throw new WSecurityEngineException(1017, e);
		}
		if(RSAprivKey == null){
			throw new WSecurityEngineException(1012,"priateKey format error");
		}
		SHA1Digest dig = new  SHA1Digest(); 
		// RSADigestSigner hashes with SHA-1, wraps the digest in a DigestInfo and applies PKCS#1
		// v1.5 padding, so the signature has as many bytes as the modulus (128 for 1024 bits).
		RSADigestSigner signer = new RSADigestSigner(dig);
		signer.init(true, RSAprivKey);
		signer.update(toSign, 0, toSign.length);
		try {
			return signer.generateSignature();
		} catch (DataLengthException e) {
			e.printStackTrace();
			throw new WSecurityEngineException(1011, e);
		} catch (CryptoException e) {
			e.printStackTrace();
			throw new WSecurityEngineException(1015, e);
		}
	}

	@Override
	public boolean verify(byte[] mesg, byte[] sig, byte[] standRSAPubKey) throws WSecurityEngineException {
		// Expects the DER SEQUENCE of modulus and public exponent, not the length-prefixed blob
		// that generateKeyPair returns under KEYNAME_PUBLIC.
		ByteArrayInputStream bin = new ByteArrayInputStream(standRSAPubKey);
		
		ASN1InputStream aIn = new ASN1InputStream(bin);
		ASN1Sequence seq;
		try {
			seq = (ASN1Sequence) aIn.readObject();
		} catch (IOException e) {
			e.printStackTrace();
			throw new WSecurityEngineException(1017, e);
		}
		
		RSAPublicKeyStructure rSAPublicKeyStructure = new RSAPublicKeyStructure(seq);
		BigInteger modulus = rSAPublicKeyStructure.getModulus();
		BigInteger exponents = rSAPublicKeyStructure.getPublicExponent();
		
        RSAKeyParameters RSApubKey = new RSAKeyParameters(false,modulus, exponents);  

        SHA1Digest dig = new  SHA1Digest(); 
		RSADigestSigner signer = new RSADigestSigner(dig);
		signer.init(false, RSApubKey);
		signer.update(mesg, 0, mesg.length);
		// A mismatched signature returns false rather than throwing.
		return signer.verifySignature(sig);
	}

	@Override
	public byte[] encrypt(byte[] plainText, byte[] derCert) throws WSecurityEngineException {
		// The whole certificate is parsed to reach SubjectPublicKeyInfo, whose key bits for RSA
		// decode to the RSAPublicKey SEQUENCE.
		ByteArrayInputStream bIn = new ByteArrayInputStream(derCert);
		ASN1InputStream aIn = new ASN1InputStream(bIn);
		try {
			ASN1Sequence seq = (ASN1Sequence) aIn.readObject();
			
			X509CertificateStructure x509CertificateStructure = new X509CertificateStructure(seq);
			RSAPublicKeyStructure rSAPublicKeyStructure = new RSAPublicKeyStructure((ASN1Sequence)x509CertificateStructure.getSubjectPublicKeyInfo().getPublicKey());
			RSAKeyParameters RSApubKey = new RSAKeyParameters(false, rSAPublicKeyStructure.getModulus(), rSAPublicKeyStructure.getPublicExponent());  
			AsymmetricBlockCipher eng = new RSAEngine();
			// PKCS#1 v1.5 padding takes at least 11 bytes, so one call can encrypt at most 117
			// bytes with a 1024-bit key or 245 bytes with a 2048-bit key.
			AsymmetricBlockCipher eng1 = new PKCS1Encoding(eng);
			eng1.init(true, RSApubKey);
			// Only one block is processed, so the ciphertext length equals the modulus length in
			// bytes.
			return eng1.processBlock(plainText, 0, plainText.length);
		} catch (IOException e) {
			e.printStackTrace();
			throw new WSecurityEngineException(1017, e);
		} catch (InvalidCipherTextException e) {
			e.printStackTrace();
			throw new WSecurityEngineException(1028, e);
		}
	}

	@Override
	public byte[] decrypt(byte[] cipherText, byte[] rsaPrivKey)throws WSecurityEngineException {
		ByteArrayInputStream bin = new ByteArrayInputStream(rsaPrivKey);
		try {
			// Parse errors are reported as 1017, and padding that fails to decode after decryption
			// is reported as 1025.
			RSAPrivateCrtKeyParameters RSAprivKey = getRSAPrivateCrtKeyParameters(bin);
			AsymmetricBlockCipher eng = new RSAEngine();
			AsymmetricBlockCipher eng1 = new PKCS1Encoding(eng);
			eng1.init(false, RSAprivKey);
			return eng1.processBlock(cipherText, 0, cipherText.length);
		} catch (IOException e) {
			e.printStackTrace();
			throw new WSecurityEngineException(1017, e);
		} catch (InvalidCipherTextException e) {
			e.printStackTrace();
			throw new WSecurityEngineException(1025, e);
		}
	}

	/**
	 * Writes the modulus, then the exponent, which is the order that the static
	 * getRSAKeyParameters reader expects. On an IOException it returns null.
	 */
	private byte[] getRSAKeyParameters(RSAKeyParameters rSAKeyParameters) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);
		byte[] bTmp = null;
		try {
			bTmp = rSAKeyParameters.getModulus().toByteArray();
			dout.writeInt(bTmp.length);
			dout.write(bTmp);
			bTmp = rSAKeyParameters.getExponent().toByteArray();
			dout.writeInt(bTmp.length);
			dout.write(bTmp);
			bTmp = bout.toByteArray();
			bout.close();
			dout.close();
		} catch (IOException e) {
			try {
				bout.close();
				dout.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			bTmp = null;
		}
		return bTmp;
	}

	/**
	 * The order is n, e, d, p, q, dP, dQ, qInv, and the reader at
	 * getRSAPrivateCrtKeyParameters(ByteArrayInputStream) depends on exactly this sequence.
	 */
	private byte[] getRSAPrivateCrtKeyParameters(RSAPrivateCrtKeyParameters rSAPrivateCrtKeyParameters) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);
		byte[] bTmp = null;
		try {
			bTmp = rSAPrivateCrtKeyParameters.getModulus().toByteArray();
			dout.writeInt(bTmp.length);
			dout.write(bTmp);
			bTmp = rSAPrivateCrtKeyParameters.getPublicExponent().toByteArray();
			dout.writeInt(bTmp.length);
			dout.write(bTmp);
			bTmp = rSAPrivateCrtKeyParameters.getExponent().toByteArray();
			dout.writeInt(bTmp.length);
			dout.write(bTmp);
			bTmp = rSAPrivateCrtKeyParameters.getP().toByteArray();
			dout.writeInt(bTmp.length);
			dout.write(bTmp);
			bTmp = rSAPrivateCrtKeyParameters.getQ().toByteArray();
			dout.writeInt(bTmp.length);
			dout.write(bTmp);
			bTmp = rSAPrivateCrtKeyParameters.getDP().toByteArray();
			dout.writeInt(bTmp.length);
			dout.write(bTmp);
			bTmp = rSAPrivateCrtKeyParameters.getDQ().toByteArray();
			dout.writeInt(bTmp.length);
			dout.write(bTmp);
			bTmp = rSAPrivateCrtKeyParameters.getQInv().toByteArray();
			dout.writeInt(bTmp.length);
			dout.write(bTmp);
			bTmp = bout.toByteArray();
			bout.close();
			dout.close();
		} catch (IOException e) {
			try {
				bout.close();
				dout.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			bTmp = null;
		}
		return bTmp;
	}

	/**
	 * Reads eight length-prefixed integers in the same order they were written and rebuilds the
	 * CRT key from them. It never returns null: a short input throws EOFException from readInt.
	 */
	private RSAPrivateCrtKeyParameters getRSAPrivateCrtKeyParameters(ByteArrayInputStream rSAPrivateCrtKeyParameters) throws IOException {
		DataInputStream din = new DataInputStream(rSAPrivateCrtKeyParameters);
		byte[] bTmp = null;
		bTmp=new byte[din.readInt()];
		din.read(bTmp);
		BigInteger modulus = new BigInteger(bTmp);
		bTmp=new byte[din.readInt()];
		din.read(bTmp);
		BigInteger publicExponent = new BigInteger(bTmp);
		bTmp=new byte[din.readInt()];
		din.read(bTmp);
		BigInteger privateExponent = new BigInteger(bTmp);
		bTmp=new byte[din.readInt()];
		din.read(bTmp);
		BigInteger p = new BigInteger(bTmp);
		bTmp=new byte[din.readInt()];
		din.read(bTmp);
		BigInteger q = new BigInteger(bTmp);
		bTmp=new byte[din.readInt()];
		din.read(bTmp);
		BigInteger dP = new BigInteger(bTmp);
		bTmp=new byte[din.readInt()];
		din.read(bTmp);
		BigInteger dQ = new BigInteger(bTmp);
		bTmp=new byte[din.readInt()];
		din.read(bTmp);
		BigInteger qInv = new BigInteger(bTmp);
		din.close();
		RSAPrivateCrtKeyParameters privateKey = new RSAPrivateCrtKeyParameters(modulus, publicExponent, privateExponent, p, q, dP, dQ, qInv);  
		return privateKey;
	}


	/**
	 * Parses the two-field public blob that generateKeyPair produces, returning the modulus first
	 * and then the exponent.
	 */
	public static RSAKeyParameters getRSAKeyParameters(ByteArrayInputStream rSAKeyParameters) throws IOException {
		DataInputStream din = new DataInputStream(rSAKeyParameters);
		byte[] bTmp = null;
		bTmp=new byte[din.readInt()];
		din.read(bTmp);
		BigInteger modulus = new BigInteger(bTmp);
		bTmp=new byte[din.readInt()];
		din.read(bTmp);
		BigInteger publicExponent = new BigInteger(bTmp);
		RSAKeyParameters publicKey = new RSAKeyParameters(false, modulus, publicExponent);
		din.close();
		return publicKey;
	}

	@Override
	public void initParam(int algType,int algLen) {
		// Each call replaces parm, and the algorithm name is always RSA. algType is not stored;
		// only algLen affects key generation.
		ParamAsymm parm = new ParamAsymm();
		parm.setDisymAlg(DISALG);
		parm.setDisymLen(algLen);
		parm.setDisymHashAlg(ALGSIGN);
		this.parm = parm;
	}


	/**
	 * Loads the bytes as a PKCS12 store, turning the password bytes into a String with the
	 * platform default charset. Any load or lookup failure, such as a wrong password, becomes code
	 * 1026.
	 */
	public boolean isP12CertSupported(byte[] bCert , byte[] password) throws WSecurityEngineException{
		try {
			String storetype = "PKCS12";
			KeyStore ks = KeyStore.getInstance(storetype);
			ks.load(new ByteArrayInputStream(bCert), new String(password).toCharArray());
			Enumeration<String> enu = ks.aliases();
			while (enu.hasMoreElements()) {
				String keyAlias = enu.nextElement();
				if (!ks.isKeyEntry(keyAlias)) continue;
				// Only the first key entry is examined: the method returns true if that entry has
				// a certificate and false otherwise. It also returns false when the store has no
				// key entry at all.
				return ks.getCertificate(keyAlias) != null ? true : false;
			}
		} catch (Exception e2) {
			e2.printStackTrace();
			throw new WSecurityEngineException(1026, e2);
		}
		return false;
	}	
	
	@Override
	public CertKey parseP12(String alias,int keyUse, byte[] p12, int p12Type, byte[] protectpwdBytes) throws WSecurityEngineException {
		return null;
	}
}
