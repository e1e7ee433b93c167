/*
 * Plain data holder for one slice of a pie chart, with all four fields public and mutable, getters
 * for three of them, and a toString that prints every field.
 */
package com.torvenia.zjs.ui.view.pieview;

public class ChartData {
    /** 饼图划分块的颜色 */
    public int color;
    /** 饼图划分块的数据 */
    public float progress;
    /** 饼图划分块文本的颜色 */
    public int textColor;
    public boolean isFloat;

    public ChartData() {
        super();
    }

    public int getColor() {
        return this.color;
    }

    public float getProgress() {
        return this.progress;
    }

    public boolean isFloat() {
        return this.isFloat;
    }

    @Override
    public String toString() {
        return "ChartData [color=" + this.color + ", progress=" + this.progress + ", textColor=" + this.textColor + ", isFloat=" + this.isFloat + "]";
    }

    /**
     * Sets all four fields at once; the no-argument constructor leaves the colors and progress at
     * zero and the flag false.
     */
    public ChartData(int color, float progress, int textColor, boolean isFloat) {
        this.color = color;
        this.progress = progress;
        this.textColor = textColor;
        this.isFloat = isFloat;
    }
}
