// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), not served by the registry; its engine can't be had here.
// startListening records what the phone's microphone gives (AudioRecord, 16 kHz mono 16-bit), reporting each tenth
// of a second's volume (0-30: its decibels, a third); the words are those the phone's own recognizer
// (android.speech.SpeechRecognizer) hears, as the host gives them like the microphone its sound. stopListening writes
// the recording to the ASR_AUDIO_PATH file as wav and answers onResult with the words heard (none: an empty result).
package com.iflytek.cloud;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    /** The error code of a recording the microphone refused. */
    public static final int ERROR_AUDIO_RECORD = 20006;
    private static final int RATE = 16000;

    private final Context context;
    private final Map<String, String> parameters = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            read();
            main.postDelayed(this, 100);
        }
    };
    private RecognizerListener listener;
    private AudioRecord record;
    private android.speech.SpeechRecognizer words;
    private String heard = "";
    private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
    private long readUntil;

    private SpeechRecognizer(Context context) {
        this.context = context;
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer(context);
    }

    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) parameters.clear();
        else parameters.put(key, value);
        return true;
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, RATE * 2);
            record.startRecording();
        } catch (RuntimeException e) {
            record = null;
            listener.onError(new SpeechError(ERROR_AUDIO_RECORD, "录音启动失败"));
            return ERROR_AUDIO_RECORD;
        }
        pcm.reset();
        heard = "";
        words = android.speech.SpeechRecognizer.createSpeechRecognizer(context);
        words.setRecognitionListener(new Words());
        words.startListening(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN")
                .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true));
        readUntil = SystemClock.uptimeMillis();
        listener.onBeginOfSpeech();
        main.postDelayed(tick, 100);
        return 0;
    }

    public boolean isListening() {
        return record != null;
    }

    public void stopListening() {
        if (record == null) return;
        main.removeCallbacks(tick);
        read();
        record.stop();
        record.release();
        record = null;
        words.destroy();
        String path = parameters.get(SpeechConstant.ASR_AUDIO_PATH);
        if (path != null) {
            try {
                writeWav(new File(path), pcm.toByteArray());
            } catch (IOException e) {
                listener.onError(new SpeechError(ERROR_AUDIO_RECORD, "录音保存失败"));
                return;
            }
        }
        listener.onEndOfSpeech();
        listener.onResult(new RecognizerResult(heard), true);
    }

    /** Ends a recording without writing it or answering the listener. */
    public void cancel() {
        if (record == null) return;
        main.removeCallbacks(tick);
        record.stop();
        record.release();
        record = null;
        words.destroy();
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    /** Takes the sound of the time since the last read, and reports its volume. */
    private void read() {
        long now = SystemClock.uptimeMillis();
        short[] samples = new short[(int) ((now - readUntil) * RATE / 1000)];
        readUntil = now;
        int n = record.read(samples, 0, samples.length, AudioRecord.READ_NON_BLOCKING);
        byte[] bytes = new byte[Math.max(n, 0) * 2];
        double power = 0;
        for (int i = 0; i < n; i++) {
            bytes[2 * i] = (byte) samples[i];
            bytes[2 * i + 1] = (byte) (samples[i] >> 8);
            power += (double) samples[i] * samples[i];
        }
        pcm.write(bytes, 0, bytes.length);
        listener.onVolumeChanged((int) Math.max(0, Math.min(30, 10 * Math.log10(Math.max(1, power / Math.max(n, 1))) / 3)), bytes);
    }

    /** The 44-byte RIFF header of 16 kHz mono 16-bit PCM, then the samples. */
    private static void writeWav(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + data.length));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(RATE));
            out.writeInt(Integer.reverseBytes(RATE * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(data.length));
            out.write(data);
        }
    }

    /** Keeps the best of what the phone's recognizer heard, partial results included. */
    private class Words implements RecognitionListener {
        private void hear(Bundle results) {
            ArrayList<String> found = results == null ? null : results.getStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION);
            if (found != null && !found.isEmpty()) heard = found.get(0);
        }

        @Override
        public void onResults(Bundle results) {
            hear(results);
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            hear(partialResults);
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(int error) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
