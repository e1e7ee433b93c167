/*
 * Holds text after formatting together with the spans in it that need extra handling. Each
 * PositionData gives a start, an end and a LinkType, plus either display text or a value and a
 * url, depending on which constructor built it.
 */
package org.quaterel.lib.exview.model;

import java.util.List;

import org.quaterel.lib.exview.app.LinkType;

/**
 * 描    述：格式数据实体类
 */
public class FormatData {

    //格式化后的文字信息
    public String text;
    //需要额外操作的位置信息
    public List<PositionData> positions;

    public String getText() {
        return text;
    }

    public List<PositionData> getPositions() {
        return positions;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Stores the given list reference itself, so later changes the caller makes to that list show
     * through getPositions.
     */
    public void setPositions(List<PositionData> positions) {
        this.positions = positions;
    }

    /**
     * 位置数据信息
     */
    public static class PositionData {
        /**
         * 开始位置
         */
        public int start;
        /**
         * 结束位置
         */
        public int end;
        /**
         * 值
         */
        public String value;
        /**
         * url信息
         */
        public String url;
        /**
         * 显示类型
         */
        public LinkType type;
        //文字
        public String text;

        /**
         * This constructor sets text and leaves value and url null.
         */
        public PositionData(int start, int end, String text, LinkType type) {
            this.start = start;
            this.end = end;
            this.text = text;
            this.type = type;
        }

        public int getEnd() {
            return end;
        }

        public String getValue() {
            return value;
        }

        public String getUrl() {
            return url;
        }

        public int getStart() {
            return start;
        }

        public LinkType getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        /**
         * This constructor sets value and url but leaves text null, so getText on such an entry
         * returns null. Code reading entries should not assume all three fields are filled.
         */
        public PositionData(int start, int end, String value, String url, LinkType type) {
            this.start = start;
            this.end = end;
            this.value = value;
            this.url = url;
            this.type = type;
        }
    }
}
