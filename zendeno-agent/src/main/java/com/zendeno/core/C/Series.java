/*
 * Describes one chart series: an owner, an index and an optional text, color and dashed flag,
 * where each unset value falls back to the owner's text, color or stroke. Series sort by index and
 * are equal when owner identity, index and text match. The protocol read path decodes a
 * "{#color,style,}text" prefix from the text, while the DataInput path reads the explicit fields
 * that writeTo(DataOutput) writes. The protocol writeTo is not supported.
 */
package com.zendeno.core.C;

import com.zendeno.core.comm.Transferable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Series implements Comparable<Series>, Transferable {
    static final Color PURPLE = new Color(128, 0, 128);
    static final Color TEAL = new Color(0, 128, 128);
    static final Color RED = new Color(255, 0, 0);
    static final Color BRIGHT_RED = new Color(255, 0, 0);
    static final Color BLUE = new Color(64, 64, 255);
    static final Color ROYAL_BLUE = new Color(51, 102, 255);
    static final Color ORANGE = new Color(255, 102, 0);
    static final Color MAROON = new Color(128, 0, 0);
    static final Color DARK_PURPLE = new Color(64, 0, 128);
    static final Color GRAY = new Color(90, 90, 90);
    static final Color YELLOW_GREEN = new Color(153, 204, 0);
    static final Color GREEN = new Color(0, 128, 0);
    static final Color ROSE = new Color(160, 70, 100);

    /**
     * Line width 2 with 2-unit dashes and 2-unit gaps; getStroke returns this when dashed is true.
     */
    public final static BasicStroke DASHED_STROKE = new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] {2.0f, 2.0f}, 0.0f);
    public final static BasicStroke SOLID_STROKE = new BasicStroke(2);

    /**
     * Matches a prefix of the form {#color,style,} before the visible text. For example,
     * "{#ff0000,dashed,}Heap" yields group 1 "ff0000", group 2 "dashed" and group 3 "Heap".
     */
    private static final Pattern DECORATION_PATTERN = Pattern.compile("\\{#(.*?),(.*?),\\}(.*)");

    private SeriesOwner owner;
    private int index;
    private String text;
    private Color color;
    /**
     * Boxed so that null can mean not set. Both null and false make getStroke fall back to the
     * owner's stroke.
     */
    private Boolean dashed;

    public Series(SeriesOwner owner, int index, String text) {
        this.owner = owner;
        this.index = index;
        this.text = text;
    }

    public Series(SeriesOwner owner, int index) {
        this(owner, index, null);
    }

    public Series() {
    }

    public SeriesOwner getOwner() {
        return owner;
    }

    public int getIndex() {
        return index;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text != null ? text : owner.text();
    }

    public Color getColor() {
        return color != null ? color : owner.color();
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public boolean hasColor() {
        return color != null;
    }

    public BasicStroke getStroke() {
        return (dashed != null && dashed) ? DASHED_STROKE : owner.stroke();
    }

    public void setDashed(Boolean dashed) {
        this.dashed = dashed;
    }

    public boolean isDashed() {
        // This is an identity check on the stroke, so it is also true when owner.stroke() returns
        // DASHED_STROKE.
        return getStroke() == DASHED_STROKE;
    }

    public String toString() {
        return getText();
    }

    // implementation of the Comparable interface

    public int compareTo(Series other) {
    // Subtracting the indexes gives a negative, zero or positive result, so lower indexes sort
    // first.
    return index - other.index;
    }

    public boolean equals(Object o) {
    if (o == null || !(o instanceof Series)) return false;
    Series other = (Series) o;
    return owner == other.owner && index == other.index && (text == null ? other.text == null : text.equals(other.text));
    }

    public int hashCode() {
    return owner.hashCode() ^ index;
    }

    public void readFrom(com.zendeno.agent.util.ProtocolInput in) throws IOException {
        // This path always assigns the owner SeriesOwner.API. The stored long is divided by 10000,
        // so 30000 becomes index 3.
        owner = SeriesOwner.API;
        index = (int) (in.readLong() / 10000);
        text = in.readUTF();
        parseDecoration();
    }

    private void parseDecoration() {
    Matcher matcher = DECORATION_PATTERN.matcher(text);
    if (matcher.matches()) {
        String colorS = matcher.group(1);
        // Any style other than "dashed" sets dashed to false rather than leaving it null.
        dashed = matcher.group(2).equals("dashed");
        text = matcher.group(3);

        // The word "none" leaves color null, so getColor falls back to the owner. Any other value
        // is parsed as hex, e.g. "336699" gives RGB (51, 102, 153). A malformed value is printed
        // and color stays null.
        if (!colorS.equals("none")) {
            try {
                color = new Color(Integer.parseInt(colorS, 16));
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }
    }

    public void writeTo(com.zendeno.core.comm.ProtocolOutput out) throws IOException {
        throw new UnsupportedOperationException();
    }

    public void readFrom(DataInput in, int version) throws IOException {
        owner = SeriesOwner.fromCode(in.readInt());
        index = in.readInt();
        text = in.readUTF();
        // An empty string is how writeTo(DataOutput) encodes a null text, so it is mapped back to
        // null here.
        if (text.length() == 0) {
            text = null;
        }
        // Color and dashed flags are read only for version 18 or later. Earlier streams end after
        // the text and leave both null.
        if (version >= 18) {
            boolean hasColor = in.readBoolean();
            if (hasColor) {
                color = new Color(in.readInt() & 0x00ffffff);
            }
            boolean hasDashed = in.readBoolean();
            if (hasDashed) {
                dashed = in.readBoolean();
            }
        }
    }

    /**
     * Always writes the color and dashed fields, so its output matches readFrom(DataInput,
     * version) only when version is 18 or more.
     */
    public void writeTo(DataOutput out) throws IOException {
        out.writeInt(owner.code());
        out.writeInt(index);
        out.writeUTF(text != null ? text : "");
        out.writeBoolean(color != null);
        if (color != null) {
            out.writeInt(color.getRGB() & 0x00ffffff);
        }
        out.writeBoolean(dashed != null);
        if (dashed != null) {
            out.writeBoolean(dashed);
        }
    }
}
