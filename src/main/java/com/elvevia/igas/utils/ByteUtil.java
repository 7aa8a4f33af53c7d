package com.elvevia.igas.utils;

import com.cymevio.util.StringUtil;

/**
 * The card link's hex helpers (bytesToHexString, hexStringToHexBytes), kept in com.cymevio's
 * StringUtil.
 */
public class ByteUtil extends StringUtil {
}
