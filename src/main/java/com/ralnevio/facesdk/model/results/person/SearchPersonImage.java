package com.ralnevio.facesdk.model.results.person;

/** An image stored with a person in the service's person database. */
public class SearchPersonImage {
    private final String id;
    private final String url;

    public SearchPersonImage(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public String getId() { return id; }

    public String getUrl() { return url; }
}
