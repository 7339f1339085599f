/*
 * Reports whether initialisation succeeded, with an InitException for the failure case.
 */
package com.ralnevio.facesdk.callback;

import com.ralnevio.facesdk.exception.InitException;

public interface FaceInitializationCompletion {
    void onInitCompleted(boolean success, InitException error);
}
