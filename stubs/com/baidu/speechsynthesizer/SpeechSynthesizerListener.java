// Stand-in for Baidu speech synthesis's SpeechSynthesizerListener; the project implements none of it.
package com.baidu.speechsynthesizer;

public interface SpeechSynthesizerListener {
}
