/*
 * Parses a JSON array text into a list of Bean entries, each holding addtime, content, name and
 * type strings. formatJson is the only code that fills item, and callers read the list through
 * getItem. Elements missing any of the four keys are skipped. A parse failure returns a response
 * whose item stays null instead of throwing. Each Bean's getTypeStr turns its type code into a
 * display label.
 */
package com.oblafen.base.http.responsedata;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//反馈详情
public class FeedbackDetailListResp {

    /**
     * Null until formatJson finishes its loop, and still null when parsing throws.
     */
    private List<Bean> item;

    public List<Bean> getItem() {
        return item;
    }

    public static FeedbackDetailListResp formatJson(String response) {
        FeedbackDetailListResp feedbackListResp = new FeedbackDetailListResp();
        try {
            List<Bean> beanList = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(response);
            JSONObject jsonObject = null;
            // For example, "[{addtime,content,name,type},{addtime only}]" gives one Bean, because
            // the second element fails the key check below.
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                // All four keys are required. An element lacking one is dropped without notice, so
                // item can be shorter than the array.
                if (jsonObject.has("addtime") && jsonObject.has("content") && jsonObject.has("name") && jsonObject.has("type")) {
                    Bean onlineOrderBean = new Bean();
                    onlineOrderBean.setAddtime(jsonObject.getString("addtime"));
                    onlineOrderBean.setContent(jsonObject.getString("content"));
                    onlineOrderBean.setName(jsonObject.getString("name"));
                    onlineOrderBean.setType(jsonObject.getString("type"));
                    beanList.add(onlineOrderBean);
                }
            }
            // Assigned only after the whole loop, so a failure partway through never leaves a
            // partly filled list here.
            feedbackListResp.item = beanList;
            return feedbackListResp;

        } catch (Exception e) {
            // Both a non-array response and a non-object element end up here. The response is
            // returned with item unassigned.
            e.printStackTrace();
            return feedbackListResp;
        }
    }

    @Override
    public String toString() {
        return "FeedbackDetailListResp{" +
                "item=" + item +
                '}';
    }

    public static class Bean {
        private String addtime;
        private String content;
        private String name;
        /**
         * Defaults to "" so that getTypeStr's switch has a non-null value when setType was never
         * called.
         */
        private String type = "";

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getContent() {
            return content;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        /**
         * Codes other than "0", "1" and "2", including the default "", fall through to an empty
         * label.
         */
        public String getTypeStr() {
            switch (type) {
                // 0 用户  1 管理员  2物业
                case "0":
                    return "用户";
                case "2":
                    return "物业";
                case "1":
                    return "管理员";
            }
            return "";
        }


        @Override
        public String toString() {
            return "Bean{" +
                    "addtime='" + addtime + '\'' +
                    ", content='" + content + '\'' +
                    ", name='" + name + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }
    }


}
