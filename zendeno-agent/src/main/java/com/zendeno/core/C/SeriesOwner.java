package com.zendeno.core.C;

import java.awt.BasicStroke;
import java.awt.Color;

/**
 * The owner of a telemetry series, which gives a series without its own text, colour or stroke
 * those of the owner. fromCode finds an owner by its code.
 */
public enum SeriesOwner {
    API(0, "API", Series.BLUE);

    private final int code;
    private final String text;
    private final Color color;

    SeriesOwner(int code, String text, Color color) {
        this.code = code;
        this.text = text;
        this.color = color;
    }

    public static SeriesOwner fromCode(int code) {
        for (SeriesOwner owner : values()) {
            if (owner.code == code) return owner;
        }
        throw new IllegalArgumentException("unknown series owner " + code);
    }

    public int code() {
        return code;
    }

    public String text() {
        return text;
    }

    public Color color() {
        return color;
    }

    public BasicStroke stroke() {
        return Series.SOLID_STROKE;
    }
}
