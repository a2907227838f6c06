package com.zendeno.core.A.B;

import com.zendeno.core.A.A.E.IntFilter;

import java.util.HashSet;
import java.util.Set;

public class IntFilters {

    /**
     * A filter that accepts each value the first time only. It starts with room for 2^n values.
     */
    public static IntFilter distinct(int n) {
        final Set<Integer> seen = new HashSet<Integer>(1 << n);
        return new IntFilter() {
            public boolean accept(int value) {
                return seen.add(value);
            }
        };
    }
}
