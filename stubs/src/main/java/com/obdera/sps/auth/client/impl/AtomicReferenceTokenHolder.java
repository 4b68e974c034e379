// Stand-in for the maker's sign-in client library, which no registry serves.
package com.obdera.sps.auth.client.impl;

import com.obdera.sps.auth.client.TokenHolder;

import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.Nullable;

public class AtomicReferenceTokenHolder implements TokenHolder {

    private final AtomicReference<String> token = new AtomicReference<>();

    @Override
    public @Nullable String getToken() {
        return token.get();
    }

    @Override
    public void setToken(String token) {
        this.token.set(token);
    }
}
