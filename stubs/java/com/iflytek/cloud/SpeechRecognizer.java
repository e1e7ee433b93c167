// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), not served by the registry: keeps the parameters it is given; with no speech service here
// every recognition ends at once with an error.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    /** The error code of a recognition that could not reach the speech service. */
    public static final int ERROR_NO_SERVICE = 20001;

    private final Map<String, String> parameters = new HashMap<>();

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) parameters.clear();
        else parameters.put(key, value);
        return true;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    public int startListening(RecognizerListener listener) {
        listener.onError(new SpeechError(ERROR_NO_SERVICE, "语音服务不可用"));
        return ERROR_NO_SERVICE;
    }

    public boolean isListening() {
        return false;
    }

    public void stopListening() {
    }

    public void cancel() {
    }
}
