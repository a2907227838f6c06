package com.zendeno.core.C;

import java.awt.BasicStroke;
import java.awt.Color;

/**
 * The owner of a telemetry series, which gives a series without its own text, colour or stroke
 * those of the owner. E finds an owner by its code D.
 */
public enum w {
    API(0, "API", Series.BLUE);

    private final int code;
    private final String text;
    private final Color color;

    w(int code, String text, Color color) {
        this.code = code;
        this.text = text;
        this.color = color;
    }

    public static w E(int code) {
        for (w owner : values()) {
            if (owner.code == code) return owner;
        }
        throw new IllegalArgumentException("unknown series owner " + code);
    }

    public int D() {
        return code;
    }

    public String B() {
        return text;
    }

    public Color C() {
        return color;
    }

    public BasicStroke A() {
        return Series.SOLID_STROKE;
    }
}
