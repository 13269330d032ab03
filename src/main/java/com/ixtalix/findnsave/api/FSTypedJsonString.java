package com.ixtalix.findnsave.api;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

/**
 * A request body holding JSON text that is already built. Being a RequestBody, Retrofit sends it
 * as it is, the UTF-8 bytes of the string with content type application/json, instead of passing
 * it through a converter (Gson would send the string as a quoted JSON string).
 */
public class FSTypedJsonString extends RequestBody {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");

    private final byte[] mBytes;

    public FSTypedJsonString(String json) {
        mBytes = json.getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public MediaType contentType() {
        return MEDIA_TYPE_JSON;
    }

    @Override
    public long contentLength() throws IOException {
        return mBytes.length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(mBytes);
    }
}
