package com.bridarel.app.mengniu.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 双向加密
 */
public class AES {
	
	
	/**
	 * 填充空白位
	 * @param str 源字符串
	 * @param length 总长度
	 * @return
	 */
	public static String padRight(String str,int length){
		// Left-aligns str and pads it with spaces up to length. Example: "ab" with 4 gives "ab  ".
		// A longer str is returned unchanged.
		String str_format = "%1$-"+length+"s";
		str = String.format(str_format, str);
		
		return str;
	}
	
	/****
	 * AES加密
	 * @param key 对称密钥(128位 =1个字节*8/4=16个字符  )
	 * @param iv 向量  长度为 密钥的长度
	 * @param message  加密内容
	 * */
	public static String encrypt(String key,String iv,String message) throws Exception
	{
		// The key must encode to 16, 24 or 32 bytes and the IV to 16 bytes, or init throws.
		// getBytes() uses the platform's default charset.
		SecretKeySpec skeySpec =  new SecretKeySpec(key.getBytes(), "AES");
		IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
		
		//计算  Ceiling:整数商，向量长度必须是块密码的整数倍
		int line = (int) Math.ceil(message.length()/16.0);
		//填充字符串
		message = padRight(message, line*16);
		
		byte[] encrypted = cipher.doFinal(message.getBytes());
		
		//返回 Base64
		return Base64_3des.encode(encrypted);
	}


	/****
	 * @param key 对称密钥(128位 =1个字节*8/4=16个字符)
	 * @param value  解密内容
	 * @param iv 向量  长度为 密钥的长度
	 * */
	public static String decrypt(String key,String iv,String value) {
		String decoded = null;
		try {
			SecretKeySpec skeySpec =  new SecretKeySpec(key.getBytes(), "AES");
			
			IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
			
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
			
			// Any failure is only logged, and the method then returns null.
			decoded = new String(cipher.doFinal(Base64.decode(value)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return decoded;
	}
}
