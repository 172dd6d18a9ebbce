/*
 * Turns a parsed JSON map from a tutorial request into a typed holder that keeps the raw map
 * alongside the request type, tutorial index and part.
 */
package com.ixtalin.ssg.gameUI.tutorial;

import java.util.Map;

public class TutorialResponse {
    public Map responseJson;

    public int tutorialIndex;
    public int requestType;
    public int tutorialPart;

    public TutorialResponse(int _requestType, int _tutorialIndex, Map _responseJson, int _tutorialPart) {
        responseJson = _responseJson;
        requestType = _requestType;
        tutorialIndex = _tutorialIndex;
        tutorialPart = _tutorialPart;
    }

    public static TutorialResponse create(Map json) {
        // "rt", "tutorialIndex" and "tutorialPart" must all be present Integers; a missing key or
        // another type throws inside the try, the trace is printed and null is returned, so
        // callers must check for null.
        TutorialResponse ret = null;
        try {
            Integer rt = (Integer)json.get("rt");
            Integer index = (Integer)json.get("tutorialIndex");
            Integer part = (Integer)json.get("tutorialPart");
            ret = new TutorialResponse(rt.intValue(), index.intValue(), json , part.intValue());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
}
