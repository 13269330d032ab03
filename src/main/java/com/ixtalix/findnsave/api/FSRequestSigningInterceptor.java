package com.ixtalix.findnsave.api;

import android.content.Context;

import com.ixtalix.findnsave.utils.FSLog;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpMethod;

import okio.Buffer;

/**
 * Sign all requests with OAuth headers.
 */
public class FSRequestSigningInterceptor implements Interceptor {

    private static final String TAG = FSRequestSigningInterceptor.class.getSimpleName();
    private Context mContext;


    public FSRequestSigningInterceptor(Context context) {
        mContext = context;
    }


    /**
     * If signing fails for any reason the original request is still sent, unsigned, so a signing
     * error never blocks the call.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request signedRequest = sign(request);
        if (signedRequest == null) {
            return chain.proceed(request);
        }
        return chain.proceed(signedRequest);
    }

    /**
     * Add OAuth headers to the given request.
     *
     * @param request Request
     * @return Request || null on failure
     */
    protected Request sign(Request request) {
        // Stays null when any step throws; intercept() treats null as "send unsigned".
        Request signed = null;
        try {
            FSOAuthClient oAuthClient = FSOAuthClient.getInstance(mContext);
            // With neither a logged-in user nor request tokens, tokens are initialised first so
            // the header can still be built.
            final boolean canSign = oAuthClient.isLoggedIn() || oAuthClient.hasRequestTokens();
            if (!canSign) {
                oAuthClient.initTokens();
            }

            Request.Builder requestBuilder = request.newBuilder();

            // The signature covers the URL plus any form body, so form fields must be folded in
            // before the header is computed.
            String hashableUrl = getHashableRequestUrl(request);
            String authorization = oAuthClient.getAuthorizationHeader(hashableUrl, request.method());
            Headers headers = request.headers()
                    .newBuilder()
                    .add("Authorization", authorization)
                    .build();

            requestBuilder.headers(headers);

            // OkHttp rejects POST, PUT and similar methods with a null body, so an empty JSON body
            // is attached instead.
            if (HttpMethod.requiresRequestBody(request.method()) && request.body() == null) {
                // Methods that require a body get an empty one.
                RequestBody newBody = RequestBody.create(MediaType.parse("application/json"), new byte[0]);
                requestBuilder.method(request.method(), newBody);
            }

            signed = requestBuilder.build();
        } catch (Exception e) {
            FSLog.e(TAG, e);
        }
        return signed;
    }

    /**
     * Get the full, possibly encoded url consisting of the request URL with POST form data, if applicable.
     *
     * @param request Request
     * @return full url (maybe with trailing form data)
     * @throws IOException
     */
    protected String getHashableRequestUrl(Request request) throws IOException {
        HttpUrl url = request.url();
        RequestBody body = request.body();
        if (isFormUrlEncoded(body)) {
            String formData = bodyToString(body);
            // An empty form body leaves the URL unchanged, avoiding a dangling "&".
            if (formData != null && !formData.isEmpty()) {
                StringBuilder queryBuilder = new StringBuilder();
                // Existing query parameters come first, joined to the form data by "&"; for
                // example "?a=1" with body "b=2" hashes as "?a=1&b=2".
                if (url.querySize() > 0) {
                    queryBuilder.append(url.encodedQuery());
                    queryBuilder.append("&");
                }
                queryBuilder.append(formData);
                url = url.newBuilder()
                        .encodedQuery(queryBuilder.toString())
                        .build();
            }
        }
        return url.toString();
    }

    /**
     * Is the given RequestBody a Form Post?
     *
     * @param body RequestBody
     * @return true if application/x-www-form-urlencoded
     */
    protected boolean isFormUrlEncoded(RequestBody body) {
        boolean isFormUrlEncoded = false;
        if (body != null) {
            MediaType contentType = body.contentType();
            if (contentType != null) {
                isFormUrlEncoded = "application".equalsIgnoreCase(contentType.type())
                        && "x-www-form-urlencoded".equalsIgnoreCase(contentType.subtype());
            }
        }
        return isFormUrlEncoded;
    }


    /**
     * Return a String representation of the given RequestBody.
     *
     * @param body RequestBody
     * @return String || null
     * @throws IOException
     */
    protected String bodyToString(RequestBody body) throws IOException {
        if (body == null) {
            return null;
        }
        Buffer buffer = new Buffer();
        // Writes a copy of the body into a buffer; the request body itself is still sent
        // afterwards.
        body.writeTo(buffer);
        // Falls back to UTF-8 when the content type names no charset; contentType() is non-null
        // here only because callers check isFormUrlEncoded first.
        Charset charset = body.contentType().charset(Charset.forName("UTF-8"));
        return buffer.readString(charset);
    }

}
