// Stand-in for the Rong IM SDK's io.rong.imlib.model.ReadReceiptInfo.
package io.rong.imlib.model;

import org.json.JSONObject;

public class ReadReceiptInfo {

    public JSONObject toJSON() {
        return new JSONObject();
    }
}
