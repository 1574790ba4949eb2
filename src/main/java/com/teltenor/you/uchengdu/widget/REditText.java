package com.teltenor.you.uchengdu.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Post text box that can hold one topic, written as "#topic#" in colour at the start of the text,
 * and reports every text change.
 */
public class REditText extends AppCompatEditText {

    /**
     * The topic text last inserted, with its '#' marks; empty while there is none.
     */
    private String object = "";
    private OnInputChged onInputChged;

    public interface OnInputChged {
        void onChanged(String text);
    }

    public REditText(Context context) {
        this(context, null);
    }

    public REditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires for every edit, including the ones setObject makes.
                if (onInputChged != null) {
                    onInputChged.onChanged(s.toString());
                }
            }
        });
    }

    public void setOnInputChged(OnInputChged onInputChged) {
        this.onInputChged = onInputChged;
    }

    /**
     * Puts "#title#" at the start of the text. A topic inserted before and still at the start is
     * replaced, so the text holds one topic.
     */
    public void setObject(String title) {
        String topic = "#" + title + "#";
        Editable text = getText();
        // Every colour span is removed, including any that setObject did not add.
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            text.removeSpan(span);
        }
        // The old topic is replaced only while its text is still unchanged at the start; otherwise
        // the new topic is inserted in front of it.
        if (!object.isEmpty() && text.toString().startsWith(object)) {
            text.replace(0, object.length(), topic);
        } else {
            text.insert(0, topic);
        }
        object = topic;
        // EXCLUSIVE_EXCLUSIVE leaves text typed right before or after the topic uncoloured.
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#429178")), 0, topic.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The cursor moves to the end of the text.
        setSelection(text.length());
    }
}
