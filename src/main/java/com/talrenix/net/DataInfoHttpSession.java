/*
 * Packs the subclass's billing pairs into a single JSON string sent as dataInfo. A second JSON
 * string, securityInfo, carries the credentials and a verifyStr. verifyStr is an MD5 over the
 * credentials, the exact dataInfo text, "json" and the seed, taken from whatever getSecurity
 * returns.
 */
package com.talrenix.net;

import com.snailbilling.net.http.HttpPair;

import java.util.ArrayList;
import java.util.List;

public abstract class DataInfoHttpSession extends LoginHttpSession {

    @Override
    public void buildParamPair() {
        BillingSecurity security = getSecurity();

        // dataInfo is built first because the signature in securityInfo covers its exact text.
        String dataInfo = buildDataInfo(getBillingPairList());
        this.addParam("dataInfo", dataInfo);
        String securityInfo = buildSecurityInfo(security, dataInfo);
        this.addParam("securityInfo", securityInfo);
    }

    /**
     * Flattens the pairs into alternating name and value entries. For example, (a,1),(b,2) gives
     * ["a","1","b","2"], which buildJson turns into {"a":"1","b":"2"}.
     */
    protected String buildDataInfo(List<HttpPair> pairList) {
        List<String> list = new ArrayList<String>();
        for (HttpPair httpPair : pairList) {
            list.add(httpPair.getName());
            list.add(httpPair.getValue());
        }

        String json = buildJson(list);
        return json;
    }

    protected String buildSecurityInfo(BillingSecurity security, String dataInfo) {
        StringBuilder originTxt = new StringBuilder();
        originTxt.append(security.accessId);
        originTxt.append(security.accessPasswd);
        originTxt.append(security.accessType);
        originTxt.append(dataInfo);
        originTxt.append("json");
        originTxt.append(security.seed);

        // verifyStr is listed last, so it is the last key in the JSON.
        List<String> list = new ArrayList<String>();
        list.add("accessId");
        list.add(security.accessId);
        list.add("accessPasswd");
        list.add(security.accessPasswd);
        list.add("accessType");
        list.add(security.accessType);
        list.add("returnType");
        list.add("json");
        list.add("verifyStr");
        list.add(BillingEncode.MD5(originTxt.toString()));

        String json = buildJson(list);
        return json;
    }

    /**
     * Expects an even-length list of alternating names and values, and writes each one verbatim
     * between quotes. A null or empty list yields "".
     */
    protected String buildJson(List<String> paramsList) {
        String json = "";

        if (paramsList == null || paramsList.size() == 0) {
            return json;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("{");
        // Steps by two; an odd-length list makes get(i + 1) throw.
        for (int i = 0; i < paramsList.size(); i = i + 2) {
            String name = paramsList.get(i);
            String value = paramsList.get(i + 1);

            // A comma goes before every pair except the first.
            if (i != 0) {
                sb.append(",");
            }

            sb.append("\"").append(name).append("\"");
            sb.append(":");
            sb.append("\"").append(value).append("\"");
        }
        sb.append("}");

        json = sb.toString();

        return json;
    }

}
