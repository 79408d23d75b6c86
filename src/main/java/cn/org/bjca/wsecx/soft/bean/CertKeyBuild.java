/*
 * Converts a CertKey to and from one flat byte layout, and builds a CertKey directly from its
 * separate fields. The layout is one byte of cert type, one byte of key use, then three blocks
 * (public key, private key, certificate), each a 4-byte big-endian length followed by that many
 * bytes. A null field is written as length 0, and reading a length of 0 leaves that field unset.
 * Example: a 65-byte public key, a null private key and an 800-byte certificate give 2 + (4+65) +
 * 4 + (4+800) = 879 bytes.
 */
package cn.org.bjca.wsecx.soft.bean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CertKeyBuild {

	public static byte[] getByteCert(CertKey certKey)throws IOException {
		//将证书数据按该格式组合：
		//CertType|KeyUse|PubKeyLength|PubKeyValue|PriKeyLength|PriKeyValue|CertLength|CertValue
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);
		byte[] bs = null;
		// Key use must be exactly 1 or 2, so any other value, including 0, gives null instead of
		// an array.
		if(certKey.getKeyUse() != 1 && certKey.getKeyUse() != 2){
			return null;//仅支持签名(1)或加密(2)证书
		}

			// DataOutputStream.write(int) keeps only the low 8 bits, so a type or use outside
			// 0–255 comes back as a different value.
			dout.write(certKey.getCertType());
			dout.write(certKey.getKeyUse());
			//公钥、私钥、证书若无数据，则写入0
			if(certKey.getPubKey() != null){
				int len = certKey.getPubKey().length;
				dout.writeInt(len);
				dout.write(certKey.getPubKey(), 0, len);
			}else{
				dout.writeInt(0);
			}
			if(certKey.getPriKey() != null){
				int len = certKey.getPriKey().length;
				dout.writeInt(len);
				dout.write(certKey.getPriKey(), 0, len);
			}else{
				dout.writeInt(0);
			}
			if(certKey.getCert() != null){
				dout.writeInt(certKey.getCert().length);
				dout.write(certKey.getCert(), 0, certKey.getCert().length);
			}else{
				dout.writeInt(0);
			}
			
			dout.flush();
			bout.flush();
			bs = bout.toByteArray();
			dout.close();
			bout.close();

		return bs;
	}

	/**
	 * Returns null for null input. The two header bytes come back through read() as 0–255, or -1
	 * if the input is shorter than the header.
	 */
	public static CertKey getCert(byte[] cert)throws IOException{
		CertKey certRet =  new CertKey();
		ByteArrayInputStream bin = null;
		DataInputStream din = null;
		byte[] bTmp = null;
		int len = 0;
		if(cert != null){
			bin = new ByteArrayInputStream(cert);
			din = new DataInputStream(bin);
			certRet.setCertType(din.read());
			certRet.setKeyUse(din.read());
			// When no bytes remain after the header or after an earlier block, the later fields
			// are left null and no exception is thrown.
			if(din.available()>0){
				len=din.readInt();
				if(len>0){
					bTmp=new byte[len];
					din.read(bTmp);
					certRet.setPubKey(bTmp);
				}
			}
			if(din.available()>0){
				len=din.readInt();
				if(len>0){
					bTmp=new byte[len];
					din.read(bTmp);
					certRet.setPriKey(bTmp);
				}
			}
			if(din.available()>0){
				len=din.readInt();
				if(len>0){
					bTmp=new byte[len];
					din.read(bTmp);
					certRet.setCert(bTmp);
				}
			}	
			din.close();
			bin.close();
		}else{
			certRet = null;
		}
		return certRet;
	}

	/**
	 * The fields are stored as given, with no check or conversion.
	 */
	public static CertKey getCert(int certType,int keyUse,byte[] encryptedPriKey,byte[] pubKey,byte[] certObj){
		CertKey certKey = new CertKey();
		certKey.setCertType(certType);
		certKey.setKeyUse(keyUse);
		certKey.setPriKey(encryptedPriKey);
		certKey.setPubKey(pubKey);
		certKey.setCert(certObj);
		return certKey;
	}
}
