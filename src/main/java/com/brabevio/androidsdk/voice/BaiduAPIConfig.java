/*
 * Holds the key pair passed to the Baidu speech clients. Keys are read once when a client is
 * built, so later setter calls only affect clients built afterwards.
 */
package com.brabevio.androidsdk.voice;

/**百度语音参数配置
 * 
 *
 */
public class BaiduAPIConfig {
	private String apiKey;
	private String secretKey;

	public BaiduAPIConfig(String apiKey, String secretKey) {
		this.apiKey = apiKey;
		this.secretKey = secretKey;
	}

	public String getBaidu_apikey() {
		return apiKey;
	}

	public String getBaidu_secretkey() {
		return secretKey;
	}

	public void setBaidu_apikey(String apiKey) {
		this.apiKey = apiKey;
	}

	public void setBaidu_secretkey(String secretKey) {
		this.secretKey = secretKey;
	}
}
