package com.ixteria.shoppingmall.base;

/**
 * Hands on two results together, such as an entity and the Tip built for it.
 */
public interface TipPairCallback<E, T> {

    void onSuccess(E entity, T data);
}
