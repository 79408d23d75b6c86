/*
 * Wraps a device-level crypto interface with argument checks, a shared ContainerConfig and Base64
 * encoding of results. Symmetric calls take their algorithm, padding mode and IV from the config
 * through getIVByCBC. Signing, private-key and stamp calls first require config.isLogin() and act
 * on the config's container alias. The electronic-stamp methods combine signData, getPubKey and
 * getCert into one delimited string, which verifyEleStamp later splits and checks through
 * verifySignedData. Hashing runs locally on Bouncy Castle digests, PKCS#7 signing is handed to
 * WPKCS7 together with this instance, and failures surface as WSecurityEngineException with
 * numeric codes.
 */
package cn.org.bjca.wsecx.core.impl;

import org.bouncycastle.crypto.digests.GeneralDigest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import cn.org.bjca.wsecx.core.pkcs.WPKCS7;
import cn.org.bjca.wsecx.interfaces.BJCAWirelessInterface;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.WSecXAppInterface;
import cn.org.bjca.wsecx.outter.WSecurityEnginePackage;
import cn.org.bjca.wsecx.outter.encoder.Base64;
import cn.org.bjca.wsecx.outter.res.ConnectionDevice;
import cn.org.bjca.wsecx.outter.res.ContainerConfig;
import cn.org.bjca.wsecx.outter.util.ByteUtil;
import cn.org.bjca.wsecx.outter.util.CryptoUtil;
import cn.org.bjca.wsecx.soft.build.IWSexAlgBuilder;
import cn.org.bjca.wsecx.soft.build.WSexAlgBuilder;
import cn.org.bjca.wsecx.soft.core.SM3Digest;

import java.io.UnsupportedEncodingException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Hashtable;

/**
 * 算法应用层接口实现
 */
public class WSecXAppInterfaceImpl implements WSecXAppInterface {

    /**
     * 设备接口对象
     */
    private BJCAWirelessInterface bacaInterface;

    /**
     * 容器配置
     */
    private ContainerConfig config;

    /**
     * Both collaborators are kept as given; every method reads config at call time, so a later
     * setConfig changes the behaviour of all following calls.
     */
    public WSecXAppInterfaceImpl(BJCAWirelessInterface _bacaInterface, ContainerConfig _config) {
        this.bacaInterface = _bacaInterface;
        this.config = _config;
    }

    /**
     * 使用对称密钥加密原始数据
     *
     * @param originalData 待加密的原始数据
     * @param encKey       用于加密的对称密钥
     * @return String
     * -----base64编码的加密结果
     * @throws WSecurityEngineException SymmEncryptionData接口异常
     */
    @Override
    public String symmEncryptData(byte[] encKey, byte[] originalData) throws WSecurityEngineException {
        // Null input is rejected before the config is read, ending with code 1020.
        if (originalData == null || encKey == null) {
            throw new WSecurityEngineException(1020, "参数输入为空 key" + encKey);
        }
        //3DES密钥
        if (config.getSymPadding() == 1
                && encKey.length != 16) {
            // The key length is checked before any IV is built or the device is called; e.g. a
            // 24-byte key under padding mode 1 fails here with code 1020.
            throw new WSecurityEngineException(1020, "参数KEY输入symmEncryptData c非法" + encKey.length);
        }
        // The IV depends only on the configured algorithm and mode, so decrypting under the same
        // config gets the same IV that encryption used.
        byte[] iv = getIVByCBC(config.getAlgSym(), config.getSymPadding());
        byte[] byRet;
        try {
            byRet = bacaInterface.symEncrypt(encKey, originalData, config.getAlgSym(), config.getSymPadding(), iv);
        } catch (Exception e) {
            // Any device failure, checked or unchecked, is rewrapped as code 1028 and only its
            // message is kept.
            throw new WSecurityEngineException(1028, "厂商对称加解密失败：" + e.getMessage());
        }
        // A null device result is passed back as null rather than raised, so callers must test for
        // it.
        if (byRet != null) {
            return Base64.encode(byRet);
        }
        return null;
    }

    /**
     * 使用对称密钥解密密文数据
     *
     * @param encData 待解密的密文数据
     * @param encKey  用于解密的对称密钥
     * @return String
     * -----base64编码的解密结果
     * @throws WSecurityEngineException 本接口异常
     */
    @Override
    public String symmDecryptData(byte[] encKey, byte[] encData) throws WSecurityEngineException {
        if (encData == null || encKey == null) {
            throw new WSecurityEngineException(1020, "参数输入为空");
        }
        //3DES密钥
        if (config.getSymPadding() == 1
                && encKey.length != 16) {
            throw new WSecurityEngineException(1020, "参数KEY输入symmEncryptData c非法" + encKey.length);
        }
        // Same key rule and IV choice as symmEncryptData, which is what lets this call reverse
        // that one.
        byte[] iv = getIVByCBC(config.getAlgSym(), config.getSymPadding());
        byte[] byRet;
        try {
            byRet = bacaInterface.symDecrypt(encKey, encData, config.getAlgSym(), config.getSymPadding(), iv);
        } catch (Exception e) {
            throw new WSecurityEngineException(1028, "厂商对称加解密失败：" + e.getMessage());
        }
        if (byRet != null) {
            // The recovered plaintext is also Base64 encoded, so callers decode it to get the raw
            // bytes.
            return Base64.encode(byRet);
        }
        return null;
    }

    /**
     * 使用由口令生成的对称密钥加密原始数据
     *
     * @param originalData 待加密的原始数据
     * @param encKeyPass   用于生成对称密钥的口令
     * @return String
     * -----base64编码的加密结果
     * @throws WSecurityEngineException SymmEncryptionData接口异常
     */
    public String symmEncryptData(String encKeyPass, byte[] originalData) throws WSecurityEngineException {
        if (originalData == null || encKeyPass == null) {
            throw new WSecurityEngineException(1020, "参数输入为空 key" + encKeyPass);
        }
        // No key-length check applies on this path: whatever CryptoUtil.generateKey derives from
        // the password is handed straight to the device.
        byte[] keyChange = CryptoUtil.generateKey(encKeyPass.toCharArray());
        byte[] iv = getIVByCBC(config.getAlgSym(), config.getSymPadding());

        byte[] byRet;
        try {
            byRet = bacaInterface.symEncrypt(keyChange, originalData, config.getAlgSym(), config.getSymPadding(), iv);
        } catch (Exception e) {
            throw new WSecurityEngineException(1028, "厂商对称加解密失败：" + e.getMessage());
        }
        if (byRet != null) {
            return Base64.encode(byRet);
        }
        return null;
    }

    /**
     * 使用由口令生成的对称密钥解密密文数据
     *
     * @param originalData 待解密的密文数据
     * @param encKeyPass   用于生成对称密钥的口令
     * @return String
     * -----base64编码的解密结果
     * @throws WSecurityEngineException 本接口异常
     */
    public String symmDecryptData(String encKeyPass, byte[] originalData) throws WSecurityEngineException {
        if (originalData == null || encKeyPass == null) {
            throw new WSecurityEngineException(1020, "参数输入为空");
        }
        byte[] iv = getIVByCBC(config.getAlgSym(), config.getSymPadding());

        // Uses the same derivation as the password encrypt overload, so the same password under
        // the same config rebuilds the same key.
        byte[] keyChange = CryptoUtil.generateKey(encKeyPass.toCharArray());
        byte[] byRet;
        try {
            byRet = bacaInterface.symDecrypt(keyChange, originalData, config.getAlgSym(), config.getSymPadding(), iv);
        } catch (Exception e) {
            throw new WSecurityEngineException(1028, "厂商对称加解密失败：" + e.getMessage());
        }
        if (byRet != null) {
            return Base64.encode(byRet);
        }
        return null;
    }

    /**
     * 产生指定长度的随机数
     *
     * @param randomSize 产生随机字节的个数，应大于0
     * @return byte[]数组
     * -----随机数
     * @throws WSecurityEngineException genRandom接口异常
     */
    @Override
    public byte[] genRandom(int randomSize) throws WSecurityEngineException {
        // Zero counts as invalid too, so the smallest request the device ever sees is 1 byte.
        if (randomSize <= 0) {
            throw new WSecurityEngineException(1020, "产生的随机数长度不能小于零");
        }
        byte[] intRandom = bacaInterface.genRandom(randomSize);
        // A null device result becomes code 1020, so this method never returns null.
        if (intRandom == null) {
            throw new WSecurityEngineException(1020, "产生的随机数错误:" + intRandom);
        }
        return intRandom;
    }

    /**
     * 签名
     *
     * @param originalData 待签名原始数据
     * @param certType     证书密钥类型
     * @param isHash       原始数据是否已进行hash运算，true-已运算，false-未运算
     * @return String
     * -----签名结果（base64编码）
     * @throws WSecurityEngineException signData接口异常
     */
    @Override
    public String signData(byte[] originalData, int certType, boolean isHash) throws WSecurityEngineException {
        // Login is checked before the argument, so a logged-out caller gets 1001 even when the
        // data is null.
        if (!config.isLogin()) {
            throw new WSecurityEngineException(1001, "请重新pin码登录");
        }
        if (originalData == null) {
            throw new WSecurityEngineException(1020, "signData参数输入为空");
        }
        // The hash algorithm comes from the config; isHash tells the device whether originalData
        // is already a digest or still needs hashing.
        byte[] byRet = bacaInterface
                .signData(config.getContainerAlias(), certType, config.getAlgHash(), originalData, isHash);
        // Unlike the symmetric calls, a null signature is an error (code 1015), not a null return.
        if (byRet == null) {
            throw new WSecurityEngineException(1015, "signData签名失败" + config.getContainerAlias());
        }
        return Base64.encode(byRet);
    }

    /**
     * 验签
     *
     * @param certificateBase64Encode      用于验签的公钥证书（base64编码）
     * @param originalData                 原始数据
     * @param originalDataHashBase64Encode 签名值
     * @param isHash                       原始数据是否已进行hash运算，true-已运算，false-未运算
     * @return boolean
     * -----true-签名验证成功
     * -----false-签名验证失败
     * @throws WSecurityEngineException verifySignedData接口异常
     */
    @Override
    public boolean verifySignedData(String certificateBase64Encode, byte[] originalData,
                                    byte[] originalDataHashBase64Encode, boolean isHash)
            throws WSecurityEngineException {

        if (certificateBase64Encode == null || originalData == null || originalDataHashBase64Encode == null) {
            throw new WSecurityEngineException(1020, "verifySignedData参数输入为空");
        }
        // An undecodable certificate gives code 1014; the signature bytes are passed on as given,
        // without Base64 decoding.
        byte[] byCert = Base64.decode(certificateBase64Encode);

        if (byCert == null) {
            throw new WSecurityEngineException(1014, "verifySignedData非法证书base64格式");
        }
        try {
            // A false result is returned as is; only WSecurityEngineException from the device is
            // rewrapped, as code 1027.
            return bacaInterface.verifySignedData(byCert, originalData, originalDataHashBase64Encode,
                    config.getAlgHash(), isHash);
        } catch (WSecurityEngineException e) {
            throw new WSecurityEngineException(1027, "验签不成功：" + e);
        }
    }

    /**
     * 根据容器别名获取证书
     *
     * @param containerAlias 容器别名
     * @return String
     * -----证书base64编码数据
     * @throws WSecurityEngineException getCert接口异常
     */
    @Override
    public String getCert(String containerAlias, int keyIndex) throws WSecurityEngineException {
        // A null alias falls back to the config alias; code 1021 follows only when both are null.
        String name = containerAlias;
        if (containerAlias == null) {
            name = config.getContainerAlias();
        }
        if (name == null) {
            throw new WSecurityEngineException(1021, "getCert 没有查找到证书容器别名 ");
        }
        String cert;
        ConnectionDevice device = WSecurityEnginePackage.getBinderDevice();
        // For keyIndex 2, a bound device whose stored certificate is not the literal text "null"
        // supplies the certificate; every other case exports it from the device interface.
        if (device != null && keyIndex == 2 && !device.getCert().equals("null")) {
            cert = device.getCert();
        }
        else {
            byte[] byteCert = bacaInterface.exportCertificate(name, keyIndex);
            if (byteCert == null) {
                throw new WSecurityEngineException(1004, "getCert 无法获取证书 " + byteCert
                        + "name==" + name + "keyType==" + keyIndex);
            }
            // The exported DER bytes are Base64 encoded, matching the form of the bound-device
            // certificate.
            cert = Base64.encode(byteCert);
        }
        return cert;
    }

    /**
     * 根据容器别名获取证书公钥
     *
     * @param containerAlias 容器别名
     * @return String
     * -----证书公钥base64编码数据
     * @throws WSecurityEngineException getPubKey接口异常
     */
    @Override
    public String getPubKey(String containerAlias, int keyIndex) throws WSecurityEngineException {
        String name = containerAlias;
        if (containerAlias == null) {
            name = config.getContainerAlias();
        }
        if (name == null) {
            throw new WSecurityEngineException(1021, "getCert 没有查找到证书容器别名 ");
        }
        // Unlike getCert, a missing public key comes back as null; signEleStamp turns that null
        // into code 1020.
        byte[] bytePub = bacaInterface.exportPubKey(name, keyIndex);

        if (bytePub != null) {
            return Base64.encode(bytePub);
        }
        return null;
    }

    /**
     * 公钥加密
     *
     * @param certificateBase64Encode 证书数据（base64编码）
     * @param originalData            待加密的原始数据，不能大于117个字节
     * @return byte[]数组
     * -----加密结果
     * @throws WSecurityEngineException pubKeyEncrypt接口异常
     */
    @Override
    public byte[] pubKeyEncrypt(String certificateBase64Encode, byte[] originalData)
            throws WSecurityEngineException {

        if (certificateBase64Encode == null || originalData == null) {
            throw new WSecurityEngineException(1020, "参数输入为空");
        }
        // The CRY_LEN limit is checked before the certificate is decoded, so 118 bytes of data
        // fail with 1020 even when the certificate is also bad.
        if (originalData.length > CRY_LEN) {
            throw new WSecurityEngineException(1020, "加密数据不能大于"
                    + CRY_LEN + "个字节:" + originalData.length);
        }

        byte[] byCert = Base64.decode(certificateBase64Encode);

        if (byCert == null) {
            throw new WSecurityEngineException(1014, "非法证书base64格式");
        }
        // Encrypts under the public key of the supplied certificate; the int overload below uses
        // the logged-in container's key instead.
        return bacaInterface.pubKeyEncryption(byCert, originalData);
    }

    /**
     * 私钥解密
     *
     * @param encryptedData 待解密的密文数据
     * @return byte[]数组
     * -----解密结果明文数据
     * @throws WSecurityEngineException priKeyDecrypt接口异常
     */
    @Override
    public byte[] priKeyDecrypt(byte[] encryptedData, int certType) throws WSecurityEngineException {
        if (!config.isLogin()) {
            throw new WSecurityEngineException(1001, "请重新pin码登录");
        }
        if (encryptedData == null) {
            throw new WSecurityEngineException(1020, "参数输入为空");
        }

        // Decrypts with the private key in the configured container, selected by certType.
        return bacaInterface.priKeyDecryption(config.getContainerAlias(), certType, encryptedData);
    }

    /**
     * 获取证书属性
     *
     * @param certificateBase64Encode base64编码的证书
     * @param propertyID               证书属性ID
     * @return 证书属性值
     * @throws WSecurityEngineException getCertInfo接口异常
     */

    @Override
    public Object getCertInfo(String certificateBase64Encode, int propertyID) throws WSecurityEngineException {
        // Both a null and an undecodable certificate end with code 1004.
        if (certificateBase64Encode == null) {
            throw new WSecurityEngineException(1004, "非法证书base64格式");
        }

        byte[] cert = Base64.decode(certificateBase64Encode);
        if (cert == null) {
            throw new WSecurityEngineException(1004, "非法证书格式");
        }

        IWSexAlgBuilder build = new WSexAlgBuilder();

        // propertyID is narrowed to a byte, so only its low 8 bits reach the builder; e.g. 257
        // arrives as 1.
        return build.getCertInfo(cert, (byte) propertyID);
    }

    /**
     * 获取证书拓展域信息
     *
     * @param certificateBase64Encode base64编码的证书
     * @param oid                      证书属性oid
     * @return 拓展域数据
     * @throws WSecurityEngineException getExtCertInfo接口异常
     */

    @Override
    public byte[] getExtCertInfo(String certificateBase64Encode, String oid)
            throws WSecurityEngineException {

        byte[] cert = Base64.decode(certificateBase64Encode);

        if (cert == null) {
            throw new WSecurityEngineException(1014, "非法证书base64格式");
        }

        // A fresh builder is created on each call.
        IWSexAlgBuilder build = new WSexAlgBuilder();

        return build.getExtCertInfo(cert, oid);
    }

    /**
     * 获取对称加密偏移向量
     *
     * @param _algType 算法类型
     * @param _cbcType 块密码模式，1：cbc
     * @return byte[] 数组
     * -----偏移向量，非cbc模式或不支持的算法返回null
     */
    public byte[] getIVByCBC(int _algType, int _cbcType) {
        // 创建偏移向量
        byte iv[] = {
                2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17
        };
        byte[] iv3DS = new byte[8];
        iv3DS[1] = 1;
        iv3DS[2] = 2;
        iv3DS[3] = 3;
        iv3DS[4] = 4;
        iv3DS[5] = 5;
        iv3DS[6] = 6;
        iv3DS[7] = 7;
        // Selection: mode 1 with algorithm 2 returns a 16-byte copy of iv, mode 1 with algorithm 1
        // returns the 8-byte array, and every other combination returns null.
        if (_cbcType != 1) {
            iv3DS = null;
        }
        else if (_algType == 2) {
            byte[] ret = new byte[16];
            System.arraycopy(iv, 0, ret, 0, ret.length);
            iv3DS = ret;
        }
        else if (_algType != 1) {
            iv3DS = null;
        }
        return iv3DS;
    }

    /**
     * 公钥加密
     *
     * @param keyType 证书密钥类型
     * @param data    待加密的原始数据，不能大于117个字节
     * @return byte[]数组
     * -----加密结果
     * @throws WSecurityEngineException pubKeyEncrypt接口异常
     */
    @Override
    public byte[] pubKeyEncrypt(int keyType, byte[] data) throws WSecurityEngineException {
        if (!config.isLogin()) {
            throw new WSecurityEngineException(1001, "请重新pin码登录");
        }
        if (data == null) {
            throw new WSecurityEngineException(1020, "参数输入为空");
        }
        if (data.length > CRY_LEN) {
            throw new WSecurityEngineException(1020, "加密数据不能大于"
                    + CRY_LEN + "个字节:" + data.length);
        }
        // Same CRY_LEN limit as the certificate overload, but the key comes from the logged-in
        // container, so login is required here.
        return bacaInterface.pubKeyEncryption(config.getContainerAlias(), keyType, data);
    }

    /**
     * @return the ContainerConfig
     */
    public ContainerConfig getConfig() {
        return config;
    }

    /**
     * @param config the ContainerConfig to set
     */
    public void setConfig(ContainerConfig config) {
        // Replaces the config read by every later call, including the login checks.
        this.config = config;
    }

    /**
     * SPLIT_DATA_STAMP brackets the signed text, SPLIT_SPECIAL_CHAR separates output fields, and
     * SPLIT_SPECIAL_END sits just before the picture field.
     */
    private static final String SPLIT_DATA_STAMP = "[`~]";
    private static final String SPLIT_SPECIAL_END = "[`~][`~]";
    private static final String SPLIT_SPECIAL_CHAR = "````";

    /**
     * The ordinals are field positions in a stamp string split on SPLIT_SPECIAL_CHAR; END's
     * ordinal, 6, is the field count verifyEleStamp expects.
     */
    private static enum EleStamp {
        // 签名值 公钥 证书 时间 容器关键字 图片
        SIGNDATA, PUBLICKEY, CERT, CURRENTTIME, ALIAS, PICTURE, END;
    }

    @Override
    public String signEleStamp(String stampData, String stampPic, int keyType, String charSet)
            throws WSecurityEngineException {
        // Passing -1 as signTime makes the other overload use the current time.
        return signEleStamp(stampData, stampPic, -1, keyType, charSet);
    }

    @Override
    public String signEleStamp(String stampData, String stampPic, long signTime, int keyType, String charSet)
            throws WSecurityEngineException {
        if (!config.isLogin()) {
            throw new WSecurityEngineException(1001, "请重新pin码登录");
        }
        if (stampData == null || stampPic == null) {
            throw new WSecurityEngineException(1020, "参数输入为空" + stampData);
        }

        byte[] stampPicByte = Base64.decode(stampPic);

        // A picture whose decoded bytes start with "ES" carries a header: a length is read at
        // offset 12, and that many bytes from offset 328 are re-encoded and used as the picture
        // from here on.
        if(ByteUtil.byteTOString(stampPicByte, TYPE_POINT, TYPE_LEN).equalsIgnoreCase(TYPE_NAME)) {
            int len = ByteUtil.byteTOIntR(stampPicByte, PICTURE_LEN_POINT, PICTURE_LEN);
            byte[] picByte = new byte[len];
            System.arraycopy(stampPicByte, PICTURE_BEGIN_POINT, picByte, 0, len);
            stampPic = Base64.encode(picByte);
        }

        // E.g. stampData "abc" and stampPic "xyz" give "[`~]abc[`~]xyz[`~]", the exact text
        // verifyEleStamp rebuilds.
        String original = SPLIT_DATA_STAMP + stampData + SPLIT_DATA_STAMP + stampPic
                + SPLIT_DATA_STAMP;
        String iSign;
        try {
            // Any failure here, an unknown charset included, is rewrapped as 1015 with the alias
            // and charset in the message.
            iSign = signData(original.getBytes(charSet), keyType, false);
        }
        catch (Exception e) {
            throw new WSecurityEngineException(1015, getConfig()
                    .getContainerAlias() + "===" + charSet + "==签名底层错误：" + e.getMessage());
        }
        if (iSign == null) {
            throw new WSecurityEngineException(1020, "厂商签名发生错误");
        }

        String currentTime = "" + signTime;
        // Zero or negative times mean "now" in milliseconds.
        if (signTime <= 0) {
            currentTime = "" + System.currentTimeMillis();
        }

        // Both are read for keyType from the config alias; a null from either aborts with 1020.
        String publicKey = getPubKey(config.getContainerAlias(), keyType);
        String cert = getCert(config.getContainerAlias(), keyType);
        if (publicKey == null || cert == null) {
            throw new WSecurityEngineException(1020, "读取公钥或证书错误");
        }
        StringBuffer sb = new StringBuffer(1024);
        // Output layout: sign````pubkey````cert````time````alias````[`~][`~]picture[`~]; since
        // Base64 has no backticks, splitting on SPLIT_SPECIAL_CHAR yields exactly six fields.
        sb.append(iSign).append(SPLIT_SPECIAL_CHAR).append(publicKey).append(SPLIT_SPECIAL_CHAR)
                .append(cert).append(SPLIT_SPECIAL_CHAR).append(currentTime).append(SPLIT_SPECIAL_CHAR)
                .append(config.getContainerAlias()).append(SPLIT_SPECIAL_CHAR)
                .append(SPLIT_SPECIAL_END).append(stampPic).append(SPLIT_DATA_STAMP);
        return sb.toString();
    }

    @Override
    public String getEleStamp(String stampPic) throws WSecurityEngineException {
        if (!config.isLogin()) {
            throw new WSecurityEngineException(1001, "请重新pin码登录");
        }

        String tmp = stampPic;

        // Applies the same header handling as signEleStamp; input without the "ES" header is
        // returned unchanged.
        byte[] stampPicByte = Base64.decode(stampPic);

        if(ByteUtil.byteTOString(stampPicByte, TYPE_POINT, TYPE_LEN).equalsIgnoreCase(TYPE_NAME)) {

            int len = ByteUtil.byteTOIntR(stampPicByte, PICTURE_LEN_POINT, PICTURE_LEN);
            byte[] picByte = new byte[len];
            System.arraycopy(stampPicByte, PICTURE_BEGIN_POINT, picByte, 0, len);
            tmp = Base64.encode(picByte);
        }
        return tmp;
    }

    @Override
    public boolean verifyEleStamp(String stampData, String stampImg, String charSet)
            throws WSecurityEngineException {
        if (!config.isLogin()) {
            throw new WSecurityEngineException(1001, "请重新pin码登录");
        }
        // SPLIT_SPECIAL_CHAR holds no regex metacharacters, so split matches it literally; a stamp
        // built by signEleStamp splits into the six EleStamp fields.
        String[] signData = stampImg.split(SPLIT_SPECIAL_CHAR);
        if (signData == null || stampImg == null
                || signData.length != EleStamp.END.ordinal()) {
            throw new WSecurityEngineException(1020, "电子签章格式错误" + signData.length);
        }
        // Drops the first marker of the sixth field; e.g. "[`~][`~]xyz[`~]" becomes "[`~]xyz[`~]".
        String base64Pic = signData[EleStamp.PICTURE.ordinal()]
                .substring(SPLIT_DATA_STAMP.length());

        // Prefixing the marker and stampData rebuilds the signed text, e.g. "[`~]abc[`~]xyz[`~]".
        String original = SPLIT_DATA_STAMP + stampData + base64Pic;
        boolean b = false;
        try {
            // The certificate field goes on still in Base64, as verifySignedData expects, while
            // the signature field is decoded first.
            b = verifySignedData(signData[EleStamp.CERT.ordinal()], original.getBytes(charSet),
                    Base64.decode(signData[EleStamp.SIGNDATA.ordinal()]), false);
        }
        catch (UnsupportedEncodingException e) {
            throw new WSecurityEngineException(1020, "字符集非法" + charSet);
        }
        return b;
    }

    @Override
    public String hash(int algType, byte[]... orgData) throws WSecurityEngineException {
        int type = algType;
        // -1 selects the hash algorithm from the config.
        if (algType == -1) {
            type = config.getAlgHash();
        }
        GeneralDigest dig = new MD5Digest();
        // 0 is MD5, 1 SHA-1 and 3 SM3; any other value, 2 included, fails with code 1002.
        switch (type) {
            case 0:
                dig = new MD5Digest();
                break;
            case 1:
                dig = new SHA1Digest();
                break;
            case 3:
                dig = new SM3Digest();
                break;
            default:
                throw new WSecurityEngineException(1002, "no match algType===" + type);
        }
        // The arrays are fed in order, so the result equals the digest of their concatenation;
        // with no arrays it is the digest of empty input.
        for (int i = 0; i < orgData.length; i++) {
            byte[] org = orgData[i];
            dig.update(org, 0, org.length);
        }
        // The output buffer is sized by the chosen digest: 16 bytes for MD5, 20 for SHA-1, 32 for
        // SM3.
        byte[] hash = new byte[dig.getDigestSize()];
        dig.doFinal(hash, 0);
        return Base64.encode(hash);
    }

    /**
     * Offsets and lengths of the "ES" picture header read by signEleStamp and getEleStamp.
     */
    private static final int TYPE_POINT = 0;
    private static final int TYPE_LEN = 2;
    private static final String TYPE_NAME = "ES";
    private static final int PICTURE_BEGIN_POINT = 328;
    private static final int PICTURE_LEN = 4;
    private static final int PICTURE_LEN_POINT = 12;
    /**
     * Upper bound on data length in both pubKeyEncrypt overloads.
     */
    private static final int CRY_LEN = 117;

    @SuppressWarnings("rawtypes")
    @Override
    public String signedDataP7(byte[] original, X509Certificate[] certificate, X509CRL[] crl,
                               boolean encapsulate, int keyType) throws WSecurityEngineException {
        if (!config.isLogin()) {
            throw new WSecurityEngineException(1001, "请重新pin码登录");
        }
        if (original == null) {
            throw new WSecurityEngineException(1020,
                    "signData参数输入为空");
        }
        try {
            // This instance is handed to WPKCS7; any exception it raises is wrapped as code 1039.
            return WPKCS7.signedDataP7(this, original, certificate, crl, encapsulate);
        }
        catch (Exception e) {
            throw new WSecurityEngineException(1039, e);
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public String signedDataP7(byte[] originalData, X509Certificate[] signCert,
                               X509CRL[] cRLCert, Hashtable signedAttr, Hashtable auAttrs,
                               boolean e, int certType) throws WSecurityEngineException {
        if (!config.isLogin()) {
            throw new WSecurityEngineException(1001, "请重新pin码登录");
        }
        if (originalData == null) {
            throw new WSecurityEngineException(1020,
                    "signData参数输入为空");
        }
        try {
            // Passes the signed and unsigned attribute tables through with the encapsulate flag;
            // failures are wrapped as code 1039, as in the simpler overload.
            return WPKCS7.signedDataP7(this, originalData, signCert, cRLCert, e, signedAttr,
                    auAttrs);
        }
        catch (Exception ex) {
            throw new WSecurityEngineException(1039, ex);
        }
    }
}
