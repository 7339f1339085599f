package com.ralnevio.facesdk.detection.request;

import org.json.JSONObject;

/** A Base64 picture to search for faces, with a scenario name or a configuration for the service. */
public class DetectFacesRequest {
    private final String base64Image;
    private final String scenario;
    private final JSONObject configuration;

    public DetectFacesRequest(String base64Image, String scenario, JSONObject configuration) {
        this.base64Image = base64Image;
        this.scenario = scenario;
        this.configuration = configuration;
    }

    public String getBase64Image() { return base64Image; }

    public String getScenario() { return scenario; }

    public JSONObject getConfiguration() { return configuration; }
}
