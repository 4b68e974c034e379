// Stand-in for the maker's sign-in client library, which no registry serves.
package com.obdera.sps.auth.client;

import org.jetbrains.annotations.Nullable;

public interface TokenHolder {
    @Nullable
    String getToken();

    void setToken(String token);
}
