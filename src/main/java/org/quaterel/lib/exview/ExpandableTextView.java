/*
 * Shows text that folds to maxLineCount lines with a tappable 展开 or 收起 at the end. setContent
 * finds link and mention ranges once with formatData; render then lays the text out with
 * StaticLayout at the view's inner width and chooses between the plain full text, the full text
 * with 收起, or a cut with an ellipsis and 展开. styled turns the stored ranges into clickable spans,
 * and the toggle span calls setStatus, which writes the new state into the bound item and renders
 * again. A width change also renders again, because the cut depends on it.
 */
package org.quaterel.lib.exview;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import org.quaterel.lib.exview.app.LinkType;
import org.quaterel.lib.exview.app.StatusType;
import org.quaterel.lib.exview.model.ExpandableStatusFix;
import org.quaterel.lib.exview.model.FormatData;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描    述：可展开收起的文本。Text longer than maxLineCount lines is cut to that many lines ending
 * in "… 展开"; a tap on 展开 shows the whole text followed by 收起, which cuts it again. Links and
 * @mentions in the text are coloured and clickable. The state can live in the item (bind), so a
 * recycled row keeps it.
 */
public class ExpandableTextView extends AppCompatTextView {

    public interface OnLinkClickListener {
        void onLinkClick(LinkType type, String content, String url);
    }

    private static final String ELLIPSIS = "\u2026";
    private static final Pattern MENTION = Pattern.compile("@[^\\s@:：,，]+");

    private int maxLineCount = 4;
    private String expandText = "展开";
    private String contractText = "收起";
    private int expandTextColor = Color.parseColor("#3F6CA6");
    private int linkTextColor = Color.parseColor("#3F6CA6");

    /**
     * Starts folded; bind can replace it with the item's state.
     */
    private StatusType status = StatusType.STATUS_CONTRACT;
    private ExpandableStatusFix statusFix;
    /**
     * Stays null until setContent, and onSizeChanged checks it before rendering.
     */
    private String content;
    private FormatData formatData;
    private OnLinkClickListener linkClickListener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        // Passing textViewStyle as the default style attribute lets the theme's TextView style
        // apply.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ClickableSpan only receives taps when a LinkMovementMethod is set; the transparent
        // highlight stops the tapped span from flashing a colour.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    public void setContent(String content) {
        // null is stored as an empty string, so render and styled can take lengths and substrings
        // without null checks.
        this.content = content == null ? "" : content;
        formatData = formatData(this.content);
        render();
    }

    /** Takes the state from the item and writes each change back to it. */
    public void bind(ExpandableStatusFix statusFix) {
        // No render happens here, so the state only shows on the next render; when reusing a row,
        // call bind before setContent.
        this.statusFix = statusFix;
        status = statusFix.getStatus() != null ? statusFix.getStatus() : StatusType.STATUS_CONTRACT;
    }

    public StatusType getStatus() {
        return status;
    }

    public void setMaxLineCount(int maxLineCount) {
        // Changing the limit re-renders with the current text and status.
        this.maxLineCount = maxLineCount;
        render();
    }

    public void setLinkClickListener(OnLinkClickListener listener) {
        // The listener is read at tap time, so it may be set before or after setContent.
        this.linkClickListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only width affects line breaking. Posting makes setText run after the current layout
        // pass instead of inside it.
        if (content != null && w != oldw) post(this::render);
    }

    /** Finds the links and @mentions of the text. */
    static FormatData formatData(String content) {
        FormatData data = new FormatData();
        data.setText(content);
        List<FormatData.PositionData> positions = new ArrayList<>();
        // URL ranges are added before mention ranges, so positions is not sorted by start; styled
        // does not rely on the order.
        Matcher url = Patterns.WEB_URL.matcher(content);
        while (url.find()) {
            positions.add(new FormatData.PositionData(url.start(), url.end(), url.group(), url.group(), LinkType.LINK_TYPE));
        }
        Matcher mention = MENTION.matcher(content);
        while (mention.find()) {
            positions.add(new FormatData.PositionData(mention.start(), mention.end(), mention.group(), LinkType.MENTION_TYPE));
        }
        data.setPositions(positions);
        return data;
    }

    private void render() {
        if (formatData == null) return;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            // Before the view has a width nothing can be measured, so the whole text is shown with
            // no toggle, and onSizeChanged renders again once the width is known.
            setText(styled(content.length()));
            return;
        }
        StaticLayout full = layout(content, width);
        // Text that fits needs no toggle, whatever the status.
        if (full.getLineCount() <= maxLineCount) {
            setText(styled(content.length()));
            return;
        }
        SpannableStringBuilder text;
        if (status == StatusType.STATUS_EXPAND) {
            // The space keeps 收起 apart from the last word.
            text = styled(content.length()).append(' ');
            appendToggle(text, contractText, StatusType.STATUS_CONTRACT);
        } else {
            // The first candidate cut is the end of the last allowed line, line index maxLineCount
            // - 1.
            int end = full.getLineEnd(maxLineCount - 1);
            String tail = ELLIPSIS + " " + expandText;
            // Each step drops one character and lays the candidate out again with "… 展开" appended,
            // until it fits in maxLineCount lines. For example, with 4 lines allowed and the 4th
            // line ending at offset 120, if the text up to 120 plus the tail needs 5 lines, 119,
            // 118 and so on are tried. If even the tail alone does not fit, end reaches 0 and only
            // the ellipsis and toggle remain.
            while (end > 0 && layout(content.substring(0, end).trim() + tail, width).getLineCount() > maxLineCount) {
                end--;
            }
            text = styled(end);
            // No partial line break before the ellipsis.
            while (text.length() > 0 && Character.isWhitespace(text.charAt(text.length() - 1))) {
                text.delete(text.length() - 1, text.length());
            }
            // The ellipsis and space are appended after styling, so they sit outside every link
            // span.
            text.append(ELLIPSIS).append(' ');
            appendToggle(text, expandText, StatusType.STATUS_EXPAND);
        }
        setText(text);
    }

    private StaticLayout layout(CharSequence text, int width) {
        // Uses the view's own paint, line spacing and font padding, so the measured line count
        // matches what the view draws.
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }

    /** The text up to end, its links and mentions coloured and clickable. */
    private SpannableStringBuilder styled(int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content.substring(0, end));
        for (final FormatData.PositionData p : formatData.getPositions()) {
            // Ranges starting at or after end are skipped; a range crossing end is cut at end, so
            // a link split by the fold stays clickable on its visible part.
            if (p.getStart() >= end) continue;
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (linkClickListener != null) {
                        // Links report their value and mentions their text; both report the stored
                        // url.
                        linkClickListener.onLinkClick(p.getType(), p.getType() == LinkType.LINK_TYPE ? p.getValue() : p.getText(), p.getUrl());
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(linkTextColor);
                    ds.setUnderlineText(false);
                }
            }, p.getStart(), Math.min(p.getEnd(), end), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private void appendToggle(SpannableStringBuilder text, String label, final StatusType next) {
        int start = text.length();
        text.append(label);
        // The span covers only the label, so a tap on the ellipsis or the space does nothing.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                setStatus(next);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(expandTextColor);
                ds.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void setStatus(StatusType next) {
        status = next;
        // Writing the state into the item keeps it for the next bind of a recycled row.
        if (statusFix != null) statusFix.setStatus(next);
        render();
    }
}
