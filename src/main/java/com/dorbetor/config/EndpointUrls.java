package com.dorbetor.config;

/**
 * Storing encoded endpoint urls.
 */
public class EndpointUrls {

	/**
	 * @return The encoded endpoint url
	 */
	public static String getEndpointUrl() {
		// Values are Base64 text; RequestUtil.base64Decode turns each one into a UTF-8 string.
		return "aHR0cHM6Ly91YXQtbW9iaWxlLXBheW1lbnQuaXBheTg4LmNvbTo4MjQzL1BheW1lbnRHYXRld2F5L2lwYXlfbW9iaWxlX2luLmpzcA==";
	}

	/**
	 * @return The encoded wallet endpoint url
	 */
	public static String getWalletEndpointUrl() {
		return "aHR0cHM6Ly9tb2JpbGUtc3ZyMi5pcGF5ODguY29tOjgyNDMvSVBheU1vYmlsZVBheW1lbnRHYXRld2F5L2lwYXlfZXdhbGxldC5qc3A=";
	}

	/**
	 * @return The encoded backend endpoint url
	 */
	public static String getBackendEndpointUrl() {
		return "aHR0cHM6Ly91YXQtbW9iaWxlLXBheW1lbnQuaXBheTg4LmNvbTo4MjQzL1BheW1lbnRHYXRld2F5L2lwYXlfYmFja2VuZF9wb3N0LmpzcA==";
	}

}
