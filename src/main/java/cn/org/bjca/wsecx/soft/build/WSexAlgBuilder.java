/*
 * Maps integer algorithm codes to concrete algorithm objects, and calls initParam on the
 * asymmetric and symmetric ones before returning them. For asymmetric keys, 1 gives RSA with 1024
 * bits, 3 gives RSA with 2048 bits and 2 gives SM2 with 256. Symmetric codes 1 and 2 both give a
 * WSexTDESymAlg, which receives the code and a length of 0. Digest code 1 gives SHA-1. Any other
 * code in all three builders throws WSecurityEngineException with code 1002.
 */
package cn.org.bjca.wsecx.soft.build;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;

/**
 * 算法抽象
 *
 */
public class WSexAlgBuilder extends WSexAlgBuilderAbs {

	/**
	 * 创建非对称算法
	 * 
	 * @param algType 1:RSA1024 2:SM2 3:RSA2048
	 * @return
	 */
	@Override
	public IWSexAsymmAlg buildDissym(int algType) throws WSecurityEngineException {
		IWSexAsymmAlg disSym = null;
		switch (algType) {
		case 1: {
			disSym = new WSexAsymmAlgRSA();
			disSym.initParam(algType,1024);
			break;
		}
		case 3: {
			disSym = new WSexAsymmAlgRSA();
			disSym.initParam(algType,2048);
			break;
		}
		case 2: {
			disSym = new WSexAsymmAlgSM2();
			disSym.initParam(algType,256);
			break;
		}
		default:{
			throw new WSecurityEngineException(1002, "no match algType===" + algType);	
		}
		}
		return disSym;
	}

	/**
	 * 创建对称算法
	 * 
	 * @param algType
	 * @return
	 * @throws WSecurityEngineException
	 */
	@Override
	public IWSexSymAlg buildSym(int algType) throws WSecurityEngineException {
		IWSexSymAlg sym = null;
		switch (algType) {
		case 1: {
			sym = new WSexTDESymAlg();
			sym.initParam(algType, 0);
			break;
		}
		case 2: {
			sym = new WSexTDESymAlg();
			sym.initParam(algType, 0);
			break;
		}
		default:{
			throw new WSecurityEngineException(1002, "no match algType===" + algType);	
		}
		}
		return sym;
	}


	/**
	 * 创建摘要算法
	 * 
	 * @param algType 1:SHA1
	 * @return
	 */
	@Override
	public IWSexDigestAlg buildDigest(int algType) {
		switch (algType) {
		case 1: {
			return new WSexSHA1Alg();
		}
		default:{
			throw new WSecurityEngineException(1002, "no match buildDigest algType===" + algType);	
		}
		}
	}
}
