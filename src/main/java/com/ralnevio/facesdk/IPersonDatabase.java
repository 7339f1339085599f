package com.ralnevio.facesdk;

/** The service-side person database. */
public interface IPersonDatabase {
}
