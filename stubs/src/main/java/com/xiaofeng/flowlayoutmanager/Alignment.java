/*
 * Stand-in for FlowLayoutManager (com.xiaofeng.flowlayoutmanager, not served): the row alignment the
 * search history sets.
 */
package com.xiaofeng.flowlayoutmanager;

public enum Alignment {
    LEFT
}
