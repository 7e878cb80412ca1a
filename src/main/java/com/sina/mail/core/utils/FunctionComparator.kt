/*
 * Wraps a two-argument lambda as a Comparator whose compare returns the lambda's result.
 */
package com.sina.mail.core.utils

import java.util.Comparator

class FunctionComparator(val function: (left: Any?, right: Any?) -> Int) : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return function.invoke(o1, o2)
    }

}
