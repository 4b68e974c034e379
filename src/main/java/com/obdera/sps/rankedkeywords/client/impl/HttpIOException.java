/*
 * IOException that also carries an HTTP status code; the constructor's body text becomes the
 * message.
 */
package com.obdera.sps.rankedkeywords.client.impl;

import java.io.IOException;

public class HttpIOException extends IOException {

    private final int statusCode;

    public HttpIOException(String body, int statusCode) {
        super(body);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
