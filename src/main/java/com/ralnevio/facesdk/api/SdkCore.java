package com.ralnevio.facesdk.api;

import com.ralnevio.facesdk.enums.InitErrorCode;
import com.ralnevio.facesdk.exception.InitException;

/**
 * The boundary to the on-device face core, which is not part of this project. Without a licence
 * the SDK works online through the face service; a licence cannot be verified here, so an init
 * that brings one is refused.
 */
public final class SdkCore {
    public static boolean offlineMode;

    public static void init(byte[] license) throws InitException {
        if (license != null) throw new InitException(InitErrorCode.INIT_FAILED);
        offlineMode = false;
    }

    public static boolean release() {
        return true;
    }
}
