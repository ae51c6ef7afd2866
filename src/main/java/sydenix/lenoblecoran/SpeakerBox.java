package sydenix.lenoblecoran;

import android.app.Application;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * The device's text to speech, in French. Each text is spoken with an utterance id so that the
 * progress listener set on getTextToSpeech() is told when it ends.
 */
public class SpeakerBox implements TextToSpeech.OnInitListener {
    private TextToSpeech m_TTS;

    public SpeakerBox(Application application) {
        m_TTS = new TextToSpeech(application, this);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            m_TTS.setLanguage(Locale.FRENCH);
        }
    }

    public TextToSpeech getTextToSpeech() {
        return m_TTS;
    }

    public void play(String text) {
        m_TTS.speak(text, TextToSpeech.QUEUE_ADD, null, "verset");
    }

    public void stop() {
        m_TTS.stop();
    }

    public boolean isSpeaking() {
        return m_TTS.isSpeaking();
    }
}
