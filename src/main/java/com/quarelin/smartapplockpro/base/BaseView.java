/*
 * Marker interface with no methods that pairs a view type with a BasePresenter type.
 */
package com.quarelin.smartapplockpro.base;

public interface BaseView<T extends BasePresenter> {
}
