/*
 * Supplies certificate parsing and random bytes shared by algorithm builders, leaving the rest of
 * IWSexAlgBuilder to subclasses. Every certificate method first parses DER bytes into a
 * BouncyCastle Certificate, and a parse failure becomes error 1004. getCertInfo dispatches on an
 * IWSexAlgBuilder property constant. isCertSupported builds on getCertInfo by comparing the issuer
 * common name with each entry of issuers.
 */
package cn.org.bjca.wsecx.soft.build;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;

import java.security.SecureRandom;

/**
 * 算法抽象：证书解析与随机数
 */
public abstract class WSexAlgBuilderAbs implements IWSexAlgBuilder {

	/**
	 * 版本为Integer，开始/失效日期为java.util.Date，DER公钥为byte[]，其余为String（无此项为null）
	 */
	public Object getCertInfo(byte[] cert, byte infoType) throws WSecurityEngineException {
		// The parse runs before the try, so its own 1004 error propagates unchanged.
		Certificate c = parseCert(cert);
		try {
			switch (infoType) {
			case BCA_GET_CERT_VERSION: return Integer.valueOf(c.getVersionNumber());
			// Gives lowercase hex without leading zeros; for example, serial 255 becomes "ff".
			case BCA_GET_CERT_SERIAL: return c.getSerialNumber().getValue().toString(16);
			// Gives the dotted OID string, not an algorithm name.
			case BCA_GET_CERT_SIGNALG: return c.getSignatureAlgorithm().getAlgorithm().getId();
			case BCA_GET_CERT_ISSUER_COUNTRY: return getRDN(c.getIssuer(), BCStyle.C);
			case BCA_GET_CERT_ISSUER_ORGAN: return getRDN(c.getIssuer(), BCStyle.O);
			case BCA_GET_CERT_ISSUER_PART: return getRDN(c.getIssuer(), BCStyle.OU);
			case BCA_GET_CERT_ISSUER_STATE: return getRDN(c.getIssuer(), BCStyle.ST);
			case BCA_GET_CERT_ISSUER_NAME: return getRDN(c.getIssuer(), BCStyle.CN);
			case BCA_GET_CERT_ISSUER_CITY: return getRDN(c.getIssuer(), BCStyle.L);
			case BCA_GET_CERT_ISSUER_EMAIL: return getRDN(c.getIssuer(), BCStyle.EmailAddress);
			// Time.getDate can throw a parse exception, which the generic catch wraps as 1004.
			case BCA_GET_CERT_START_TIME: return c.getStartDate().getDate();
			case BCA_GET_CERT_END_TIME: return c.getEndDate().getDate();
			case BCA_GET_CERT_SUBJECT_COUNTRY: return getRDN(c.getSubject(), BCStyle.C);
			case BCA_GET_CERT_SUBJECT_ORGAN: return getRDN(c.getSubject(), BCStyle.O);
			case BCA_GET_CERT_SUBJECT_PART: return getRDN(c.getSubject(), BCStyle.OU);
			case BCA_GET_CERT_SUBJECT_STATE: return getRDN(c.getSubject(), BCStyle.ST);
			case BCA_GET_CERT_SUBJECT_NAME: return getRDN(c.getSubject(), BCStyle.CN);
			case BCA_GET_CERT_SUBJECT_CITY: return getRDN(c.getSubject(), BCStyle.L);
			case BCA_GET_CERT_SUBJECT_EMAIL: return getRDN(c.getSubject(), BCStyle.EmailAddress);
			// Returns the whole SubjectPublicKeyInfo DER, unlike getPubKeyByCert, which returns
			// only the inner key bits.
			case BCA_GET_CERT_DER_PUBLIC_KEY: return c.getSubjectPublicKeyInfo().getEncoded();
			default: throw new WSecurityEngineException(1002, "no match infoType===" + infoType);
			}
		} catch (WSecurityEngineException e) {
			throw e;
		} catch (Exception e) {
			throw new WSecurityEngineException(1004, e);
		}
	}

	public byte[] getExtCertInfo(byte[] cert, String oid) throws WSecurityEngineException {
		// A certificate without extensions and an OID that is not present both lead to a null
		// return.
		Extensions exts = parseCert(cert).getTBSCertificate().getExtensions();
		Extension ext = exts == null ? null : exts.getExtension(new ASN1ObjectIdentifier(oid));
		// Returns the extension value octets, which hold the DER of the inner value without the
		// OCTET STRING wrapper.
		return ext == null ? null : ext.getExtnValue().getOctets();
	}

	/**
	 * @return 证书公钥（RSA为RSAPublicKey的DER，SM2为04||X||Y），可直接用于IWSexAsymmAlg.verify
	 */
	public byte[] getPubKeyByCert(byte[] standCert) throws WSecurityEngineException {
		// Returns the BIT STRING contents: for RSA the DER RSAPublicKey, for SM2 the encoded
		// point.
		return parseCert(standCert).getSubjectPublicKeyInfo().getPublicKeyData().getBytes();
	}

	public byte[] genRandomNum(int randomNumLen) {
		// Length 0 gives an empty array; a negative length throws NegativeArraySizeException.
		byte[] ret = new byte[randomNumLen];
		new SecureRandom().nextBytes(ret);
		return ret;
	}

	public boolean isCertSupported(byte[] cert) {
		try {
			// A null CN matches no issuer and yields false. Any exception is printed and also
			// yields false.
			Object cn = getCertInfo(cert, BCA_GET_CERT_ISSUER_NAME);
			for (String issuer : issuers) {
				if (issuer.equals(cn)) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static Certificate parseCert(byte[] cert) throws WSecurityEngineException {
		try {
			return Certificate.getInstance(cert);
		} catch (Exception e) {
			throw new WSecurityEngineException(1004, e);
		}
	}

	private static String getRDN(X500Name name, ASN1ObjectIdentifier oid) {
		RDN[] rdns = name.getRDNs(oid);
		// Takes the first value of the first matching RDN; with two OU entries, only the first is
		// returned. A value that is not a string type fails the cast, and getCertInfo reports that
		// as 1004.
		return rdns.length == 0 ? null : ((ASN1String) rdns[0].getFirst().getValue()).getString();
	}
}
