// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), not served by the registry: told when the recognizer engine has started.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
