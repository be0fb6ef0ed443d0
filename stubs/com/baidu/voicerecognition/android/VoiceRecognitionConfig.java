// Stand-in for Baidu speech recognition's VoiceRecognitionConfig (the SDK is not served): the settings of one
// recognition, none of which the project sets.
package com.baidu.voicerecognition.android;

public class VoiceRecognitionConfig {
}
