/*
 * Wraps a TextToSpeech engine whose initialization starts in the constructor and is reported
 * asynchronously to onInit; speak does nothing until that has succeeded.
 */
package com.sytelix.pes;

import android.content.Context;
import android.speech.tts.TextToSpeech;

public class MyTtsTalker implements TextToSpeech.OnInitListener {

    private TextToSpeech tts;
    private boolean ttsOk;

    public MyTtsTalker(Context context) {
        tts = new TextToSpeech(context, this);
    }

    @Override
    public void onInit(int status) {

        if (status == TextToSpeech.SUCCESS) {
            ttsOk = true;
        } else {
            ttsOk = false;
        }

    }


    /**
     * Text sent before success is dropped; true clears queued speech first, false appends to it.
     */
    public void speak(String text, Boolean flushQueueBeforeQueuing) {
        if (ttsOk) {
            if (flushQueueBeforeQueuing) {
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
            } else {
                tts.speak(text, TextToSpeech.QUEUE_ADD, null);
            }
        }
    }
}
