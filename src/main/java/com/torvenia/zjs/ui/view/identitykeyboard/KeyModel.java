/*
 * Pairs a key code with its label so shuffleKeyLabels can move both together when reassigning
 * digit keys.
 */
package com.torvenia.zjs.ui.view.identitykeyboard;

public class KeyModel {
    public Integer code;
    public String label;

    public KeyModel(Integer code, String label) {
        this.code = code;
        this.label = label;
    }

    public Integer getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
