package com.zendeno.core.A.B;

import com.zendeno.core.A.A.E.A;

import java.util.HashSet;
import java.util.Set;

public class E {

    /**
     * A filter that accepts each value the first time only. It starts with room for 2^n values.
     */
    public static A B(int n) {
        final Set<Integer> seen = new HashSet<Integer>(1 << n);
        return new A() {
            public boolean accept(int value) {
                return seen.add(value);
            }
        };
    }
}
