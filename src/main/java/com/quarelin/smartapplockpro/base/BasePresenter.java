/*
 * Marker interface with no methods, used as the bound for BaseView's type parameter.
 */
package com.quarelin.smartapplockpro.base;

public interface BasePresenter {
}
