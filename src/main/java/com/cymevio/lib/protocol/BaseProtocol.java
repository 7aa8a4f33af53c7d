package com.cymevio.lib.protocol;

/**
 * A framing rule of the card-reader link.
 */
public abstract class BaseProtocol {

	/**
	 * Cuts one complete frame off the front of the buffer.
	 *
	 * @param sb received data as a hex string
	 * @return the frame, or null while no complete frame is in the buffer
	 */
	public abstract String isEnd(StringBuffer sb);
}
