/*
 * Queries the reply log of one work form. The constructor formats the request address from
 * hostBusiness and adds workformId as a parameter. getSecurity picks the credentials by the
 * sandbox flag. JsonData parses the reply; on code 1 it keeps the entries that have a real
 * operateDate and orders them by that date string. Entries that share a date stay together in
 * their original order.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingSecurity;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.session.response.BaseResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [工单session]
 */
public class WorkRecordLogSession extends BuzHttpSession {

    private String workformId;

    public String getWorkformId() {
        return workformId;
    }

    public WorkRecordLogSession(String workformId) {
        String host = DataCache.getInstance().hostParams.hostBusiness;
        // The path is appended to hostBusiness as it stands: host H gives
        // H/problem/queryRecordLog.do, and a null hostBusiness yields the literal prefix null.
        String address = String.format("%s/problem/queryRecordLog.do", host);
        setAddress(address);

        this.workformId = workformId;
        addBillingPair("workformId", workformId);
        buildParamPair();
    }

    @Override
    public BillingSecurity getSecurity() {
        // Sandbox mode uses the first sandbox credentials; otherwise it uses the shared instance
        // copied from importParams.
        if (DataCache.getInstance().isSandbox)
            return BillingSecurity.securitySandbox;
        return BillingSecurity.security;
    }

    /**
     * Extends BaseResponse so code and message come from the shared parsing; this constructor only
     * adds the record list.
     */
    public static class JsonData extends BaseResponse {

        public JsonData(String s) {
            super(s);

            try {
                // Only code 1 builds the list. Otherwise recordLogs stays the empty list from its
                // initializer, which runs after super(s) and before this body.
                if (getCode() == 1) {
                    recordLogs = new ArrayList<>();

                    JSONObject json = new JSONObject(s);
                    // getJSONArray throws if data is missing or is not an array, and the list is
                    // then left empty.
                    JSONArray array = json.getJSONArray("data");

                    // 按照时间排序
                    TreeMap<String, List<RecordLog>> treeMap = new TreeMap<>();

                    for (int i = 0; i < array.length(); i++) {
                        // Each element is read as text and parsed again by the RecordLog
                        // constructor.
                        String object = array.getString(i);
                        RecordLog recordLog = new RecordLog(object);

                        // Entries whose operateDate is null or "0" are dropped. Entries sharing a
                        // date go into one bucket in array order.
                        if (recordLog.getOperateDate() != null && !recordLog.getOperateDate().equals("0")) {
                            List<RecordLog> sameDate = treeMap.get(recordLog.getOperateDate());
                            if (sameDate == null) {
                                sameDate = new ArrayList<>();
                                treeMap.put(recordLog.getOperateDate(), sameDate);
                            }
                            sameDate.add(recordLog);
                        }

                    }

                    // Keys iterate in String order, so the ordering is lexicographic: "10" comes
                    // before "9". Each bucket of equal dates is appended whole.
                    Iterator<String> it = treeMap.keySet().iterator();
                    while (it.hasNext()) {
                        recordLogs.addAll(treeMap.get(it.next()));
                    }

                }

            } catch (JSONException e) {
                // A failure inside the loop leaves recordLogs empty, because entries are copied in
                // only after the loop finishes.
                e.printStackTrace();
            }
        }

        private List<RecordLog> recordLogs = new ArrayList<>();

        public List<RecordLog> getRecordLogs() {
            return recordLogs;
        }

        /**
         * [回复时间轴数据]
         */
        public static class RecordLog {

            private String content;
            private String operateDate;
            private String type;


            public RecordLog() {
            }

            /**
             * A missing key leaves that field null. Malformed text leaves all three fields null,
             * so JsonData then drops the entry.
             */
            public RecordLog(String s) {
                try {
                    JSONObject o = new JSONObject(s);
                    if (o.has("content")) {
                        this.content = o.getString("content");
                    }
                    if (o.has("type")) {
                        this.type = o.getString("type");

                    }
                    if (o.has("operateDate")) {
                        this.operateDate = o.getString("operateDate");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getType() {
                return type;
            }

            public boolean getTypeIsMine() {
                // True for type "8", "f" or "F". Calling equals on the constant gives false for a
                // null type instead of throwing.
                return "8".equals(getType()) || "f".equalsIgnoreCase(getType());
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getOperateDate() {
                return operateDate;
            }

            public void setOperateDate(String operateDate) {
                this.operateDate = operateDate;
            }
        }
    }
}
