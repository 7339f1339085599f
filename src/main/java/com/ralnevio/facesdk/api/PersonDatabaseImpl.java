/*
 * Keeps the RequestFactory client given by setApi for the person database.
 */
package com.ralnevio.facesdk.api;

import com.ralnevio.facesdk.IPersonDatabase;

public class PersonDatabaseImpl implements IPersonDatabase {
    private RequestFactory api;

    public void setApi(RequestFactory api) {
        this.api = api;
    }
}
