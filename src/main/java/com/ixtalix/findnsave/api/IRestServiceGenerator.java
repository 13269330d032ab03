/*
 * Creates a typed REST service instance for a given context and base URL.
 */
package com.ixtalix.findnsave.api;

import android.content.Context;

public interface IRestServiceGenerator {
    <S> S createService(final Context context, Class<S> serviceClass, String baseUrl);
}
