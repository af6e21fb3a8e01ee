package com.ixteria.shoppingmall.base.callback;

/**
 * Marker for the model (API) side of a contract.
 */
public interface BaseMarker {

}
