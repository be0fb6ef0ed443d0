/*
 * Receives recognized text from VoiceRecognizeManager; the result string may be null when nothing
 * usable arrived.
 */
package com.brabevio.androidsdk.voice;

public interface VoiceRecognizeListener {

    /**语音识别完成后，会回调该方法，并返回给定内容
     * 
     * @param recognizeReuslt 返回的参数
     */
    public void onRecognizeResult(String recognizeReuslt);

    /**识别出错调用
     * 
     */
    public void onRecognizeError(String errMsg);
}
