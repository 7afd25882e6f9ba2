/*
 * Builds and parses HTTP Basic authorization header values, Base64-encoding "user:password" with
 * Apache Commons Codec.
 */
package se.nornevan.software.trafficbuilder.codec;

import org.apache.commons.codec.binary.Base64;

public class BasicAuth {

	public static String[] decodeBasicAuth(String aHeader) {
		byte[] data= Base64.decodeBase64(aHeader.replaceFirst("[B|b]asic ",""));
		
		// Splits on the first colon only, so a password containing ':' stays whole; input that
		// decodes to no bytes gives null.
		return data == null || data.length == 0 ? null : new String(data).split(":",2);
	}
	
	public static String encodeBasicAuth(String aUsername, String aPassword) {
		return "Basic "+Base64.encodeBase64String((aUsername+":"+aPassword).getBytes());
	}

}
