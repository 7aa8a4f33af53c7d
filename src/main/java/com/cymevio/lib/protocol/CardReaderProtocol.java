/*
 * Finds the first complete frame in a buffer of uppercase hex text. It returns that frame and
 * deletes it, along with everything before it, from the buffer; it returns null until a whole
 * frame has arrived.
 */
package com.cymevio.lib.protocol;

import com.cymevio.util.StringUtil;

public class CardReaderProtocol extends BaseProtocol{

	@Override
	public String isEnd(StringBuffer sb) {
		String ret = null;
		try {
			int startIndex = 0;
			while (true) {
				int start = sb.indexOf("7A72", startIndex);
				if (start == -1) {
					return null;
				}
				startIndex = start + 4;
				// The frame size in hex characters is (little-endian two-byte field after the
				// header + 3) * 2, so a field of "0500" gives (5 + 3) * 2 = 16.
				int len = (StringUtil.bytesToIntLow(StringUtil
						.hexStringToHexBytes(sb.substring(startIndex, start
								+ 8))) + 3) * 2;
				// incomplete frame: wait for the rest of it
				if (start + len > sb.length()) {
					return null;
				}
				if ("AA".equals(sb.substring(start + len - 2, start + len))) {
					ret = sb.substring(start, start + len);
					sb.delete(0, start + len);
					
					return ret;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
