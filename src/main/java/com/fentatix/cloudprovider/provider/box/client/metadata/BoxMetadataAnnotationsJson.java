/*
 * Immutable value holding an x, y position and a text label, which
 * BoxMetadataMapper.getAnnotationsJson serializes with Gson into one JSON object per annotation.
 * Equality and hashing use all three fields.
 */
package com.fentatix.cloudprovider.provider.box.client.metadata;

public class BoxMetadataAnnotationsJson {
    private final double x;
    private final double y;
    // Field name is serialized by Gson as the JSON key "m".
    private final String m;

    public BoxMetadataAnnotationsJson(double x, double y, String text) {
        this.x = x;
        this.y = y;
        this.m = text;
    }

    public final double getX() {
        return x;
    }

    public final double getY() {
        return y;
    }

    public final String getM() {
        return m;
    }

    @Override
    public String toString() {
        return "BoxMetadataAnnotationsJson [x=" + x + ", y=" + y + ", m=" + m + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((m == null) ? 0 : m.hashCode());
        long temp;
        // doubleToLongBits keeps hashCode consistent with equals, which also compares bit
        // patterns, so NaN matches NaN while 0.0 differs from -0.0. Folding the high 32 bits into
        // the low ones turns x = 1.0 (bits 0x3FF0000000000000) into 0x3FF00000.
        temp = Double.doubleToLongBits(x);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(y);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        BoxMetadataAnnotationsJson other = (BoxMetadataAnnotationsJson) obj;
        if (m == null) {
            if (other.m != null)
                return false;
        } else if (!m.equals(other.m))
            return false;
        if (Double.doubleToLongBits(x) != Double.doubleToLongBits(other.x))
            return false;
        if (Double.doubleToLongBits(y) != Double.doubleToLongBits(other.y))
            return false;
        return true;
    }

}
