package com.baidu.navisdk.ui.routeguide.subview;

/**
 * What a guidance subview reports to.
 */
public interface SubviewListener {
}
