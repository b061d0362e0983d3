/*
 * Parses a JSON array text into a list of Bean entries holding addtime, content and feedbackno
 * strings. formatJson is the only code that fills item, and callers read it through getItem.
 * Elements missing any of the three keys are skipped. Any exception is printed and yields a
 * response whose item is null.
 */
package com.oblafen.base.http.responsedata;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//反馈列表
public class FeedbackListResp {

    /**
     * Null until formatJson completes, and still null after a parse failure.
     */
    private List<Bean> item;

    public List<Bean> getItem() {
        return item;
    }

    public static FeedbackListResp formatJson(String response) {
        FeedbackListResp feedbackListResp = new FeedbackListResp();
        try {
            List<Bean> beanList = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(response);
            JSONObject jsonObject = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                // An element needs all three keys. For example, one without feedbackno is dropped,
                // so the list can be shorter than the array.
                if (jsonObject.has("addtime") && jsonObject.has("content") && jsonObject.has("feedbackno")) {
                    Bean onlineOrderBean = new Bean();
                    onlineOrderBean.setAddtime(jsonObject.getString("addtime"));
                    onlineOrderBean.setContent(jsonObject.getString("content"));
                    onlineOrderBean.setFeedbackno(jsonObject.getString("feedbackno"));
                    beanList.add(onlineOrderBean);
                }
            }
            // Set only after every element has been read, so a mid-loop exception never exposes a
            // partial list.
            feedbackListResp.item = beanList;
            return feedbackListResp;

        } catch (Exception e) {
            // Reached for a response that is not an array, or for an element that is not an
            // object. The empty shell is returned instead of an error.
            e.printStackTrace();
            return feedbackListResp;
        }
    }

    @Override
    public String toString() {
        return "FeedbackListResp{" +
                "item=" + item +
                '}';
    }

    /**
     * Unlike the detail list's Bean, this one has no name or type, and it has setters for each
     * field.
     */
    public static class Bean {
        private String addtime;
        private String content;
        private String feedbackno;

        public String getFeedbackno() {
            return feedbackno;
        }

        public void setFeedbackno(String feedbackno) {
            this.feedbackno = feedbackno;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public String toString() {
            return "Bean{" +
                    "addtime='" + addtime + '\'' +
                    ", content='" + content + '\'' +
                    ", feedbackno='" + feedbackno + '\'' +
                    '}';
        }
    }


}
