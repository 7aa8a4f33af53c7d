/*
 * Converts between hex text, bytes and integers for the frame protocol. Hex strings are read two
 * characters per byte, bytes are written back as two uppercase digits each, and two-byte length
 * fields can be read in either byte order. It also pads or strips leading zeros and builds a
 * one-byte additive checksum.
 */
package com.cymevio.util;

/**
 * Hex转码工具包 <br>
 * <br>
 * Description: HEX字符串与整型或字节型之间转换
 * 
 */
public class StringUtil {

	/**
	 * Each character becomes its own code in lowercase hex without padding, so "12" gives "3132";
	 * a code below 0x10 yields a single digit.
	 */
	public static String decStringtoASCIIHexString(String num){
		StringBuilder sb=new StringBuilder();
		for(int i=0;i<num.length();i++){
			char ch= num.charAt(i);
			sb.append(Integer.toHexString(ch));
		}
		return new String(sb);
	}
	
	/**
	 * 将数字字符串（10进制）转换为16进制字符串的表示，最少2个长度，1个时补0
	 * @param num
	 * @return
	 */
	public static String decStringtoHexString(String num){
		// Parses the input as decimal, so "10" becomes "a" and then "0a"; input that is not a
		// decimal int throws NumberFormatException.
		String ret = Integer.toHexString(Integer.valueOf(num));
		return ret.length() < 2?addZero(ret):ret;
	}
	
	/**
	 * 把7A和CD的十六进制法还原为正规格式：09 or A 71 --> 0A71,则参数分别为0x09和0x0A,其他同理
	 * 
	 * @param src0
	 *            byte 高四位
	 * @param src1
	 *            byte 低四位
	 * @return byte
	 */
	public static byte uniteBytes(byte src0, byte src1) {
		// Each byte is taken as one hex digit character and decoded to its nibble, so '7' and 'A'
		// give 0x70 | 0x0A = 0x7A.
		byte b0 = Byte.decode("0x" + new String(new byte[] { src0 }))
				.byteValue();
		b0 = (byte) (b0 << 4);
		byte b1 = Byte.decode("0x" + new String(new byte[] { src1 }))
				.byteValue();
		byte ret = (byte) (b0 | b1);
		return ret;
	}

	/**
	 * 编码：将16进制字符串转换为字节型数据
	 * 
	 * @param hexStr
	 *            16进制，不带0X，如“7AFF”
	 * @return 生成的字节数据，如长度为2字节的数据为0x7AFF
	 */
	public static byte[] hexStringToHexBytes(String hexStr) {
		byte[] result = new byte[hexStr.length() / 2];
		char[] seq = hexStr.toCharArray();
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) (toByte(seq[i * 2]) << 4 | toByte(seq[i * 2 + 1]));
		}
		return result;
	}

	private static byte toByte(char ch) {
		byte ret = 0;
		String TABLE = "0123456789ABCDEF";
		int itmp = TABLE.indexOf(ch);
		if (itmp == -1) {
			itmp = "0123456789abcdef".indexOf(ch);
		}
		ret = (byte) itmp;
		return ret;
	}

	/**
	 * 解码：把字节型数据转换为16进制字符串
	 * 
	 * @param bytes
	 * @return 16进制，不带0X，如“7AFF”
	 */
	public static String bytesToHexString(byte[] bytes) {
		StringBuilder buf = new StringBuilder(2000);
		for (int i = 0; i < bytes.length; i++) {
			int iTmp = bytes[i] & 0xFF;
			String sTmp = Integer.toHexString(iTmp).toUpperCase();
			// Pads one-digit values so every byte takes exactly two characters, which the frame
			// parsers rely on when they index by offsets.
			if (iTmp < 0x10) {
				sTmp = "0" + sTmp;
			}
			buf.append(sTmp);
		}

		return new String(buf);
	}

	/**
	 * 把源字符数组中的len个数据转换为相应的16进制的字符串的表示，不足2个长度补0
	 * 
	 * @param bytes
	 *            源字节数组
	 * @param len
	 *            转换长度
	 * @return
	 */
	public static String bytesToHexString(byte[] bytes, int len) {
		StringBuilder buf = new StringBuilder();
		// Only the first len bytes are converted, so a reused read buffer can be passed together
		// with the count that read returned.
		for (int i = 0; i < len; i++) {
			int iTmp = bytes[i] & 0xFF;
			String sTmp = Integer.toHexString(iTmp).toUpperCase();
			if (iTmp < 0x10) {
				sTmp = "0" + sTmp;
			}
			buf.append(sTmp);
		}

		return new String(buf);
	}

	/**
	 * 编码：把整数转换为字节数组
	 * 
	 * @param a
	 *            整数
	 * @return 2个字节的数组
	 */
	public static byte[] intToBytes(int a) {
		byte[] bHead = new byte[2];
		// The hex digits are padded to even length, so 0x5 becomes the single byte 0x05 and ends
		// as {0x00, 0x05}, while 0x1234 gives {0x12, 0x34}.
		byte[] bTmp = hexStringToHexBytes(addZero(Integer.toHexString(a).trim()));
		if (bTmp.length == 1) {
			bHead[0] = 0x00;
			bHead[1] = bTmp[0];
		} else {
			bHead[0] = bTmp[0];
			bHead[1] = bTmp[1];
		}
		return bHead;
	}

	/**
	 * 编码：把两字节的数组转换为 整型值
	 * 
	 * @return
	 */
	public static int twoBytesToInt(byte[] len) {
		// Reads the bytes big-endian: {0x01, 0x02} gives 0x0102 = 258.
		return Integer.decode("0x" + bytesToHexString(len));
	}

	/**
	 * 符合数字格式的字符串高位补0
	 * 
	 * @param pnt
	 * @return
	 */
	public static String addZero(String pnt) {
		if (pnt == null || pnt.length() == 0)
			pnt = "00";
		// Prefixes one zero to an odd-length string, so "A71" becomes "0A71"; null or empty input
		// becomes "00".
		return pnt.length() % 2 == 1 ? "0" + pnt : pnt;
	}

	/**
	 * 去掉字符串中的高位0
	 * 
	 * @param pnt
	 * @return
	 */
	public static String minusZero(String pnt) {
		// "0010" becomes "10", and an all-zero or empty input ends as "0".
		while (pnt.startsWith("0")) {
			pnt = pnt.substring(1);
		}
		if (pnt.equals(""))
			pnt = "0";
		return pnt;
	}

	/**
	 * 字符串为参数指定的长度，如果不足， 在左侧添加0
	 * 
	 * @param len
	 * @param str
	 * @return
	 */
	public static String addToLength(int len, String str) {
		String ret = str;
		// The bound uses the unchanged str, so exactly len - str.length() zeros are added; a
		// string already long enough is returned as is.
		for (int k = 0; k < len - str.length(); k ++) {
			ret = "0" + ret;
		}

		return ret;
	}

	/**
	 * 生成校验码
	 * 
	 * 
	 * @param data
	 * @return 校验码
	 */
	public static String csEncoding(String data) {

		byte[] b = hexStringToHexBytes(data);
		byte cs = 0x00;

		for (int i = 0; i < b.length; ++i) {
			// Byte addition wraps modulo 256, so "0102FF" sums to 1 + 2 + 255 = 258 and gives
			// "02".
			cs += b[i];
		}

		return bytesToHexString(new byte[] { cs });
	}

	protected boolean nulString(String str) {
		return str == null || str.equals("");
	}

	/**
	 * 正常编码：把两字节的数组转换为 整型值
	 * 
	 * @return
	 */
	public static int bytesToIntLow(byte[] len) {
		// Reads the bytes little-endian, the order the frame length field uses: {0x05, 0x00} gives
		// "0005" = 5.
		return Integer.decode("0x" + bytesToHexStringLow(len));
	}

	/**
	 * 解码：把字节型数据转换为16进制字符串(从后往前)
	 * 
	 * @param bytes
	 * @return 16进制，不带0X，如“FF7A
	 */
	public static String bytesToHexStringLow(byte[] bytes) {
		StringBuilder buf = new StringBuilder();
		for (int i = bytes.length - 1; i >= 0; i--) {
			int iTmp = bytes[i] & 0xFF;
			String sTmp = Integer.toHexString(iTmp).toUpperCase();
			if (iTmp < 0x10) {
				sTmp = "0" + sTmp;
			}
			buf.append(sTmp);
		}

		return new String(buf);
	}

	protected String toEmpString(String str) {
		return str == null ? "" : str;
	}
}
