package com.valrovan.sdk.common;

import com.valrovan.sdk.exception.ValroVanFusionException;

/**
 * Description: fusion SDK request callback
 *
 */

public interface IResponse<T> {
    void onStart();

    void onComplete(T t);

    void onError(ValroVanFusionException e);
}
