/*
 * Receives the video file written for a liveness session, with its session id.
 */
package com.ralnevio.facesdk.listener;

import java.io.File;

public interface IVideoEncoderCompletion {
    void onVideoEncoderCompletion(String sessionId, File video);
}
