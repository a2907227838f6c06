package com.zendeno.core.C;

/**
 * A plain text and the same text with markup, in which {text:style} marks a styled part, e.g.
 * "{name:bold}". Without markup the text serves as both.
 */
public class Label {
    private final String text;
    private final String markup;

    public Label(String text) {
        this(text, text);
    }

    public Label(String text, String markup) {
        this.text = text;
        this.markup = markup;
    }

    public String text() {
        return text;
    }

    public String markup() {
        return markup;
    }
}
