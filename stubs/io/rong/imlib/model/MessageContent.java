// Stand-in for the Rong IM SDK's io.rong.imlib.model.MessageContent.
package io.rong.imlib.model;

import org.json.JSONObject;

/**
 * Base of the message bodies. The stand-in attaches no user or mention info to a body, so both
 * JSON forms are null.
 */
public abstract class MessageContent {

    public JSONObject getJSONUserInfo() {
        return null;
    }

    public JSONObject getJsonMentionInfo() {
        return null;
    }
}
