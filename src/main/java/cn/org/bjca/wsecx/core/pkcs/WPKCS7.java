/*
 * Builds a base64 DER PKCS#7 ContentInfo of type signedData with exactly one SignerInfo. The
 * digest algorithm comes from the app's ContainerConfig algHash. The signer's issuer, serial and
 * key algorithm come from the first certificate. The signature value comes from app.signData,
 * computed over the original bytes or over the DER of the signed attributes when any are given.
 * Every given certificate is embedded, CRLs only when the array is non-empty, and the content only
 * when encapsulate is true.
 */
package cn.org.bjca.wsecx.core.pkcs;

import cn.org.bjca.wsecx.core.impl.WSecXAppInterfaceImpl;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.encoder.Base64;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Attribute;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.X509ObjectIdentifiers;

import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Hashtable;

/**
 * PKCS#7 签名数据（SignedData），签名值来自WSecXAppInterfaceImpl.signData
 */
public class WPKCS7 {

	/**
	 * 签名用的证书密钥类型（签名证书）
	 */
	private static final int SIGN_CERT_TYPE = 1;

	/**
	 * Passes null for both attribute tables, so the signature is taken directly over the original
	 * bytes.
	 */
	public static String signedDataP7(WSecXAppInterfaceImpl app, byte[] original, X509Certificate[] certificate,
			X509CRL[] crl, boolean encapsulate) throws Exception {
		return signedDataP7(app, original, certificate, crl, encapsulate, null, null);
	}

	/**
	 * @param certificate 证书，第一张为签名者证书
	 * @param signedAttr 签名属性：ASN1ObjectIdentifier → Attribute（同BouncyCastle AttributeTable），
	 *                   null不带签名属性（带时自动补contentType与messageDigest）
	 * @param unsignedAttr 非签名属性，格式同上，null不带
	 * @return base64编码的PKCS#7 ContentInfo(SignedData)
	 */
	@SuppressWarnings("rawtypes")
	public static String signedDataP7(WSecXAppInterfaceImpl app, byte[] original, X509Certificate[] certificate,
			X509CRL[] crl, boolean encapsulate, Hashtable signedAttr, Hashtable unsignedAttr) throws Exception {
		ASN1ObjectIdentifier digOid;
		// Only codes 0, 1 and 3 map to a digest OID; any other code throws error 1002 before
		// anything is signed.
		switch (app.getConfig().getAlgHash()) {
		case 0: digOid = PKCSObjectIdentifiers.md5; break;
		case 1: digOid = X509ObjectIdentifiers.id_SHA1; break;
		case 3: digOid = GMObjectIdentifiers.sm3; break;
		default: throw new WSecurityEngineException(1002, "no match algHash===" + app.getConfig().getAlgHash());
		}
		AlgorithmIdentifier digAlg = new AlgorithmIdentifier(digOid, DERNull.INSTANCE);

		// The first certificate is taken as the signer; an empty array fails here.
		Certificate signer = Certificate.getInstance(certificate[0].getEncoded());
		AlgorithmIdentifier encAlg = signer.getSubjectPublicKeyInfo().getAlgorithm();
		// An RSA key keeps its own SubjectPublicKeyInfo algorithm identifier; any other key type
		// is labelled with the SM2 signature OID.
		if (!PKCSObjectIdentifiers.rsaEncryption.equals(encAlg.getAlgorithm())) {
			encAlg = new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign);
		}

		// SignerInfo
		ASN1EncodableVector si = new ASN1EncodableVector();
		// Version 1 goes with identifying the signer by issuer and serial number, added next.
		si.add(new ASN1Integer(1));
		si.add(new DERSequence(new ASN1Encodable[] { signer.getIssuer(), signer.getSerialNumber() }));
		si.add(digAlg);
		byte[] toSign = original;
		if (signedAttr != null) {
			ASN1EncodableVector attrs = new ASN1EncodableVector();
			// contentType and messageDigest are added only when the caller's table lacks them. The
			// defaults are placed first and the caller's values are appended by toSet.
			if (!signedAttr.containsKey(PKCSObjectIdentifiers.pkcs_9_at_contentType)) {
				attrs.add(new Attribute(PKCSObjectIdentifiers.pkcs_9_at_contentType, new DERSet(PKCSObjectIdentifiers.data)));
			}
			if (!signedAttr.containsKey(PKCSObjectIdentifiers.pkcs_9_at_messageDigest)) {
				attrs.add(new Attribute(PKCSObjectIdentifiers.pkcs_9_at_messageDigest,
						new DERSet(new DEROctetString(Base64.decode(app.hash(-1, original))))));
			}
			DERSet signedSet = toSet(attrs, signedAttr);
			// The signature covers the DER of the attributes encoded as a SET OF, while the
			// SignerInfo carries the same attributes as an implicit [0]. DERSet sorts its
			// elements, so both encodings hold the same attribute order.
			toSign = signedSet.getEncoded(ASN1Encoding.DER);
			si.add(new DERTaggedObject(false, 0, signedSet));
		}
		si.add(encAlg);
		// Signs with the signing-certificate key type and isHash false, then decodes the base64
		// result into the raw signature octets.
		si.add(new DEROctetString(Base64.decode(app.signData(toSign, SIGN_CERT_TYPE, false))));
		if (unsignedAttr != null) {
			// Unsigned attributes go in as an implicit [1] and do not enter the signature.
			si.add(new DERTaggedObject(false, 1, toSet(new ASN1EncodableVector(), unsignedAttr)));
		}

		// SignedData
		ASN1EncodableVector content = new ASN1EncodableVector();
		content.add(PKCSObjectIdentifiers.data);
		// Without encapsulate only the data content type is written, giving a detached signature;
		// the verifier must supply the original bytes.
		if (encapsulate) {
			content.add(new DERTaggedObject(true, 0, new DEROctetString(original)));
		}
		ASN1EncodableVector certs = new ASN1EncodableVector();
		// Every certificate is embedded, the signer's included; the DERSet encoding may reorder
		// them.
		for (X509Certificate c : certificate) {
			certs.add(ASN1Primitive.fromByteArray(c.getEncoded()));
		}
		ASN1EncodableVector sd = new ASN1EncodableVector();
		sd.add(new ASN1Integer(1));
		sd.add(new DERSet(digAlg));
		sd.add(new DERSequence(content));
		// The certificates field is always written, as an implicit [0].
		sd.add(new DERTaggedObject(false, 0, new DERSet(certs)));
		if (crl != null && crl.length > 0) {
			ASN1EncodableVector crls = new ASN1EncodableVector();
			for (X509CRL c : crl) {
				crls.add(ASN1Primitive.fromByteArray(c.getEncoded()));
			}
			sd.add(new DERTaggedObject(false, 1, new DERSet(crls)));
		}
		sd.add(new DERSet(new DERSequence(si)));

		// The outer ContentInfo wraps the SignedData in an explicit [0] tag.
		DERSequence p7 = new DERSequence(new ASN1Encodable[] { PKCSObjectIdentifiers.signedData,
				new DERTaggedObject(true, 0, new DERSequence(sd)) });
		return Base64.encode(p7.getEncoded(ASN1Encoding.DER));
	}

	/**
	 * Adds each value of the table to the vector and ignores the keys. Every value must be
	 * ASN1Encodable or the cast throws. Hashtable iteration order does not matter, because DERSet
	 * sorts the elements.
	 */
	@SuppressWarnings("rawtypes")
	private static DERSet toSet(ASN1EncodableVector v, Hashtable attrs) {
		for (Object a : attrs.values()) {
			v.add((ASN1Encodable) a);
		}
		return new DERSet(v);
	}
}
